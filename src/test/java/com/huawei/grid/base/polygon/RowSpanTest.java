/*
 * Exercises RCRangePreprocess, which turns each row's boundary columns into column spans, and
 * RayCast's point-in-polygon test, on a level-9 U shape and a square.
 */
package com.huawei.grid.base.polygon;

import static com.huawei.grid.TestSupport.ring;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.grid.base.model.ColumnSeg;
import com.huawei.grid.base.polygon.exception.ColumnDataErrorException;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Coordinate;

/**
 * Row spans and the inside test the polygon fill rests on.
 */
class RowSpanTest {
    /**
     * a U at level 9: its arms are columns 0-1 and 4-5, its base rows 0-1
     */
    private static final List<Coordinate> U_RING = ring(0.1, 0.1, 5.9, 0.1, 5.9, 5.9, 4.1, 5.9, 4.1, 2.1, 1.9, 2.1,
            1.9, 5.9, 0.1, 5.9, 0.1, 0.1);

    /**
     * Writes each span as start-end separated by spaces, so a whole row compares as one string.
     */
    private String spans(List<ColumnSeg> segs) {
        StringBuilder text = new StringBuilder();
        for (ColumnSeg seg : segs) {
            text.append(seg.getStart()).append('-').append(seg.getEnd()).append(' ');
        }
        return text.toString().trim();
    }

    @Test
    void rowsPairTheirBoundaryColumnsOrTestTheGapsBetweenThem() {
        RCRangePreprocess preprocess = new RCRangePreprocess(9, U_RING);
        // Row 3's columns arrive unsorted and come out as 0-1 4-5, so they are ordered before
        // pairing.
        Map<Integer, List<ColumnSeg>> ranges = preprocess.getRCRanges(
                Map.of(3, new ArrayList<>(List.of(5, 0, 4, 1)), 5, new ArrayList<>(List.of(0, 1, 4, 5)),
                        2, new ArrayList<>(List.of(0, 5))), Set.of(5), 8);
        // row 3 holds no vertex: its columns pair up in order
        assertEquals("0-1 4-5", spans(ranges.get(3)));
        // row 5 holds vertices: only the gap 1-4 is tested, and column 2 lies outside the U
        assertEquals(null, ranges.get(5));
        // Two columns in a row outside the vertex set become one span from the first to the last.
        assertEquals("0-5", spans(ranges.get(2)));
        // A row outside the vertex set with an odd number of columns cannot be paired and throws.
        assertThrows(ColumnDataErrorException.class, () -> preprocess.getRCRanges(
                Map.of(3, new ArrayList<>(List.of(0, 1, 4))), Set.of(5), 8));
        // Row 1 is a vertex row; its gap columns lie inside the U's base, so the row becomes one
        // span 0-5.
        Map<Integer, List<ColumnSeg>> base = preprocess.getRCRanges(
                Map.of(1, new ArrayList<>(List.of(0, 5))), Set.of(1), 8);
        assertEquals("0-5", spans(base.get(1)));
    }

    @Test
    void rayCastCountsEdgesAndVerticesAsInside() {
        List<Coordinate> square = ring(0, 0, 2, 0, 2, 2, 0, 2, 0, 0);
        assertTrue(RayCast.rayCasting(new Coordinate(1, 1), square));
        assertTrue(RayCast.rayCasting(new Coordinate(2, 1), square));
        assertTrue(RayCast.rayCasting(new Coordinate(2, 2), square));
        assertFalse(RayCast.rayCasting(new Coordinate(3, 1), square));
        // The point sits in the U's notch: inside the bounding box but outside the ring.
        assertFalse(RayCast.rayCasting(new Coordinate(3, 2.5), U_RING));
        // An empty ring is reported as inside.
        assertTrue(RayCast.rayCasting(new Coordinate(3, 1), List.of()));
    }
}
