/*
 * Fills a polygon's interior with cell codes at the target level. getInnerPolygonGrid builds a
 * quadtree from the root code and the boundary cells. It passes the tree's leaf nodes and the
 * per-row column segments to GridUtils.getInnerGrid. innerGridFill then expands each coarser cell
 * returned there into its children through childGridCode. Levels here use a doubled scale and are
 * halved again before expansion.
 */
package com.huawei.grid.base.polygon;

import com.huawei.grid.base.model.ColumnSeg;
import com.huawei.grid.base.model.QuadTree;
import com.huawei.grid.base.model.QuadTreeNode;
import com.huawei.grid.base.util.geosot.GeoSOTUtils;
import com.huawei.grid.base.util.geosot.GridUtils;
import com.huawei.grid.service.impl.GeoSOTApiServiceImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Polygon fill class
 *
 */
public class PolygonGridFill {

    private final int precision;

    private final Set<Long> boundGridValue;

    public GeoSOTApiServiceImpl geoSOTApiServiceImpl;

    public PolygonGridFill(int precision, Set<Long> boundGridValue, GeoSOTApiServiceImpl geoSOTApiServiceImpl) {
        // Stored doubled, so level 10 becomes 20; innerGridFill halves it back before expanding
        // children.
        this.precision = precision*2;
        this.boundGridValue = boundGridValue;
        this.geoSOTApiServiceImpl = geoSOTApiServiceImpl;
    }
    /**
     * 获取多变形的细分格网
     * @param root 从这个网格开始细分
     * @param maxLevel 最大层级
     * @param rowColumnMap 空间的所有行列号
     * @param capacity 结果列表的初始容量
     * @return
     */
    public List<Long> getInnerPolygonGrid(long root, int maxLevel, Map<Integer, List<ColumnSeg>> rowColumnMap, int capacity){
        // 四叉树生成的边界的格网层级是实际的两倍，所以这里的精度也要乘2
        QuadTree quadTree = QuadTree.createQuadTree(root, precision, maxLevel, boundGridValue);
        Map<Integer, List<QuadTreeNode>> leafnodeMap = quadTree.getLeafNodeMap();
        // A failure of the inner fill is logged and rethrown to the caller.
        List<Long> innerGrids = null;
        try {

            Map<Integer, List<Long>> innerGridMap = GridUtils.getInnerGrid(leafnodeMap, rowColumnMap, geoSOTApiServiceImpl, precision);
            innerGrids = innerGridFill(innerGridMap,capacity);
        }catch (Exception e){
            GeoSOTUtils.logErrors("InnerGridFill failed.", e);
            // This is a precise rethrow: the try body throws no checked exception, so the method
            // needs no throws clause.
            throw e;
        }
        return innerGrids;
    }


    /**
     * Keys are doubled levels, so key 14 means level 7; codes are appended in map iteration order,
     * and capacity only presizes the list.
     */
    public List<Long> innerGridFill(Map<Integer, List<Long>> levelGridMap,int capacity) {


        // 结果网格
        List<Long> resultGrids = new ArrayList<>(capacity);


        for (Map.Entry<Integer, List<Long>> levelGrid : levelGridMap.entrySet()) {
            int level = levelGrid.getKey();
            List<Long> gridList = levelGrid.getValue();
            for (Long grid : gridList) {
                /**
                 * 二级之前，每个四级内部的网格数量都是一样的，二级之后就不一样。
                 * */
                List<Long> childGeoList = childGridCode(grid, level/2, precision/2);
                resultGrids.addAll(childGeoList);
            }
        }
        return resultGrids;
    }


    // 获取网格子格网周期码
    public List<Long> childGridCode(long parentGeoNum, int pLevel, int cLevel){

        // 子格网的数量
        int num = (int) Math.pow(4, cLevel - pLevel);

        // num is 4^(cLevel-pLevel), so going from level 8 to level 10 gives 16 children.
        List<Long> resultGrids = new ArrayList<>(num);
        int specialLevel = 19;
        if(cLevel>specialLevel){
            if(pLevel>=specialLevel){
                for (long i = 0; i < num; i++){
                    // Each level takes 2 bits from the top of the 64-bit code, so child index i
                    // sits at bit 64-2*cLevel; cLevel 20 shifts by 24. The parent's lower bits
                    // must be zero, or the sum carries into them.
                    long childGeoNum = parentGeoNum + (i << (64 - 2*cLevel));
                    resultGrids.add(childGeoNum);
                }
            }else {
                // When the expansion crosses level 19, codes are first expanded to level 19 and
                // only candidates that isTrueGeographyMean accepts are kept. Each kept code then
                // expands to cLevel without further checks; pLevel 17 and cLevel 21 give 16
                // candidates and 16 children each, shifted by 22.
                List<Long> spGrids = new ArrayList<>();
                int specialNum = (int) Math.pow(4, specialLevel - pLevel);

                for (long j = 0; j < specialNum; j++) {
                    long childGeoNum = parentGeoNum + (j << (64 - 2 * specialLevel));
                    // 标记为真实格网
                    boolean flag = geoSOTApiServiceImpl.isTrueGeographyMean(childGeoNum, specialLevel);
                    if (flag) {
                        spGrids.add(childGeoNum);
                    }
                }
                int childNum = (int) Math.pow(4, cLevel - specialLevel);
                for (long grid : spGrids) {
                    for (long m = 0; m < childNum; m++) {
                        long childGeoNum = grid+ (m << (64 - 2 * cLevel));
                        resultGrids.add(childGeoNum);
                    }
                }
            }
        }else {
            // At level 19 or below every child is checked, so fewer than num codes may be
            // returned.
            for (long i = 0; i < num; i++) {
                long childGeoNum = parentGeoNum + (i << (64 - 2 * cLevel));
                // 标记为真实格网
                boolean flag = geoSOTApiServiceImpl.isTrueGeographyMean(childGeoNum, specialLevel);
                if (flag) {
                    resultGrids.add(childGeoNum);
                }
            }
        }
        return resultGrids;
    }



}
