/*
 * Checks BasicAlgorithm's degree splitting, its row/column numbering at the far edge of every
 * level, and its rectangle and azimuth helpers.
 */
package com.huawei.grid.base.util.geosot;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.grid.base.model.BasicModel;
import com.huawei.grid.base.model.Constant;

import org.junit.jupiter.api.Test;

/**
 * The coding rules the point, row/column and range jobs rest on.
 */
class BasicAlgorithmTest {
    private final BasicAlgorithm algorithm = new BasicAlgorithm();

    private void assertParts(BasicModel dms, int degree, int minute, int second, int fraction, boolean flag) {
        assertEquals(degree, dms.getDegree());
        assertEquals(minute, dms.getMinute());
        assertEquals(second, dms.getSecond());
        assertEquals(fraction, dms.getFraction());
        assertEquals(flag, dms.isFlag());
    }

    @Test
    void degreesSplitBackIntoTheSameParts() {
        // 0.65 degree is exactly 39 minutes, so there are no seconds or fraction.
        assertParts(algorithm.getDMS(22.65), 22, 39, 0, 0, true);
        // 27.5 seconds is 27 seconds plus 1024 of 2048 steps.
        assertParts(algorithm.getDMS(-114.0 - 3.0 / 60 - 27.5 / 3600), 114, 3, 27, 1024, false);
        BasicModel[] samples = {new BasicModel(179, 59, 59, 2047, true), new BasicModel(0, 0, 0, 1, false),
            new BasicModel(87, 7, 13, 5, true)};
        // Each sample goes through dmsToDegree and back. The largest fraction and the smallest
        // nonzero step must both survive the floor in getDMS.
        for (BasicModel dms : samples) {
            assertParts(algorithm.getDMS(algorithm.dmsToDegree(dms)), dms.getDegree(), dms.getMinute(),
                    dms.getSecond(), dms.getFraction(), dms.isFlag());
        }
        // -0.0, the corner of row or column -1, stays on the south-west side
        assertFalse(algorithm.getDMS(-0.0).isFlag());
        assertTrue(algorithm.getDMS(0.0).isFlag());
    }

    @Test
    void largestRowAndColumnOfEveryLevelAreTheConstantOnes() {
        // Half of MIN_DELTA below 90 and 180 lands in the last row and column of every level
        // without reaching the limit itself.
        BasicModel lat = algorithm.getDMS(90 - Constant.MIN_DELTA / 2);
        BasicModel lon = algorithm.getDMS(180 - Constant.MIN_DELTA / 2);
        for (int level = 1; level <= 32; level++) {
            assertEquals(Constant.MAX_ROWCOL[level][0], algorithm.dmsToRowCol(lat, level), "level " + level);
            assertEquals(Constant.MAX_ROWCOL[level][1], algorithm.dmsToRowCol(lon, level), "level " + level);
            // Going back from the last column, the degree is cut to the level's cell size below
            // level 9; from level 9 on it stays 179.
            assertEquals(lon.getDegree() >> Math.max(0, 9 - level) << Math.max(0, 9 - level),
                    algorithm.rowColToDMS(Constant.MAX_ROWCOL[level][1], level).getDegree());
        }
    }

    @Test
    void rectanglesTouchOnlyAlongAnEdge() {
        assertTrue(algorithm.isAdjacent(0, 0, 1, 1, 1, 0.5, 2, 2));
        // Touching only at the corner (1,1) is not adjacency, and neither is an overlap.
        assertFalse(algorithm.isAdjacent(0, 0, 1, 1, 1, 1, 2, 2));
        assertFalse(algorithm.isAdjacent(0, 0, 1, 1, 0.5, 0.5, 2, 2));
        // Due east from the origin is a quarter turn clockwise from north.
        assertEquals(Math.PI / 2, BasicAlgorithm.calAzimuth(new org.locationtech.jts.geom.Coordinate(0, 0),
                new org.locationtech.jts.geom.Coordinate(1, 0)), 1e-15);
    }
}
