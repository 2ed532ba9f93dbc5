/*
 * Holds the output of a boundary rasterization: the distinct cell codes, one greatest column per
 * segment for each row it touches, and the rows holding vertices. The constructor stores the given
 * collections as they are, and the getters return those same references.
 */
package com.huawei.grid.base.util.geosot;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 对象边缘计算结果 分为所占所有切片集合boundaryGrid 按行填充最大列rowColMap 顶点行集合vertexRowSet
 */
public class BoundaryResult {
    private final Set<Long> boundaryGrid;
    private final Map<Integer, List<Integer>> rowColMap;
    private final Set<Integer> vertexRowSet;

    public BoundaryResult(Set<Long> boundaryGrid, Map<Integer, List<Integer>> rowColMap,
                          Set<Integer> vertexRowSet) {
        this.boundaryGrid = boundaryGrid;
        this.rowColMap = rowColMap;
        this.vertexRowSet = vertexRowSet;
    }

    public Set<Long> getBoundaryGrid() {
        return boundaryGrid;
    }

    public Map<Integer, List<Integer>> getRowColMap() {
        return rowColMap;
    }

    public Set<Integer> getVertexRowSet() {
        return vertexRowSet;
    }
}
