/*
 * Top-level speech-evaluation result that maps the JSON lines array to a list of Lines.
 */
package com.dorbetro.nuonuo.modulehomework.beans.repeat;

import java.util.List;

/**
 * 口语评测结果 {lines:[...]}
 */
public class ScoreResultBean {

    private List<Lines> lines;

    public List<Lines> getLines() {
        return lines;
    }

    public void setLines(List<Lines> lines) {
        this.lines = lines;
    }
}
