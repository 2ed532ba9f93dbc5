/*
 * Checks point-to-code conversion, row and column mapping, cell extents and corners, the code
 * validity check, binary and quaternary formats, bit extraction and sorting, all through the
 * GridService interface. Most assertions compare a conversion with a fixed value worked out for
 * one point. Others compare it with a second conversion path, so a change to one path shows up as
 * a disagreement. Two checks capture standard output and expect bad latitude or bad digits to be
 * logged as ERROR rather than thrown.
 */
package com.huawei.grid.service.impl;

import static com.huawei.grid.TestSupport.captureOut;
import static com.huawei.grid.TestSupport.ring;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.grid.base.model.Constant;
import com.huawei.grid.service.GridService;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Coordinate;

/**
 * Jobs 3 to 8: points to codes, rows and columns, cell geometry, the code check, code formats
 * and sorting.
 */
class CodingTest {
    /**
     * A fixed point in the north-east quadrant, used for the worked values at several levels in
     * the tests below.
     */
    private static final double LON = 114.057685;
    private static final double LAT = 22.658195;

    private final GridService service = new GeoSOTApiServiceImpl();

    @Test
    void pointToCodeInEveryQuadrant() throws Exception {
        assertEquals(5932, service.lonLatToGridCodeShort(LON, LAT, 9));
        // Level 9 fills the top 2 * 9 = 18 bits of the 64-bit code, so the long code is the short
        // code shifted left by 64 - 18 = 46.
        assertEquals(5932L << 46, service.lonLatToGridCode(LON, LAT, 9));
        assertEquals("G001130230", service.decimalToQuaternary(service.lonLatToGridCode(LON, LAT, 9), 9));
        // The point at -0.5, -0.5 is south-west of the origin. Its short code 196608 = 3 * 4^8 is
        // the nine-digit quaternary 300000000.
        assertEquals(196608, service.lonLatToGridCodeShort(-0.5, -0.5, 9));
        assertEquals("G101203001", service.decimalToQuaternary(service.lonLatToGridCode(-73.9857, 40.7484, 9), 9));
        assertEquals("G210210113", service.decimalToQuaternary(service.lonLatToGridCode(151.2093, -33.8688, 9), 9));
        // The result is a list, so the two points' level-18 codes must come back in input order.
        assertEquals(Arrays.asList(service.lonLatToGridCode(LON, LAT, 18), service.lonLatToGridCode(-0.5, -0.5, 18)),
                service.multiPointToGridCode(ring(LON, LAT, -0.5, -0.5), 18));
        // Latitude 88 is refused at level 9. Only the ERROR log naming latitude is checked, not
        // the returned value.
        String log = captureOut(() -> service.lonLatToGridCode(10, 88, 9));
        assertTrue(log.contains("ERROR") && log.contains("latitude"), log);
    }

    @Test
    void rowsAndColumnsOfTheWorkedExamples() {
        // Each entry is {level, row, column} for LON/LAT. At level 12 (eight-minute cells) the
        // latitude is 22 degrees 39.49 minutes, giving row 22 * 8 + floor(39.49 / 8) = 176 + 4 =
        // 180. The longitude is 114 degrees 3.46 minutes, giving column 114 * 8 + 0 = 912.
        int[][] expected = {{9, 22, 114}, {12, 180, 912}, {13, 339, 1710}, {15, 1359, 6843}, {18, 10875, 54747},
            {19, 20392, 102651}, {21, 81569, 410607}, {25, 1305112, 6569722}};
        for (int[] e : expected) {
            assertArrayEquals(new int[]{e[1], e[2]}, service.lonLatToRowCol(LON, LAT, e[0]), "level " + e[0]);
        }
        // Rows south of the equator and columns west of the prime meridian count down from -1, so
        // the cell just south-west of the origin is (-1, -1), not (0, 0).
        assertArrayEquals(new int[]{-1, -1}, service.lonLatToRowCol(-0.5, -0.5, 9));
        assertArrayEquals(new int[]{325, -592}, service.lonLatToRowCol(-73.9857, 40.7484, 12));
        assertArrayEquals(new int[]{-271, 1209}, service.lonLatToRowCol(151.2093, -33.8688, 12));
        assertEquals(-271, service.latToRow(-33.8688, 12));
        assertEquals(-592, service.lonToCol(-73.9857, 12));
        // rowColToLonLat gives the south-west corner: row 180 is 22 degrees plus 4 * 8 = 32
        // minutes, and column 912 is 114 degrees plus 0 minutes.
        assertEquals(new Coordinate(114, 22 + 32 / 60.0), service.rowColToLonLat(180, 912, 12));
        assertEquals(196608, service.rowColToGridCodeShort(-1, -1, 9));
        assertEquals(service.lonLatToGridCode(-0.5, -0.5, 9), service.rowColToGridCode(-1, -1, 9));
    }

