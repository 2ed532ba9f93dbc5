package com.huawei.grid.base.util.geosot;

import static com.huawei.grid.TestSupport.ring;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.grid.service.impl.GeoSOTApiServiceImpl;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Coordinate;

/**
 * Boundary stepping and the size estimates the line and polygon jobs rest on.
 */
class BoundaryTest {
    private final GeoSOTApiServiceImpl service = new GeoSOTApiServiceImpl();

    private Set<Long> cells(int level, int... rowCols) {
        Set<Long> codes = new HashSet<>();
        for (int i = 0; i < rowCols.length; i += 2) {
            codes.add(service.rowColToGridCode(rowCols[i], rowCols[i + 1], level));
        }
        return codes;
    }

    @Test
    void segmentStepsRowByRowOrColumnByColumn() {
        BoundaryRaster raster = new BoundaryRaster(9, service);
        // shallow: rows 0-2, entering row 1 at x = 1.75 and row 2 at x = 4.25
        List<Long> shallow = raster.divideGrid(new int[]{0, 0}, new int[]{2, 5}, 10, new Coordinate(0.5, 0.5),
                new Coordinate(5.5, 2.5));
        assertEquals(cells(9, 0, 0, 0, 1, 1, 1, 1, 2, 1, 3, 1, 4, 2, 4, 2, 5), new HashSet<>(shallow));
        // steep and going south-west: columns 2 to 0
        List<Long> steep = raster.divideGrid(new int[]{5, 2}, new int[]{0, 0}, 10, new Coordinate(2.5, 5.5),
                new Coordinate(0.5, 0.5));
        assertEquals(cells(9, 5, 2, 4, 2, 4, 1, 3, 1, 2, 1, 1, 1, 1, 0, 0, 0), new HashSet<>(steep));
        Map<Integer, Integer> lastColumn = raster.getKeyValues(steep, steep.size());
        assertEquals(Map.of(5, 2, 4, 2, 3, 1, 2, 1, 1, 1, 0, 0), lastColumn);
        assertEquals(Map.of(0, List.of(0, 0), 1, List.of(1, 1)),
                raster.mapCombine(List.of(Map.of(0, 0, 1, 1), Map.of(0, 0, 1, 1))));
        // a closed ring crosses every row that holds no vertex twice
        BoundaryResult ring = raster.getBoundaryRasterClose(ring(0.5, 0.5, 6.5, 0.5, 3.5, 6.5, 0.5, 0.5), 40);
        assertEquals(Set.of(0, 6), ring.getVertexRowSet());
        assertEquals(2, ring.getRowColMap().get(3).size());
    }

    @Test
    void sizeEstimatesCountRowsNorthwards() {
        assertEquals(13, GeoSOTUtils.getGridCount(ring(0.5, 0.5, 10.5, 0.5), 9));
        assertEquals(10, GeoSOTUtils.getPolygonGridCode(ring(0, 0, 5, 0, 5, 2, 0, 2), 9));
        // three rows by five columns, and for a two-point line twice the longer side
        assertEquals(15, GeoSOTUtils.clarifyNum(ring(0.5, 0.5, 4.5, 0.5, 4.5, 2.5), 9));
        assertEquals(10, GeoSOTUtils.clarifyNum(ring(0.5, 0.5, 4.5, 2.5), 9));
        assertEquals(10, GeoSOTUtils.clarifyNum(ring(0.5, 0.5, 2.5, 4.5), 9));
    }
}
