/*
 * Test helpers that build point lists from flat longitude/latitude pairs and capture what a call
 * writes to standard output.
 */
package com.huawei.grid;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;

/**
 * Shared test helpers: rings from flat lon/lat pairs, and capturing what a call prints.
 */
public final class TestSupport {
    private TestSupport() {
    }

    /**
     * Reads values as (lon, lat) pairs; an odd count fails on the last index.
     */
    public static List<Coordinate> ring(double... lonLat) {
        List<Coordinate> points = new ArrayList<>();
        for (int i = 0; i < lonLat.length; i += 2) {
            points.add(new Coordinate(lonLat[i], lonLat[i + 1]));
        }
        return points;
    }

    public interface Action {
        void run() throws Exception;
    }

    /**
     * Output goes to a UTF-8 buffer. The finally block restores System.out even when the action
     * throws.
     */
    public static String captureOut(Action action) throws Exception {
        PrintStream old = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
        try {
            action.run();
        } finally {
            System.setOut(old);
        }
        return buffer.toString(StandardCharsets.UTF_8);
    }
}
