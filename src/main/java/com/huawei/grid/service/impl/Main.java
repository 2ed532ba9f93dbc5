/*
 * Runs the grid service over a small triangle at level 18 and prints every grid cell it covers.
 * Each grid code is decoded to its row and column, and the row and column are encoded again as a
 * short code. The code is then turned into the cell's center point, so each cell's encodings and
 * location appear on one line.
 */
package com.huawei.grid.service.impl;

import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;

public class Main {

    public static void main(String[] args) {

        GeoSOTApiServiceImpl geoSOTApiService = new GeoSOTApiServiceImpl();

        // The first vertex is added again at the end so the triangle forms a closed ring.
        List<Coordinate> jiDi = new ArrayList<>();
        jiDi.add(new Coordinate(114.057685, 22.658195));
        jiDi.add(new Coordinate(114.060704, 22.658228));
        jiDi.add(new Coordinate(114.058050, 22.651487));
        jiDi.add(new Coordinate(114.057685, 22.658195));
        int jiDiLevel = 18;

        // The result holds one inner list per grid row, so the nested loop prints cells row by
        // row.
        List<List<Long>> jiDiRowGridCode = geoSOTApiService.traverseGridCode(jiDi, jiDiLevel);
        for (List<Long> rowGrid : jiDiRowGridCode) {
            for (long grid : rowGrid) {
                int[] rowCol = geoSOTApiService.gridCodeToRowCol(grid, jiDiLevel);
                // The short code is rebuilt from the same row and column so both encodings print
                // side by side.
                System.out.println(
                        "Grid: " + grid
                                + " GridShort: " +geoSOTApiService.rowColToGridCodeShort(rowCol[0], rowCol[1], jiDiLevel)
                                + " " + "行:" + rowCol[0] + " 列:" + rowCol[1] + " 中心点坐标: " + geoSOTApiService.gridCodeToCenterPoint(grid, jiDiLevel));
            }
        }

    }
}