    @Test
    void rowColAndCodeRoundTripAtEveryLevelAndBothEnds() {
        // For each level 1 to 32, six cells are tried: the origin, the cells across each axis, the
        // north-east limit from Constant.MAX_ROWCOL, and the south-west limit one step past its
        // negation. Math.min and Math.max keep the fourth cell within the limits when they are
        // small.
        for (int level = 1; level <= 32; level++) {
            int maxRow = Constant.MAX_ROWCOL[level][0];
            int maxCol = Constant.MAX_ROWCOL[level][1];
            int[][] cells = {{0, 0}, {-1, -1}, {-1, 0}, {Math.min(1, maxRow), Math.max(-2, -maxCol - 1)}, {maxRow, maxCol},
                {-maxRow - 1, -maxCol - 1}};
            for (int[] cell : cells) {
                long code = service.rowColToGridCode(cell[0], cell[1], level);
                assertArrayEquals(cell, service.gridCodeToRowCol(code, level), "level " + level);
                double[] range = service.gridCodeRange(code, level);
                Coordinate center = service.gridCodeToCenterPoint(code, level);
                // The strict inequalities require the centre to lie inside the {west, south, east,
                // north} range, which also fails a range of zero width.
                assertTrue(range[0] < center.x && center.x < range[2] && range[1] < center.y && center.y < range[3]);
            }
        }
    }

    @Test
    void cellGeometryIsClippedAtTheDegreeMinuteAndTheGlobe() {
        long southWest = service.rowColToGridCode(-1, -1, 9);
        assertArrayEquals(new double[]{-1, -1, 0, 0}, service.gridCodeRange(southWest, 9), 1e-12);
        // level 12 cells are 8 minutes; the one at 56' stops at the next whole degree
        long at56 = service.lonLatToGridCode(114.99, 22.99, 12);
        // 22.99 degrees is 59.4 minutes, inside the eight-minute cell starting at 56 minutes. That
        // cell would end at 64 minutes but is cut at 23 degrees, and the same happens for
        // longitude at 115.
        assertArrayEquals(new double[]{114 + 56 / 60.0, 22 + 56 / 60.0, 115, 23}, service.gridCodeRange(at56, 12),
                1e-12);
        // level 16 cells are 32 seconds: the one at 32" stops at the next whole minute
        double[] at32 = service.gridCodeRange(service.lonLatToGridCode(45.0 / 3600, 0.001, 16), 16);
        assertEquals(32.0 / 3600, at32[0], 1e-12);
        assertEquals(60.0 / 3600, at32[2], 1e-12);
        // At level 2 a column is 128 degrees wide, so column 1 would run from 128 to 256 degrees.
        // It is cut at 180, and row 0 covers latitudes 0 to 90.
        long east = service.rowColToGridCode(0, 1, 2);
        assertArrayEquals(new double[]{128, 0, 180, 90}, service.gridCodeRange(east, 2), 1e-12);
        // Level 0 has a single cell, code 0, covering the whole globe.
        assertArrayEquals(new double[]{-180, -90, 180, 90}, service.gridCodeRange(0, 0), 1e-12);

        long code = service.lonLatToGridCode(LON, LAT, 12);
        // gridCodeListRange must map each code to the same range that gridCodeRange gives for that
        // code alone.
        Map<Long, double[]> ranges = service.gridCodeListRange(List.of(code, southWest), 12);
        assertArrayEquals(service.gridCodeRange(code, 12), ranges.get(code));
        Coordinate corner = new Coordinate(114, 22 + 32 / 60.0);
        // For this cell the left-down point and the location point are both the south-west corner,
        // 114 degrees and 22 degrees 32 minutes.
        assertEquals(0, corner.distance(service.gridCodeToLeftDownPoint(code, 12)), 1e-12);
        assertEquals(0, corner.distance(service.gridCodeToLocationPoint(code, 12)), 1e-12);
        // The centre is the corner plus half an eight-minute cell, 4 minutes, in each direction.
        Coordinate center = new Coordinate(114 + 4 / 60.0, 22 + 36 / 60.0);
        assertEquals(0, center.distance(service.gridCodeToCenterPoint(code, 12)), 1e-12);
        assertEquals(0, center.distance(service.pointToCenterPoint(LON, LAT, 12)), 1e-12);
        assertEquals(0, center.distance(service.rowColToCenterPoint(180, 912, 12)), 1e-12);
        assertEquals(new Coordinate(-0.5, -0.5), service.rowColToCenterPoint(-1, -1, 9));
    }

