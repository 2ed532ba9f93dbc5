package com.huawei.grid.service.impl;

import com.huawei.grid.base.model.BasicModel;
import com.huawei.grid.base.model.ColumnSeg;
import com.huawei.grid.base.model.Constant;
import com.huawei.grid.base.model.LatLonCode;
import com.huawei.grid.base.model.ParamPojo;
import com.huawei.grid.base.polygon.PolygonGridSeg;
import com.huawei.grid.base.polygon.RayCast;
import com.huawei.grid.base.polygonsegmentation.PolygonGridSegSegmentation;
import com.huawei.grid.base.polygonsegmentation.Segment;
import com.huawei.grid.base.util.geosot.BasicAlgorithm;
import com.huawei.grid.base.util.geosot.BoundaryRaster;
import com.huawei.grid.base.util.geosot.BoundaryRasterSpecialLevel;
import com.huawei.grid.base.util.geosot.GeoSOTUtils;
import com.huawei.grid.service.GridService;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.locationtech.jts.geom.Coordinate;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.geom.GeometryFactory;

/**
 * GeoSOT 编码服务
 */
public class GeoSOTApiServiceImpl implements GridService {

    BasicAlgorithm dms = new BasicAlgorithm();

    GeoSOTUtils geoSOTUtils = new GeoSOTUtils();

