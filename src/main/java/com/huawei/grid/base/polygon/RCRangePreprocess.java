/*
 * Turns each row's boundary column numbers into column segments that lie inside the polygon. Rows
 * outside the vertex set are paired off in sorted order. Rows in that set instead test each gap
 * between neighbouring columns with a ray cast from a cell centre.
 */
package com.huawei.grid.base.polygon;

import com.huawei.grid.base.model.ColumnSeg;
import com.huawei.grid.base.polygon.exception.ColumnDataErrorException;
import com.huawei.grid.service.impl.GeoSOTApiServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.locationtech.jts.geom.Coordinate;

public class RCRangePreprocess {

    private int level;

    private List<Coordinate> vertex;

    private GeoSOTApiServiceImpl geoSOTApiServiceImpl = new GeoSOTApiServiceImpl();

    public RCRangePreprocess(int level,List<Coordinate> vertex){
        this.level = level;
        this.vertex = vertex;
    }

    /**
     * 获取空间中所有行-列号的范围
     *
     * @return  Map<row, List<ColumnSeg>> row->columnSeg
     */
    public Map<Integer, List<ColumnSeg>> getRCRanges(Map<Integer, List<Integer>> rowColumnMap, Set<Integer> vertexRowSet,int capacity) {

        Map<Integer, List<ColumnSeg>> rcRanges = new HashMap<>(capacity);


        for (Map.Entry<Integer, List<Integer>> rowColumn : rowColumnMap.entrySet()) {
            int row = rowColumn.getKey();
            // The list is sorted in place, so the caller's map ends up with sorted columns.
            List<Integer> columnList = rowColumn.getValue();
            // 列号排序
            Collections.sort(columnList);

            List<ColumnSeg> columnSegList = new ArrayList<>();

            // 若某一行中没有多个边界值的行，那么segment就是一组，
            if(!vertexRowSet.contains(row)) {
                // 判断size是否是偶数
                int csize = columnList.size();
                // The columns must pair up, so an odd count throws ColumnDataErrorException;
                // sorted columns [3,8,12,15] give the segments (3,8) and (12,15).
                if (csize % 2 != 0) {
                    throw new ColumnDataErrorException("column data error");
                }

                for (int i = 0; i < columnList.size(); i+=2) {
                    //不存在重复数据，所以不用判断
                    columnSegList.add(new ColumnSeg(columnList.get(i), columnList.get(i + 1)));
                }
                // The row is stored even when its list is empty, unlike the vertex rows below.
                rcRanges.put(row,columnSegList);
                continue;
            }

            // 某一行存在多个边界值则逐个处理
            for (int i = 0; i < columnList.size()-1; i++) {
                int columnStart = columnList.get(i);
                int columnEnd = columnList.get(i+1);


                // No cell lies strictly between equal or adjacent columns.
                if(columnEnd - columnStart == 1 || columnEnd == columnStart){
                    // segment中起点与终点相邻的点没必要判断是否为内部格网
                    continue;
                }

                // The centre of the first cell after columnStart stands for the whole gap.
                Coordinate centerPoint = geoSOTApiServiceImpl.rowColToCenterPoint(row, columnStart + 1, level);

                if(RayCast.rayCasting(centerPoint, vertex)){
                    columnSegList.add(new ColumnSeg(columnStart,columnEnd));
                }
            }
            if(columnSegList.size()>0){
                rcRanges.put(row,columnSegList);
            }

        }

        return  rcRanges;
    }

}
