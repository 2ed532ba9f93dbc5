/*
 * Reads polygon vertices from a text file and fills that polygon with grid cells at level 25,
 * printing only how many cells came back.
 */
package com.huawei.grid.service.impl;

import com.huawei.grid.base.polygon.PolygonGridSeg;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;

public class Test {
    public static List<Coordinate> readFile(String path) throws IOException {
        List<Coordinate> vertex = new ArrayList<>();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(new File(path))))) {
            // Every line read appends to the same list, so vertices from all lines form one
            // polygon in file order.
            while (reader.ready()) {
                String line = reader.readLine();
                String[] lines = line.split(",");
                for (String s : lines) {
                    // A pair such as "114.05 22.65" is trimmed and split on a space, giving x =
                    // 114.05 as longitude and y = 22.65 as latitude.
                    String[] coordinate = s.trim().split(" ");
                    vertex.add(new Coordinate(Double.parseDouble(coordinate[0]), Double.parseDouble(coordinate[1])));
                }
            }
        }
        return vertex;
    }

    public static void main(String[] args) throws Exception {

        List<Coordinate> vertex = readFile("d:\\csv\\p.csv");
        PolygonGridSeg polygonGridSeg = new PolygonGridSeg();
        // The fill level is fixed at 25, and only the size of the returned list is used.
        List<Long> result = polygonGridSeg.gridFill(vertex, 25);
        System.out.println(result.size());
    }
}
