/*
 * Provides static and instance helpers for the GeoSOT grid: it validates levels, coordinates and
 * codes, estimates how many cells a line or polygon covers, and cuts a code into binary, decimal
 * or base-4 segments. It also de-interleaves Morton codes and turns a grid code into a lon/lat
 * rectangle. Further helpers group codes under parent cells, invert UTM coordinates and compute
 * spherical cell areas. initEllipsoidParams writes static fields of Constant, and utmXYToLonLat
 * calls it first, so the ellipsoid chosen last stays in effect for any later reader of those
 * fields. quaternary and gridCodeToLonLatRect are instance methods, and gridCodeToLonLatRect works
 * through the dms field.
 */
package com.huawei.grid.base.util.geosot;

import com.huawei.grid.base.model.BasicModel;
import com.huawei.grid.base.model.Constant;
import com.huawei.grid.base.model.LatLonCode;
import com.huawei.grid.service.impl.GeoSOTApiServiceImpl;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.locationtech.jts.geom.Coordinate;

/**
 * utils of geoSOT api
 */
public class GeoSOTUtils {
    /**
     * dms transform api instance
     */
    BasicAlgorithm dms = new BasicAlgorithm();
    /**
     * matcher char set 2 to 9
     */
    private static final Pattern CHARSET_REG = Pattern.compile("[2-9]+");

    /**
     * Estimates how many cells a polyline crosses at a level: its total length in degrees divided
     * by one cell's edge length in degrees, raised by the 1.3 rate and truncated.
     */
    public static int getGridCount(List<Coordinate> vertex, int level) {

        double distance = 0.0;

        // Only consecutive vertices are joined and the last vertex is not linked back to the
        // first; an empty or one-point list gives a distance of 0 and so a count of 0.
        for (int i = 0; i < vertex.size() - 1; i++) {
            Coordinate pointA = vertex.get(i);
            Coordinate pointB = vertex.get(i + 1);
            double x = pointA.getX() - pointB.getX();
            double y = pointA.getY() - pointB.getY();
            double d = Math.sqrt(x * x + y * y);
            distance += d;
        }

        // 当层级在0至9级之间，每个格网所代表的度值
        double delta;
        // Worked values: level 5 gives 512/32 = 16°, level 12 gives 64/8/60 = 8 minutes, and level
        // 20 gives 64/32/3600 = 2 seconds.
        if (level < 10) {
            delta = 512. / (1 << level);
        }
        // 当层级在10至15级之间，每个格网所代表的度值
        else if (level < 16) {
            delta = 64. / (1 << (level - 9)) / 60;
        }
        // 当层级在16至32级之间，每个格网所代表的度值
        else {
            delta = 64. / (1 << (level - 15)) / 3600;
        }

        // 由于从码值转换为经纬度图形或划分出来的格网大部分是不规则的，因此会比实际计算的值稍偏大
        double rate = 1.3;

        // Example: a 10° line at level 5 gives 10/16 × 1.3 = 0.8125, which the int cast truncates
        // to 0.
        return (int) ((distance / delta) * rate);
    }

    /**
     * Estimates the cell count of a polygon as its planar area in square degrees divided by the
     * area of one square cell, delta squared, using the same per-level cell size as getGridCount.
     */
    public static int getPolygonGridCode(List<Coordinate> vertex, int level) {

        double area = getPolygonArea(vertex);

        // 当层级在0至9级之间，每个格网所代表的度值
        double delta;
        if (level < 10) {
            delta = 512. / (1 << level);
        }
        // 当层级在10至15级之间，每个格网所代表的度值
        else if (level < 16) {
            delta = 64. / (1 << (level - 9)) / 60;
        }
        // 当层级在16至32级之间，每个格网所代表的度值
        else {
            delta = 64. / (1 << (level - 15)) / 3600;
        }

        // Example: a 1° × 1° square at level 9 has delta = 512/512 = 1, so 1 / 1 = 1 cell; the
        // cast truncates any fraction.
        return (int) (area / (delta * delta));
    }

