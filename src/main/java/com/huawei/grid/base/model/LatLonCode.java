/*
 * Pairs two int codes, one per axis; only the constructor assigns them and the getters read them
 * back.
 */
package com.huawei.grid.base.model;

public class LatLonCode {
    private int latCode ;
    private int lonCode;

    public LatLonCode(int latCode, int lonCode){
        this.latCode = latCode;
        this.lonCode =lonCode;
    }
    public int getLatCode() {
        return latCode;
    }
    public int getLonCode() {
        return lonCode;
    }

}
