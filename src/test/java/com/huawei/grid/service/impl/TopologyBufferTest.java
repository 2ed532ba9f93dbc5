/*
 * Checks the relation codes between two cells and between two code sets, and the point, line and
 * polygon buffers. Relation codes are checked on hand-picked one-degree and finer cells. Buffers
 * are compared with a JTS buffer of the same shape in degrees, using the equatorial metres per
 * degree, and are checked both for cells that should not be there and for cells that are missing.
 */
package com.huawei.grid.service.impl;

import static com.huawei.grid.TestSupport.ring;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.grid.base.util.geosot.GeoSOTUtils;
import com.huawei.grid.service.GridService;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Envelope;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;

/**
 * Jobs 19 and 22: topology and buffers.
 */
class TopologyBufferTest {
    private final GridService service = new GeoSOTApiServiceImpl();
    private final GeometryFactory factory = new GeometryFactory();

    @Test
    void topologyOfTwoCells() {
        // cell is the one-degree level-9 cell from 114 to 115 east and 22 to 23 north. inside is
        // the finer level-10 cell holding 114.2, 22.2.
        long cell = service.lonLatToGridCode(114.5, 22.5, 9);
        long inside = service.lonLatToGridCode(114.2, 22.2, 10);
        // As tested, the codes are 3 for the same cell, 1 when the first contains the second, 2
        // for the reverse, 4 for a shared edge and 0 for apart.
        assertEquals(3, service.topologicalRelationGridCode(cell, 9, cell, 9));
        assertEquals(1, service.topologicalRelationGridCode(cell, 9, inside, 10));
        assertEquals(2, service.topologicalRelationGridCode(inside, 10, cell, 9));
        assertEquals(4, service.topologicalRelationGridCode(cell, 9, service.lonLatToGridCode(115.5, 22.5, 9), 9));
        // The cell west of cell shares an edge with the finer cell at its west edge, across levels
        // 9 and 10.
        assertEquals(4, service.topologicalRelationGridCode(service.lonLatToGridCode(113.5, 22.5, 9), 9, inside, 10));
        // a shared corner alone is not adjacent
        assertEquals(0, service.topologicalRelationGridCode(cell, 9, service.lonLatToGridCode(115.5, 23.5, 9), 9));
        // 116.5 is two columns east, so the cells do not touch.
        assertEquals(0, service.topologicalRelationGridCode(cell, 9, service.lonLatToGridCode(116.5, 22.5, 9), 9));
        // across the equator: row -1 and row 0 share an edge
        assertEquals(4, service.topologicalRelationGridCode(service.rowColToGridCode(-1, 3, 15), 15,
                service.rowColToGridCode(0, 3, 15), 15));
    }

    @Test
    void topologyOfTwoSets() {
        // For sets the codes are 0 disjoint, 1 first contains second, 2 second contains first, 3
        // equal and 5 partial overlap.
        assertEquals(0, service.topologicalRelationGridCodeList(Set.of(1L, 2L), Set.of(3L)));
        assertEquals(1, service.topologicalRelationGridCodeList(Set.of(1L, 2L), Set.of(1L)));
        assertEquals(2, service.topologicalRelationGridCodeList(Set.of(1L), Set.of(1L, 2L)));
        assertEquals(3, service.topologicalRelationGridCodeList(Set.of(1L, 2L), Set.of(2L, 1L)));
        assertEquals(5, service.topologicalRelationGridCodeList(Set.of(1L, 2L), Set.of(2L, 3L)));
    }

    /**
     * every cell touches the buffer, and every cell whose centre lies well inside it is there
     */
    private void assertBufferCells(Geometry shape, double metres, int level, Set<Long> cells) {
        // One degree is 6378137 * pi / 180, about 111319.5 m, so 3000 m is about 0.02695 degrees.
        double degrees = metres / (6378137 * Math.PI / 180);
        Geometry buffer = shape.buffer(degrees);
        for (long code : cells) {
            double[] r = service.gridCodeRange(code, level);
            // Each cell's envelope must come within 1e-9 degrees of the buffer, that is, touch it.
            assertTrue(factory.toGeometry(new Envelope(r[0], r[2], r[1], r[3])).distance(buffer) < 1e-9);
        }
        // Only cells whose centre lies in the buffer shrunk to 90% must be present, so cells near
        // the edge may go either way.
        Geometry inner = shape.buffer(degrees * 0.9);
        Envelope box = inner.getEnvelopeInternal();
        int[] low = service.lonLatToRowCol(box.getMinX(), box.getMinY(), level);
        int[] high = service.lonLatToRowCol(box.getMaxX(), box.getMaxY(), level);
        for (int row = low[0]; row <= high[0]; row++) {
            for (int col = low[1]; col <= high[1]; col++) {
                if (inner.contains(factory.createPoint(service.rowColToCenterPoint(row, col, level)))) {
                    assertTrue(cells.contains(service.rowColToGridCode(row, col, level)));
                }
            }
        }
    }

    @Test
    void buffersGiveTheCellsOfTheBufferInMetres() throws Exception {
        Set<Long> point = service.pointBuffer(114.05, 22.65, 16, 3000);
        assertBufferCells(factory.createPoint(new Coordinate(114.05, 22.65)), 3000, 16, point);
        // the distance in metres does not follow the ellipsoid a UTM call leaves behind
        GeoSOTUtils.utmXYToLonLat(500000, 0, 50, 1, 0);
        // The second call must match the first even after the UTM call changed ellipsoid settings
        // in GeoSOTUtils.
        assertEquals(point, service.pointBuffer(114.05, 22.65, 16, 3000));
        // Sets ellipsoid 3 again so later tests do not see the setting left by the UTM call.
        GeoSOTUtils.initEllipsoidParams(3);

        List<Coordinate> line = ring(114.05, 22.65, 114.1, 22.7, 114.12, 22.69);
        assertBufferCells(factory.createLineString(line.toArray(new Coordinate[0])), 1000, 15,
                service.lineBuffer(line, 15, 1000));
        // This polygon crosses both the equator and the prime meridian.
        List<Coordinate> polygon = ring(-0.05, -0.05, 0.1, -0.05, 0.1, 0.1, -0.05, -0.05);
        assertBufferCells(factory.createPolygon(polygon.toArray(new Coordinate[0])), 2000, 15,
                service.polygonBuffer(polygon, 15, 2000));
    }
}
