/*
 * Converts between decimal degrees, degree-minute-second parts, GeoSOT row/column numbers and cell
 * codes, and adds the distance, rectangle and projection arithmetic. getDMS floors a coordinate to
 * whole 1/2048-second steps, and unitsToDMS splits those steps into parts. dmsToRowCol and
 * rowColToDMS map parts to and from per-level cell indices. axisCode and spread interleave both
 * axes into a code that geoSOTToDMS reads back. The only fields are constants, so nothing is kept
 * between calls.
 */
package com.huawei.grid.base.util.geosot;

import com.huawei.grid.base.model.BasicModel;
import com.huawei.grid.base.model.Constant;
import com.huawei.grid.base.model.LatLonCode;
import com.huawei.grid.base.model.ParamPojo;

import org.locationtech.jts.geom.Coordinate;

/**
 * GeoSOT 编码核心算法：度分秒拆分、行列号、网格编码、距离与投影反算
 * Per axis a 32-bit value: bit 31 the sign (level 1), bits 30-23 the degrees (levels 2-9), 22-17
 * the minutes (10-15), 16-11 the seconds (16-21), 10-0 the 1/2048 second (22-32). A level-n cell
 * keeps the top n bits of each axis; the code interleaves them, latitude on the odd bits.
 */
public class BasicAlgorithm {
    /**
     * 1/2048 second steps in one degree, one minute and one second
     */
    private static final long UNITS_PER_DEGREE = 3600L * 2048;
    private static final long UNITS_PER_MINUTE = 60L * 2048;
    private static final int UNITS_PER_SECOND = 2048;

    /**
     * cells per degree at levels 10-15, and per minute at levels 16-21
     */
    private static final int[] CELLS_PER_UNIT = {2, 4, 8, 15, 30, 60};

    /**
     * equatorial radius that meterToDegree keeps, whatever ellipsoid Constant holds
     */
    private static final double EQUATOR_RADIUS = 6378137.0;

    /**
     * 十进制度转度分秒，-0.0 也视为负
     *
     * @param degrees 十进制度
     * @return 度分秒
     */
    public BasicModel getDMS(double degrees) {
        // copySign keeps the sign of -0.0, so -0.0 gives false like any negative value, and +0.0
        // gives true.
        boolean flag = Math.copySign(1.0, degrees) > 0;
        // EPSILON keeps a value made by dmsToDegree in the step it came from
        long units = (long) Math.floor((Math.abs(degrees) + Constant.EPSILON) * UNITS_PER_DEGREE);
        return unitsToDMS(units, flag);
    }

    /**
     * Splits a step count by division and remainder. Example: 22.65 degrees is 166,993,920 steps.
     * Dividing by 7,372,800 gives 22 degrees, the remainder 4,792,320 divided by 122,880 gives 39
     * minutes, and the second and fraction are 0.
     */
    private BasicModel unitsToDMS(long units, boolean flag) {
        int degree = (int) (units / UNITS_PER_DEGREE);
        int minute = (int) (units % UNITS_PER_DEGREE / UNITS_PER_MINUTE);
        int second = (int) (units % UNITS_PER_MINUTE / UNITS_PER_SECOND);
        int fraction = (int) (units % UNITS_PER_SECOND);
        return new BasicModel(degree, minute, second, fraction, flag);
    }

    /**
     * 度分秒转十进制度
     *
     * @param dms 度分秒
     * @return 带符号的十进制度
     */
    public double dmsToDegree(BasicModel dms) {
        double degrees = dms.getDegree() + dms.getMinute() / 60.0 + dms.getSecond() / 3600.0
                + dms.getFraction() / (double) UNITS_PER_DEGREE;
        return dms.isFlag() ? degrees : -degrees;
    }

