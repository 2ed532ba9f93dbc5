/*
 * Holds a start and end code as both Long and binary string; ordered by start only, and equal when
 * both ends match.
 */
package com.huawei.grid.base.polygonsegmentation;

public class Segment implements Comparable<Segment> {
    private Long start;
    private Long end;
    private String startStr;
    private String endStr;

    public Segment(long start,long end){
        this.start = start;
        this.end = end;
        this.startStr = Long.toBinaryString(start);
        this.endStr = Long.toBinaryString(end);
    }

    /**
     * Long.valueOf(s, 2) rejects 64-digit strings that start with 1, which is what toBinaryString
     * gives for a negative long.
     */
    public Segment(String startStr,String endStr){
        this.startStr = startStr;
        this.endStr = endStr;
        this.start = Long.valueOf(startStr,2);
        this.end = Long.valueOf(endStr,2);
    }

    public long getStart() {
        return start;
    }

    public long getEnd() {
        return end;
    }

    @Override
    public int compareTo(Segment o) {
        // Segments with the same start but different ends compare as 0 although they are not
        // equal.
        return this.start.compareTo(o.start);
    }

    @Override
    public String toString() {
        return "(" + start + " " + end + ")";
    }


    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Segment segment = (Segment) o;
        if (!start.equals(segment.start)) return false;
        return end.equals(segment.end);

    }

    @Override
    public int hashCode() {
        // A constant hash stays consistent with equals but puts every segment in one bucket.
        return 0;
    }
}
