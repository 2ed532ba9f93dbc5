/*
 * Checks that neighbour, move, rectangle and relative-direction methods agree with plain row and
 * column arithmetic. Direction d means the step STEPS[d]. Every method that yields a neighbour
 * must give the code that rowColToGridCode gives for the shifted row and column. The chosen cells
 * sit at axis crossings, on a minute edge and at large negative rows and columns, where the signs
 * of rows and columns change.
 */
package com.huawei.grid.service.impl;

import static com.huawei.grid.TestSupport.captureOut;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.grid.service.GridService;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Coordinate;

/**
 * Jobs 9, 10 and 23: moves and neighbours, rectangles, and the direction between two cells.
 */
class NeighbourTest {
    /**
     * row and column steps of directions 0-7: N, NE, E, SE, S, SW, W, NW
     */
    private static final int[][] STEPS = {{1, 0}, {1, 1}, {0, 1}, {-1, 1}, {-1, 0}, {-1, -1}, {0, -1}, {1, -1}};

    private final GridService service = new GeoSOTApiServiceImpl();

    @Test
    void neighboursAndMovesFollowRowsNorthAndColumnsEast() {
        // the cell south-west of the equator and prime meridian, and one on a level-12 minute edge
        int[][] cells = {{-1, -1, 9}, {180, 919, 12}, {-1, 0, 18}, {-10876, -54748, 18}};
        for (int[] cell : cells) {
            int level = cell[2];
            long code = service.rowColToGridCode(cell[0], cell[1], level);
            List<Long> eight = service.adjoin8GridCode(code, level);
            for (int d = 0; d < 8; d++) {
                long expected = service.rowColToGridCode(cell[0] + STEPS[d][0], cell[1] + STEPS[d][1], level);
                assertEquals(expected, eight.get(d));
                assertEquals(expected, service.adjoinDirectionGridCode(code, level, d));
                // Azimuth is in radians clockwise from north, so direction d is d * pi / 4. For
                // example, east (d = 2) is pi / 2.
                assertEquals(expected, service.adjoinAzimuthGridCode(code, d * Math.PI / 4, level));
                assertEquals(expected, service.moveRowColToNewGridCode(code, level, STEPS[d][0], STEPS[d][1]));
            }
            // adjoin4GridCode returns N, E, S and W, the even-indexed entries of adjoin8GridCode.
            assertEquals(List.of(eight.get(0), eight.get(2), eight.get(4), eight.get(6)),
                    service.adjoin4GridCode(code, level));
        }
    }

    @Test
    void azimuthSectorsWrapAroundNorth() throws Exception {
        long code = service.lonLatToGridCode(114.057685, 22.658195, 15);
        List<Long> eight = service.adjoin8GridCode(code, 15);
        // Just under 2 pi falls in the north sector. Exactly pi / 8 still counts as north, and
        // anything above it is north-east.
        assertEquals(eight.get(0), service.adjoinAzimuthGridCode(code, 2 * Math.PI - 0.1, 15));
        assertEquals(eight.get(1), service.adjoinAzimuthGridCode(code, Math.PI / 8 + 0.01, 15));
        assertEquals(eight.get(0), service.adjoinAzimuthGridCode(code, Math.PI / 8, 15));
        // 7 radians is more than 2 pi (about 6.283), so it is logged with "azimuth exceeds".
        String log = captureOut(() -> service.adjoinAzimuthGridCode(code, 7, 15));
        assertTrue(log.contains("azimuth exceeds"), log);
    }

    @Test
    void rectangleGivesEveryCellBetweenItsCorners() {
        // The corners are north-west and south-east. In one-degree level-9 cells, -1.5 lies in
        // column -2 and 2.5 in column 2, which gives rows and columns -2 to 2, 25 cells.
        Set<Long> cells = service.rectToGridCode(new Coordinate(-1.5, 2.5), new Coordinate(2.5, -1.5), 9);
        Set<Long> expected = new HashSet<>();
        for (int row = -2; row <= 2; row++) {
            for (int col = -2; col <= 2; col++) {
                expected.add(service.rowColToGridCode(row, col, 9));
            }
        }
        assertEquals(expected, cells);
    }

    @Test
    void relativeDirectionOfEachNeighbourAtAnyLatitude() {
        // The points include one just south-west of the origin and one at latitude 80.3, where
        // cells are narrow on the ground.
        double[][] points = {{114.057685, 22.658195}, {-0.01, -0.01}, {-73.9857, 40.7484}, {10.2, 80.3}};
        for (int level : new int[]{3, 10, 12, 13, 16, 21, 25}) {
            for (double[] p : points) {
                long code = service.lonLatToGridCode(p[0], p[1], level);
                List<Long> eight = service.adjoin8GridCode(code, level);
                for (int d = 0; d < 8; d++) {
                    // relativePositionGrid must return the STEPS index of the second cell as seen
                    // from the first.
                    assertEquals(d, service.relativePositionGrid(code, eight.get(d), level), "level " + level);
                }
            }
        }
        long code = service.lonLatToGridCode(0.5, 0.5, 9);
        // A cell five columns east on the same row gives pi / 2, and one five columns west gives 3
        // pi / 2.
        assertEquals(Math.PI / 2, service.quantitativeAzimuthCalculationGrid(code,
                service.lonLatToGridCode(5.5, 0.5, 9), 9), 1e-12);
        assertEquals(Math.PI * 3 / 2, service.quantitativeAzimuthCalculationGrid(code,
                service.lonLatToGridCode(-5.5, 0.5, 9), 9), 1e-12);
        // The same cell passed twice gives 100 from both methods.
        assertEquals(100, service.quantitativeAzimuthCalculationGrid(code, code, 9));
        assertEquals(100, service.relativePositionGrid(code, code, 9));
    }
}
