/*
 * Rasterizes a closed polygon at one level into a list of cell codes. The boundary is rasterized
 * first, and its row/column data becomes per-row column segments. The common prefix of the
 * boundary codes gives the quadtree root and depth, PolygonGridFill fills the interior, and the
 * boundary codes are appended after the inner codes.
 */
package com.huawei.grid.base.polygon;

import com.huawei.grid.base.model.ColumnSeg;
import com.huawei.grid.base.util.geosot.BoundaryLineFill;
import com.huawei.grid.base.util.geosot.BoundaryRaster;
import com.huawei.grid.base.util.geosot.BoundaryRasterSpecialLevel;
import com.huawei.grid.base.util.geosot.BoundaryResult;
import com.huawei.grid.base.util.geosot.GeoSOTUtils;
import com.huawei.grid.base.util.geosot.GridUtils;
import com.huawei.grid.service.impl.GeoSOTApiServiceImpl;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.locationtech.jts.geom.Coordinate;

/**
 * 此处是对一个多边形做网格处理，包括填充内部网格和连接边界线
 */
public class PolygonGridSeg{



    /**
     * One instance serves the boundary rasterizer, the prefix search and the inner fill.
     */
    private final GeoSOTApiServiceImpl geoSOTApiServiceImpl = new GeoSOTApiServiceImpl();

    /**
     * 栅格化，将坐标转化为经纬度的十六进制表示
     * @param vertex 多边形坐标点坐标，须是闭合的（即首位坐标相同）。
     * @param level 精度
     * @return
     */
    public List<Long> gridFill(List<Coordinate> vertex, int level) {


        /**
         * 处理边界
         */
        BoundaryLineFill boundaryLineFill;

        // Levels 1-6, 10-12 and 16-18 use BoundaryRasterSpecialLevel. The segmentation gridFill
        // holds the same list, so keep the two equal if both paths must rasterize a level the same
        // way.
        switch (level){
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 10:
            case 11:
            case 12:
            case 16:
            case 17:
            case 18:boundaryLineFill = new BoundaryRasterSpecialLevel(level,geoSOTApiServiceImpl);break;
            default:boundaryLineFill = new BoundaryRaster(level,geoSOTApiServiceImpl);
        }

        // 此处调用GeoSOTUtils中getGridCount函数计算栅格总数，以便生成List容量。
        int capacity = GeoSOTUtils.getGridCount(vertex, level);

        // 这个结果几乎包含了原来的getBoundaryRaster, getBoundaryRow和getVertexRowColumn的结果
        BoundaryResult boundaryResult = boundaryLineFill.getBoundaryRasterClose(vertex, capacity);

        Set<Long> boundaryGrid = boundaryResult.getBoundaryGrid();
        // Maps each row to its boundary columns; RCRangePreprocess sorts these lists in place.
        Map<Integer, List<Integer>> rowColumnMap = boundaryResult.getRowColMap();
        Set<Integer> vertexRowSet = boundaryResult.getVertexRowSet();

        /**
         * 行列范围预处理
         */
        RCRangePreprocess preprocess = new RCRangePreprocess(level,vertex);
        // The boundary cell count only presizes the result map.
        Map<Integer, List<ColumnSeg>> rcRanges = preprocess.getRCRanges(rowColumnMap,vertexRowSet,boundaryGrid.size());

        /**
         * 获取最大公共前缀划分四叉树
         */
        String prefix = GridUtils.getMaxLevel(boundaryGrid,level*2,geoSOTApiServiceImpl);


        // The prefix length bounds the quadtree depth; level*2 above matches the doubled scale
        // that PolygonGridFill uses.
        int maxLevel = prefix.length();
        long root = GridUtils.getRoot(prefix, maxLevel);

        // 内部格网估算
        int innerCapacity = GeoSOTUtils.getPolygonGridCode(vertex,level);

        // The plain level is passed here because PolygonGridFill doubles it itself.
        PolygonGridFill polygonGridFill = new PolygonGridFill(level,boundaryGrid,geoSOTApiServiceImpl);
        List<Long> gridSegment = polygonGridFill.getInnerPolygonGrid(root,maxLevel,rcRanges,innerCapacity);

        // The inner list is extended in place, so the result holds the inner codes first and then
        // the boundary codes in set iteration order.
        gridSegment.addAll(boundaryGrid);

        return  gridSegment;
    }

}