    /**
     * get the polygon area
     */
    public static double getPolygonArea(List<Coordinate> polygon) {
        // Shoelace formula, where p trails q so the last-to-first edge is included. Example:
        // (0,0),(2,0),(2,1),(0,1) sums 0+0+2+2 = 4, giving area 2. Taking the absolute value makes
        // the vertex order irrelevant, and a repeated closing vertex adds a zero term.
        int n = polygon.size();
        double sum = 0;
        for (int p = n - 1, q = 0; q < n; p = q++) {
            Coordinate xyp = polygon.get(p);
            Coordinate xyq = polygon.get(q);
            sum += xyp.x * xyq.y - xyq.x * xyp.y;
        }
        double area = sum * 0.5;
        return Math.abs(area);
    }

    /**
     * judge input row/col beyond the limitation or not
     * 
     * @param level
     *            input level
     * @param i
     *            input row
     * @param j
     *            input col
     */
    public static void isRowColExceeded(int level, int i, int j)
            throws IllegalArgumentException {
        // Only upper bounds are compared. level must be a valid index into Constant.MAX_ROWCOL,
        // otherwise array indexing throws before any message is built.
        if (i <= Constant.MAX_ROWCOL[level][0]
                && j <= Constant.MAX_ROWCOL[level][1]) {
            return;
        } else {
            String msg = "The row and column are out of the range of the row and column "
                    + "corresponding to the level.[[-"
                    + (Constant.MAX_ROWCOL[level][0] + 1)
                    + ","
                    + (Constant.MAX_ROWCOL[level][0] + 1)
                    + "],"
                    + "[-"
                    + (Constant.MAX_ROWCOL[level][1] + 1)
                    + ","
                    + (Constant.MAX_ROWCOL[level][1] + 1)
                    + "]]";
            throw new IllegalArgumentException(msg);
        }
    }

    /**
     * judge input level beyond the limitation or not
     * 
     * @param level
     *            input level
     * @throws IllegalArgumentException
     *             input exception
     */
    public static void isLevelExceeded(int level)
            throws IllegalArgumentException {
        if (level <= 32 && level >= 0) {
            return;
        } else {
            throw new IllegalArgumentException(
                    "Illegal input parameter. The design input of level is [0,32]");
        }
    }

    /**
     * judge input level beyond the limitation or not
     * 
     * @param level
     *            input level
     * @throws IllegalArgumentException
     *             input exception
     */
    public static void isLevelRange(int level) throws IllegalArgumentException {
        // Unlike isLevelExceeded, level 0 is rejected here.
        if (level <= 32 && level >= 1) {
            return;
        } else {
            throw new IllegalArgumentException(
                    "Illegal input parameter. The design input of level is [1,32]");
        }
    }

    /**
     * judge gridcode & level & charset beyond the limitation or not
     * 
     * @param code
     *            input gridcode
     * @param level
     *            input level
     * @throws IllegalArgumentException
     *             input exception
     */
    public static void isComplyStandard(String code, int level)
            throws IllegalArgumentException {
        // find() succeeds if any single character from 2 to 9 appears anywhere, so "0113" is
        // rejected while "0101" and the empty string pass.
        if (CHARSET_REG.matcher(code).find()) {
            String msg = " The code does not comply with the rule. Check the code!";
            throw new IllegalArgumentException(msg);
        }
        if (level > 32 || level < 0) {
            throw new IllegalArgumentException(
                    "Illegal input parameter. The design input of level is [0,32]");
        }
    }

    /**
     * judge input lonlat & level beyond the limitation or not
     * 
     * @param lon
     *            input longitude
     * @param lat
     *            input latitude
     * @param level
     *            input level
     * @throws IllegalArgumentException
     *             input exception
     */
    public static void isTrue(double lon, double lat, int level)
            throws IllegalArgumentException {
        // The longitude bounds are inclusive and the latitude bounds exclusive, so lon 180.0
        // passes but lat 88.0 throws.
        if (lon < -180.0 || lon > 180.0) {
            throw new IllegalArgumentException(
                    "Illegal input parameter. The design input of longitude is [-180°, 180°]");
        }
        if (lat <= -88.0 || lat >= 88.0) {
            throw new IllegalArgumentException(
                    "Illegal input parameter. The design input of latitude is (-88°, 88°）");
        }
        if (level > 32 || level < 0) {
            throw new IllegalArgumentException(
                    "Illegal input parameter. The design input of level is [0,32]");
        }
    }

