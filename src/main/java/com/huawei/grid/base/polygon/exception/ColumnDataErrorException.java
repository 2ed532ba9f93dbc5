/*
 * Unchecked error for a vertex-free row with an odd column count.
 */
package com.huawei.grid.base.polygon.exception;

public class ColumnDataErrorException extends RuntimeException{
    public ColumnDataErrorException(String message){
        super(message);
    }
}