    /**
     * 度分秒在某层级下，自赤道或本初子午线起算的网格序号（按绝对值）
     *
     * @param dms   度分秒
     * @param level 层级
     * @return 网格序号
     */
    public int dmsToRowCol(BasicModel dms, int level) {
        // Level 1 holds only the sign bit, so every magnitude is index 0. Indices count away from
        // the equator or prime meridian and carry no sign.
        if (level <= 1) {
            return 0;
        }
        if (level <= 9) {
            // Levels 2-9 halve a 256-degree span at each level; at level 5, 114 degrees gives 114
            // >> 4 = 7.
            return dms.getDegree() >> (9 - level);
        }
        if (level <= 15) {
            // Minutes are cut into power-of-two cells, but only cells starting below 60' are
            // counted. Example at level 12 (8' cells, 8 per degree): 22°39' gives 22 * 8 + (39 >>
            // 3) = 180.
            return dms.getDegree() * CELLS_PER_UNIT[level - 10] + (dms.getMinute() >> (15 - level));
        }
        int minutes = dms.getDegree() * 60 + dms.getMinute();
        if (level <= 21) {
            return minutes * CELLS_PER_UNIT[level - 16] + (dms.getSecond() >> (21 - level));
        }
        // From level 22 seconds split evenly. The second count shifts left and the top level - 21
        // bits of the 11-bit fraction fill the low end, so at level 22 a fraction of 1024 adds 1.
        return ((minutes * 60 + dms.getSecond()) << (level - 21)) + (dms.getFraction() >> (32 - level));
    }

    /**
     * 行列号转网格靠近赤道或本初子午线一角的度分秒，负数 r 表示序号 -(r+1)
     *
     * @param rowOrCol 行号或列号
     * @param level    层级
     * @return 度分秒
     */
    public BasicModel rowColToDMS(int rowOrCol, int level) {
        // A negative r stands for index -(r + 1) on the south or west side, so -1 is index 0.
        // Adding 1L first avoids overflow at Integer.MIN_VALUE.
        boolean flag = rowOrCol >= 0;
        long index = flag ? rowOrCol : -(rowOrCol + 1L);
        long units;
        if (level <= 1) {
            units = 0;
        } else if (level <= 9) {
            units = (index << (9 - level)) * UNITS_PER_DEGREE;
        } else if (level <= 15) {
            int cells = CELLS_PER_UNIT[level - 10];
            // Example at level 12: index 180 is 180 / 8 = 22 degrees and (180 % 8) << 3 = 32
            // minutes, the corner of the cell holding 22°39'.
            units = index / cells * UNITS_PER_DEGREE + ((index % cells) << (15 - level)) * UNITS_PER_MINUTE;
        } else if (level <= 21) {
            int cells = CELLS_PER_UNIT[level - 16];
            units = index / cells * UNITS_PER_MINUTE + ((index % cells) << (21 - level)) * UNITS_PER_SECOND;
        } else {
            // The high index bits are whole seconds; the low level - 21 bits go back to the top of
            // the 11-bit fraction.
            units = (index >> (level - 21)) * UNITS_PER_SECOND
                    + ((index & ((1L << (level - 21)) - 1)) << (32 - level));
        }
        return unitsToDMS(units, flag);
    }

    /**
     * 度分秒转 32 位轴编码
     */
    private long axisCode(BasicModel dms) {
        // Bit 31 set marks south or west; the magnitude fields then go to the offsets named in the
        // class comment.
        long code = dms.isFlag() ? 0 : 1L << 31;
        return code | (long) dms.getDegree() << 23 | (long) dms.getMinute() << 17
                | (long) dms.getSecond() << 11 | dms.getFraction();
    }

    /**
     * 将 32 位以内的值按位展开到偶数位
     */
    private long spread(long value) {
        long result = 0;
        for (int i = 0; i < 4; i++) {
            // Each byte is looked up in MORTON_TABLE_256 and the result is placed at 16 * i, so
            // byte i fills bits 16i to 16i + 15.
            result |= Constant.MORTON_TABLE_256[(int) (value >> (8 * i)) & Constant.EIGHTBOTMASK] << (16 * i);
        }
        return result;
    }

