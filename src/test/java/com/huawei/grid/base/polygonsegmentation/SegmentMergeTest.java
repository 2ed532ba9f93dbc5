/*
 * Checks that combineSpatialRangeSeg turns cells of several levels into sorted, merged ranges of
 * finest-level numbers.
 */
package com.huawei.grid.base.polygonsegmentation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.grid.service.impl.GeoSOTApiServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Segment merging that the code ranges rest on.
 */
class SegmentMergeTest {
    @Test
    void touchingRangesMergeAndCoarseCellsSpanTheirFinestNumbers() {
        PolygonGridFill fill = new PolygonGridFill(2, Set.of(), new GeoSOTApiServiceImpl());
        Map<Integer, List<Long>> levelGrid = new HashMap<>();
        // level-2 cells 0, 1 and 3, and the level-1 cell 1 (level-2 numbers 4 to 7)
        levelGrid.put(4, new ArrayList<>(List.of(3L << 60, 0L, 1L << 60)));
        // Map keys are twice the level and codes are left-aligned in 64 bits, so 1L << 62 is
        // level-1 cell 1.
        levelGrid.put(2, new ArrayList<>(List.of(1L << 62)));
        assertEquals(List.of(new Segment(0, 1), new Segment(3, 7)), fill.combineSpatialRangeSeg(levelGrid));
        // The two-string form reads binary digits: 11 is 3 and 111 is 7.
        assertEquals(new Segment("11", "111"), new Segment(3, 7));
    }
}
