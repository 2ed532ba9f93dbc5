/*
 * Turns a polyline or closed ring into the grid cells it crosses at one precision level. The entry
 * methods convert each vertex to a row/column pair and pass each consecutive pair to the
 * subclass's divideGrid. Each segment's cells are reduced to a map from row to greatest column,
 * and mapCombine merges those maps per row into a BoundaryResult. The row and column walks and the
 * crossing helpers below are shared by the subclasses. Both precisions and the service must be set
 * first, as the subclass constructors do.
 */
package com.huawei.grid.base.util.geosot;

import com.huawei.grid.service.impl.GeoSOTApiServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.locationtech.jts.geom.Coordinate;

public abstract class BoundaryLineFill {

    protected int precisions;

    GeoSOTApiServiceImpl geoSOTApiServiceImpl;

    /**
     * 获得线要素所占切片
     *
     * @param list     线要素的点
     * @param capacity 预估容量
     * @return boundaryResult
     */
    public BoundaryResult getBoundaryRaster(List<Coordinate> list, int capacity) {
        // Union of all segment cells, so a cell shared by adjacent segments, such as the one
        // holding their common vertex, is kept once.
        Set<Long> results = new HashSet<>(capacity);
        List<int[]> rowColList = new ArrayList<>(list.size());
        Set<Integer> vertexRowSet = new HashSet<>(list.size());
        for (Coordinate point : list) {
            int[] rowCol = geoSOTApiServiceImpl.lonLatToRowCol(point.x, point.y, precisions);
            rowColList.add(rowCol);
            vertexRowSet.add(rowCol[0]);
        }
        List<Map<Integer, Integer>> resultList = new ArrayList<>(list.size());
        // Open line: n points give n-1 segments, each from a point to the next, and fewer than two
        // points give no segments at all.
        for (int i = 0; i < list.size() - 1; i++) {
            Coordinate startPoint = list.get(i);
            Coordinate endPoint = list.get(i + 1);
            int[] start = rowColList.get(i);
            int[] end = rowColList.get(i + 1);
            // The estimated capacity is split per segment by integer division, e.g. 100 over 3
            // points gives 33; it only sizes the segment's list.
            List<Long> sets = divideGrid(start, end, capacity / list.size(), startPoint, endPoint);
            results.addAll(sets);
            Map<Integer, Integer> mapList = getKeyValues(sets, sets.size());
            resultList.add(mapList);
        }
        Map<Integer, List<Integer>> map = mapCombine(resultList);
        return new BoundaryResult(results, map, vertexRowSet);

    }

    /***
     * 按照线要素的点逐个计算（首尾相连），获得节点所占切片
     *
     * @param list     线要素的点
     * @param capacity 预估容量
     * @return boundaryResult
     */
    public BoundaryResult getBoundaryRasterClose(List<Coordinate> list, int capacity) {
        Set<Long> results = new HashSet<>(capacity);
        List<int[]> rowColList = new ArrayList<>(list.size());
        Set<Integer> vertexRowSet = new HashSet<>(list.size());
        for (Coordinate point : list) {
            int[] rowCol = geoSOTApiServiceImpl.lonLatToRowCol(point.x, point.y, precisions);
            rowColList.add(rowCol);
            vertexRowSet.add(rowCol[0]);
        }
        List<Map<Integer, Integer>> resultList = new ArrayList<>(list.size());
        // j trails i and starts at the last point, so the pairs are (0, last), (1, 0), (2, 1) and
        // so on, and n points give n segments including the closing edge. A single point yields
        // one segment from that point to itself.
        int j = rowColList.size() - 1;
        for (int i = 0; i < rowColList.size(); i++) {
            Coordinate startPoint = list.get(i);
            Coordinate endPoint = list.get(j);
            int[] start = rowColList.get(i);
            int[] end = rowColList.get(j);
            List<Long> sets = divideGrid(start, end, capacity / list.size(), startPoint, endPoint);
            results.addAll(sets);
            Map<Integer, Integer> mapList = getKeyValues(sets, sets.size());
            resultList.add(mapList);
            j = i;
        }
        Map<Integer, List<Integer>> map = mapCombine(resultList);
        return new BoundaryResult(results, map, vertexRowSet);
    }

    /***
     * 给定两点，按行计算两点之间切片号
     */
    public void getGridRowFromSE(int sigmaRow, int[] startRowCol, int[] endRowCol, List<Long> result) {
        // Walks the start column from the start row to the end row inclusive, in the direction of
        // sigmaRow, where zero or less walks downwards. If the end row lies on the other side of
        // the start nothing is added, and equal rows add just the start cell.
        if (sigmaRow > 0) {
            for (int i = startRowCol[0]; i <= endRowCol[0]; i++) {
                result.add(geoSOTApiServiceImpl.rowColToGridCode(i, startRowCol[1], precisions));
            }
        } else {
            for (int i = startRowCol[0]; i >= endRowCol[0]; i--) {
                result.add(geoSOTApiServiceImpl.rowColToGridCode(i, startRowCol[1], precisions));
            }
        }
    }

