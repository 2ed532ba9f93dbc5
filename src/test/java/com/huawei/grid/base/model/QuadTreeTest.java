package com.huawei.grid.base.model;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.huawei.grid.base.util.geosot.GridUtils;
import com.huawei.grid.service.impl.GeoSOTApiServiceImpl;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

/**
 * The quad tree and prefix rules the polygon fill and code ranges rest on.
 */
class QuadTreeTest {
    private final GeoSOTApiServiceImpl service = new GeoSOTApiServiceImpl();

    private Set<Long> values(List<QuadTreeNode> nodes) {
        Set<Long> values = new HashSet<>();
        for (QuadTreeNode node : nodes) {
            values.add(node.getValue());
        }
        return values;
    }

    @Test
    void cellsOffTheBoundaryBecomeLeavesAtTheirLevel() {
        // a level-9 root; the boundary is the four level-11 cells of one level-10 child
        long root = service.lonLatToGridCode(114.5, 22.5, 9);
        List<Long> level10 = service.childrenGridCode(root, 9, 10);
        Set<Long> boundary = new HashSet<>(service.childrenGridCode(level10.get(0), 10, 11));
        String prefix = GridUtils.getMaxLevel(boundary, 22, service);
        assertEquals(service.decimalToBinary(level10.get(0), 10), prefix);
        assertEquals(level10.get(0).longValue(), GridUtils.getRoot(prefix, prefix.length()));

        QuadTree tree = QuadTree.createQuadTree(root, 22, 18, boundary);
        Map<Integer, List<QuadTreeNode>> leaves = tree.getLeafNodeMap();
        assertEquals(Set.of(20), leaves.keySet());
        assertEquals(new HashSet<>(level10.subList(1, 4)), values(leaves.get(20)));

        // one level from the finest: the root's children are the leaves
        QuadTree flat = QuadTree.createQuadTree(level10.get(0), 22, 20, boundary);
        assertEquals(boundary, values(flat.getLeafNodeMap().get(22)));
    }

    @Test
    void childrenPastSixtyMinutesAreDropped() {
        // the level-12 cell at 56': of its level-13 children only the one at 56' is real
        long at56 = service.lonLatToGridCode(0.99, 0.99, 12);
        QuadTreeNode node = new QuadTreeNode(at56, null);
        node.setChildArray(24, 26, service);
        assertEquals(Set.of(at56), values(node.getChildArray()));
    }
}
