package com.iflytek.cloud;

/**
 * Stand-in for iFlytek's speech SDK (MSC, no registry serves it): the result XML of one evaluation.
 */
public class EvaluatorResult {

    private final String result;

    public EvaluatorResult(String result) {
        this.result = result;
    }

    public String getResultString() {
        return result;
    }
}
