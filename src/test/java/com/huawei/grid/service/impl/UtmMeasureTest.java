/*
 * Checks UTM input and cell measures. Each UTM method must equal converting every vertex with
 * GeoSOTUtils.utmXYToLonLat and then calling the lon/lat method. Side lengths, perimeter and area
 * of one-degree level-9 cells are compared with spherical formulas using radius R. Distances
 * between cell centres are checked along a meridian and along the equator.
 */
package com.huawei.grid.service.impl;

import static com.huawei.grid.TestSupport.captureOut;
import static com.huawei.grid.TestSupport.ring;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.huawei.grid.base.util.geosot.GeoSOTUtils;
import com.huawei.grid.service.GridService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Coordinate;

/**
 * Jobs 16, 17 and 18: UTM input, cell measures and distances.
 */
class UtmMeasureTest {
    /**
     * The equatorial radius in metres, used for every spherical reference value.
     */
    private static final double R = 6378137;

    private final GridService service = new GeoSOTApiServiceImpl();

    @Test
    void utmPointsLinesAndPolygonsGiveTheCellsOfTheirLonLat() throws Exception {
        // Easting 500000 lies on the central meridian of zone 50, 6 * 50 - 183 = 117 degrees. The
        // last flag is 0 here, and 1 for the southern-hemisphere Sydney point below.
        assertEquals(service.lonLatToGridCode(117, 0, 9), service.pointToGridCodeUtm(500000, 0, 50, 3, 0, 9));
        Coordinate sydney = GeoSOTUtils.utmXYToLonLat(334368.634, 6250948.345, 56, 3, 1);
        assertEquals(151.2093, sydney.x, 1e-6);
        assertEquals(-33.8688, sydney.y, 1e-6);
        Coordinate newYork = GeoSOTUtils.utmXYToLonLat(585628.409, 4511322.447, 18, 3, 0);
        assertEquals(-73.9857, newYork.x, 1e-6);
        assertEquals(40.7484, newYork.y, 1e-6);
        // the other ellipsoids move the point by well under a kilometre; 4 is WGS 84 to the metre
        for (int ellipsoid = 1; ellipsoid <= 4; ellipsoid++) {
            Coordinate p = GeoSOTUtils.utmXYToLonLat(334368.634, 6250948.345, 56, ellipsoid, 1);
            assertEquals(151.2093, p.x, ellipsoid == 4 ? 1e-6 : 1e-3);
            assertEquals(-33.8688, p.y, ellipsoid == 4 ? 1e-6 : 1e-3);
        }

        // A triangle in metres in zone 50, northern hemisphere.
        List<Coordinate> utm = ring(500000, 100000, 560000, 110000, 530000, 190000, 500000, 100000);
        List<Integer> zones = List.of(50, 50, 50, 50);
        List<Integer> north = List.of(0, 0, 0, 0);
        List<Coordinate> lonLat = new ArrayList<>();
        for (Coordinate c : utm) {
            lonLat.add(GeoSOTUtils.utmXYToLonLat(c.x, c.y, 50, 3, 0));
        }
        // The UTM variants take a zone and a hemisphere flag for each vertex, one list entry per
        // coordinate.
        assertEquals(service.multiPointToGridCode(lonLat, 14), service.multiPointToGridCodeUtm(utm, zones, 3, north, 14));
        assertEquals(service.lineToGridCode(lonLat, 14), service.lineToGridCodeUtm(utm, zones, 3, north, 14));
        assertEquals(service.multiLineToGridCode(List.of(lonLat), 14),
                service.multiLineToGridCodeUtm(List.of(utm), List.of(zones), 3, List.of(north), 14));
        assertEquals(service.polygonToGridCode(lonLat, 14), service.polygonToGridCodeUtm(utm, zones, 3, north, 14));
    }

    @Test
    void cellMeasuresOnTheSphere() throws Exception {
        long equator = service.lonLatToGridCode(0.5, 0.5, 9);
        Map<String, BigDecimal> side = service.sideLenGridCode(equator, 9);
        double degree = R * Math.PI / 180;
        // Lon_length and Lat_length are the cell's extent in degrees, 1 at level 9.
        assertEquals(1.0, side.get("Lon_length").doubleValue());
        assertEquals(1.0, side.get("Lat_length").doubleValue());
        // At the equator the south side is one degree of arc, about 111319.5 m. The north side, at
        // latitude 1, is shorter.
        assertEquals(degree, side.get("South_side").doubleValue(), 0.01);
        assertEquals(degree, side.get("East_west_side").doubleValue(), 0.01);
        assertTrue(side.get("North_side").doubleValue() < degree);
        double sum = side.get("North_side").doubleValue() + side.get("South_side").doubleValue()
                + 2 * side.get("East_west_side").doubleValue();
        assertEquals(sum, service.circumferenceGridCode(equator, 9).doubleValue(), 0.02);
        // Spherical area of a strip one degree wide between latitudes 0 and 1 is R^2 * (pi / 180)
        // * (sin 1 degree - sin 0), about 1.24e10 square metres.
        double area = R * R * Math.PI / 180 * Math.sin(Math.PI / 180);
        assertEquals(area, service.areaGridCode(equator, 9).doubleValue(), 1);
        assertEquals(1.24e10, area, 0.01e10);

        long north = service.lonLatToGridCode(0.5, 60.5, 9);
        // At latitude 60 the south side is about cos 60 = half a degree of arc, within 50 m.
        assertEquals(degree / 2, service.sideLenGridCode(north, 9).get("South_side").doubleValue(), 50);
        // The 60 to 61 degree cell narrows further northward, so its area falls below half the
        // equator cell's.
        assertTrue(service.areaGridCode(north, 9).doubleValue() < area / 2);
        BigDecimal both = service.sumOfGridCodeListAreas(List.of(equator, north), 9);
        // The sum must equal the exact BigDecimal sum of the two areas.
        assertEquals(service.areaGridCode(equator, 9).add(service.areaGridCode(north, 9)), both);

        // the level-0 cell is the whole sphere; level 0 is refused by the list check and logged
        String log = captureOut(() -> assertEquals(4 * Math.PI * R * R,
                service.sumOfGridCodeListAreas(List.of(0L), 0).doubleValue(), 1e3));
        // The ERROR is logged, yet the call still returns the whole-sphere area 4 pi R^2.
        assertTrue(log.contains("ERROR"));
    }

    @Test
    void distancesBetweenCellCentres() {
        long south = service.lonLatToGridCode(0.5, 0.5, 9);
        long north = service.lonLatToGridCode(0.5, 10.5, 9);
        // Ten degrees along a meridian is R * 10 * pi / 180, about 1113195 m.
        assertEquals(R * 10 * Math.PI / 180, service.sphereDistanceGridCode(south, north, 9), 1e-6);
        // The ellipsoid distance is expected to match a sphere of radius 6378137.05 to within 1e-6
        // m.
        assertEquals(6378137.05 * 10 * Math.PI / 180, service.ellipsoidDistanceGridCode(south, north, 9), 1e-6);
        long east = service.lonLatToGridCode(90.5, 0.5, 9);
        // Ninety degrees along the equator is a quarter of the circumference, allowed to differ by
        // 1000 m.
        assertEquals(R * Math.PI / 2, service.sphereDistanceGridCode(south, east, 9), 1000);
    }
}
