package com.huawei.grid.base.model;

/**
 * One axis value split into whole degrees, minutes, seconds and the part below a second in
 * 1/2048 second (the level-32 step). The parts hold the magnitude; flag is true for north/east
 * (not negative) and false for south/west.
 */
public class BasicModel {
    private int degree;
    private int minute;
    private int second;
    private int fraction;
    private boolean flag;

    public BasicModel(int degree, int minute, int second, int fraction, boolean flag) {
        this.degree = degree;
        this.minute = minute;
        this.second = second;
        this.fraction = fraction;
        this.flag = flag;
    }

    public int getDegree() {
        return degree;
    }

    public int getMinute() {
        return minute;
    }

    public int getSecond() {
        return second;
    }

    /**
     * The part below a second, in 1/2048 second, 0 to 2047.
     */
    public int getFraction() {
        return fraction;
    }

    public boolean isFlag() {
        return flag;
    }
}
