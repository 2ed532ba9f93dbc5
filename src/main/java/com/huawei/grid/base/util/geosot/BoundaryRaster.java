/*
 * Lists the cells a straight segment crosses, using one cell size for the level from
 * BasicAlgorithm. Segments with |slope| at most 1 are walked row by row and steeper ones column by
 * column. Each pass fills the current row or column up to where the line crosses into the next,
 * until the end row or column is reached and filled.
 */
package com.huawei.grid.base.util.geosot;

import com.huawei.grid.service.impl.GeoSOTApiServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;

public class BoundaryRaster extends BoundaryLineFill {

    BasicAlgorithm dms = new BasicAlgorithm();

    public BoundaryRaster(int precisions, GeoSOTApiServiceImpl geoSOTApiServiceImpl) {
        this.precisions = precisions;
        this.geoSOTApiServiceImpl = geoSOTApiServiceImpl;
    }


    @Override
    public List<Long> divideGrid(int[] startRowCol, int[] endRowCol, int capacity, Coordinate startPoint,
                                 Coordinate endPoint) {
        List<Long> result = new ArrayList<>(capacity);
        // Equal longitudes get the value 99999, which routes vertical segments to the column
        // branch and to the final vertical check.
        double slope =
                endPoint.x != startPoint.x ? (endPoint.y - startPoint.y) / (endPoint.x - startPoint.x) : 99999;
        double delta = dms.getDelta(precisions);
        int sigmaRow = 1;
        int sigmaCol = 1;
        // Signs of the row and column differences, e.g. rows 7 to 4 give -1; equal values keep 1.
        if (endRowCol[0] != startRowCol[0]) {
            sigmaRow = (endRowCol[0] - startRowCol[0]) / Math.abs(endRowCol[0] - startRowCol[0]);
        }
        if (endRowCol[1] != startRowCol[1]) {
            sigmaCol = (endRowCol[1] - startRowCol[1]) / Math.abs(endRowCol[1] - startRowCol[1]);
        }
        int rowCount = Math.abs(endRowCol[0] - startRowCol[0]);
        int colCount = Math.abs(endRowCol[1] - startRowCol[1]);
        // Example: start {5, 10}, end {7, 20} and slope 0.5 take three passes. Two fill rows 5 and
        // 6 up to their crossing columns, and the third reaches row 7 and fills it to column 20.
        if (Math.abs(slope) <= 1) {
            // 根据行求列
            for (int i = 0; i <= rowCount; i++) {
                if (endRowCol[0] == startRowCol[0]) {
                    getGridColFromSE(sigmaCol, startRowCol, endRowCol, result);
                } else {
                    // 求中点
                    long geoNum = geoSOTApiServiceImpl.rowColToGridCode(startRowCol[0], startRowCol[1],
                            precisions);
                    // The first two values of the cell rectangle serve as the corner the crossing
                    // step adds delta to.
                    double[] location = new GeoSOTUtils().gridCodeToLonLatRect(geoNum, precisions);
                    Coordinate point = new Coordinate(location[0], location[1]);
                    startRowCol = calculateMidRowColByRow(sigmaRow, sigmaCol, point, delta, slope, startPoint, startRowCol, result);
                }
            }
        } else if (Math.abs(slope) > 1) {
            // 根据列求行
            for (int i = 0; i <= colCount; i++) {
                if (endRowCol[1] == startRowCol[1]) {
                    getGridRowFromSE(sigmaRow, startRowCol, endRowCol, result);
                } else {
                    // 求中点
                    long geoNum = geoSOTApiServiceImpl.rowColToGridCode(startRowCol[0], startRowCol[1],
                            precisions);
                    double[] location = new GeoSOTUtils().gridCodeToLonLatRect(geoNum, precisions);
                    Coordinate point = new Coordinate(location[0], location[1]);
                    startRowCol = calculateMidRowColByCol(sigmaRow, sigmaCol, point, delta, slope, startPoint, startRowCol, result);
                }
            }
        }
        // A horizontal or vertical segment has its single row or column filled again here after
        // the loop, so codes can repeat in the list.
        if (slope == 0) {
            getGridColFromSE(sigmaCol, startRowCol, endRowCol, result);
        }
        if (slope == 99999) {
            getGridRowFromSE(sigmaRow, startRowCol, endRowCol, result);
        }

        return result;
    }



}
