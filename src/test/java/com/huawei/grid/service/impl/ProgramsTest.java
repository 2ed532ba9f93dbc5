/*
 * Runs the two program entry points and checks their printed output against the service. Main.main
 * must print one line per level-18 cell of a fixed triangle, in non-decreasing row order, with
 * matching code, short code, row and column. The other program reads a ring from a CSV file at a
 * fixed path and must print only the count of its level-25 cells.
 */
package com.huawei.grid.service.impl;

import static com.huawei.grid.TestSupport.captureOut;
import static com.huawei.grid.TestSupport.ring;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;

/**
 * Jobs 1 and 2: the two programs, run through their main methods.
 */
class ProgramsTest {
    private final GeoSOTApiServiceImpl service = new GeoSOTApiServiceImpl();

    @Test
    void mainPrintsEveryLevel18CellOfItsTriangleRowByRow() throws Exception {
        String out = captureOut(() -> Main.main(new String[0]));
        List<Coordinate> triangle = ring(114.057685, 22.658195, 114.060704, 22.658228, 114.058050, 22.651487,
                114.057685, 22.658195);
        Geometry polygon = new GeometryFactory().createPolygon(triangle.toArray(new Coordinate[0]));
        // Groups are the code, the short code, the row, the column and the centre's x and y. The
        // labels are matched literally, and the centre is printed as a coordinate with NaN z.
        Pattern line = Pattern.compile(
                "Grid: (\\d+) GridShort: (\\d+) 行:(-?\\d+) 列:(-?\\d+) 中心点坐标: \\(([^,]+), ([^,]+), NaN\\)");
        Set<Long> printed = new HashSet<>();
        int lastRow = Integer.MIN_VALUE;
        // \R splits on any line break, so CRLF output is handled too.
        for (String text : out.trim().split("\\R")) {
            Matcher m = line.matcher(text);
            assertTrue(m.matches(), text);
            long grid = Long.parseLong(m.group(1));
            int row = Integer.parseInt(m.group(3));
            int col = Integer.parseInt(m.group(4));
            // Non-decreasing rather than strictly increasing, since one row holds many cells.
            assertTrue(row >= lastRow);
            lastRow = row;
            assertEquals(grid, service.rowColToGridCode(row, col, 18));
            // A level-18 code uses 36 bits, so the short code is the code shifted right without
            // sign by 64 - 36 = 28.
            assertEquals(grid >>> 28, Long.parseLong(m.group(2)));
            Coordinate center = new Coordinate(Double.parseDouble(m.group(5)), Double.parseDouble(m.group(6)));
            // a level-18 cell is 8 seconds wide: its centre lies within one cell of the triangle
            assertTrue(polygon.distance(new GeometryFactory().createPoint(center)) < 8.0 / 3600);
            printed.add(grid);
        }
        // As a set, this catches both missing and extra cells compared with polygonToGridCode.
        assertEquals(service.polygonToGridCode(triangle, 18), printed);
    }

    @Test
    void testProgramCountsTheLevel25CellsOfTheRingInItsFile() throws Exception {
        // The program reads this fixed path. The test writes the ring there first and deletes the
        // file in finally, even if the check fails.
        Path file = Paths.get("d:\\csv\\p.csv");
        Files.writeString(file, "114.0577 22.6582, 114.0587 22.6582, 114.0587 22.6590,\n"
                + "114.0577 22.6590, 114.0577 22.6582\n");
        try {
            String out = captureOut(() -> com.huawei.grid.service.impl.Test.main(new String[0]));
            List<Coordinate> vertex = ring(114.0577, 22.6582, 114.0587, 22.6582, 114.0587, 22.6590, 114.0577,
                    22.6590, 114.0577, 22.6582);
            // The output must be exactly the count of level-25 cells, with nothing else printed.
            assertEquals(String.valueOf(service.polygonToGridCode(vertex, 25).size()), out.trim());
        } finally {
            Files.delete(file);
        }
    }
}