    /**
     * judge direction and post handle lonlat
     * 
     * @param key
     *            input key
     * @param rect
     *            input internal grid rect
     */
    public static void postHandleByDirection(int key, double[] rect) {
        // rect is {minLon, minLat, maxLon, maxLat} built from absolute values. Negating and
        // swapping keeps min ≤ max. Example for key 1: {10,20,12,22} becomes {-12,20,-10,22}.
        double temp;
        switch (key) {
        // 经度取反
        case 1:
            temp = -rect[2];
            rect[2] = -rect[0];
            rect[0] = temp;
            break;
        // 纬度取反
        case 2:
            temp = -rect[3];
            rect[3] = -rect[1];
            rect[1] = temp;
            break;
        // 经度和纬度都取反
        case 3:
            temp = -rect[2];
            rect[2] = -rect[0];
            rect[0] = temp;
            temp = -rect[3];
            rect[3] = -rect[1];
            rect[1] = temp;
            break;
        // Keys other than 1, 2 and 3 leave rect unchanged.
        default:
            break;
        }
    }

    /**
     * transfer morton code to lonLat code
     * 
     * @param mortonCode
     *            input gridcode
     * @return output latcode & longcode
     */
    public static LatLonCode mortonCodeToLatCodeAndLonCode(long mortonCode) {
        // 纬度位在奇数位，每16位分段查表后拼接
        final int lat = Arrays.binarySearch(Constant.MORTON_TABLE_256, (mortonCode & Constant.BITMASKLAT) >> 1)
                | Arrays.binarySearch(Constant.MORTON_TABLE_256, (mortonCode >> 16 & Constant.BITMASKLAT) >> 1) << 8
                | Arrays.binarySearch(Constant.MORTON_TABLE_256, (mortonCode >> 32 & Constant.BITMASKLAT) >> 1) << 16
                | Arrays.binarySearch(Constant.MORTON_TABLE_256, (mortonCode >> 48 & Constant.BITMASKLAT) >> 1) << 24;

        // 经度位在偶数位，每16位分段查表后拼接
        final int lon = Arrays.binarySearch(Constant.MORTON_TABLE_256, mortonCode & Constant.BITMASKLON)
                | Arrays.binarySearch(Constant.MORTON_TABLE_256, mortonCode >> 16 & Constant.BITMASKLON) << 8
                | Arrays.binarySearch(Constant.MORTON_TABLE_256, mortonCode >> 32 & Constant.BITMASKLON) << 16
                | Arrays.binarySearch(Constant.MORTON_TABLE_256, mortonCode >> 48 & Constant.BITMASKLON) << 24;

        // Each 16-bit slice of the code holds 8 latitude bits on odd positions and 8 longitude
        // bits on even positions. The latitude slice is shifted right by one so both are looked up
        // in the same table, and the index binarySearch returns is the compacted byte, placed at
        // bit 0, 8, 16 or 24. This needs MORTON_TABLE_256 sorted ascending and holding every
        // masked value, since otherwise binarySearch returns a negative index.
        return new LatLonCode(lat, lon);
    }

    /**
     * 将有符号的long转化成无符号的BigDecimal
     *
     * @param value
     *            有符号的long值
     * @return 无符号的BigDecimal值
     */
    private static BigDecimal longParseUnsigned(long value) {
        // Non-negative values are already their unsigned value. A negative value means value +
        // 2^64, so -1 becomes 18446744073709551615.
        if (value >= 0) {
            return new BigDecimal(value);
        }
        // Clearing the sign bit yields value + 2^63; adding Long.MAX_VALUE + 1, which is 2^63,
        // completes value + 2^64 without overflowing a long.
        long lowValue = value & 0x7fffffffffffffffL;
        return BigDecimal.valueOf(lowValue)
                .add(BigDecimal.valueOf(Long.MAX_VALUE)).add(BigDecimal.valueOf(1));
    }

