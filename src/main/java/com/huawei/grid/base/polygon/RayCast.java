/*
 * Tests whether a point is inside a polygon by even-odd ray casting to the right, and counts a
 * point on a vertex or edge as inside.
 */
package com.huawei.grid.base.polygon;

import java.math.BigDecimal;
import java.util.List;

import org.locationtech.jts.geom.Coordinate;

public class RayCast {

    /**
     * To determine whether the coordinate is inside the geographic polygon grid
     *
     * @param p       coordinate
     * @param polygon geographic polygon grid
     * @return false means point is not in polygon，反之点在多边形内
     */
    public static boolean rayCasting(Coordinate p, List<Coordinate> polygon) {
        if (polygon.size() == 0) {
            return true;
        }
        double px = p.x;
        double py = p.y;
        boolean flag = false;

        int k = polygon.size();
        int j = k - 1;
        for (int i = 0; i < k; i++) {
            double sx = polygon.get(i).getX();
            double sy = polygon.get(i).getY();
            double tx = polygon.get(j).getX();
            double ty = polygon.get(j).getY();

            BigDecimal sxB = BigDecimal.valueOf(sx);
            BigDecimal syB = BigDecimal.valueOf(sy);
            BigDecimal txB = BigDecimal.valueOf(tx);
            BigDecimal tyB = BigDecimal.valueOf(ty);
            BigDecimal pxB = BigDecimal.valueOf(px);
            BigDecimal pyB = BigDecimal.valueOf(py);

            if ((sxB.compareTo(pxB) == 0 && syB.compareTo(pyB) == 0) || (txB.compareTo(pxB) == 0 && tyB.compareTo(pyB) == 0)) {
                return true;
            }

            // This half-open test counts a vertex on the ray once and skips horizontal edges, so
            // ty - sy is never zero below.
            if ((syB.compareTo(pyB) < 0 && tyB.compareTo(pyB) >= 0) || (syB.compareTo(pyB) >= 0 && tyB.compareTo(pyB) < 0)) {
                // x is where the edge crosses y = py. For the square (0,0),(2,0),(2,2),(0,2) and
                // the point (1,1), only edge (2,2)-(2,0) gives x = 2 > 1, which is one toggle, so
                // the point is inside.
                double x = sx + (py - sy) * (tx - sx) / (ty - sy);
                BigDecimal xB = BigDecimal.valueOf(x);
                // A crossing exactly at px means the point lies on the edge.
                if (xB.compareTo(pxB) == 0) {
                    return true;
                }
                if (xB.compareTo(pxB) > 0) {
                    flag = !flag;
                }
            }
            // j trails i, so the first edge joins the last vertex to the first.
            j = i;
        }
        return flag;
    }
}
