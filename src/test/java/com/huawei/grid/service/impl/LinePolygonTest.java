/*
 * Checks line, polygon, row-traverse and range conversions against reference results built from
 * simpler service calls. Lines are sampled finely along each segment, and the cells of a polygon
 * are its boundary cells plus cells whose centre passes ray casting. Merged code ranges are
 * expanded back into codes. Cells are keyed as "row,col" strings so sets can be compared and
 * walked through neighbouring cells. The fixed rings are a small triangle, a U with a narrow arm,
 * a comb whose rows have gaps, and a concave arrow crossing both axes.
 */
package com.huawei.grid.service.impl;

import static com.huawei.grid.TestSupport.ring;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.grid.base.polygon.RayCast;
import com.huawei.grid.base.polygonsegmentation.Segment;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Coordinate;

/**
 * Jobs 11 to 14: lines, polygons, the row-grouped fill and code ranges.
 */
class LinePolygonTest {
    private static final List<Coordinate> TRIANGLE = ring(114.057685, 22.658195, 114.060704, 22.658228,
            114.058050, 22.651487, 114.057685, 22.658195);
    /**
     * a U whose right arm is 0.6 degrees wide
     */
    private static final List<Coordinate> U_RING = ring(0.5, 0.5, 4.8, 0.5, 4.8, 4.5, 4.2, 4.5, 4.2, 2.5, 2.5, 2.5,
            2.5, 4.5, 0.5, 4.5, 0.5, 0.5);
    /**
     * a comb of three teeth, the last one level-9 cell wide: its rows hold boundary columns
     * 0, 2, 4, 6 and 8, with columns 3 and 7 outside
     */
    private static final List<Coordinate> COMB = ring(0.5, 0.5, 8.8, 0.5, 8.8, 4.5, 8.2, 4.5, 8.2, 1.5, 6.5, 1.5,
            6.5, 4.5, 4.5, 4.5, 4.5, 1.5, 2.5, 1.5, 2.5, 4.5, 0.5, 4.5, 0.5, 0.5);
    /**
     * concave, across the equator and the prime meridian
     */
    private static final List<Coordinate> ARROW = ring(-3.3, -2.2, 2.7, -1.9, 3.1, 2.6, 0.2, 0.4, -2.9, 3.3, -3.3,
            -2.2);

    private final GeoSOTApiServiceImpl service = new GeoSOTApiServiceImpl();

    /**
     * Turns codes into "row,col" keys, so the neighbour search in assertChain can step rows and
     * columns by plus or minus one.
     */
    private Set<String> rowCols(Set<Long> codes, int level) {
        Set<String> cells = new HashSet<>();
        for (long code : codes) {
            int[] rowCol = service.gridCodeToRowCol(code, level);
            cells.add(rowCol[0] + "," + rowCol[1]);
        }
        return cells;
    }

    /**
     * Checks three things: the cells of both end points are present, every sampled point's cell is
     * present, and the cells are connected through the eight neighbours. Extra cells away from the
     * line are not caught.
     */
    private void assertChain(List<Coordinate> line, int level) {
        Set<String> cells = rowCols(service.lineToGridCode(line, level), level);
        for (Coordinate end : List.of(line.get(0), line.get(line.size() - 1))) {
            int[] rowCol = service.lonLatToRowCol(end.x, end.y, level);
            assertTrue(cells.contains(rowCol[0] + "," + rowCol[1]), "level " + level);
        }
        // every cell the line passes through, sampled finely, is in the chain
        for (int i = 0; i < line.size() - 1; i++) {
            // k runs 0 to 500 inclusive, giving 501 samples per segment, both ends included.
            for (int k = 0; k <= 500; k++) {
                double t = k / 500.0;
                int[] rowCol = service.lonLatToRowCol(line.get(i).x + t * (line.get(i + 1).x - line.get(i).x),
                        line.get(i).y + t * (line.get(i + 1).y - line.get(i).y), level);
                assertTrue(cells.contains(rowCol[0] + "," + rowCol[1]), "level " + level + " " + line);
            }
        }
        // Breadth-first search from an arbitrary cell. cells.iterator().next() throws if the line
        // produced no cells.
        Deque<String> todo = new ArrayDeque<>(List.of(cells.iterator().next()));
        Set<String> reached = new HashSet<>(todo);
        while (!todo.isEmpty()) {
            String[] cell = todo.poll().split(",");
            for (int dr = -1; dr <= 1; dr++) {
                for (int dc = -1; dc <= 1; dc++) {
                    String next = (Integer.parseInt(cell[0]) + dr) + "," + (Integer.parseInt(cell[1]) + dc);
                    // reached.add returns false for a cell already seen, so each cell is queued at
                    // most once.
                    if (cells.contains(next) && reached.add(next)) {
                        todo.add(next);
                    }
                }
            }
        }
        // Equal sets mean every chain cell is reachable by steps to one of its eight neighbours.
        assertEquals(cells, reached, "connected at level " + level);
    }