    /**
     * this function will return segment code as binary format from code:long
     *
     * @param codeLong
     *            input code
     * @param beginIndex
     *            cut from
     * @param endIndex
     *            cut to
     * @return cut string as binary format
     */
    public static String binary(long codeLong, int beginIndex, int endIndex) {
        String resultCode;
        // A zero code is "0" only when the cut starts at index 0; any later start lies entirely in
        // leading zeros and gives "".
        if (codeLong == 0) {
            resultCode = "0";
            if (beginIndex > 0) {
                resultCode = "";
            }
        } else {
            // Indices count from the least significant bit and both ends are inclusive. Example:
            // 13 is "1101", and begin 1, end 2 gives substring(1,3) = "10". toBinaryString drops
            // leading zeros, and a negative code gives all 64 digits.
            String code = Long.toBinaryString(codeLong);
            if (code.length() <= beginIndex) {
                resultCode = "";
            } else if (code.length() <= endIndex) {
                // When the string is no longer than endIndex, the cut starts at its first digit,
                // so 13 with begin 1, end 9 gives "110".
                resultCode = code.substring(0, code.length() - beginIndex);
            } else {
                resultCode = code.substring(code.length() - endIndex - 1,
                        code.length() - beginIndex);
            }
        }
        return resultCode;
    }

    /**
     * this function will return segment code as decimal format from code:long
     *
     * @param codeLong
     *            input code
     * @param beginIndex
     *            cut from
     * @param endIndex
     *            cut to
     * @return cut string as decimal format
     */
    public static String decimal(long codeLong, int beginIndex, int endIndex) {
        String resultCode;
        if (codeLong == 0) {
            resultCode = "0";
            if (beginIndex > 0) {
                resultCode = "";
            }
        } else {
            // The code is read as unsigned, so a negative long is cut from its 20-digit value +
            // 2^64. Digits count from the right with both ends inclusive: 12345 with begin 1, end
            // 3 gives substring(1,4) = "234".
            String code = String.valueOf(longParseUnsigned(codeLong));
            if (beginIndex >= code.length()) {
                resultCode = "";
            } else if (code.length() <= endIndex) {
                resultCode = code.substring(0, code.length() - beginIndex);
            } else {
                resultCode = code.substring(code.length() - endIndex - 1,
                        code.length() - beginIndex);
            }
        }
        return resultCode;
    }

    /**
     * this function will return segment code as quaternary format from
     * code:long
     *
     * @param codeLong
     *            input code:long
     * @param beginIndex
     *            cut from
     * @param endIndex
     *            cut to
     * @param level
     *            level
     * @return cut string as quaternary format
     */
    public String quaternary(long codeLong, int beginIndex, int endIndex,
            int level) {
        String resultCode;
        if (codeLong == 0) {
            resultCode = "0";
            if (beginIndex > 0) {
                resultCode = "";
            }
        } else {
            // tmp holds all 32 base-4 digits (two bits each, from i = 31 down to 0) with leading
            // zeros removed.
            String tmp = getQuaternaryByDecimal(codeLong, 0,
                    31, true);
            // Only the length of str is used, to decide which branch cuts the segment.
            String str = new GeoSOTApiServiceImpl().decimalToQuaternary(codeLong,
                    level);
            // Here tmp is cut with the same right-counted inclusive indexing that binary and
            // decimal use.
            if (str.length() <= endIndex) {
                resultCode = tmp;
                if (resultCode.length() <= beginIndex) {
                    resultCode = "";
                } else if (resultCode.length() <= endIndex) {
                    resultCode = resultCode.substring(0,
                            resultCode.length() - beginIndex);
                } else {
                    resultCode = resultCode.substring(
                            resultCode.length() - endIndex - 1,
                            resultCode.length() - beginIndex);
                }
            } else {
                // 需要一位一位拼接0
                resultCode = getQuaternaryByDecimal(codeLong, beginIndex,
                        endIndex, false);
                // The untrimmed segment has endIndex - beginIndex + 1 digits. If that is longer
                // than tmp, its leading zeros are stripped; an all-zero segment keeps pos at 0 and
                // is returned whole.
                if (resultCode.length() > tmp.length()) {
                    int pos1 = 0;
                    for (int i = 0; i < resultCode.length(); i++) {
                        if (resultCode.charAt(i) != '0') {
                            pos1 = i;
                            break;
                        }
                    }

                    resultCode = resultCode.substring(pos1);
                } else {
                    // Otherwise tmp is cut directly, starting at its first digit when endIndex
                    // reaches past its length.
                    if (endIndex >= tmp.length()) {
                        resultCode = tmp.substring(0,
                                tmp.length() - beginIndex);
                    } else {
                        resultCode = tmp.substring(tmp.length() - endIndex - 1,
                                tmp.length() - beginIndex);
                    }
                }
            }
        }
        return resultCode;
    }