    /**
     * 给定两点，按列计算两点之间切片号
     */
    public void getGridColFromSE(long sigmaCol, int[] startRowCol, int[] endRowCol, List<Long> result) {
        // Same walk along the start row: start column 10, end column 13 and sigmaCol 1 add columns
        // 10, 11, 12 and 13.
        if (sigmaCol > 0) {
            for (int n = startRowCol[1]; n <= endRowCol[1]; n++) {
                result.add(geoSOTApiServiceImpl.rowColToGridCode(startRowCol[0], n, precisions));
            }
        } else {
            for (int n = startRowCol[1]; n >= endRowCol[1]; n--) {
                result.add(geoSOTApiServiceImpl.rowColToGridCode(startRowCol[0], n, precisions));
            }
        }
    }

    /***
     * 设置Map容量，取得每行最大列
     */
    public Map<Integer, Integer> getKeyValues(List<Long> list, int capacity) {
        Map<Integer, Integer> map = new HashMap<>(capacity);
        for (Long index : list) {
            int[] rowCol = geoSOTApiServiceImpl.gridCodeToRowCol(index, precisions);
            // Only the greatest column per row survives: cells in row 4 at columns 7, 9 and 8
            // leave 4 -> 9.
            if (map.containsKey(rowCol[0])) {
                int oldCol = map.get(rowCol[0]);
                if (rowCol[1] > oldCol) {
                    map.put(rowCol[0], rowCol[1]);
                }
                continue;
            }
            map.put(rowCol[0], rowCol[1]);
        }
        return map;
    }


    /**
     * 合并各线段的每行最大列，按行汇总为列表
     */
    public Map<Integer, List<Integer>> mapCombine(List<Map<Integer, Integer>> list) {
        Map<Integer, List<Integer>> map = new HashMap<>();
        for (Map<Integer, Integer> m : list) {
            // Appends each segment's greatest column for the row in segment order, so a row
            // touched by three segments gets three entries; equal values are not merged.
            for (Integer key : m.keySet()) {
                if (!map.containsKey(key)) {
                    List<Integer> newList = new ArrayList<>();
                    newList.add(m.get(key));
                    map.put(key, newList);
                    continue;
                }
                map.get(key).add(m.get(key));
            }
        }
        return map;
    }

    /**
     * Returns the cell codes along one segment from startRowCol to endRowCol. The list may repeat
     * a code, since callers feed it only into a set and into a greatest-column map.
     */
    public abstract List<Long> divideGrid(int[] startRowCol, int[] endRowCol, int capacity, Coordinate startPoint,
                                          Coordinate endPoint);


    /**
     * 根据行求列  row(增长)
     *
     * @return midRowCol中点行列号
     */
    protected int[] calculateMidRowColByRow(int sigmaRow, int sigmaCol, Coordinate point, double delta, double slope,
                                            Coordinate startPoint, int[] startRowCol, List<Long> result) {
        double x0 = startPoint.x;
        double y0 = startPoint.y;
        double midY;
        // The row boundary the segment leaves through is point.y + delta when rows increase and
        // point.y when they decrease, which takes point as the cell's lower corner and delta as
        // its height.
        if (sigmaRow > 0) {
            midY = point.y + delta;
        } else {
            midY = point.y;
        }
        // Solves y - y0 = slope * (x - x0) for x at midY, e.g. start (0, 0), slope 0.5 and midY 1
        // give midX 2.
        double midX = (midY - y0 + slope * x0) / slope;
        int midCol = geoSOTApiServiceImpl.lonToCol(midX, precisions);
        int[] midRowCol = new int[]{startRowCol[0], midCol};
        // Fills the current row up to and including the crossing column, then the returned cell
        // moves one row by sigmaRow at that column. For example, start {5, 10}, midCol 13 and
        // sigmaRow 1 add row 5 columns 10 to 13 and return {6, 13}.
        getGridColFromSE(sigmaCol, startRowCol, midRowCol, result);
        if (sigmaRow > 0) {
            midRowCol[0]++;
        } else {
            midRowCol[0]--;
        }
        return midRowCol;
    }

    /**
     * 根据列求行  col ( 增长)
     *
     * @return midRowCol中点行列号
     */
    protected int[] calculateMidRowColByCol(int sigmaRow, int sigmaCol, Coordinate point, double delta, double slope,
                                            Coordinate startPoint, int[] startRowCol, List<Long> result) {
        double x0 = startPoint.x;
        double y0 = startPoint.y;
        double midX;
        // Mirror of the row case for steep segments: the crossing longitude is point.x + delta
        // when columns increase, point.x otherwise.
        if (sigmaCol > 0) {
            midX = point.x + delta;
        } else {
            midX = point.x;
        }
        double midY = slope * (midX - x0) + y0;
        int midRow = geoSOTApiServiceImpl.latToRow(midY, precisions);
        int[] midRowCol = new int[]{midRow, startRowCol[1]};
        // Fills the current column up to the crossing row, then steps one column by sigmaCol while
        // keeping that row.
        getGridRowFromSE(sigmaRow, startRowCol, midRowCol, result);
        if (sigmaCol > 0) {
            midRowCol[1]++;
        } else {
            midRowCol[1]--;
        }
        return midRowCol;
    }
}