    /**
     * the boundary cells plus every cell whose centre lies inside the ring
     */
    private Set<Long> expectedFill(List<Coordinate> ring, int level) {
        // The box starts inverted, so the first vertex sets all four bounds.
        double west = 180, south = 90, east = -180, north = -90;
        for (Coordinate c : ring) {
            west = Math.min(west, c.x);
            east = Math.max(east, c.x);
            south = Math.min(south, c.y);
            north = Math.max(north, c.y);
        }
        // Only cells in the row and column range of the bounding box are tested, since a cell
        // outside it cannot have its centre inside the ring.
        int[] low = service.lonLatToRowCol(west, south, level);
        int[] high = service.lonLatToRowCol(east, north, level);
        // Starting from the boundary chain counts cells crossed by an edge even when their centre
        // lies outside the ring.
        Set<Long> cells = new HashSet<>(service.lineToGridCode(ring, level));
        for (int row = low[0]; row <= high[0]; row++) {
            for (int col = low[1]; col <= high[1]; col++) {
                if (RayCast.rayCasting(service.rowColToCenterPoint(row, col, level), ring)) {
                    cells.add(service.rowColToGridCode(row, col, level));
                }
            }
        }
        return cells;
    }

    @Test
    void lineGivesAConnectedChainFromFirstToLastPoint() {
        // The lines cover a short diagonal, a vertical, a horizontal, two that cross the equator
        // or the meridian, and a two-segment polyline.
        List<List<Coordinate>> lines = List.of(ring(114.05, 22.65, 114.06, 22.66), ring(1, 1, 1, 5), ring(1, 1, 5, 1),
                ring(-1.3, -2.7, -1.1, 3.4), ring(-2.5, 0.7, 3.1, -0.4), ring(116.3, 39.9, 116.5, 39.88, 116.47, 40.05));
        for (List<Coordinate> line : lines) {
            for (int level : new int[]{4, 9, 12, 14}) {
                assertChain(line, level);
            }
        }
        // Levels 15 to 20 are checked only on the first line, which spans 0.01 degrees.
        for (int level : new int[]{15, 17, 18, 20}) {
            assertChain(lines.get(0), level);
        }
        // multiLineToGridCode must equal the union of the lines' cells taken one at a time.
        Set<Long> both = service.multiLineToGridCode(List.of(lines.get(1), lines.get(2)), 12);
        Set<Long> union = new HashSet<>(service.lineToGridCode(lines.get(1), 12));
        union.addAll(service.lineToGridCode(lines.get(2), 12));
        assertEquals(union, both);
    }

    @Test
    void levelOneCellsAreCutShortLikeLevelsTwoToSix() {
        // the north-west level-1 cell is row 0, column -1
        long northWest = service.rowColToGridCode(0, -1, 1);
        // The segment crosses the equator at x = -10 + 20 / 3, about -3.33, still west of the
        // meridian, so it enters this cell.
        assertTrue(service.lineToGridCode(ring(-10, -5, 10, 10), 1).contains(northWest));
        assertTrue(service.polygonToGridCode(ring(-10, -5, 10, -5, 10, 10, -10, -5), 1).contains(northWest));
        assertChain(ring(-10, -5, 10, 10), 1);
    }

    @Test
    void polygonGivesBoundaryAndInnerCellsOnly() {
        // Exact set equality fails on both missing and extra cells.
        for (int level : new int[]{12, 18, 21, 25}) {
            assertEquals(expectedFill(TRIANGLE, level), service.polygonToGridCode(TRIANGLE, level), "level " + level);
        }
        for (int level : new int[]{9, 11, 13, 16}) {
            assertEquals(expectedFill(ARROW, level), service.polygonToGridCode(ARROW, level), "level " + level);
        }
        assertEquals(expectedFill(U_RING, 10), service.polygonToGridCode(U_RING, 10));
    }