    /**
     * Base-4 digit i is bits 2i and 2i+1, emitted from endIndex down to beginIndex. Example: 27
     * over indices 2..0 gives (27>>4)&3 = 1, (27>>2)&3 = 2, 27&3 = 3, that is "123".
     */
    private String getQuaternaryByDecimal(long codeLong, int beginIndex,
            int endIndex, boolean trimZero) {
        long digitMask = 0x3;
        StringBuilder quaternaryCode = new StringBuilder();
        for (int i = endIndex; i >= beginIndex; i--) {
            long digit = (codeLong >> (2 * i)) & digitMask;
            quaternaryCode.append(digit);
        }

        // If every digit is '0', pos stays 0 and nothing is trimmed.
        if (trimZero) {
            int pos = 0;
            for (int i = 0; i < quaternaryCode.length(); i++) {
                if (quaternaryCode.charAt(i) != '0') {
                    pos = i;
                    break;
                }
            }
            return quaternaryCode.substring(pos, quaternaryCode.length());
        }
        return quaternaryCode.toString();
    }

    /**
     *
     * @param points
     *            输入的经纬度顶点
     * @param level
     *            网格层级
     * @return 网格数
     */
    public static int clarifyNum(List<Coordinate> points, int level) {
        // 获得所需顶点经纬度
        double lonmax = points.get(0).getX();
        double lonmin = points.get(0).getX();
        double latmax = points.get(0).getY();
        double latmin = points.get(0).getY();
        // Finds the bounding box of the points. The list must not be empty because the first point
        // seeds all four extremes.
        for (int i = 1; i < points.size(); i++) {
            if (points.get(i).getX() > lonmax) {
                lonmax = points.get(i).getX();
            }
            if (points.get(i).getX() < lonmin) {
                lonmin = points.get(i).getX();
            }
            if (points.get(i).getY() > latmax) {
                latmax = points.get(i).getY();
            }
            if (points.get(i).getY() < latmin) {
                latmin = points.get(i).getY();
            }
        }

        // ij1 is taken at the (lonmax, latmin) corner and ij2 at the (lonmin, latmax) corner. The
        // counts below come from the index differences between these two corners.
        GeoSOTApiServiceImpl geoSOTApiServiceImpl = new GeoSOTApiServiceImpl();
        // 获得lonmax,latmin的i,j
        int[] ij1 = geoSOTApiServiceImpl.lonLatToRowCol(lonmax, latmin, level);
        // 获得lonmin,latmax的i,j
        int[] ij2 = geoSOTApiServiceImpl.lonLatToRowCol(lonmin, latmax, level);
        // 当输入的是一个包络区域的时候
        int gridNum;
        // With more than two points the box is filled. Example: index differences of 2 and 4 give
        // (2+1) × (4+1) = 15 cells.
        if (points.size() > 2) {
            gridNum = (ij2[0] - ij1[0] + 1) * (ij1[1] - ij2[1] + 1);
        } else {
            // 当输入的是两个点的时候
            // 若点分布在左下方和右上方
            if ((ij2[0] - ij1[0]) > (ij1[1] - ij2[1])) {
                // With two points, or one, only the larger difference counts, doubled. Differences
                // 2 and 4 give (4+1) × 2 = 10.
                gridNum = (ij2[0] - ij1[0] + 1) * 2;
            } else {
                // 若点分布在左上方和右下方
                gridNum = (ij1[1] - ij2[1] + 1) * 2;
            }
        }
        return gridNum;
    }