    @Test
    void codeCheckRejectsSixtyMinutesOrSecondsAndTooManyDegrees() {
        assertTrue(service.isTrueGeographyMean(service.lonLatToGridCode(LON, LAT, 21), 21));
        // digits are 2 * latitude bit + longitude bit: sign, 8 degree bits, 6 minute bits, 6 second bits
        assertTrue(service.isTrueGeographyMean(service.quaternaryToDecimal("G0000000001110", 13), 13));
        // At level 13 the last four digits hold the first four of six minute bits. 1110 gives
        // longitude minutes 111000 = 56, which is accepted, while 1111 gives 111100 = 60, which is
        // refused. At level 19 the same trailing 1111 gives 60 seconds.
        assertFalse(service.isTrueGeographyMean(service.quaternaryToDecimal("G0000000001111", 13), 13));
        assertFalse(service.isTrueGeographyMean(service.quaternaryToDecimal("G0000000000000001111", 19), 19));
        // The eight degree digits 02022002 carry latitude bits 01011001 = 89 and longitude 0,
        // which is accepted. 02022020 gives latitude 01011010 = 90, and 10110100 gives longitude
        // 180, and both are refused.
        assertTrue(service.isTrueGeographyMean(service.quaternaryToDecimal("G002022002", 9), 9));
        assertFalse(service.isTrueGeographyMean(service.quaternaryToDecimal("G002022020", 9), 9));
        assertFalse(service.isTrueGeographyMean(service.quaternaryToDecimal("G010110100", 9), 9));
        // At level 0 any set bit makes the code fail the check.
        assertFalse(service.isTrueGeographyMean(1L << 60, 0));
    }

    @Test
    void codeFormatsRoundTripAndLogBadDigits() throws Exception {
        long code = service.lonLatToGridCode(-73.9857, 40.7484, 18);
        String binary = service.decimalToBinary(code, 18);
        // The binary form uses two bits per level, so level 18 gives 36 characters.
        assertEquals(36, binary.length());
        assertEquals(code, service.binaryToDecimal(binary, 18));
        assertEquals(service.lonLatToGridCodeShort(-73.9857, 40.7484, 18), service.binaryToDecimalShort(binary, 18));
        assertEquals(code, service.quaternaryToDecimal(service.decimalToQuaternary(code, 18), 18));
        // "0120" has a digit that is not binary and "G14" has one that is not quaternary. Each is
        // logged as ERROR rather than thrown.
        assertTrue(captureOut(() -> service.binaryToDecimal("0120", 2)).contains("ERROR"));
        assertTrue(captureOut(() -> service.quaternaryToDecimal("G14", 2)).contains("ERROR"));

        long g = service.lonLatToGridCode(LON, LAT, 9);
        // Bits 46 to 63 of the level-9 code are its short code 5932, written in radix 2 without
        // leading zeros as 1011100101100.
        assertEquals("1011100101100", service.getBitExtractCode(g, 46, 63, 9, 2));
        assertEquals("1130230", service.getBitExtractCode(g, 23, 31, 9, 4));
        assertEquals(String.valueOf(g).substring(0, 5), service.getBitExtractCode(g, 13, 17, 9, 10));
        // A negative start, an empty range (start equal to end) and radix 8 are each refused with
        // IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> service.getBitExtractCode(g, -1, 3, 9, 2));
        assertThrows(IllegalArgumentException.class, () -> service.getBitExtractCode(g, 3, 3, 9, 2));
        assertThrows(IllegalArgumentException.class, () -> service.getBitExtractCode(g, 0, 3, 9, 8));
    }

    @Test
    void sortingAscendsAndGroupsByLevel() {
        List<Long> codes = new ArrayList<>(List.of(30L, -5L, 10L));
        // Plain numeric ascending order, so the negative code comes first.
        assertEquals(List.of(-5L, 10L, 30L), service.sortGridCode(codes));
        // The expected order is the one-digit code first, then the two two-digit codes with 02
        // before 13, then the four-digit code.
        assertEquals(List.of("G3-1", "G02-2", "G13-2", "G0001-10"),
                service.gridCodeSortByLevel(List.of("G0001-10", "G13-2", "G3-1", "G02-2")));
    }
}