    /**
     * 功 能: 根据层级和网格行列号算出网格编码
     *
     * @param row   网格行号
     * @param col   网格列号
     * @param level 网格编号级别. 取值范围 0-31
     * @return 网格编号
     */
    @Override
    public long rowColToGridCode(int row, int col, int level) {
        try {
            GeoSOTUtils.isRowColExceeded(level, row, col);
            GeoSOTUtils.isLevelExceeded(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param row, col or level illegal.", e);
        }

        // Cell (0,0) at level 0 has the fixed code 0; the corner-and-regrid path is skipped.
        if (row == 0 && col == 0 && level == 0) {
            return 0;
        }
        //求得行、列的DMS
        BasicModel latDMS = dms.rowColToDMS(row, level);
        BasicModel lonDMS = dms.rowColToDMS(col, level);
        //求得行列对应的Lon和Lat,进而可以计算出网格编号
        double lon = dms.dmsToDegree(lonDMS);
        double lat = dms.dmsToDegree(latDMS);
        // The row and column are turned into the degrees of the cell's corner, and that point is
        // gridded again, giving the code of the cell that contains the corner.
        return dms.pointToGriding(lon, lat, level);
    }

    /**
     * 功 能: 根据层级和网格行列号算出短网格编码
     *
     * @param row   网格行号
     * @param col   网格列号
     * @param level 网格编号级别. 取值范围 0-31
     * @return 网格编号
     */
    @Override
    public long rowColToGridCodeShort(int row, int col, int level) {
        // The short form drops the trailing zero padding. For example, level 10 shifts right by
        // 44, leaving the 20 meaningful bits. At level 0 the count is 64, which Java reduces to a
        // shift of 0.
        long geoNum = rowColToGridCode(row, col, level);
        // 右移去掉低位补零，GeoNum-Short 长度为 2*level bit
        return geoNum >>> (64 - level * 2);
    }

    /**
     * 功 能: 根据网格号算出网格行号和列号
     *
     * @param gridCode 网格编号. 数据类型 long. 取值范围 网格编号
     * @param level    网格编号级别. 取值范围 0-31
     * @return 行列号
     */
    @Override
    public int[] gridCodeToRowCol(long gridCode, int level) {
        // 求得网格编号对应的经纬度
        Coordinate lonLat = gridCodeToLocationPoint(gridCode, level);
        // 由经纬度计算行列号
        return lonLatToRowCol(lonLat.getX(), lonLat.getY(), level);
    }

    /**
     * 功 能:  根据经纬度坐标得到网格编码中心位置坐标
     *
     * @param longitude 参数类型 double范围（-180，180）
     * @param latitude  参数类型 double范围（-88，88）
     * @param level     参数类型 int 取值范围 0-31
     * @return 网格中心坐标
     */
    @Override
    public Coordinate pointToCenterPoint(double longitude, double latitude, int level) {
        //根据输入的参数经纬度计算网格编码
        long geoNum = lonLatToGridCode(longitude, latitude, level);
        return gridCodeToCenterPoint(geoNum, level);
    }

    /**
     * 功 能:  用于根据网格的行编号和列编号，在指定网格级别下得到网格中心位置坐标
     *
     * @param gridRow 网格行号. 数据类型 int
     * @param gridCol 网格列号. 数据类型 int
     * @param level   参数类型 int 取值范围 0-31
     * @return 网格中心坐标
     */
    @Override
    public Coordinate rowColToCenterPoint(int gridRow, int gridCol, int level) {
        try {
            GeoSOTUtils.isRowColExceeded(level, gridRow, gridCol);
            GeoSOTUtils.isLevelExceeded(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param row, col or level illegal.", e);
        }

        // Cell (0,0) at level 0 has its center fixed at (0,0).
        if (gridRow == 0 && gridCol == 0 && level == 0) {
            return new Coordinate(0, 0);
        }
        //根据行列号求得行列的Lon,Lat值
        BasicModel lonDMS = dms.rowColToDMS(gridCol, level);
        BasicModel latDMS = dms.rowColToDMS(gridRow, level);
        double lbLon = dms.dmsToDegree(lonDMS);
        double lbLat = dms.dmsToDegree(latDMS);
        int key = dms.getOrientationInt(lonDMS, latDMS);
        lbLon = Math.abs(lbLon);
        lbLat = Math.abs(lbLat);
        //求得每个基本格网的x,y值
        double unitLon = dms.getDelta(level);
        //求得该网格的经纬度坐标
        double uRLon = lbLon + unitLon;
        double uRLat = lbLat + unitLon;
        // level<22 时限制右上角不超出所在上级范围
        if (level < 22) {
            double maxLon = dms.calRangelon(lonDMS, level);
            double maxLat = dms.calRangelat(latDMS, level);
            uRLon = Math.min(uRLon, maxLon);
            uRLat = Math.min(uRLat, maxLat);
        }
        double[] rect = new double[]{lbLon, lbLat, uRLon, uRLat};
        // rect holds absolute values. postHandleByDirection receives the quadrant key, and the
        // center is read from rect afterwards, so any adjustment has to be made in the array
        // itself.
        GeoSOTUtils.postHandleByDirection(key, rect);
        return new Coordinate((rect[0] + rect[2])/2, (rect[1] + rect[3])/2);
    }

    /**
     * 功 能: 判断 GeoSOT 编码是否对应真实的经纬度坐标
     *
     * @param gridCode 编码
     * @param level    级别
     * @return 是否属于真实的经纬度坐标
     */
    @Override
    public boolean isTrueGeographyMean(long gridCode, int level) {
        // At level 0 only code 0 is meaningful; any other code at that level is rejected.
        if (gridCode != 0 && level == 0) {
            return false;
        }
        // 将网格编码分割为纬度编码和经度编码
        LatLonCode latAndLon = GeoSOTUtils.mortonCodeToLatCodeAndLonCode(gridCode);
        long latCode = latAndLon.getLatCode();
        long lonCode = latAndLon.getLonCode();
        // 依次校验秒、分、度字段是否在合法范围内
        if ((((latCode & 0x1f800L) >> 11) < 60L)
                && (((lonCode & 0x1f800L) >> 11) < 60L)
                && (((latCode & 0x7e0000L) >> 17) < 60L) && (
                ((lonCode & 0x7e0000L) >> 17) < 60L)) {
            return (((latCode & 0x7f800000L) >> 23) < 90L) && (
                    ((lonCode & 0x7f800000L) >> 23) < 180L);
        }
        return false;
    }

    /**
     * 功 能: 根据网格编码得到向南、北、东、西方向移动相对位置的网格编码
     *
     * @param code  网格编号. 数据类型 long
     * @param level 相对网格的级别. 取值范围 0-31
     * @param row   表示移动的相对行数. 数据类型 int 负数表示向南方向，正数表示向北方向
     * @param col   表示移动的相对列数. 数据类型 int 负数表示向西方向，正数表示向东方向
     * @return 描述 网格编号
     */
    @Override
    public long moveRowColToNewGridCode(long code, int level, int row, int col) {
        try {
            GeoSOTUtils.isLevelRange(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param level is illegal.", e);
        }

        // 从code开始找相对位置的网格;
        // 1. 由网格编号得到级别level的行、列;
        int[] rowCol = gridCodeToRowCol(code, level);
        // 2. 获取level级别相应的相对位置的行列组合;
        // 3. 通过level级别相应位置的行列，反算网格编号;
        return rowColToGridCode(rowCol[0] + row, rowCol[1] + col, level);
    }

    /**
     * 功 能:  获取 GeoSOT 位码、四进制码、十进制编码
     *
     * @param geoCode 编码
     * @param low     开始位
     * @param high    结束位. 必须大于开始位
     * @param level   级别
     * @param type    转换编码类型  二进制:2, 四进制: 4，十进制： 10
     * @return 获取 GeoSOT 位码/四进制码/十进制编码
     */
    @Override
    public String getBitExtractCode(long geoCode, int low, int high, int level, int type) {
        try {
            GeoSOTUtils.isLevelRange(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param level is illegal.", e);
        }

        // These three checks throw to the caller. The level check above goes to logErrors instead.
        if (low < 0) {
            throw new IllegalArgumentException("The begin_index parameter starts from 0.");
        }
        if (high <= low) {
            throw new IllegalArgumentException("The end_index entry is largely yu. begin_index.");
        }
        if (type != 2 && type != 4 && type != 10) {
            throw new IllegalArgumentException("Illegal input parameter. The design input of type is 2,4 or 10.");
        }
        String res = "";
        switch (type) {
            case 2:
                res = GeoSOTUtils.binary(geoCode, low, high);
                break;
            case 4:
                res = geoSOTUtils.quaternary(geoCode, low, high, level);
                break;
            case 10:
                res = GeoSOTUtils.decimal(geoCode, low, high);
                break;
            default:
                res = "";
                break;
        }
        return res;
    }

    /**
     * 功 能: 根据网格码求得网格的经纬度范围
     *
     * @param geoNum 网格编号. 数据类型 long. 取值范围 网格编号
     * @param level  级别 描述 0-31
     * @return 网格编码的经纬度范围[左下角经度, 左下角纬度, 右上角经度, 右上角纬度]
     */
    @Override
    public double[] gridCodeRange(long geoNum, int level) {
        return geoSOTUtils.gridCodeToLonLatRect(geoNum, level);
    }

    /**
     * 功 能: 根据网格编码批量求得网格的经纬度范围
     *
     * @param geoNumList 网格编号.  数组,每个元素为long
     * @param level      级别 描述 0-31
     * @return 网格编码的经纬度范围  <网格Code,编码范围[左下角经度, 左下角纬度, 右上角经度, 右上角纬度]>
     */
    @Override
    public Map<Long, double[]> gridCodeListRange(List<Long> geoNumList, int level) {
        try {
            if (geoNumList.isEmpty()) {
                throw new IllegalArgumentException("The array cannot be empty.");
            }
            GeoSOTUtils.isLevelRange(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param codes or level illegal.", e);
        }

        Map<Long, double[]> codeAndRects = new HashMap<>();
        // Duplicate codes collapse into one map entry.
        for (Long code : geoNumList) {
            codeAndRects.put(code, geoSOTUtils.gridCodeToLonLatRect(code, level));
        }
        return codeAndRects;
    }

    /**
     * 功 能: 按级别对数组中的多码进行排序（被排序的元素为 string 类型）
     *
     * @param geoCodesList 多码  数组,每个元素为string
     * @return 返回排序后多码数组
     */
    @Override
    public List<String> gridCodeSortByLevel(List<String> geoCodesList) {
        try {
            if (geoCodesList.isEmpty()) {
                throw new IllegalArgumentException("The array cannot be empty.");
            }
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param gridCodeList illegal.", e);
        }

        // 定义一个map按级别分组存储编码
        Map<Integer, List<String>> map = new TreeMap<>();
        // 声明一个list来存储结果，初始化长度
        List<String> result = new ArrayList<>(geoCodesList.size());
        // 遍历geoCodesList，把不同level的多码按照层次进行存储
        for (String geo : geoCodesList) {
            // Each code must end in "-<level>". Without a '-', the whole string is parsed, and a
            // non-numeric level makes parseInt throw NumberFormatException. For example, "G01-2"
            // is level 2.
            int pos = geo.lastIndexOf('-');
            int level = Integer.parseInt(geo.substring(pos + 1));
            // 判断key 是否已经存在
            if (map.containsKey(level)) {
                map.get(level).add(geo);
            } else {
                List<String> listLevel = new ArrayList<>();
                listLevel.add(geo);
                map.put(level, listLevel);
            }
        }
        // 对每层的网格编码进行升序排列
        for (int i : map.keySet()) {
            List<String> listLevel = map.get(i);
            // Within a level the order is lexicographic String order, not numeric order. The
            // TreeMap supplies the ascending level order.
            Collections.sort(listLevel);
            result.addAll(listLevel);
        }
        return result;
    }

    /**
     * 功 能: 对数组中的多码进行排序（被排序的元素为 long 类型）
     *
     * @param geoNumList 多码  数组,每个元素为long
     * @return 返回排序后多码数组  数组,每个元素为long
     */
    @Override
    public List<Long> sortGridCode(List<Long> geoNumList) {
        try {
            if (geoNumList.isEmpty()) {
                throw new IllegalArgumentException("The array cannot be empty.");
            }
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param gridCodeList illegal.", e);
        }

        // The list passed in is sorted in place and returned. Sorting uses signed long order, so
        // codes with the top bit set come first.
        Collections.sort(geoNumList);
        return geoNumList;
    }

    /**
     * 功 能: 点的批量网格化
     *
     * @param coordinates 坐标点[经度X,纬度Y]
     * @param level       剖分级别
     * @return  解析后的编码
     */
    @Override
    public List<Long> multiPointToGridCode(List<Coordinate> coordinates, int level) {
        List<Long> list = new ArrayList<>(coordinates.size());
        for (Coordinate coor : coordinates) {
            list.add(lonLatToGridCode(coor.getX(), coor.getY(), level));
        }
        return list;
    }

    /**
     * 功 能: 矩形的网格化
     *
     * @param coordinatesForUpLeft   左上坐标点[经度X,纬度Y]
     * @param coordinatesForDownRight 右下坐标点[经度X,纬度Y]
     * @param level                  剖分级别
     * @return 返回矩形编码集合
     */
    @Override
    public Set<Long> rectToGridCode(Coordinate coordinatesForUpLeft,
                                    Coordinate coordinatesForDownRight, int level) {
        int[] exteriorLU = lonLatToRowCol(coordinatesForUpLeft.getX(), coordinatesForUpLeft.getY(), level);
        int[] exteriorBR = lonLatToRowCol(coordinatesForDownRight.getX(), coordinatesForDownRight.getY(), level);
        // The upper-left corner must be north-west of the lower-right one, so that both factors
        // are positive. For example, an LU of row 5, col 2 and a BR of row 3, col 4 give 3 * 3 = 9
        // cells. A negative capacity makes the HashSet constructor throw IllegalArgumentException.
        Set<Long> codes = new HashSet<>((exteriorLU[0] - exteriorBR[0] + 1) * (exteriorBR[1] - exteriorLU[1] + 1));
        for (int i = exteriorBR[0]; i <= exteriorLU[0]; i++) {
            for (int j = exteriorLU[1]; j <= exteriorBR[1]; j++) {
                codes.add(rowColToGridCode(i, j, level));
            }
        }
        return codes;
    }

    /**
     * 功 能: 线的批量网格化
     *
     * @param coordinates 坐标点集合[经度X,纬度Y]
     * @param level       剖分级别
     * @return 网格编码集合
     */
    @Override
    public Set<Long> lineToGridCode(List<Coordinate> coordinates, int level) {
        int capacity = GeoSOTUtils.getGridCount(coordinates, level);
        GeoSOTApiServiceImpl apiServiceImpl = new GeoSOTApiServiceImpl();
        Set<Long> boundaryGrid;
        // Levels 1–6, 10–12 and 16–18 are rasterized by BoundaryRasterSpecialLevel; every other
        // level uses BoundaryRaster.
        switch (level) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 10:
            case 11:
            case 12:
            case 16:
            case 17:
            case 18:
                BoundaryRasterSpecialLevel boundaryRasterSpecialLevel = new BoundaryRasterSpecialLevel(level, apiServiceImpl);
                boundaryGrid = boundaryRasterSpecialLevel.getBoundaryRaster(coordinates, capacity).getBoundaryGrid();
                break;
            default:
                BoundaryRaster boundaryRaster = new BoundaryRaster(level, apiServiceImpl);
                boundaryGrid = boundaryRaster.getBoundaryRaster(coordinates, capacity).getBoundaryGrid();
                break;

        }
        return boundaryGrid;
    }

    /**
     * 功 能: 多线网格化
     *
     * @param coordinates 坐标点集合[经度X,纬度Y]
     * @param level       级别
     * @return 网格编码集合
     */
    @Override
    public Set<Long> multiLineToGridCode(List<List<Coordinate>> coordinates, int level) {
        Set<Long> set = new HashSet<>(10000);
        for (List<Coordinate> line : coordinates) {
            Set<Long> oneLine = lineToGridCode(line, level);
            set.addAll(oneLine);
        }
        return set;
    }

    /**
     * 功 能: 面的网格化
     *
     * @param coordinates 坐标点集合[经度X,纬度Y]
     * @param level       级别
     * @return 网格编码集合
     */
    @Override
    public Set<Long> polygonToGridCode(List<Coordinate> coordinates, int level) {
        PolygonGridSeg polygonGridSeg = new PolygonGridSeg();
        return new HashSet<>(polygonGridSeg.gridFill(coordinates,level));
    }

    /**
     * 功 能: 多面的网格化
     *
     * @param coordinates 坐标点集合[经度X,纬度Y] 目前仅处理前两个面
     * @param rule        0 网格较多的面去掉另一面的网格，再加上第二个面的边界网格,
     * 1 取网格较多的面,
     * 其他 两个面的并集
     * @param level       级别
     * @return 网格编码集合
     */
    @Override
    public Set<Long> multiPolygonToGridCode(List<List<Coordinate>> coordinates, int rule, int level) {
        int codeSize = 0;
        int[] codeNum = new int[coordinates.size()];
        for (int i = 0; i < coordinates.size(); i++) {
            codeNum[i] = GeoSOTUtils.clarifyNum(coordinates.get(i), level);
            codeSize += codeNum[i];
        }
        Set<Long> polygonCodes = new HashSet<>(codeSize);

        // Only the first two polygons are gridded, so at least two are required. codeSize sums the
        // estimates of every polygon and only sizes the set for the last rule.
        Set<Long> polygon1 = polygonToGridCode(coordinates.get(0), level);
        Set<Long> polygon2 = polygonToGridCode(coordinates.get(1), level);
        // Rule 0 removes the smaller polygon's cells from the larger one, then always adds the
        // boundary cells of the second polygon, whichever of the two was larger. On equal sizes,
        // both rules 0 and 1 keep polygon2.
        if (rule == 0) {
            if (polygon1.size() > polygon2.size()) {
                for (Long code : polygon2) {
                    polygon1.remove(code);
                }
                polygon1.addAll(lineToGridCode(coordinates.get(1), level));
                polygonCodes = polygon1;
            } else {
                for (Long code : polygon1) {
                    polygon2.remove(code);
                }
                polygon2.addAll(lineToGridCode(coordinates.get(1), level));
                polygonCodes = polygon2;
            }
        } else if (rule == 1) {
            if (polygon1.size() > polygon2.size()) {
                polygonCodes = polygon1;
            } else {
                polygonCodes = polygon2;
            }
        } else {
            polygonCodes.addAll(polygon1);
            polygonCodes.addAll(polygon2);
        }
        return polygonCodes;
    }

    /**
     * 功 能: 由边界网格按行遍历的二重数组网格
     *
     * @param coordinates 坐标点集合[经度X,纬度Y]
     * @param level       级别
     * @return 网格编码集合
     */
    @Override
    public List<List<Long>> traverseGridCode(List<Coordinate> coordinates, int level) {
        Set<Long> boundaryGrid = lineToGridCode(coordinates, level);
        Map<Integer,List<ColumnSeg>> rowColBound = new HashMap<>();
        List<int[]> rowCols = new ArrayList<>();
        Map<Integer,List<Integer>> sortRowCols = new HashMap<>();
        List<List<Long>> result = new ArrayList<>();
        // 1. 边界网格转为rowcol对，并转化为<行，[列...]>map结构
        for (Long geocode : boundaryGrid) {
            // Boundary cells come from rasterizing the ring as a line. Each is turned back into
            // [row, col] so that the rows can be filled between their boundary columns.
            rowCols.add(gridCodeToRowCol(geocode, level));
        }
        for (int[] rowCol : rowCols) {
            if (sortRowCols.containsKey(rowCol[0])) {
                sortRowCols.get(rowCol[0]).add(rowCol[1]);
            } else {
                List<Integer> columnList = new ArrayList<>();
                columnList.add(rowCol[1]);
                sortRowCols.put(rowCol[0], columnList);
            }
        }

        // 2. 行号排序，自然升序排列
        List<Integer> rows = new ArrayList<>(sortRowCols.keySet());
        Collections.sort(rows);

        // 3. 遍历处理每一行
        for (int row : rows) {
            // 如果一行有两个及以上网格，列号升序排列
            if (sortRowCols.get(row).size() >= 2) {
                Collections.sort(sortRowCols.get(row));
            }
        }
        for (int row : rows) {
            List<ColumnSeg> colRanges = new ArrayList<>();
            // 如果一行有两个以上网格
            if (sortRowCols.get(row).size() > 2) {
                // Rows with one boundary cell keep just that cell. Rows with two or more may be
                // filled across gaps, using the polygon test in the helpers.
                handleColsSizeGreaterThanTwo(sortRowCols, row, level, coordinates, rowColBound);
            } else if (sortRowCols.get(row).size() == 2) {
                handleColsSizeEqualTwo(sortRowCols, row, level, coordinates, rowColBound);
            } else {
                // 只有一个
                List<Integer> col = sortRowCols.get(row);
                ColumnSeg colRange = new ColumnSeg(col.get(0), col.get(0));
                colRanges.add(colRange);
                rowColBound.put(row, colRanges);
            }
        }
        // Rows are emitted in ascending order, so the index into result follows the sorted row
        // numbers, not the row numbers themselves.
        for (int row : rows) {
            List<Long> rowGrid = new ArrayList<>();
            for (ColumnSeg col : rowColBound.get(row)) {
                for (int i = col.getStart(); i <= col.getEnd(); i++) {
                    rowGrid.add(rowColToGridCode(row, i, level));
                }
            }
            result.add(rowGrid);
        }
        return result;
    }

    private void handleColsSizeGreaterThanTwo(Map<Integer, List<Integer>> sortRowCols, int row, int level,
                                              List<Coordinate> coordinates, Map<Integer, List<ColumnSeg>> rowColBound) {
        List<ColumnSeg> colRanges = new ArrayList<>();
        // 最大列号减去最小列号的值+1，如果与同一行网格个数相等，则是连续的
        int max = Collections.max(sortRowCols.get(row));
        int min = Collections.min(sortRowCols.get(row));
        // The columns of a row are distinct, so they form one run exactly when max - min + 1
        // equals their count. For example, [3,4,5] gives 5 - 3 + 1 = 3.
        if ((max - min + 1) == sortRowCols.get(row).size()) {
            // 连续的
            colRanges.add(new ColumnSeg(min, max));
            rowColBound.put(row, colRanges);
        } else {
            //不连续
            List<Integer> col = sortRowCols.get(row);
            handleDiscontinuity(col, colRanges, row, level, coordinates, rowColBound);
        }
    }

    private void handleDiscontinuity(List<Integer> col, List<ColumnSeg> colRanges, int row, int level,
                                     List<Coordinate> coordinates, Map<Integer, List<ColumnSeg>> rowColBound) {
        int flag = 0;
        int colStart = 0;
        // This loop walks adjacent pairs of the sorted columns. colStart indexes the first column
        // of the segment still open, and flag becomes non-zero once a segment has been closed. A
        // gap is bridged when the cell just right of col(i) has its center inside the polygon. For
        // example, with [1,2,5,6]: if column 3 is inside, the result is [1..6]; if it is outside,
        // the result is [1..2] and [5..6].
        for (int i = 0; i < col.size() - 1; i++) {
            int columnStart = col.get(i);
            int columnEnd = col.get(i + 1);
            if ((columnEnd - columnStart) == 1) {
                if (i == col.size() - 2) {
                    columnStart = col.get(colStart);
                    columnEnd = col.get(i + 1);
                    colRanges.add(new ColumnSeg(columnStart, columnEnd));
                }
            } else {
                Coordinate centerPoint = rowColToCenterPoint(row, col.get(i) + 1, level);
                if (RayCast.rayCasting(centerPoint, coordinates)) {
                    //如果在面内部
                    if (i == col.size() - 2) {
                        if (flag == 0) {
                            columnStart = col.get(0);
                        } else {
                            columnStart = col.get(colStart);
                        }
                        columnEnd = col.get(i + 1);
                        colRanges.add(new ColumnSeg(columnStart, columnEnd));
                    }
                } else {
                    columnStart = col.get(colStart);
                    columnEnd = col.get(i);
                    colRanges.add(new ColumnSeg(columnStart, columnEnd));
                    colStart = i + 1;
                    flag++;
                    //处理到了倒数第二个，最后一列单独成段
                    if (i == col.size() - 2) {
                        colRanges.add(new ColumnSeg(col.get(i + 1), col.get(i + 1)));
                    }
                }
            }
        }
        // Rows with no segment stay out of rowColBound.
        if (colRanges.size() > 0) {
            rowColBound.put(row, colRanges);
        }
    }

    private void handleColsSizeEqualTwo(Map<Integer, List<Integer>> sortRowCols, int row, int level,
                                        List<Coordinate> coordinates, Map<Integer, List<ColumnSeg>> rowColBound) {
        List<ColumnSeg> colRanges = new ArrayList<>();
        List<Integer> col = sortRowCols.get(row);
        // For two non-adjacent columns, the first missing column is tested. If its center lies
        // inside the polygon the row is filled between them; otherwise the two cells stay
        // separate.
        if ((col.get(0) + 1) != col.get(1)) {
            Coordinate centerPoint = rowColToCenterPoint(row, col.get(0) + 1, level);
            if (RayCast.rayCasting(centerPoint, coordinates)) {
                ColumnSeg colRange = new ColumnSeg(col.get(0), col.get(1));
                colRanges.add(colRange);
                rowColBound.put(row, colRanges);
            } else {
                ColumnSeg colRange = new ColumnSeg(col.get(0), col.get(0));
                colRanges.add(colRange);
                colRange = new ColumnSeg(col.get(1), col.get(1));
                colRanges.add(colRange);
                rowColBound.put(row, colRanges);
            }
        } else {
            // 这时列是连续的
            ColumnSeg colRange = new ColumnSeg(col.get(0), col.get(1));
            colRanges.add(colRange);
            rowColBound.put(row, colRanges);
        }
    }

    /**
     * 功 能: 网格编码聚合，子网格齐全时逐级合并为父网格
     *
     * @param geoNumList 多码 数组,每个元素为long
     * @param level      级别 描述 0-31
     * @return Map<String, List < Object>>
     *         result.get("codes") 获取编码数组, 每个元素为long
     *         result.get("levels") 获取编码对应的级别
     */
    @Override
    public Map<String, List<Object>> aggregationGridCode(Set<Long> geoNumList, int level) {
        try {
            GeoSOTUtils.isLevelRange(level);
            if (geoNumList.isEmpty()) {
                throw new IllegalArgumentException("The array cannot be empty.");
            }
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param gridCode or cLevel illegal.", e);
        }

        Map<String, List<Object>> result = new HashMap<>();
        List<Object> codes = new ArrayList<>(geoNumList.size());
        List<Object> levels = new ArrayList<>(geoNumList.size());
        Map<Long, List<Long>> grouplist = GeoSOTUtils.aggregationGridCodeMap(geoNumList, level - 1);
        int childLevel = level;
        int toLevel = level - 1;
        // Each round groups the surviving codes by their parent one level up, then moves childLevel
        // and toLevel down by one. The loop ends on the first round in which no group is complete,
        // or once the merge has reached level 0.
        // Every code has been emitted by then, because a code is only left out of the output when
        // its parent goes on to the next round.
        while (true) {
            Set<Long> geos = new HashSet<>();
            for (Long key : grouplist.keySet()) {
                List<Long> group = grouplist.get(key);
                // A group of fewer than four children can still stand for a complete parent. This
                // happens when the parent has fewer than four real children, so the group size is
                // compared with the real child count rather than with 4.
                if (group.size() < 4) {
                    List<Long> childList = childrenGridCode(key, toLevel, childLevel);
                    // When the group holds all the real children, the parent is promoted to the
                    // next round. Otherwise the children are emitted at childLevel and never merged
                    // further.
                    if (childList.size() == group.size()) {
                        geos.add(key);
                    } else {
                        for (Long child : group) {
                            codes.add(child);
                            levels.add(childLevel);
                        }
                    }
                } else if (group.size() == 4) {
                    geos.add(key);
                }
            }
            // 已合并到第 0 级时没有更上一级，第 0 级网格直接输出
            if (geos.isEmpty() || toLevel == 0) {
                for (Long key : geos) {
                    codes.add(key);
                    levels.add(toLevel);
                }
                result.put("codes", codes);
                result.put("levels", levels);
                break;
            } else {
                grouplist.clear();
                childLevel--;
                toLevel--;
                grouplist = GeoSOTUtils.aggregationGridCodeMap(geos, toLevel);
            }
        }
        return result;
    }

    /**
     * 功 能:   输出最少的网格编码，匹配数组内的网格
     *
     * @param geoNumList 多码 数组,每个元素为long
     * @param level      可能的最高级别 取值范围 0-31
     * @return Map < String, List < Object>>
     *         result.get("codes") 获取编码数组, 每个元素为long
     *         result.get("levels") 获取编码对应的级别
     */
    @Override
    public Map<String, List<Object>> minOuterRectGridCodeList(Set<Long> geoNumList, int level) {
        try {
            GeoSOTUtils.isLevelRange(level);
            if (geoNumList.isEmpty()) {
                throw new IllegalArgumentException("The array cannot be empty.");
            }
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param gridCodeList illegal.", e);
        }
        Map<String, List<Object>> result = new HashMap<>();
        // 存储level
        List<Integer> levels = new ArrayList<>();
        //一个存储编码的集合
        Set<Long> geos = GeoSOTUtils.minRangeBorder(geoNumList, levels, level);
        // The levels list is filled by minRangeBorder. If it stays empty, Collections.min throws
        // NoSuchElementException. Every returned code is reported at this single lowest level.
        int fLevel = Collections.min(levels);
        // 定义一个list存储最小的层级
        List<Integer> levelList = new ArrayList<>();
        for (int i = 0; i < geos.size(); i++) {
            levelList.add(fLevel);
        }
        result.put("codes", new ArrayList<>(geos));
        result.put("levels", new ArrayList<>(levelList));
        return result;
    }

    /**
     * 功 能: UTM 坐标对应网格编号
     *
     * @param x               投影坐标 x
     * @param y               投影坐标 y
     * @param zoneCM          投影带号
     * @param ellipsoidCode   参照椭球体
     * @param isSouthHemisphere 是否南 0 北，1 南
     * @param level           编码级别 0-31
     * @return 网格编码
     */
    @Override
    public long pointToGridCodeUtm(double x, double y, int zoneCM, int ellipsoidCode, int isSouthHemisphere, int level) {
        Coordinate point = GeoSOTUtils.utmXYToLonLat(x, y, zoneCM, ellipsoidCode, isSouthHemisphere);
        return lonLatToGridCode(point.getX(), point.getY(), level);
    }

    /**
     * 功 能: UTM 坐标对应网格编号，多点
     *
     * @param uTMPointList    投影坐标组
     * @param zoneCM          投影带号 组
     * @param ellipsoidCode   参照椭球体
     * @param isSouthHemisphere 是否南 0 北，1 南
     * @param level           编码级别 0-31
     * @return 网格编码
     */
    @Override
    public List<Long> multiPointToGridCodeUtm(List<Coordinate> uTMPointList, List<Integer> zoneCM, int ellipsoidCode,
                                              List<Integer> isSouthHemisphere, int level) {
        List<Long> result = new ArrayList<>(uTMPointList.size());
        // zoneCM and isSouthHemisphere run parallel to the point list, one entry per point (0
        // north, 1 south), and must be at least as long.
        for (int i = 0; i < uTMPointList.size(); i++) {
            result.add(pointToGridCodeUtm(uTMPointList.get(i).getX(), uTMPointList.get(i).getY(),
                    zoneCM.get(i), ellipsoidCode, isSouthHemisphere.get(i), level));
        }
        return result;
    }

    /**
     * 功 能: UTM 坐标对应网格编号，线
     *
     * @param uTMPointList    投影坐标组
     * @param zoneCM          投影带号 组
     * @param ellipsoidCode   参照椭球体
     * @param isSouthHemisphere 是否南 0 北，1 南
     * @param level           编码级别 0-31
     * @return 网格编码
     */
    @Override
    public Set<Long> lineToGridCodeUtm(List<Coordinate> uTMPointList, List<Integer> zoneCM, int ellipsoidCode,
                                       List<Integer> isSouthHemisphere, int level) {
        List<Coordinate> points = new ArrayList<>(uTMPointList.size());
        for (int i = 0; i < uTMPointList.size(); i++) {
            points.add(GeoSOTUtils.utmXYToLonLat(uTMPointList.get(i).getX(), uTMPointList.get(i).getY(), zoneCM.get(i),
                    ellipsoidCode, isSouthHemisphere.get(i)));
        }
        return lineToGridCode(points, level);
    }

    /**
     * 功 能: UTM 坐标对应网格编号，多线
     *
     * @param uTMPointList    投影坐标组
     * @param zoneCM          投影带号 组
     * @param ellipsoidCode   参照椭球体
     * @param isSouthHemisphere 是否南 0 北，1 南
     * @param level           编码级别 0-31
     * @return 网格编码
     */
    @Override
    public Set<Long> multiLineToGridCodeUtm(List<List<Coordinate>> uTMPointList, List<List<Integer>> zoneCM, int ellipsoidCode,
                                            List<List<Integer>> isSouthHemisphere, int level) {
        List<List<Coordinate>> points = new ArrayList<>(uTMPointList.size());
        for (int i = 0; i < uTMPointList.size(); i++) {
            List<Coordinate> point = new ArrayList<>(uTMPointList.get(i).size());
            for (int j = 0; j < uTMPointList.get(i).size(); j++) {
                point.add(GeoSOTUtils.utmXYToLonLat(uTMPointList.get(i).get(j).getX(), uTMPointList.get(i).get(j).getY(),
                        zoneCM.get(i).get(j), ellipsoidCode, isSouthHemisphere.get(i).get(j)));
            }
            points.add(point);
        }
        return multiLineToGridCode(points, level);
    }

    /**
     * 功 能: UTM 坐标对应网格编号，面
     *
     * @param uTMPointList    投影坐标组
     * @param zoneCM          投影带号 组
     * @param ellipsoidCode   参照椭球体
     * @param isSouthHemisphere 是否南 0 北，1 南
     * @param level           编码级别 0-31
     * @return 网格编码
     */
    @Override
    public Set<Long> polygonToGridCodeUtm(List<Coordinate> uTMPointList, List<Integer> zoneCM, int ellipsoidCode,
                                          List<Integer> isSouthHemisphere, int level) {
        List<Coordinate> points = new ArrayList<>(uTMPointList.size());
        for (int i = 0; i < uTMPointList.size(); i++) {
            points.add(GeoSOTUtils.utmXYToLonLat(uTMPointList.get(i).getX(), uTMPointList.get(i).getY(), zoneCM.get(i),
                    ellipsoidCode, isSouthHemisphere.get(i)));
        }
        return polygonToGridCode(points, level);
    }

    /**
     * 功 能:  根据方位角得到邻接的网格编号, 只能计算本级别
     *
     * @param geoNum  网格编码. 数据类型 long
     * @param azimuth 方位角 弧度
     * @param level   结果网格对应的层级
     * @return 邻近方位网格编码
     */
    @Override
    public long adjoinAzimuthGridCode(long geoNum, double azimuth, int level) {
        try {
            if (azimuth > Math.PI * 2 || azimuth < 0) {
                throw new IllegalArgumentException("The entered azimuth exceeds the upper limit.");
            }
            GeoSOTUtils.isLevelRange(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param code, azimuth or level illegal.", e);
        }

        long adjoinGridCode = 0;
        // Each direction covers a π/4 sector centered on it. North wraps around zero and covers
        // [0, π/8] together with (15π/8, 2π]. For example, π/2 falls in (3π/8, 5π/8] and gives
        // direction 2 (east). An azimuth matching no sector leaves 0.
        if (GeoSOTUtils.smallOrEqual(azimuth, Math.PI / 8) || (azimuth > Math.PI * 15 / 8)) {
            // 北
            adjoinGridCode = adjoinDirectionGridCode(geoNum, level, 0);
        } else if (GeoSOTUtils.smallOrEqual(azimuth, Math.PI * 3 / 8) && (azimuth > Math.PI / 8)) {
            // 东北
            adjoinGridCode = adjoinDirectionGridCode(geoNum, level, 1);
        } else if (GeoSOTUtils.smallOrEqual(azimuth, Math.PI * 5 / 8) && (azimuth > Math.PI * 3 / 8)) {
            // 东
            adjoinGridCode = adjoinDirectionGridCode(geoNum, level, 2);
        } else if (GeoSOTUtils.smallOrEqual(azimuth, Math.PI * 7 / 8) && (azimuth > Math.PI * 5 / 8)) {
            // 东南
            adjoinGridCode = adjoinDirectionGridCode(geoNum, level, 3);
        } else if (GeoSOTUtils.smallOrEqual(azimuth, Math.PI * 9 / 8) && (azimuth > Math.PI * 7 / 8)) {
            // 南
            adjoinGridCode = adjoinDirectionGridCode(geoNum, level, 4);
        } else if (GeoSOTUtils.smallOrEqual(azimuth, Math.PI * 11 / 8) && (azimuth > Math.PI * 9 / 8)) {
            // 西南
            adjoinGridCode = adjoinDirectionGridCode(geoNum, level, 5);
        } else if (GeoSOTUtils.smallOrEqual(azimuth, Math.PI * 13 / 8) && (azimuth > Math.PI * 11 / 8)) {
            // 西
            adjoinGridCode = adjoinDirectionGridCode(geoNum, level, 6);
        } else if (GeoSOTUtils.smallOrEqual(azimuth, Math.PI * 15 / 8) && (azimuth > Math.PI * 13 / 8)) {
            // 西北
            adjoinGridCode = adjoinDirectionGridCode(geoNum, level, 7);
        }
        return adjoinGridCode;
    }

    /**
     * 功 能:  根据方向得到邻接的网格编号
     *
     * @param geoNum    网格编码. 数据类型 long
     * @param level     网格级别
     * @param direction 方向
     *                  7 0 1
     *                  6 · 2
     *                  5 4 3
     * @return 邻近方向网格编码
     */
    @Override
    public long adjoinDirectionGridCode(long geoNum, int level, int direction) {
        try {
            if (direction < 0 || direction > 7) {
                throw new IllegalArgumentException("Illegal input parameter."
                        + "The design input of direction is [0, 7]");
            }
            GeoSOTUtils.isLevelRange(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param code, level or direction illegal.", e);
        }

        return adjoin8GridCode(geoNum, level).get(direction);
    }

    /**
     * 功 能:  求出网格边长(地球赤道半径)
     *
     * @param geoNum 网格编码. 数据类型 long
     * @param level  级别
     * @return 经度跨度、纬度跨度、北边、南边、东西边长度
     */
    @Override
    public Map<String, BigDecimal> sideLenGridCode(long geoNum, int level) {
        Map<String, BigDecimal> side = new HashMap<>();
        //计算得到该网格的四个经纬度坐标
        double r = 6378137;
        double[] rect = geoSOTUtils.gridCodeToLonLatRect(geoNum, level);
        // 经纬度范围 长 length 宽width，单位为度，保留2位小数
        side.put("Lon_length", BigDecimal.valueOf(rect[2] - rect[0]).setScale(2, BigDecimal.ROUND_HALF_DOWN));
        // The latitude span is taken as an absolute value, so the rectangle may come back with its
        // latitudes in either order.
        side.put("Lat_length", BigDecimal.valueOf(rect[3] - rect[1] > 0 ? rect[3] - rect[1] : -(rect[3] - rect[1]))
                .setScale(2, BigDecimal.ROUND_HALF_DOWN));
        //利用 经纬度坐标 计算每条边
        side.put("North_side", BigDecimal.valueOf(dms.distanceInMeters(rect[0], rect[3], rect[2], rect[3], r))
                .setScale(2, BigDecimal.ROUND_HALF_DOWN));
        side.put("South_side", BigDecimal.valueOf(dms.distanceInMeters(rect[0], rect[1], rect[2], rect[1], r))
                .setScale(2, BigDecimal.ROUND_HALF_DOWN));
        side.put("East_west_side", BigDecimal.valueOf(dms.calculatingMeridianArcLength(rect[1], rect[3], r))
                .setScale(2, BigDecimal.ROUND_HALF_DOWN));
        return side;
    }

    /**
     * 功 能:  求出网格周长(地球赤道半径)
     *
     * @param geoNum 网格编码. 数据类型 long
     * @param level  级别
     * @return 周长
     */
    @Override
    public BigDecimal circumferenceGridCode(long geoNum, int level) {
        double r = 6378137;
        double[] rect = geoSOTUtils.gridCodeToLonLatRect(geoNum, level);
        return BigDecimal.valueOf(dms.calculatingGridPerimeter(rect[0], rect[1], rect[2], rect[3], r))
                .setScale(2, BigDecimal.ROUND_HALF_DOWN);
    }

    /**
     * 功 能:  求出网格面积(地球赤道半径)
     *
     * @param geoNum 网格编码. 数据类型 long
     * @param level  级别
     * @return 面积
     */
    @Override
    public BigDecimal areaGridCode(long geoNum, int level) {
        double r = 6378137;
        double[] rect = geoSOTUtils.gridCodeToLonLatRect(geoNum, level);
        double area = GeoSOTUtils.calculateGridArea(rect[0], rect[1], rect[2], rect[3], r);
        return BigDecimal.valueOf(area).setScale(2, BigDecimal.ROUND_HALF_DOWN);
    }

    /**
     * 功 能:  求出网格列表面积之和 赤道半径
     *
     * @param geoNumList 网格编码列表. 数据类型 long
     * @param level      级别
     * @return 网格列表面积
     */
    @Override
    public BigDecimal sumOfGridCodeListAreas(List<Long> geoNumList, int level) {
        try {
            GeoSOTUtils.isLevelRange(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param level illegal.", e);
        }

        double area = 0;
        for (long geoCode : geoNumList) {
            area += areaGridCode(geoCode, level).doubleValue();
        }
        // Each area has already been rounded to 2 places before summing. Going through
        // String.valueOf gives the short decimal form of the double rather than its exact binary
        // expansion.
        return new BigDecimal(String.valueOf(area)).setScale(2, BigDecimal.ROUND_HALF_DOWN);
    }

    /**
     * 功 能:  两个格网编码中心点之间的球面距离 赤道半径
     *
     * @param beginGeoNum 网格编码. 数据类型 long
     * @param endGeoNum   网格编号. 数据类型 long
     * @param level       级别
     * @return 距离（米） double
     */
    @Override
    public double sphereDistanceGridCode(long beginGeoNum, long endGeoNum, int level) {
        try {
            GeoSOTUtils.isLevelRange(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param level illegal.", e);
        }

        double r = 6378137;
        //A点  B点
        Coordinate gridCenter1 = gridCodeToCenterPoint(beginGeoNum, level);
        Coordinate gridCenter2 = gridCodeToCenterPoint(endGeoNum, level);
        return dms.distanceInMeters(gridCenter1.getX(), gridCenter1.getY(), gridCenter2.getX(), gridCenter2.getY(), r);
    }

    /**
     * 功 能:  两个格网编码中心点之间的椭球体距离
     *
     * @param beginGeoNum 网格编码. 数据类型 long
     * @param endGeoNum   网格编号. 数据类型 long
     * @param level       级别 描述 0-31
     * @return 距离（米） double
     */
    @Override
    public double ellipsoidDistanceGridCode(long beginGeoNum, long endGeoNum, int level) {
        try {
            GeoSOTUtils.isLevelRange(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param level illegal.", e);
        }

        double r = 6378137.05;
        //A点  B点
        Coordinate gridCenter1 = gridCodeToCenterPoint(beginGeoNum, level);
        Coordinate gridCenter2 = gridCodeToCenterPoint(endGeoNum, level);
        return dms.distanceInMeters(gridCenter1.getX(), gridCenter1.getY(), gridCenter2.getX(), gridCenter2.getY(), r);
    }

    /**
     * 功 能:  两个格网编码之间的拓扑关系
     *
     * @param gridCode1 A点编号. 数据类型 long
     * @param level1    A点级别
     * @param gridCode2 B点编号. 数据类型 long
     * @param level2    B点级别
     * @return result 拓扑关系 0 相离,1 包含,2 被包含,3 相等,4 相邻
     */
    @Override
    public int topologicalRelationGridCode(long gridCode1, int level1, long gridCode2, int level2) {
        // 拓扑关系 0 相离 1 包含 2 被包含 3 相等 4 相邻
        if (gridCode1 == gridCode2) {
            // For identical codes, containment is decided by level alone: the smaller level is the
            // larger cell.
            if (level1 == level2) {
                return 3;
            } else if (level1 < level2) {
                return 1;
            } else {
                return 2;
            }
        }
        // 将编码 转化 成经纬度范围
        double[] rect1 = geoSOTUtils.gridCodeToLonLatRect(gridCode1, level1);
        double[] rect2 = geoSOTUtils.gridCodeToLonLatRect(gridCode2, level2);
        // Adjacency is tested before overlap, so cells that only share an edge are reported as 4,
        // never as 0 or as containment.
        if (dms.isAdjacent(rect1[0], rect1[1], rect1[2], rect1[3], rect2[0], rect2[1], rect2[2], rect2[3])) {
            return 4;
        }
        ParamPojo paramPojo = new ParamPojo();
        paramPojo.setLbl1(rect1[0]);
        paramPojo.setBbl1(rect1[1]);
        paramPojo.setLur1(rect1[2]);
        paramPojo.setBur1(rect1[3]);
        paramPojo.setLbl2(rect2[0]);
        paramPojo.setBbl2(rect2[1]);
        paramPojo.setLur2(rect2[2]);
        paramPojo.setBur2(rect2[3]);
        if (!dms.isAdjoin(paramPojo)) {
            return 0;
        }
        int res = dms.isContain(paramPojo);
        if (res == 1) {
            return 1;
        } else if (res == -1) {
            return 2;
        }
        return 0;
    }

    /**
     * 功 能:  两个网格编码集合的拓扑关系
     *
     * @param geoNumList1 A点数组,每个元素为long类型的网格编号
     * @param geoNumList2 B点数组,每个元素为long类型的网格编号
     * @return int 拓扑关系 0 相离,1 包含,2 被包含,3 相等,5 相交
     */
    @Override
    public int topologicalRelationGridCodeList(Set<Long> geoNumList1, Set<Long> geoNumList2) {

        try {
            if (geoNumList1.isEmpty()) {
                throw new IllegalArgumentException("The array cannot be empty.");
            }
            if (geoNumList2.isEmpty()) {
                throw new IllegalArgumentException("The array cannot be empty.");
            }
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param geoNumList1 or geoNumList2 illegal.", e);
        }

        // count is the size of the intersection, counted over geoNumList2.
        int count = 0;
        for (long code : geoNumList2) {
            if (geoNumList1.contains(code)) {
                count += 1;
            }
        }
        // 如果 count=0 则 相离
        if (count == 0) {
            return 0;
        }
        // 两集合大小相同且全部重合，则相等
        if (geoNumList1.size() == geoNumList2.size()
                && (count == geoNumList1.size())) {
            return 3;
        }
        if (count == geoNumList2.size() && (geoNumList1.size() > geoNumList2.size())) {
            return 1;
        }
        if (count == geoNumList2.size()) {
            return 2;
        }
        if (count == geoNumList1.size() && (geoNumList1.size() > geoNumList2.size())) {
            return 1;
        }
        // Here every code of the first set is in the second, while the second set also holds codes
        // the first does not. Anything that reaches the final return overlaps only partly.
        if (count == geoNumList1.size()) {
            return 2;
        }
        return 5;
    }

    /**
     * 功 能: 根据一个网格编码 计算其 同级别的 8个相邻网格
     *
     * @param geoNum 网格编码. 数据类型 long
     * @param level  网格级别
     * @return 邻接网格编号
     */
    @Override
    public List<Long> adjoin8GridCode(long geoNum, int level) {
        try {
            GeoSOTUtils.isLevelRange(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param level illegal.", e);
        }

        List<Long> neighbor = new ArrayList<>(8);
        // 根据网格中心点求得行列号
        Coordinate lonLat = gridCodeToCenterPoint(geoNum, level);
        int[] rowCol = lonLatToRowCol(lonLat.getX(), lonLat.getY(), level);
        // 根据rowCol 反算相邻网格，从正上方开始顺时针排列
        long neighborUpper = rowColToGridCode(rowCol[0] + 1, rowCol[1], level);
        long neighborDown = rowColToGridCode(rowCol[0] - 1, rowCol[1], level);
        long neighborLeft = rowColToGridCode(rowCol[0], rowCol[1] - 1, level);
        long neighborRight = rowColToGridCode(rowCol[0], rowCol[1] + 1, level);
        long neighborLeftUpper = rowColToGridCode(rowCol[0] + 1, rowCol[1] - 1, level);
        long neighborRightUpper = rowColToGridCode(rowCol[0] + 1, rowCol[1] + 1, level);
        long neighborRightDown = rowColToGridCode(rowCol[0] - 1, rowCol[1] + 1, level);
        long neighborLeftDown = rowColToGridCode(rowCol[0] - 1, rowCol[1] - 1, level);

        // The order is N, NE, E, SE, S, SW, W, NW, matching indices 0–7 of the direction diagram
        // in adjoinDirectionGridCode. Row + 1 is north and column + 1 is east.
        neighbor.add(neighborUpper);
        neighbor.add(neighborRightUpper);
        neighbor.add(neighborRight);
        neighbor.add(neighborRightDown);
        neighbor.add(neighborDown);
        neighbor.add(neighborLeftDown);
        neighbor.add(neighborLeft);
        neighbor.add(neighborLeftUpper);
        return neighbor;
    }

    /**
     * 功 能: 根据一个网格编码，计算其 同级别的 4个相邻网格
     *
     * @param geoNum 网格编码. 数据类型 long
     * @param level  网格级别
     * @return 邻接网格编号
     */
    @Override
    public List<Long> adjoin4GridCode(long geoNum, int level) {
        try {
            GeoSOTUtils.isLevelRange(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param level illegal.", e);
        }

        List<Long> neighbor = new ArrayList<>(8);
        // 根据网格中心点求得行列号
        Coordinate lonLat = gridCodeToCenterPoint(geoNum, level);
        int[] rowCol = lonLatToRowCol(lonLat.getX(), lonLat.getY(), level);
        // 根据rowCol 反算相邻网格，按上、右、下、左顺序排列
        long neighborUpper = rowColToGridCode(rowCol[0] + 1, rowCol[1], level);
        long neighborDown = rowColToGridCode(rowCol[0] - 1, rowCol[1], level);
        long neighborLeft = rowColToGridCode(rowCol[0], rowCol[1] - 1, level);
        long neighborRight = rowColToGridCode(rowCol[0], rowCol[1] + 1, level);

        neighbor.add(neighborUpper);
        neighbor.add(neighborRight);
        neighbor.add(neighborDown);
        neighbor.add(neighborLeft);

        return neighbor;
    }

    /**
     * 功 能:  已知孩子网格号，得到父网格号
     *
     * @param geoNum 子网格编号. 数据类型 long
     * @param fLevel 父级别
     * @return 父网格编号
     */
    @Override
    public long fatherGridCode(long geoNum, int fLevel) {
        // Keeps only the leading 2*fLevel bits of the child code, then shifts them back into
        // place, so all bits below the father level become zero. For example, fLevel 1 keeps the
        // top 2 bits (shift 62).
        long geoFather = (geoNum >> (64 - fLevel * 2) & Constant.MASK_ARRAY[fLevel]);
        return geoFather << (64 - fLevel * 2);
    }

    /**
     * 功 能:  已知父网格号，得到孩子网格号
     *
     * @param geoNum 父网格编号. 数据类型 long
     * @param fLevel 父级别
     * @param cLevel 子级别
     * @return 全部子网格编号
     */
    @Override
    public List<Long> childrenGridCode(long geoNum, int fLevel, int cLevel) {
        try {
            if (fLevel > cLevel) {
                throw new IllegalArgumentException("The parent code level must be lower"
                        + " than or equal to the child code level.");
            }
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param fLevel or cLevel illegal.", e);
        }

        // 定义一个集合用以存放子级网格编码
        int num = (int) Math.pow(4.0, cLevel - fLevel);
        List<Long> childrenGrid = new ArrayList<>(num);
        // 若当前级别等于子级别,则返回其本身
        if (fLevel == cLevel) {
            childrenGrid.add(geoNum);
        } else {
            // 若当前级别不等于子级别,则逐个累加子编码
            for (long i = 0; i < num; i++) {
                // Each child differs from the parent only in the 2*(cLevel - fLevel) bits just
                // below the parent's prefix. For example, fLevel 1 and cLevel 2 give i = 0..3
                // shifted left by 60. Adding works only if those bits are zero in geoNum, so no
                // carry reaches the parent bits.
                long childGridCode = geoNum + (i << (64 - 2 * cLevel));
                // From fLevel 19 on, every child is kept. Below that, children whose degree,
                // minute or second fields fall outside their range are dropped, so the list can be
                // shorter than num. aggregationGridCode relies on this shorter count.
                if (fLevel >= 19) {
                    childrenGrid.add(childGridCode);
                } else {
                    if (isTrueGeographyMean(childGridCode, cLevel)) {
                        childrenGrid.add(childGridCode);
                    }
                }
            }
        }
        return childrenGrid;
    }

    /**
     * 功 能:  已知父网格号，得到孩子网格范围
     *
     * @param geoNum 父网格编号. 数据类型 long
     * @param fLevel 父级别
     * @param cLevel 子级别
     * @return [网格号, 网格范围[左下角经度, 左下角纬度, 右上角经度, 右上角纬度]] 多个
     */
    @Override
    public Map<Long, double[]> childrenGridCodeRange(long geoNum, int fLevel, int cLevel) {
        // 定义一个集合用以存放子级网格编码
        int num = (int) Math.pow(4.0, cLevel - fLevel);
        // When fLevel exceeds cLevel the power is a fraction below 1, which casts to 0.
        Map<Long, double[]> codeAndRect = new HashMap<>(num);
        try {
            if (fLevel > cLevel) {
                throw new IllegalArgumentException("The parent code level must be lower"
                        + " than or equal to the child code level.");
            }
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param fLevel or cLevel illegal.", e);
        }

        // 若当前级别等于子级别,则返回其本身
        if (fLevel == cLevel) {
            codeAndRect.put(geoNum, geoSOTUtils.gridCodeToLonLatRect(geoNum, fLevel));
        } else {
            // 若当前级别不等于子级别,则逐个累加子编码
            for (long i = 0; i < num; i++) {
                long childGridCode = geoNum + (i << (64 - 2 * cLevel));
                if (fLevel >= 19) {
                    codeAndRect.put(childGridCode, geoSOTUtils.gridCodeToLonLatRect(childGridCode, cLevel));
                } else {
                    if (isTrueGeographyMean(childGridCode, cLevel)) {
                        codeAndRect.put(childGridCode, geoSOTUtils.gridCodeToLonLatRect(childGridCode, cLevel));
                    }
                }
            }
        }
        return codeAndRect;
    }


    /**
     * 功 能: 叠加分析（并集）（返回有序的List）
     *
     * @param geoNumList1 A点数组,每个元素为long类型
     * @param geoNumList2 B点数组,每个元素为long类型
     * @return 并集编码List
     */
    @Override
    public List<Long> overlayAnalysisUnionList(List<Long> geoNumList1, List<Long> geoNumList2) {
        assertListNonEmpty(geoNumList1, geoNumList2);
        // The TreeSet removes duplicates and orders the union in ascending signed long order.
        TreeSet<Long> unionCode = new TreeSet<>();
        List<Long> unionCodeList = new ArrayList<>(geoNumList1.size() + geoNumList2.size());
        unionCode.addAll(geoNumList1);
        unionCode.addAll(geoNumList2);
        unionCodeList.addAll(unionCode);
        return unionCodeList;
    }

    /**
     * 功 能: 叠加分析（并集）（无序的Set）
     *
     * @param geoNumList1 A点数组,每个元素为long类型
     * @param geoNumList2 B点数组,每个元素为long类型
     * @return 并集编码Set
     */
    @Override
    public Set<Long> overlayAnalysisUnionSet(List<Long> geoNumList1, List<Long> geoNumList2) {
        assertListNonEmpty(geoNumList1, geoNumList2);
        Set<Long> unionCode = new HashSet<>(geoNumList1.size() + geoNumList2.size());
        unionCode.addAll(geoNumList1);
        unionCode.addAll(geoNumList2);
        return unionCode;
    }

    /**
     * 功 能: 叠加分析（交集）（返回有序的List）
     *
     * @param geoNumList1 A数组,每个元素为long类型
     * @param geoNumList2 B数组,每个元素为long类型
     * @return 交集编码List
     */
    @Override
    public List<Long> overlayAnalysisIntersectionList(List<Long> geoNumList1, List<Long> geoNumList2) {
        assertListNonEmpty(geoNumList1, geoNumList2);
        Set<Long> setCodes1 = new HashSet<>(geoNumList1.size());
        Set<Long> setCodes2 = new HashSet<>(geoNumList2.size());
        setCodes1.addAll(geoNumList1);
        setCodes2.addAll(geoNumList2);
        List<Long> intersectCode = new ArrayList<>(setCodes1.size() + setCodes2.size());
        // 声明一个有序存储交集的Set
        TreeSet<Long> ts = new TreeSet<>();
        // Both lists are deduplicated first, so each shared code appears once.
        for (Long code : setCodes1) {
            if (setCodes2.contains(code)) {
                ts.add(code);
            }
        }
        intersectCode.addAll(ts);
        return intersectCode;
    }

    /**
     * 功 能: 叠加分析（交集）（返回无序的Set）
     *
     * @param geoNumList1 A数组,每个元素为long类型
     * @param geoNumList2 B数组,每个元素为long类型
     * @return 交集编码Set
     */
    @Override
    public Set<Long> overlayAnalysisIntersectionSet(List<Long> geoNumList1, List<Long> geoNumList2) {
        assertListNonEmpty(geoNumList1, geoNumList2);
        Set<Long> setCodes1 = new HashSet<>(geoNumList1.size());
        Set<Long> setCodes2 = new HashSet<>(geoNumList2.size());
        setCodes1.addAll(geoNumList1);
        setCodes2.addAll(geoNumList2);
        Set<Long> intersectCode = new HashSet<>(setCodes1.size() + setCodes2.size());
        for (long code : setCodes1) {
            if (setCodes2.contains(code)) {
                intersectCode.add(code);
            }
        }
        return intersectCode;
    }

    /**
     * 功 能: 判断list是否不为空
     *
     * @param list1 网格编号数组1 数据类型  数组,每个元素为long
     * @param list2 网格编号数组2 数据类型  数组,每个元素为long
     */
    private void assertListNonEmpty(List<Long> list1, List<Long> list2) {
        try {
            if (list1.isEmpty()) {
                throw new IllegalArgumentException("The array cannot be empty.");
            }
            if (list2.isEmpty()) {
                throw new IllegalArgumentException("The array cannot be empty.");
            }
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param list1 or list2 illegal.", e);
        }

    }

    /**
     * 功 能: 知点求缓冲区
     *
     * @param longitude  点的经度 数据类型  double
     * @param latitude   点的纬度 数据类型  double
     * @param level      级别
     * @param bufferSize 缓冲区大小（米）
     * @return 缓冲区域
     */
    @Override
    public Set<Long> pointBuffer(double longitude, double latitude, int level, double bufferSize) {
        Coordinate coordinates = new Coordinate(longitude, latitude);
        GeometryFactory gf = new GeometryFactory();
        Geometry geometry = gf.createPoint(coordinates);
        // 米换算成度
        double degree = dms.meterToDegree(bufferSize);
        // 获取缓冲区范围点信息
        Coordinate[] points = geometry.buffer(degree).getCoordinates();
        // The buffer outline is copied with x and y only. If the buffer has several rings, their
        // coordinates are concatenated into one list.
        List<Coordinate> polygon = new ArrayList<>(points.length);
        for (Coordinate coord : points) {
            polygon.add(new Coordinate(coord.getX(), coord.getY()));
        }
        return polygonToGridCode(polygon, level);
    }

    /**
     * 功 能: 知线求缓冲区
     *
     * @param longitudeLine 线的坐标点集合
     * @param level         级别
     * @param bufferSize    缓冲区大小（米）
     * @return 缓冲区域
     */
    @Override
    public Set<Long> lineBuffer(List<Coordinate> longitudeLine, int level, double bufferSize) {
        Coordinate[] coordinates = new Coordinate[longitudeLine.size()];
        for (int i = 0; i < longitudeLine.size(); i++) {
            coordinates[i] = new Coordinate(longitudeLine.get(i).getX(), longitudeLine.get(i).getY());
        }
        GeometryFactory gf = new GeometryFactory();
        // JTS rejects a line of exactly one point.
        Geometry geometry = gf.createLineString(coordinates);
        // 米换算成度
        double degree = dms.meterToDegree(bufferSize);
        // 获取缓冲区范围点信息
        Coordinate[] points = geometry.buffer(degree).getCoordinates();
        List<Coordinate> lines = new ArrayList<>(points.length);
        for (Coordinate coord : points) {
            lines.add(new Coordinate(coord.getX(), coord.getY()));
        }
        return polygonToGridCode(lines, level);
    }

    /**
     * 功 能: 知面求缓冲区
     *
     * @param longitudePolygon 面的坐标点集合
     * @param level            级别
     * @param bufferSize       缓冲区大小（米）
     * @return 缓冲区域
     */
    @Override
    public Set<Long> polygonBuffer(List<Coordinate> longitudePolygon, int level, double bufferSize) {
        Coordinate[] coordinates = new Coordinate[longitudePolygon.size()];
        for (int i = 0; i < longitudePolygon.size(); i++) {
            coordinates[i] = new Coordinate(longitudePolygon.get(i).getX(), longitudePolygon.get(i).getY());
        }
        GeometryFactory gf = new GeometryFactory();
        // JTS requires a closed ring here: the first point equal to the last, with at least four
        // points.
        Geometry geometry = gf.createPolygon(coordinates);
        // 米换算成度
        double degree = dms.meterToDegree(bufferSize);
        // 获取缓冲区范围点信息
        Coordinate[] points = geometry.buffer(degree).getCoordinates();
        List<Coordinate> lines = new ArrayList<>(points.length);
        for (Coordinate coord : points) {
            lines.add(new Coordinate(coord.getX(), coord.getY()));
        }
        return polygonToGridCode(lines, level);
    }

    /**
     * 功 能:  根据经纬度坐标得到网格编码
     *
     * @param longitude 参数类型 double范围（-180，180）
     * @param latitude  参数类型 double范围（-88，88）
     * @param level     参数类型 int 取值范围 0-31
     * @return 网格编码
     */
    @Override
    public long lonLatToGridCode(double longitude, double latitude, int level) {
        try {
            // 校验经纬度范围
            GeoSOTUtils.isTrue(longitude, latitude, level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param longitude, latitude or level illegal.", e);
        }

        // Level 0 must return before the shift, because a shift of 64 - 0 = 64 would be reduced to
        // 0 by Java and leave the value unshifted.
        if (level == 0) {
            return 0;
        }
        long geoNum = dms.pointGriding(longitude, latitude, level);
        return geoNum << (64 - 2 * level);
    }

    /**
     * 功 能:  根据经纬度坐标得到短网格编码（不左移补齐64位）
     *
     * @param longitude 参数类型 double范围（-180，180）
     * @param latitude  参数类型 double范围（-88，88）
     * @param level     参数类型 int 取值范围 0-31
     * @return Geo Num 长度为 2*level bit
     */
    @Override
    public long lonLatToGridCodeShort(double longitude, double latitude, int level) {
        try {
            GeoSOTUtils.isTrue(longitude, latitude, level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param Longitude, latitude or level illegal.", e);
        }

        if (level == 0) {
            return 0;
        }
        // Unlike lonLatToGridCode, the value keeps only its 2*level meaningful bits. For example,
        // level 3 gives at most 6 bits.
        return dms.pointGriding(longitude, latitude, level);
    }

    /**
     * 功 能: 根据网格码得到网格坐标位置
     *
     * @param code  网格编号. 数据类型 long
     * @param level 级别
     * @return 网格位置经纬度
     */
    @Override
    public Coordinate gridCodeToLocationPoint(long code, int level) {
        // lonlatDMS[0] holds latitude and lonlatDMS[1] holds longitude.
        BasicModel[] lonlatDMS = dms.geoSOTToDMS(code, level);
        //判断是否为异常编号
        try {
            int degreeLon = lonlatDMS[1].getDegree();
            int minuteLon = lonlatDMS[1].getMinute();
            int secondLon = lonlatDMS[1].getSecond();
            int degreeLat = lonlatDMS[0].getDegree();
            int minuteLat = lonlatDMS[0].getMinute();
            int secondLat = lonlatDMS[0].getSecond();
            if (geoSOTUtils.judgeScope1(degreeLon, minuteLon, secondLon)
                    || geoSOTUtils.judgeScope2(degreeLat, minuteLat, secondLat)) {
                throw new IllegalArgumentException(code + "The coordinate corresponding to the code is not"
                        + " the real geographical coordinate！");
            }
            GeoSOTUtils.isLevelExceeded(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param code or level illegal.", e);
        }
        double lbLon = dms.dmsToDegree(lonlatDMS[1]);
        double lbLat = dms.dmsToDegree(lonlatDMS[0]);
        return new Coordinate(lbLon, lbLat);
    }

    /**
     * 功 能: 根据网格码得到网格左下角经纬度
     *
     * @param geoCode 网格编号. 数据类型 long
     * @param level   级别
     * @return 左下角经纬度
     */
    @Override
    public Coordinate gridCodeToLeftDownPoint(long geoCode, int level) {
        double[] gridRange = geoSOTUtils.gridCodeToLonLatRect(geoCode, level);
        return new Coordinate(gridRange[0], gridRange[1]);
    }

    /**
     * 功 能: 根据网格码得到网格的中心位置
     *
     * @param geoCode 网格编号. 数据类型 long
     * @param level   级别
     * @return 中心点经纬度
     */
    @Override
    public Coordinate gridCodeToCenterPoint(long geoCode, int level) {
        double[] gridRange = geoSOTUtils.gridCodeToLonLatRect(geoCode, level);
        double lon = (gridRange[0] + gridRange[2]) / 2;
        double lat = (gridRange[1] + gridRange[3]) / 2;
        return new Coordinate(lon, lat);
    }

    /**
     * 功 能:  根据纬度坐标得到编号行
     *
     * @param lat   参数类型 double范围(-88,88)
     * @param level 参数类型 int 取值范围 0-31
     * @return Row 行号，南半球为负数
     */
    @Override
    public int latToRow(double lat, int level) {
        try {
            if (lat >= 88 || lat <= -88) {
                throw new IllegalArgumentException("Illegal input parameter."
                        + " The design input of latitude is (-88°, 88°）");
            }
            GeoSOTUtils.isLevelExceeded(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param latitude or level illegal.", e);
        }

        if (level == 0) {
            return 0;
        }

        BasicModel latDMS = dms.getDMS(lat);
        int row = dms.dmsToRowCol(latDMS, level);
        if (!latDMS.isFlag()) {
            row = - (row + 1);
        }
        return row;
    }

    /**
     * 功 能:  根据经度坐标得到编号列
     *
     * @param lon   参数类型 double范围[-180，180]
     * @param level 参数类型 int 取值范围 0-31
     * @return Column 列号，西半球为负数
     */
    @Override
    public int lonToCol(double lon, int level) {
        try {
            if (lon < -180 || lon > 180) {
                throw new IllegalArgumentException("Illegal input parameter."
                        + " The design input of longitude is [-180°, 180°]");
            }
            GeoSOTUtils.isLevelExceeded(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param longitude or level illegal.", e);
        }

        if (level == 0) {
            return 0;
        }
        BasicModel lonDMS = dms.getDMS(lon);
        int col = dms.dmsToRowCol(lonDMS, level);
        if (!lonDMS.isFlag()) {
            col = - (col + 1);
        }
        return col;
    }

    /**
     * 功 能:  根据经纬度坐标得到网格行列号
     *
     * @param longitude 参数类型 double范围（-180，180）
     * @param latitude  参数类型 double范围（-88，88）
     * @param level     参数类型 int 取值范围 0-31
     * @return 行列号数组,[ 行, 列]
     */
    @Override
    public int[] lonLatToRowCol(double longitude, double latitude, int level) {
        try {
            GeoSOTUtils.isTrue(longitude, latitude, level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param longitude, latitude or level illegal.", e);
        }

        if (level == 0) {
            return new int[]{0, 0};
        }
        // 经度为180时减去极小值，使其落在边界内侧网格
        if (longitude == 180) {
            longitude = longitude - 1e-10;
        }
        BasicModel latDMS = dms.getDMS(latitude);
        BasicModel lonDMS = dms.getDMS(longitude);
        // 求得行、列号
        int row = dms.dmsToRowCol(latDMS, level);
        int col = dms.dmsToRowCol(lonDMS, level);
        // Cells on the negative side are numbered from -1 outward, so no row or column index is
        // shared with the positive side. For example, the first cell south of the equator is row 0
        // from dmsToRowCol and becomes -1.
        if (!latDMS.isFlag()) {
            row = - (row + 1);
        }
        if (!lonDMS.isFlag()) {
            col = - (col + 1);
        }
        return new int[]{row, col};
    }

    /**
     * 功 能: 根据网格编码的行列号得到网格位置经纬度
     *
     * @param row   行
     * @param col   列
     * @param level 级别
     * @return 对应位置经纬度
     */
    @Override
    public Coordinate rowColToLonLat(int row, int col, int level) {
        try {
            GeoSOTUtils.isRowColExceeded(level, row, col);
            GeoSOTUtils.isLevelExceeded(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param row, col or level illegal.", e);
        }

        BasicModel latDMS = dms.rowColToDMS(row, level);
        BasicModel lonDMS = dms.rowColToDMS(col, level);

        return new Coordinate(dms.dmsToDegree(lonDMS), dms.dmsToDegree(latDMS));
    }

    /**
     * 功 能: 将网格十进制编码转换为二进制
     *
     * @param geoNum 十进制编码.数据类型 long
     * @param level  级别
     * @return 二进制编码
     */
    @Override
    public String decimalToBinary(long geoNum, int level) {
        try {
            GeoSOTUtils.geoNumExist(geoNum, level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param code or level illegal.", e);
        }
        // 右移去掉低位补零
        geoNum = geoNum >> (64 - 2 * level);
        StringBuilder sBuilder = new StringBuilder();
        // Exactly 2*level bits are read, lowest first, then the string is reversed. For example,
        // level 2 with a short value of 11 gives "1011".
        for (int i = 0; i < (2 * level); i++) {
            sBuilder.append(geoNum & 1);
            geoNum = geoNum >>> 1;
        }
        return sBuilder.reverse().toString();
    }

    /**
     * 功 能: 将网格二进制编码转换为十进制
     *
     * @param binaryGeoNum 二进制编码.数据类型  String
     * @param level        级别
     * @return 十进制编码
     */
    @Override
    public long binaryToDecimal(String binaryGeoNum, int level) {
        try {
            GeoSOTUtils.isComplyStandard(binaryGeoNum, level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param binaryCode or level illegal.", e);
        }

        long decimalGeoNum = GeoSOTUtils.binaryToDecimalStrToLong(binaryGeoNum);
        // 左移到高位
        decimalGeoNum = decimalGeoNum << (64 - 2 * level);
        return decimalGeoNum;
    }

    /**
     * 功 能:  将网格二进制编码转换为十进制短编码
     *
     * @param binaryGeoNum 二进制编码.数据类型 String
     * @param level        级别
     * @return 十进制编码
     */
    @Override
    public long binaryToDecimalShort(String binaryGeoNum, int level) {
        try {
            GeoSOTUtils.isComplyStandard(binaryGeoNum, level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param binaryCode or level illegal.", e);
        }

        return GeoSOTUtils.binaryToDecimalStrToLong(binaryGeoNum);
    }

    /**
     * 功 能: 将网格的十进制编码转换为四进制
     *
     * @param geoCode 十进制编码 数据类型 long
     * @param level   级别
     * @return 以 G 开头的四进制编码
     */
    @Override
    public String decimalToQuaternary(long geoCode, int level) {
        // The output is "G" followed by one base-4 digit for each level, most significant first.
        // For example, level 3 with a short code of 39 gives "G213". Each digit is read through
        // the 2-bit mask 3, so any sign fill from the arithmetic shift never reaches the output.
        try {
            // 判断编码是否存在
            GeoSOTUtils.geoNumExist(geoCode, level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param geoCode or level illegal.", e);
        }

        // 右移去掉低位补零
        geoCode = geoCode >> (64 - 2 * level);
        // 每两位取一次
        final int everyTwo = 3;
        //定义一个字符串用于存放转换形成的四进制
        StringBuilder quaternaryCode = new StringBuilder("G");
        // 从左往右取值
        for (int i = level - 1; i >= 0; i--) {
            // 每次取2位
            quaternaryCode.append(geoCode >> (2 * i) & everyTwo);
        }
        return quaternaryCode.toString();
    }

    /**
     * 功 能: 将网格的四进制编码转换为十进制编码
     *
     * @param quaterGeoNum 以 G 开头的四进制编码
     * @param level        级别
     * @return 十进制编码 数据类型 long
     */
    @Override
    public long quaternaryToDecimal(String quaterGeoNum, int level) {
        try {
            GeoSOTUtils.isLevelExceeded(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param level illegal.", e);
        }

        long code = 0;
        // Index 0 holds the leading "G" and is skipped. Each digit is added, then the total is
        // shifted two bits, except after the last digit. For example, "G213" gives ((2<<2)+1)<<2 +
        // 3 = 39 (binary 100111), which is then moved to the top by a shift of 58 for level 3.
        for (int i = 1; i < quaterGeoNum.length(); i++) {
            //把每一位号码单独取出来
            int num = quaterGeoNum.charAt(i) - '0';
            if (num > 3) {
                try {
                    throw new IllegalArgumentException("The code is incorrect. The code can only be 0-3.");
                } catch (IllegalArgumentException e) {
                    GeoSOTUtils.logErrors("Param quaternaryCode illegal.", e);
                }
            }

            if (i == quaterGeoNum.length() - 1) {
                //对于最后一个不需要移位操作
                code += num;
            } else {
                code = code + num;
                //移位操作
                code = code << 2;
            }
        }
        // 左移到高位
        code = code << (64 - 2 * level);
        return code;
    }

    /**
     * 功 能: 根据目标点和原始点网格在指定网格级别下的相对方位
     *
     * @param srcGeoNum 原始点网格编码,编码 数据类型 long
     * @param tarGeoNum 目标点网格编码,编码 数据类型 long
     * @param level      原始网格级别
     * @return 相对方位编号，相同编码返回100
     */
    @Override
    public int relativePositionGrid(long srcGeoNum, long tarGeoNum, int level) {
        int orientation = 0;
        double direction = quantitativeAzimuthCalculationGrid(srcGeoNum, tarGeoNum, level);
        // North has no branch of its own; it keeps the initial 0, which matches direction 0 in the
        // adjoin diagram. Equal codes are checked first. The azimuth returned for them (100) lies
        // above 2π and so matches no sector.
        if (srcGeoNum == tarGeoNum) {
            // 相同位置
            orientation = 100;
        } else if (GeoSOTUtils.smallOrEqual(direction, Math.PI * 3 / 8) && (direction > Math.PI / 8)) {
            // 东北
            orientation = 1;
        } else if (GeoSOTUtils.smallOrEqual(direction, Math.PI * 5 / 8) && (direction > Math.PI * 3 / 8)) {
            // 东
            orientation = 2;
        } else if (GeoSOTUtils.smallOrEqual(direction, Math.PI * 7 / 8) && (direction > Math.PI * 5 / 8)) {
            // 东南
            orientation = 3;
        } else if (GeoSOTUtils.smallOrEqual(direction, Math.PI * 9 / 8) && (direction > Math.PI * 7 / 8)) {
            // 南
            orientation = 4;
        } else if (GeoSOTUtils.smallOrEqual(direction, Math.PI * 11 / 8) && (direction > Math.PI * 9 / 8)) {
            // 西南
            orientation = 5;
        } else if (GeoSOTUtils.smallOrEqual(direction, Math.PI * 13 / 8) && (direction > Math.PI * 11 / 8)) {
            // 西
            orientation = 6;
        } else if (GeoSOTUtils.smallOrEqual(direction, Math.PI * 15 / 8) && (direction > Math.PI * 13 / 8)) {
            // 西北
            orientation = 7;
        }
        return orientation;
    }

    /**
     * 功 能: 根据目标点和原始点网格在指定网格级别下计算方位角
     *
     * @param srcGeoNum 原始点网格编码. 数据类型 long
     * @param tarGeoNum 目标点网格编码. 数据类型 long
     * @param level      原始网格级别. 数据类型 int 取值范围 [0-31]
     * @return 两个网格中心点之间的方位角（弧度），相同编码返回100
     */
    @Override
    public double quantitativeAzimuthCalculationGrid(long srcGeoNum, long tarGeoNum, int level) {
        try {
            GeoSOTUtils.isLevelRange(level);
        } catch (IllegalArgumentException e) {
            GeoSOTUtils.logErrors("Param level illegal.", e);
        }

        if (srcGeoNum == tarGeoNum) {
            return 100;
        }
        Coordinate lonLatSrc = gridCodeToCenterPoint(srcGeoNum, level);
        Coordinate lonLatTar = gridCodeToCenterPoint(tarGeoNum, level);
        return BasicAlgorithm.calAzimuth(lonLatSrc, lonLatTar);
    }

    /**
     * 功 能: 面的网格化，返回编码段
     *
     * @param coordinates 坐标点集合[经度X,纬度Y]
     * @param level       级别
     * @return 返回网格编码段
     */
    @Override
    public List<Segment> polygonToGeoSOTSpatialRanges(List<Coordinate> coordinates, int level) {
        PolygonGridSegSegmentation polygonGridSegSegmentation = new PolygonGridSegSegmentation();
        return polygonGridSegSegmentation.gridFill(coordinates, level);
    }

}
