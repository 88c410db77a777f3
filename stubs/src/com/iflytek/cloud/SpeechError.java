package com.iflytek.cloud;

/**
 * Stand-in for iFlytek's speech SDK (MSC, no registry serves it): a failed evaluation.
 */
public class SpeechError extends Exception {

    private final int code;
    private final String description;

    public SpeechError(int code, String description) {
        super(description);
        this.code = code;
        this.description = description;
    }

    public int getErrorCode() {
        return code;
    }

    public String getErrorDescription() {
        return description;
    }
}