    /**
     * 点转短网格编码，长度为 2*level 位
     *
     * @param lon   经度
     * @param lat   纬度
     * @param level 层级
     * @return 短网格编码
     */
    public long pointGriding(double lon, double lat, int level) {
        // Level 0 is the whole earth, code 0.
        if (level == 0) {
            return 0;
        }
        // The unsigned shift keeps the top level bits of the axis, sign first; at level 1 only the
        // sign is left.
        long latBits = axisCode(getDMS(lat)) >>> (32 - level);
        long lonBits = axisCode(getDMS(lon)) >>> (32 - level);
        // Latitude moves to the odd bits, so each level's two bits sit together and the code has 2
        // * level meaningful bits.
        return spread(latBits) << 1 | spread(lonBits);
    }

    /**
     * 点转网格编码，移到 64 位的高位
     *
     * @param lon   经度
     * @param lat   纬度
     * @param level 层级
     * @return 网格编码
     */
    public long pointToGriding(double lon, double lat, int level) {
        if (level == 0) {
            return 0;
        }
        // Left-aligning puts all levels on one scale, so a parent's code is a bit prefix of its
        // children's. Level 32 shifts by 0.
        return pointGriding(lon, lat, level) << (64 - 2 * level);
    }

    /**
     * 网格编码转网格靠近赤道或本初子午线一角的度分秒
     *
     * @param code  网格编码
     * @param level 层级
     * @return [0] 纬度, [1] 经度
     */
    public BasicModel[] geoSOTToDMS(long code, int level) {
        LatLonCode latLonCode = GeoSOTUtils.mortonCodeToLatCodeAndLonCode(code);
        // The mask zeros every bit below the top level bits, leaving each axis at the cell corner
        // nearest the equator or prime meridian.
        long mask = -1L << (32 - level);
        return new BasicModel[]{codeToDMS(latLonCode.getLatCode() & mask), codeToDMS(latLonCode.getLonCode() & mask)};
    }

    private BasicModel codeToDMS(long axisCode) {
        return new BasicModel((int) (axisCode >> 23 & 0xFF), (int) (axisCode >> 17 & 0x3F),
                (int) (axisCode >> 11 & 0x3F), (int) (axisCode & 0x7FF), (axisCode >> 31 & 1) == 0);
    }

    /**
     * 象限：0 经纬度均非负，1 经度为负，2 纬度为负，3 均为负
     */
    public int getOrientationInt(BasicModel lon, BasicModel lat) {
        return (lon.isFlag() ? 0 : 1) + (lat.isFlag() ? 0 : 2);
    }

    /**
     * 网格边长（度）
     *
     * @param level 层级
     * @return 边长
     */
    public double getDelta(int level) {
        // Level 9 is 1 degree and level 1 is 256 degrees. Level 12 is 8/60 (8'), level 21 is
        // 1/3600 (1") and level 22 is half a second.
        if (level <= 9) {
            return Math.pow(2, 9 - level);
        }
        if (level <= 15) {
            return Math.pow(2, 15 - level) / 60;
        }
        return Math.pow(2, 21 - level) / 3600;
    }

    /**
     * 层级小于 22 时网格东边界不可越过的经度（绝对值）
     */
    public double calRangelon(BasicModel lon, int level) {
        return calRange(lon, level, 180);
    }

    /**
     * 层级小于 22 时网格北边界不可越过的纬度（绝对值）
     */
    public double calRangelat(BasicModel lat, int level) {
        return calRange(lat, level, 90);
    }

    /**
     * Below level 10 only the axis limit applies; levels 10-15 stop at the next whole degree and
     * later levels at the next whole minute. Example: 22°39' gives 23 at level 12 and 22 + 40/60
     * at level 16.
     */
    private double calRange(BasicModel dms, int level, double limit) {
        if (level <= 9) {
            return limit;
        }
        if (level <= 15) {
            return dms.getDegree() + 1;
        }
        return dms.getDegree() + (dms.getMinute() + 1) / 60.0;
    }

