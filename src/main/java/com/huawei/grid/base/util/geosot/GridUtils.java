/*
 * Supports polygon gridding with quadtree leaves. getInnerGrid keeps only the leaf cells whose row
 * and column fall inside known column segments, grouped by level. getMaxLevel finds the shared
 * base-4 prefix of the lowest and highest boundary codes, and getRoot turns such a binary prefix
 * into a left-aligned 64-bit root code.
 */
package com.huawei.grid.base.util.geosot;

import com.huawei.grid.base.model.ColumnSeg;
import com.huawei.grid.base.model.QuadTreeNode;
import com.huawei.grid.service.impl.GeoSOTApiServiceImpl;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 
 *几何函数
 */
public class GridUtils
{
    /**
     * 针对大量顶点的优化方案
     * 
     * @param leafNodeMap 各层级的叶子节点
     * @param rowColumnMap 网格
     * @param geoSOTApiServiceImpl GPS转网格算法
     * @param precision 精度
     * @return {@link Map}&lt;{@link Integer}, {@link List}&lt;{@link Long}&gt;&gt;
     */
    public static Map<Integer, List<Long>> getInnerGrid(Map<Integer, List<QuadTreeNode>> leafNodeMap,
            Map<Integer, List<ColumnSeg>> rowColumnMap, GeoSOTApiServiceImpl geoSOTApiServiceImpl, int precision)
    {
        Map<Integer, List<Long>> levelGridMap = new HashMap<>(leafNodeMap.size());
        for (Map.Entry<Integer, List<QuadTreeNode>> leafNode : leafNodeMap.entrySet())
        {
            int level = leafNode.getKey();
            List<QuadTreeNode> levelLeafNode = leafNode.getValue();
            for (QuadTreeNode leaf : levelLeafNode)
            {
                long leafValue = leaf.getValue();
                // Every leaf is converted at precision / 2 whatever its own level, so it is
                // located against the same row/column grid as rowColumnMap.
                int[] rowColumn = geoSOTApiServiceImpl.gridCodeToRowCol(leafValue, precision / 2);
                List<ColumnSeg> columnSegList = rowColumnMap.get(rowColumn[0]);
                if (columnSegList != null)
                {
                    for (ColumnSeg columnSeg : columnSegList)
                    {
                        if (columnSeg.contains(rowColumn[1]))
                        {
                            List<Long> levelGrid = levelGridMap.get(level);
                            if (levelGrid == null)
                            {
                                levelGrid = new ArrayList<>(levelLeafNode.size());
                                levelGrid.add(leafValue);
                                levelGridMap.put(level, levelGrid);
                                // Each leaf is added once, at the first segment that contains its
                                // column; levels with no kept leaves never appear in the map.
                                break;
                            }
                            levelGrid.add(leafValue);
                            break;
                        }
                    }
                }
            }
        }
        return levelGridMap;
    }

    /**
     * 获得最大稀疏层级的根节点
     * 
     * @param prefix String
     * @param maxLevel 最大层级
     * @return 最大层级根节点
     */
    public static long getRoot(String prefix, int maxLevel)
    {
        // An empty prefix is the root of the whole code space, 0.
        if (prefix.equals(""))
        {
            return 0;
        }
        long preLong = Long.parseLong(prefix, 2);
        int num = 64 - maxLevel;
        // The prefix is moved to the top bits. Example: "10" with maxLevel 2 gives 2 << 62, which
        // sets the sign bit and yields Long.MIN_VALUE.
        return preLong << num;
    }

    /**
     * 获得最大稀疏层级的根节点的二进制表示的字符串
     * 
     * @param boundaryGrid 边界网格码集合
     * @param level 层级
     * @param geoSOTApiServiceImpl GPS转网格算法
     * @return 最大层级根节点
     */
    public static String getMaxLevel(Set<Long> boundaryGrid, int level, GeoSOTApiServiceImpl geoSOTApiServiceImpl)
    {
        // The set must not be empty. After sorting, only the smallest and largest codes are
        // compared.
        List<Long> boundaryGridLong = new ArrayList<>(boundaryGrid);
        Collections.sort(boundaryGridLong);
        StringBuilder minCell = new StringBuilder(geoSOTApiServiceImpl.decimalToBinary(boundaryGridLong.get(0), level / 2));
        StringBuilder maxCell = new StringBuilder(
                geoSOTApiServiceImpl.decimalToBinary(boundaryGridLong.get(boundaryGridLong.size() - 1), level / 2));
        // Both binary strings are left-padded with zeros to level characters so that their digit
        // pairs line up.
        int minCellNum = level - minCell.length();
        for (int i = 0; i < minCellNum; i++)
        {
            minCell.insert(0, "0");
        }
        int maxCellNum = level - maxCell.length();
        for (int i = 0; i < maxCellNum; i++)
        {
            maxCell.insert(0, "0");
        }
        String out = "";
        // Whole two-bit pairs are kept while they match. Example: "0110" and "0111" share "01",
        // then "10" and "11" differ, so the result is "01".
        for (int i = 0; i < minCell.length(); i += 2)
        {
            if(minCell.substring(i, i + 2).equals(maxCell.substring(i, i + 2)))
            {
                out += minCell.substring(i, i + 2);
            }
            else
            {
                break;
            }
        }
        return out;
    }
}
