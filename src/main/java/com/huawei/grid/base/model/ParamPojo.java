/*
 * Mutable holder of eight double values in two groups of four, suffixed 1 and 2, each exposed
 * through a plain getter and setter with no checks, defaults or derived logic, so any value,
 * including NaN or infinity, is stored as given.
 */
package com.huawei.grid.base.model;

public class ParamPojo {
     /**
      * Fields are package-private, so classes in the same package can read or write them directly,
      * bypassing the setters; a field never set stays at 0.0, the default for double.
      */
     double lbl1;
     double bbl1;
     double lur1;
     double bur1;
     double lbl2;
     double bbl2;
     double lur2;
     double bur2;

    public double getLbl1() {
        return lbl1;
    }

    public void setLbl1(double lbl1) {
        this.lbl1 = lbl1;
    }

    public double getBbl1() {
        return bbl1;
    }

    public void setBbl1(double bbl1) {
        this.bbl1 = bbl1;
    }

    public double getLur1() {
        return lur1;
    }

    public void setLur1(double lur1) {
        this.lur1 = lur1;
    }

    public double getBur1() {
        return bur1;
    }

    public void setBur1(double bur1) {
        this.bur1 = bur1;
    }

    public double getLbl2() {
        return lbl2;
    }

    public void setLbl2(double lbl2) {
        this.lbl2 = lbl2;
    }

    public double getBbl2() {
        return bbl2;
    }

    public void setBbl2(double bbl2) {
        this.bbl2 = bbl2;
    }

    public double getLur2() {
        return lur2;
    }

    public void setLur2(double lur2) {
        this.lur2 = lur2;
    }

    public double getBur2() {
        return bur2;
    }

    public void setBur2(double bur2) {
        this.bur2 = bur2;
    }
}