    /**
     * 初始化参考椭球体参数
     *
     * @param num
     *            num
     */
    public static void initEllipsoidParams(int num) {
        // Overwrites shared static fields in Constant, so the ellipsoid set here applies to every
        // later reader of those fields until the next call.
        switch (num) {
        case 1: /***** Krassovsky 1903 Spheroid ****/
            Constant.majorAxis = 6378245.;
            Constant.minAxis = 6356863.018773047;
            Constant.ellipseFirstEccentricitySquare = 0.00669342162296595;
            break;
        case 2:
            Constant.majorAxis = 6378140.;
            Constant.minAxis = 6356755.288157528;
            Constant.ellipseFirstEccentricitySquare = 0.006694384999588;
            break;
        case 3: /***** WGS 84 Spheroid ****/
            Constant.majorAxis = 6378137.;
            Constant.minAxis = 6356752.314;
            Constant.ellipseFirstEccentricitySquare = 0.00669437999013;
            break;
        case 4:
            Constant.majorAxis = 6378137.;
            Constant.minAxis = 6356752.3141;
            Constant.ellipseFirstEccentricitySquare = 0.0066943800229;
            break;
        default:
            // An unknown number only prints a message and leaves the previously set parameters in
            // place.
            System.out.println("The number of ellipsoid is invalid!\n");
            break;
        }
    }

    /**
     * Determine whether the src is less than or equal to the Tar
     * 
     * @param src
     *            source number
     * @param tar
     *            target number
     * @return flag true or false
     */
    public static boolean smallOrEqual(double src, double tar) {
        // Values closer than Constant.MIN_DELTA count as equal, so tiny floating-point differences
        // do not make a boundary comparison fail.
        return src < tar
                || (Math.abs(src - tar) < Constant.MIN_DELTA);
    }

    /**
     * Splits the code into its latitude and longitude parts and rejects fields that cannot be
     * real: masks of 6, 6 and 8 bits allow values up to 63, 63 and 255. Each failure throws with
     * the code prefixed to the message, and the level range is checked only after all field checks
     * pass.
     */
    public static void geoNumExist(long geoCode, int level) {
        // 找出整个码的纬度和经度部分
        LatLonCode latLonCode = mortonCodeToLatCodeAndLonCode(geoCode);
        long latCode = latLonCode.getLatCode();
        long lonCode = latLonCode.getLonCode();
        String msg = "The coordinate corresponding to the code is not the real geographical coordinate！";
        // 0x1F800：第11至16位表示秒的值，须小于60
        if ((((latCode & 0x1F800) >> 11) < 60)
                && (((lonCode & 0x1F800) >> 11) < 60)) {
            // 0x7E0000：第17至22位表示分的值，须小于60
            if ((((latCode & 0x7E0000) >> 17) < 60)
                    && (((lonCode & 0x7E0000) >> 17) < 60)) {
                // 0x7F800000：第23至30位表示度的值，纬度须小于90，经度须小于180
                if ((((latCode & 0x7F800000) >> 23) < 90)
                        && (((lonCode & 0x7F800000) >> 23) < 180)) {
                    if (level > 32 || level < 0) {
                        throw new IllegalArgumentException(
                                "Illegal input parameter. The design input of level is [0,32]");
                    }
                } else {
                    throw new IllegalArgumentException(geoCode + msg);
                }
            } else {
                throw new IllegalArgumentException(geoCode + msg);
            }
        } else {
            throw new IllegalArgumentException(geoCode + msg);
        }
    }

    /**
     * 二进制字符串转十进制
     * 
     * @param bin
     *            二进制字符串
     * @return 十进制数字
     */
    public static long binaryToDecimalStrToLong(String bin) {
        // Shifts after every digit except the last. Example: "101" goes 1 → 2 → 2 → 4 → 5. An
        // empty string gives 0, and each character adds its offset from '0'.
        long total = 0;
        char[] binCharArray = bin.toCharArray();
        for (int i = 0; i < binCharArray.length; i++) {
            total += binCharArray[i] - '0';
            if (i != binCharArray.length - 1) {
                total <<= 1;
            }
        }
        return total;
    }

