package com.huawei.grid.base.polygonsegmentation;

import com.huawei.grid.base.model.ColumnSeg;
import com.huawei.grid.base.polygon.RCRangePreprocess;
import com.huawei.grid.base.util.geosot.BoundaryLineFill;
import com.huawei.grid.base.util.geosot.BoundaryRaster;
import com.huawei.grid.base.util.geosot.BoundaryRasterSpecialLevel;
import com.huawei.grid.base.util.geosot.BoundaryResult;
import com.huawei.grid.base.util.geosot.GeoSOTUtils;
import com.huawei.grid.base.util.geosot.GridUtils;
import com.huawei.grid.service.impl.GeoSOTApiServiceImpl;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.locationtech.jts.geom.Coordinate;

/**
 * This is a grid processing for a polygon, including filling internal grids and connecting boundary lines
 */
public class PolygonGridSegSegmentation implements Serializable {
    private static final long serialVersionUID = 7651408073970321440L;


    private final GeoSOTApiServiceImpl geoSOTApiServiceImpl = new GeoSOTApiServiceImpl();

    /**
     * Rasterize, converting coordinates into hexadecimal representations of latitude and longitude.
     * @param vertex Polygon coordinate points. The coordinates must be closed (that is, the first and last coordinates are the same).
     * @param level Encoded level.
     * @return
     */
    public List<Segment> gridFill(List<Coordinate> vertex, int level) {
        /*
         * Processing boundaries
         */
        BoundaryLineFill boundaryLineFill;

        // Same level list as PolygonGridSeg; these levels use BoundaryRasterSpecialLevel.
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

        //Call the getGridCount function in GeoSOTUtils here to calculate the total number of rasters to generate a list capacity.
        int capacity = GeoSOTUtils.getGridCount(vertex, level);

        // This result includes basically the results of getBoundaryRaster, getBoundaryRow, and getVertexRowColumn
        BoundaryResult boundaryResult = boundaryLineFill.getBoundaryRaster(vertex, capacity);

        Set<Long> boundaryGrid = boundaryResult.getBoundaryGrid();
        Map<Integer, List<Integer>> rowColumnMap = boundaryResult.getRowColMap();
        Set<Integer> vertexRowSet = boundaryResult.getVertexRowSet();

        /*
         * Pre-process the range of rows and columns as follows:
         */
        RCRangePreprocess preprocess = new RCRangePreprocess(level,vertex);
        // Column spans come from the shared RCRangePreprocess, which throws
        // ColumnDataErrorException on an odd column count in a row without vertices.
        Map<Integer, List<ColumnSeg>> rcRanges = preprocess.getRCRanges(rowColumnMap,vertexRowSet,boundaryGrid.size());

        /*
         * Obtains the maximum common prefix to divide the quad tree
         */
        String prefix = GridUtils.getMaxLevel(boundaryGrid,level*2,geoSOTApiServiceImpl);
        int maxLevel = prefix.length();
        long root = GridUtils.getRoot(prefix, maxLevel);

        PolygonGridFill polygonGridFill = new PolygonGridFill(level,boundaryGrid,geoSOTApiServiceImpl);

        // Returns merged finest-level ranges covering inner and boundary cells, or null when
        // segmentation failed.
        return  polygonGridFill.getPolygonRangesSeg(root,maxLevel,rcRanges);
    }

}