    /**
     * 球面大圆距离（米）
     */
    public double distanceInMeters(double lon1, double lat1, double lon2, double lat2, double r) {
        double phi1 = degToRad(lat1);
        double phi2 = degToRad(lat2);
        double sinLat = Math.sin((phi2 - phi1) / 2);
        double sinLon = Math.sin(degToRad(lon2 - lon1) / 2);
        double h = sinLat * sinLat + Math.cos(phi1) * Math.cos(phi2) * sinLon * sinLon;
        // Haversine form: h is the squared sine of half the central angle. min(1, ...) keeps
        // rounding from pushing asin past its domain.
        return 2 * r * Math.asin(Math.min(1, Math.sqrt(h)));
    }

    /**
     * 两纬度之间的子午线弧长（米）
     */
    public double calculatingMeridianArcLength(double lat1, double lat2, double r) {
        return r * Math.abs(degToRad(lat2 - lat1));
    }

    /**
     * 网格周长：南北两边的大圆距离加东西两条子午线弧长
     */
    public double calculatingGridPerimeter(double lon1, double lat1, double lon2, double lat2, double r) {
        // The east-west edges are great-circle distances between corners, not lengths along the
        // parallels.
        return distanceInMeters(lon1, lat2, lon2, lat2, r) + distanceInMeters(lon1, lat1, lon2, lat1, r)
                + 2 * calculatingMeridianArcLength(lat1, lat2, r);
    }

    /**
     * 米转赤道上的弧度数（度）
     */
    public double meterToDegree(double meters) {
        return meters / (EQUATOR_RADIUS * Constant.DEG_TO_RAD);
    }

    /**
     * 经纬度平面上自北顺时针的方位角，弧度，[0, 2π)
     */
    public static double calAzimuth(Coordinate from, Coordinate to) {
        double azimuth = Math.atan2(to.x - from.x, to.y - from.y);
        return azimuth < 0 ? azimuth + 2 * Math.PI : azimuth;
    }

    /**
     * 两矩形内部不相交且共有长度大于零的一段边
     */
    public boolean isAdjacent(double l1, double b1, double r1, double u1, double l2, double b2, double r2,
                              double u2) {
        double overlapLon = Math.min(r1, r2) - Math.max(l1, l2);
        double overlapLat = Math.min(u1, u2) - Math.max(b1, b2);
        double tolerance = Constant.MIN_DELTA / 2;
        // Arguments are left, bottom, right, upper. One overlap near zero is a shared edge line
        // and the other must exceed the tolerance, so contact only at a corner fails. Example:
        // (0,0,1,1) and (1,0.5,2,2) give overlaps 0 and 0.5, so they are adjacent.
        return (Math.abs(overlapLon) < tolerance && overlapLat > tolerance)
                || (Math.abs(overlapLat) < tolerance && overlapLon > tolerance);
    }

    /**
     * 两矩形内部相交
     */
    public boolean isAdjoin(ParamPojo p) {
        double tolerance = Constant.MIN_DELTA / 2;
        return Math.min(p.getLur1(), p.getLur2()) - Math.max(p.getLbl1(), p.getLbl2()) > tolerance
                && Math.min(p.getBur1(), p.getBur2()) - Math.max(p.getBbl1(), p.getBbl2()) > tolerance;
    }

    /**
     * 1 矩形 1 包含矩形 2，-1 矩形 2 包含矩形 1，否则 0
     */
    public int isContain(ParamPojo p) {
        // Getters pass as left, bottom, right, upper. Equal rectangles cover each other and return
        // 1, because the first check wins.
        if (covers(p.getLbl1(), p.getBbl1(), p.getLur1(), p.getBur1(), p.getLbl2(), p.getBbl2(), p.getLur2(),
                p.getBur2())) {
            return 1;
        }
        if (covers(p.getLbl2(), p.getBbl2(), p.getLur2(), p.getBur2(), p.getLbl1(), p.getBbl1(), p.getLur1(),
                p.getBur1())) {
            return -1;
        }
        return 0;
    }

    private boolean covers(double l1, double b1, double r1, double u1, double l2, double b2, double r2, double u2) {
        double tolerance = Constant.MIN_DELTA / 2;
        // Each side may stick out by up to half MIN_DELTA, so shared edges still count as
        // covering.
        return l1 <= l2 + tolerance && b1 <= b2 + tolerance && r1 >= r2 - tolerance && u1 >= u2 - tolerance;
    }