    /**
     * Returns {west, south, east, north} in degrees for a cell. Level 0 with code 0 is the whole
     * globe.
     */
    public double[] gridCodeToLonLatRect(long gridCode, int level) {
        // 针对超级大网格做处理
        if (gridCode == 0 && level == 0) {
            return new double[]{-180, -90, 180, 90};
        }
        // 格网码转度分秒
        BasicModel[] lonlatDMS = dms.geoSOTToDMS(gridCode, level);
        // 对经，纬度范围做判断
        try {
            // Index 1 is judged with the 180° degree limit and index 0 with the 90° limit, so
            // lonlatDMS[1] is read as longitude and [0] as latitude throughout.
            int degree1 = lonlatDMS[1].getDegree();
            int minute1 = lonlatDMS[1].getMinute();
            int second1 = lonlatDMS[1].getSecond();
            int degree2 = lonlatDMS[0].getDegree();
            int minute2 = lonlatDMS[0].getMinute();
            int second2 = lonlatDMS[0].getSecond();
            if (judgeScope1(degree1, minute1, second1)
                    || judgeScope2(degree2, minute2, second2)) {
                String msg = "The coordinate corresponding to the code is not the real geographical coordinate！";
                throw new IllegalArgumentException(gridCode + msg);
            }
            // 对层级的范围做判断
            isLevelExceeded(level);
        }

        catch (IllegalArgumentException e) {
            // A failed check is caught and only logged here, so the method still goes on to return
            // a rectangle.
            logErrors("ERROR: gridCodeToLonLatRect failed.", e);
        }

        double lon = dms.dmsToDegree(lonlatDMS[1]);

        double lat = dms.dmsToDegree(lonlatDMS[0]);

        int key = dms.getOrientationInt(lonlatDMS[1], lonlatDMS[0]);
        // The rectangle is built on absolute values and grows toward larger magnitudes;
        // postHandleByDirection later restores the signs using key.
        lon = Math.abs(lon);
        lat = Math.abs(lat);

        double delta = dms.getDelta(level);

        double right = lon + delta;
        double upper = lat + delta;
        // 当层级小于22级时要考虑最极端的网格码，避免右边界和上边界越界
        if (level < 22) {
            // Below level 22 the far edges are capped by calRangelon and calRangelat so that the
            // outermost cells do not extend past those ranges.
            double rightRange = dms.calRangelon(lonlatDMS[1], level);
            double upperRange = dms.calRangelat(lonlatDMS[0], level);
            right = Math.min(right, rightRange);
            upper = Math.min(upper, upperRange);
        }
        double[] rect = new double[]{lon, lat, right, upper};
        postHandleByDirection(key, rect);
        return rect;
    }

    /**
     * Returns true when the value is out of range. Exactly 180° still passes here, and exactly 90°
     * passes in judgeScope2.
     */
    public boolean judgeScope1(int degree, int minute, int second) {
        if (degree > 180 || minute >= 60 || second >= 60) {
            return true;
        }
        return false;
    }

    public boolean judgeScope2(int degree, int minute, int second) {
        if (degree > 90 || minute >= 60 || second >= 60) {
            return true;
        }
        return false;
    }

    /**
     * 判断GPS坐标转化成码值集合的边界码
     *
     * @param geoNums
     *            输入码值集合
     * @param fLevel
     *            父层级
     * @return 边界码
     */
    public static Set<Long> aggregationGridCodeSet(Set<Long> geoNums,
            int fLevel) {
        // Codes sharing a parent at fLevel collapse into one entry; the size/4 capacity is only an
        // initial sizing hint.
        Set<Long> codes = new HashSet<>(geoNums.size() / 4);
        for (long code : geoNums) {
            long fatherGridCode = new GeoSOTApiServiceImpl()
                    .fatherGridCode(code, fLevel);
            codes.add(fatherGridCode);
        }
        return codes;
    }

    /**
     * 递归函数计算输入的最小包络所需的最小边界码
     *
     * @param gridCodes
     *            输入的处于同一层级的码
     * @param levels
     *            最小边界码的层级
     * @param level
     *            上一级父层级
     * @return 最小边界码
     */
    public static Set<Long> minRangeBorder(Set<Long> gridCodes,
            List<Integer> levels, int level) {
        // Repeatedly lifts the codes to coarser levels until at most four remain. levels is
        // appended after the recursive call returns, so the coarsest level comes first. Example:
        // starting at 10, if 9 parents remain, the call at 9 leaves 3, and levels becomes [9, 10]
        // with the result at level 9.
        Set<Long> codes = aggregationGridCodeSet(gridCodes, level);
        if (codes.size() > 4) {
            codes = minRangeBorder(codes, levels, level - 1);
        }
        levels.add(level);
        return codes;
    }

