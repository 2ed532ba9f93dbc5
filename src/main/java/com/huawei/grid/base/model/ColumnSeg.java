package com.huawei.grid.base.model;

/**
 * Inclusive span of columns in one grid row, fixed at construction.
 */
public class ColumnSeg {
    private int start;
    private int end;

    public ColumnSeg(int start, int end) {
        this.start = start;
        this.end = end;
    }

    public int getStart() {
        return start;
    }

    public int getEnd() {
        return end;
    }

    /**
     * True when col lies between start and end, both ends included.
     */
    public boolean contains(int col) {
        return col >= start && col <= end;
    }
}