    public double degToRad(double degrees) {
        return degrees * Constant.DEG_TO_RAD;
    }

    public double radToDeg(double radians) {
        return radians / Constant.DEG_TO_RAD;
    }

    /**
     * 横轴墨卡托反算（底点纬度级数），椭球取 Constant.majorAxis / minAxis；x、y 已去掉假东、南半球偏移和比例因子
     *
     * @param x                      东向坐标（米）
     * @param y                      北向坐标（米）
     * @param centralMeridianRadians 中央经线（弧度）
     * @return x 经度, y 纬度（弧度）
     */
    public Coordinate mapXYToLatLon(double x, double y, double centralMeridianRadians) {
        double a = Constant.majorAxis;
        double b = Constant.minAxis;
        // n is the third flattening and the coefficients below are series in it. yy is the
        // northing expressed as a rectifying latitude in radians.
        double n = (a - b) / (a + b);
        double alpha = (a + b) / 2 * (1 + Math.pow(n, 2) / 4 + Math.pow(n, 4) / 64);
        double yy = y / alpha;
        double beta = 3 * n / 2 - 27 * Math.pow(n, 3) / 32 + 269 * Math.pow(n, 5) / 512;
        double gamma = 21 * Math.pow(n, 2) / 16 - 55 * Math.pow(n, 4) / 32;
        double delta = 151 * Math.pow(n, 3) / 96 - 417 * Math.pow(n, 5) / 128;
        double epsilon = 1097 * Math.pow(n, 4) / 512;
        // 底点纬度
        double phif = yy + beta * Math.sin(2 * yy) + gamma * Math.sin(4 * yy) + delta * Math.sin(6 * yy)
                + epsilon * Math.sin(8 * yy);

        // ep2 is the second eccentricity squared, nuf2 is its product with cos² of the footpoint
        // latitude, and nf is the prime-vertical radius of curvature there.
        double ep2 = (a * a - b * b) / (b * b);
        double cf = Math.cos(phif);
        double nuf2 = ep2 * cf * cf;
        double nf = a * a / (b * Math.sqrt(1 + nuf2));
        double tf = Math.tan(phif);
        double tf2 = tf * tf;
        double tf4 = tf2 * tf2;

        double x2poly = -1 - nuf2;
        double x3poly = -1 - 2 * tf2 - nuf2;
        double x4poly = 5 + 3 * tf2 + 6 * nuf2 - 6 * tf2 * nuf2 - 3 * nuf2 * nuf2 - 9 * tf2 * nuf2 * nuf2;
        double x5poly = 5 + 28 * tf2 + 24 * tf4 + 6 * nuf2 + 8 * tf2 * nuf2;
        double x6poly = -61 - 90 * tf2 - 45 * tf4 - 107 * nuf2 + 162 * tf2 * nuf2;
        double x7poly = -61 - 662 * tf2 - 1320 * tf4 - 720 * tf4 * tf2;
        double x8poly = 1385 + 3633 * tf2 + 4095 * tf4 + 1575 * tf4 * tf2;

        // Even powers of x correct the footpoint latitude and odd powers build the longitude
        // offset. On the central meridian, x = 0 leaves phif and the meridian itself.
        double lat = phif + tf / (2 * nf * nf) * x2poly * Math.pow(x, 2)
                + tf / (24 * Math.pow(nf, 4)) * x4poly * Math.pow(x, 4)
                + tf / (720 * Math.pow(nf, 6)) * x6poly * Math.pow(x, 6)
                + tf / (40320 * Math.pow(nf, 8)) * x8poly * Math.pow(x, 8);
        double lon = centralMeridianRadians + x / (nf * cf)
                + x3poly * Math.pow(x, 3) / (6 * Math.pow(nf, 3) * cf)
                + x5poly * Math.pow(x, 5) / (120 * Math.pow(nf, 5) * cf)
                + x7poly * Math.pow(x, 7) / (5040 * Math.pow(nf, 7) * cf);
        return new Coordinate(lon, lat);
    }
}
