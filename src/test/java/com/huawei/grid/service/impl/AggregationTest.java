/*
 * Drives GeoSOTApiServiceImpl through GridService: merging cell sets into coarser cells, finding
 * covering cells, moving between parent and child codes, and union and intersection of code lists.
 * Invalid arguments are detected by captured output containing ERROR, because these calls print it
 * instead of throwing.
 */
package com.huawei.grid.service.impl;

import static com.huawei.grid.TestSupport.captureOut;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.grid.service.GridService;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * Jobs 15, 20 and 21: aggregation, parent and children, overlay.
 */
class AggregationTest {
    private final GridService service = new GeoSOTApiServiceImpl();

    @Test
    void completeChildrenMergeLevelByLevel() {
        long parent = service.lonLatToGridCode(114.5, 22.5, 9);
        // Two levels down from 9 gives 4 × 4 = 16 cells.
        Set<Long> grandChildren = new HashSet<>(service.childrenGridCode(parent, 9, 11));
        assertEquals(16, grandChildren.size());
        Map<String, List<Object>> merged = service.aggregationGridCode(grandChildren, 11);
        // All sixteen fold up twice into the level-9 parent. Results come back as parallel codes
        // and levels lists.
        assertEquals(List.of(parent), merged.get("codes"));
        assertEquals(List.of(9), merged.get("levels"));

        // one grandchild missing: the other three of its group stay at 11, the other groups rise to 10
        long missing = grandChildren.iterator().next();
        grandChildren.remove(missing);
        merged = service.aggregationGridCode(grandChildren, 11);
        List<Object> levels = merged.get("levels");
        // Three cells at 11 plus three at 10 make six entries, and none reaches level 9.
        assertEquals(6, levels.size());
        assertEquals(3, levels.stream().filter(l -> (int) l == 11).count());
        assertEquals(3, levels.stream().filter(l -> (int) l == 10).count());

        // the cell at 56' has only one real level-13 child, which stands for the whole parent
        long at56 = service.lonLatToGridCode(114.99, 22.99, 12);
        // A level-12 cell spans 8', so the one at 56' covers 56-64'. Of its 4' children, only the
        // one covering 56-60' lies below 60'.
        List<Long> realChildren = service.childrenGridCode(at56, 12, 13);
        assertEquals(1, realChildren.size());
        assertEquals(List.of(at56), service.aggregationGridCode(new HashSet<>(realChildren), 13).get("codes"));

        // The level-1 cells under the whole earth merge back to level 0, code 0.
        Set<Long> levelOne = new HashSet<>(service.childrenGridCode(0, 0, 1));
        merged = service.aggregationGridCode(levelOne, 1);
        assertEquals(List.of(0L), merged.get("codes"));
        assertEquals(List.of(0), merged.get("levels"));
    }

    @Test
    void minOuterRectGivesAtMostFourCodesCoveringTheSet() throws Exception {
        double[][] points = {{114.1, 22.1}, {114.9, 22.8}, {115.2, 22.3}, {113.7, 22.9}, {114.5, 23.5}};
        Set<Long> codes = new HashSet<>();
        for (double[] p : points) {
            codes.add(service.lonLatToGridCode(p[0], p[1], 12));
        }
        Map<String, List<Object>> rect = service.minOuterRectGridCodeList(codes, 12);
        List<Object> outer = rect.get("codes");
        assertTrue(outer.size() <= 4 && outer.size() > 1);
        // The covering level is the first entry of levels, and the codes must be exactly the
        // distinct parents of the inputs at that level.
        int level = (int) rect.get("levels").get(0);
        Set<Long> parents = new HashSet<>();
        for (long code : codes) {
            parents.add(service.fatherGridCode(code, level));
        }
        assertEquals(parents, new HashSet<>(outer));
        // Given level 9 instead of 12, the same codes still yield four covering codes.
        assertEquals(4, service.minOuterRectGridCodeList(codes, 9).get("codes").size());
        // Level 33 is past the finest level, 32, and is reported by printing ERROR.
        assertTrue(captureOut(() -> service.aggregationGridCode(codes, 33)).contains("ERROR"));
    }

    @Test
    void parentCutsThePrefixAndChildrenAreTheRealOnes() throws Exception {
        long child = service.lonLatToGridCode(114.057685, 22.658195, 21);
        // The parent is found by cutting the code, so it matches encoding the point directly at
        // level 9.
        assertEquals(service.lonLatToGridCode(114.057685, 22.658195, 9), service.fatherGridCode(child, 9));
        long parent = service.lonLatToGridCode(114.057685, 22.658195, 12);
        List<Long> children = service.childrenGridCode(parent, 12, 14);
        // Going from level 12 to 14 is two rounds of 2 × 2 splits, giving 16 cells, and all of
        // them are real here.
        assertEquals(16, children.size());
        Map<Long, double[]> ranges = service.childrenGridCodeRange(parent, 12, 14);
        assertEquals(new HashSet<>(children), ranges.keySet());
        for (long code : children) {
            assertEquals(parent, service.fatherGridCode(code, 12));
            // childrenGridCodeRange must give the same bounds as gridCodeRange gives for each
            // child.
            assertArrayEquals(service.gridCodeRange(code, 14), ranges.get(code));
        }
        // the level-5 cell of 176-192 degrees east: its level-6 children from 184 on are not real
        long edge = service.lonLatToGridCode(179.5, 10.5, 5);
        // The level-5 cell has four 8-degree children at level 6. Dropping the two east of 184
        // leaves one child per latitude half.
        assertEquals(2, service.childrenGridCode(edge, 5, 6).size());
        assertEquals(2, service.childrenGridCodeRange(edge, 5, 6).size());
        assertEquals(List.of(parent), service.childrenGridCode(parent, 12, 12));
        // A target level coarser than the parent's prints ERROR.
        assertTrue(captureOut(() -> service.childrenGridCode(parent, 12, 11)).contains("ERROR"));
    }

    @Test
    void overlayUnionAndIntersection() throws Exception {
        List<Long> first = new ArrayList<>(List.of(9L, 3L, 5L, 3L));
        List<Long> second = List.of(5L, 1L, 9L);
        // The union comes back sorted ascending, with the duplicate 3 dropped.
        assertEquals(List.of(1L, 3L, 5L, 9L), service.overlayAnalysisUnionList(first, second));
        assertEquals(Set.of(1L, 3L, 5L, 9L), service.overlayAnalysisUnionSet(first, second));
        // Only 5 and 9 appear in both lists.
        assertEquals(List.of(5L, 9L), service.overlayAnalysisIntersectionList(first, second));
        assertEquals(Set.of(5L, 9L), service.overlayAnalysisIntersectionSet(first, second));
        // An empty first list prints ERROR.
        assertTrue(captureOut(() -> service.overlayAnalysisUnionSet(List.of(), second)).contains("ERROR"));
    }
}