    public static Map<Long, List<Long>> aggregationGridCodeMap(
            Set<Long> gridCode, int flevel) {
        // Groups each code under its parent at flevel; the order inside each list follows the
        // set's iteration order.
        Map<Long, List<Long>> fatherMap = new HashMap<>();
        for (long code : gridCode) {
            long fatherGridCode = new GeoSOTApiServiceImpl()
                    .fatherGridCode(code, flevel);
            if (fatherMap.containsKey(fatherGridCode)) {
                fatherMap.get(fatherGridCode).add(code);
            } else {
                List<Long> childCodes = new ArrayList<>();
                childCodes.add(code);
                fatherMap.put(fatherGridCode, childCodes);
            }
        }
        return fatherMap;
    }

    public static Coordinate utmXYToLonLat(double x, double y, int zone,
            int ellipsoidCode, int isSouthHemisphere) {

        Coordinate lonlat;
        BasicAlgorithm dms = new BasicAlgorithm();
        // The ellipsoid is set first so that the inverse projection runs with the chosen
        // parameters.
        initEllipsoidParams(ellipsoidCode);
        // Removes the 500000 m false easting and the scale factor; in the southern hemisphere the
        // 10000000 m false northing is removed as well.
        x -= 500000.;
        x /= Constant.UTM_SCALE_FACTOR;
        // 如果是南半球，UTM坐标还要减去10000000。
        if (isSouthHemisphere == 1) {
            y -= 10000000.;
        }
        y /= Constant.UTM_SCALE_FACTOR;

        // 设置这个该地区的基准经线（中央经线）
        double cmeridian = dms.degToRad(-183.0 + (zone * 6.0));
        // 将UTM坐标反算成经纬度
        lonlat = dms.mapXYToLatLon(x, y, cmeridian);
        // The central meridian is -183 + 6·zone degrees, so zone 50 gives 117°. The projection
        // works in radians, which are converted back to degrees here.
        return new Coordinate(dms.radToDeg(lonlat.getX()),
                dms.radToDeg(lonlat.getY()));
    }

    /**
     * Equals r² · Δλ · (sin φ2 − sin φ1), the exact area of a lat/lon cell on a sphere of radius
     * r, with corners in any order. Example: a 1° × 1° cell on the equator with r = 6371000 gives
     * about 1.236e10 in the square of r's unit.
     */
    public static double calculateGridArea(double longitude1, double latitude1,
            double longitude2, double latitude2, double r) {
        double centerLatitude = (latitude1 + latitude2) * 0.5
                * Constant.DEG_TO_RAD;
        double intervalLatitude = latitude2 > latitude1
                ? (latitude2 - latitude1) * Constant.DEG_TO_RAD
                : (latitude1 - latitude2) * Constant.DEG_TO_RAD;
        double intervalLongitude = longitude2 > longitude1
                ? (longitude2 - longitude1) * Constant.DEG_TO_RAD
                : (longitude1 - longitude2) * Constant.DEG_TO_RAD;
        // 拟合为矩形面积采用圆球经纬格网面积算法，r为从中心到圆球的距离
        return 2 * r * r * intervalLongitude
                * (Math.sin(0.5 * intervalLatitude) * Math.cos(centerLatitude));
    }

    /**
     * Writes a timestamped ERROR line to standard output; with a throwable, its stack trace
     * follows on the same stream. A null message prints as empty.
     */
    public static void logErrors(String msg, Throwable throwable) {
        if (msg == null) {
            msg = "";
        }
        if (throwable == null) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss SSS");
            System.out.println(simpleDateFormat.format(new Date()) + " ERROR "
                    + msg);
        } else {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss SSS");
            System.out.print(simpleDateFormat.format(new Date()) + " ERROR "
                    + msg);
            throwable.printStackTrace(System.out);
        }
    }
}
