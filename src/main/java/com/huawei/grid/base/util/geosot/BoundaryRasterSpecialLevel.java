/*
 * Same segment walk as the fixed-size variant, but the crossing step is measured from each cell's
 * own geometry. For each cell where the segment leaves a row or column, the service supplies its
 * lower-left and center points. Twice their difference is used as the step, so the step follows
 * the cell actually being crossed rather than one value per level.
 */
package com.huawei.grid.base.util.geosot;

import com.huawei.grid.service.impl.GeoSOTApiServiceImpl;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;

public class BoundaryRasterSpecialLevel extends BoundaryLineFill {

    public BoundaryRasterSpecialLevel(int precisions, GeoSOTApiServiceImpl geoSOTApiServiceImpl) {
        this.precisions = precisions;
        this.geoSOTApiServiceImpl = geoSOTApiServiceImpl;
    }

    @Override
    public List<Long> divideGrid(int[] startRowCol, int[] endRowCol, int capacity, Coordinate startPoint,
                                 Coordinate endPoint) {
        List<Long> result = new ArrayList<>(capacity);
        // Equal longitudes get 99999, sending vertical segments to the column branch and the final
        // vertical check.
        double slope =
                endPoint.x != startPoint.x ? (endPoint.y - startPoint.y) / (endPoint.x - startPoint.x) : 99999;
        int sigmaRow = 1;
        int sigmaCol = 1;
        // Signs of the row and column differences, 1 when equal, e.g. columns 20 to 18 give
        // sigmaCol -1.
        if (endRowCol[0] != startRowCol[0]) {
            sigmaRow = (endRowCol[0] - startRowCol[0]) / Math.abs(endRowCol[0] - startRowCol[0]);
        }
        if (endRowCol[1] != startRowCol[1]) {
            sigmaCol = (endRowCol[1] - startRowCol[1]) / Math.abs(endRowCol[1] - startRowCol[1]);
        }
        int rowCount = Math.abs(endRowCol[0] - startRowCol[0]);
        int colCount = Math.abs(endRowCol[1] - startRowCol[1]);
        // rowCount + 1 passes: one per row boundary crossed, plus a final pass that fills the end
        // row.
        if (Math.abs(slope) <= 1) {
            // 根据行求列
            for (int i = 0; i <= rowCount; i++) {
                if (endRowCol[0] == startRowCol[0]) {
                    getGridColFromSE(sigmaCol, startRowCol, endRowCol, result);
                } else {
                    // 求中点
                    long geoNum = geoSOTApiServiceImpl.rowColToGridCode(startRowCol[0], startRowCol[1],
                            precisions);
                    Coordinate point = geoSOTApiServiceImpl.gridCodeToLeftDownPoint(geoNum, precisions);
                    Coordinate centerPoint = geoSOTApiServiceImpl.gridCodeToCenterPoint(geoNum, precisions);
                    // Doubling the corner-to-center gap gives the cell height: corner latitude
                    // 30.0 and center 30.25 give delta 0.5.
                    double delta = (centerPoint.y - point.y) * 2;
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
                    Coordinate point = geoSOTApiServiceImpl.gridCodeToLeftDownPoint(geoNum, precisions);
                    Coordinate centerPoint = geoSOTApiServiceImpl.gridCodeToCenterPoint(geoNum, precisions);
                    // Same along longitude: the doubled corner-to-center gap is the cell width
                    // used for the column crossing.
                    double delta = (centerPoint.x - point.x) * 2;
                    startRowCol = calculateMidRowColByCol(sigmaRow, sigmaCol, point, delta, slope, startPoint, startRowCol, result);
                }
            }
        }
        // Horizontal and vertical segments have their row or column filled once more here, after
        // the loop, so the list can hold repeated codes.
        if (slope == 0) {
            getGridColFromSE(sigmaCol, startRowCol, endRowCol, result);
        }
        if (slope == 99999) {
            getGridRowFromSE(sigmaRow, startRowCol, endRowCol, result);
        }

        return result;
    }
}