    @Test
    void twoPolygonsByRule() {
        // In one-degree level-9 cells the small square lies well inside the big one.
        List<Coordinate> big = ring(0.5, 0.5, 8.5, 0.5, 8.5, 8.5, 0.5, 8.5, 0.5, 0.5);
        List<Coordinate> small = ring(3.5, 3.5, 5.5, 3.5, 5.5, 5.5, 3.5, 5.5, 3.5, 3.5);
        Set<Long> bigCells = service.polygonToGridCode(big, 9);
        Set<Long> smallCells = service.polygonToGridCode(small, 9);
        Set<Long> hollow = new HashSet<>(bigCells);
        hollow.removeAll(smallCells);
        hollow.addAll(service.lineToGridCode(small, 9));
        // Rule 0 with the big ring first gives the big fill minus the small fill, with the small
        // ring's boundary cells put back.
        assertEquals(hollow, service.multiPolygonToGridCode(List.of(big, small), 0, 9));
        Set<Long> bigMinusSmall = new HashSet<>(bigCells);
        bigMinusSmall.removeAll(smallCells);
        // The order of the list matters for rule 0: with the small ring first, its boundary cells
        // are not put back.
        assertEquals(bigMinusSmall, service.multiPolygonToGridCode(List.of(small, big), 0, 9));
        // Rule 1 with this order gives the big fill unchanged, and rule 2 gives the union of both
        // fills.
        assertEquals(bigCells, service.multiPolygonToGridCode(List.of(small, big), 1, 9));
        Set<Long> union = new HashSet<>(bigCells);
        union.addAll(service.polygonToGridCode(ARROW, 9));
        assertEquals(union, service.multiPolygonToGridCode(List.of(big, ARROW), 2, 9));
    }

    @Test
    void traverseGivesRowsAscendingFilledBetweenBoundaries() {
        // COMB's rows have gaps at columns 3 and 7, so a row cannot be one unbroken run from its
        // first column to its last.
        List<List<Coordinate>> rings = List.of(TRIANGLE, U_RING, COMB, ARROW);
        int[] levels = {21, 9, 9, 10};
        for (int i = 0; i < rings.size(); i++) {
            // Each inner list must hold a single row, rows must strictly increase, and all rows
            // together must equal polygonToGridCode.
            List<List<Long>> rows = service.traverseGridCode(rings.get(i), levels[i]);
            Set<Long> cells = new HashSet<>();
            int lastRow = Integer.MIN_VALUE;
            for (List<Long> row : rows) {
                int rowNumber = service.gridCodeToRowCol(row.get(0), levels[i])[0];
                assertTrue(rowNumber > lastRow);
                lastRow = rowNumber;
                for (long code : row) {
                    assertEquals(rowNumber, service.gridCodeToRowCol(code, levels[i])[0]);
                }
                cells.addAll(row);
            }
            assertEquals(service.polygonToGridCode(rings.get(i), levels[i]), cells, "ring " + i);
        }
    }

    @Test
    void codeRangesCoverTheSameCellsAsThePolygon() {
        for (int level : new int[]{9, 13, 21}) {
            List<Coordinate> ring = level == 21 ? TRIANGLE : ARROW;
            // Segment ranges are over cell numbers, that is, codes shifted right by 64 - 2 *
            // level. Each number is shifted back below.
            List<Segment> segments = service.polygonToGeoSOTSpatialRanges(ring, level);
            Set<Long> cells = new HashSet<>();
            long lastEnd = Long.MIN_VALUE;
            for (Segment segment : new ArrayList<>(segments)) {
                // merged: sorted, with a gap between one range and the next
                assertTrue(segment.getStart() > lastEnd + 1);
                lastEnd = segment.getEnd();
                for (long number = segment.getStart(); number <= segment.getEnd(); number++) {
                    // This restores the full code, for example a shift of 46 at level 9.
                    long code = number << (64 - 2 * level);
                    // Numbers that fail isTrueGeographyMean are skipped, so only real cells are
                    // compared with the polygon.
                    if (service.isTrueGeographyMean(code, level)) {
                        cells.add(code);
                    }
                }
            }
            assertEquals(service.polygonToGridCode(ring, level), cells, "level " + level);
        }
    }
}
