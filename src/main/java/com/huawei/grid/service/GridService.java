package com.huawei.grid.service;

import com.huawei.grid.base.polygonsegmentation.Segment;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.locationtech.jts.geom.Coordinate;

/**
 * @Description GeoSOT网格剖分算法 提供的算法接口
 */
public interface GridService {

	/*
	网格编码转换函数
	 */

	/**
	 * 函数名称：rowColToGridCode()
	 * 函数功能：将行列号转成GeoSOT网格编码, 长度为56位
	 * @param row 网格行号
	 * @param col 网格列号
	 * @param level 网格级别
	 * @return 网格编码（int64）
	 */
	long rowColToGridCode(int row, int col, int level);


	/**
	 * 函数名称：rowColToGridCodeShort()
	 * 函数功能：将行列号转成GeoSOT网格编码, 长度为48位,
	 * @param row 网格行号
	 * @param col 网格列号
	 * @param level 网格级别
	 * @return 网格编码（int64）
	 */
	long rowColToGridCodeShort(int row, int col, int level);


	/**
	 * 函数名称：gridCodeToRowCol()
	 * 函数功能：将GeoSOT整型网格编码转成行列号,
	 * @param gridCode 网格编码
	 * @param level 网格级别
	 * @return int[2]  row: [0]，col: [1]
	 */
	int[] gridCodeToRowCol(long gridCode, int level);


	/**
	 * 函数名称：pointToCenterPoint()
	 * 函数功能: 接收点经纬度(double类型)， 返回该点所在网格的中心坐标
	 * @param lon 点的经度
	 * @param lat 点的纬度
	 * @param level 网格级别
	 * @return 返回坐标点Coordinate,
	 */
	Coordinate pointToCenterPoint(double lon, double lat, int level);


	/**
	 * 函数名称：rowColToCenterPoint()
	 * 函数功能: 接收网格行列号， 返回该网格的中心坐标
	 * @param row 网格行号
	 * @param col 网格列号
	 * @param level 网格级别
	 * @return Coordinate 网格的中心坐标
	 */
	Coordinate rowColToCenterPoint(int row, int col, int level);


	/**
	 * 函数名称：getBitExtractCode()
	 * 函数功能: 截取GeoSOT整型网格编码中某段十进制,
	 * @param fromBit 截取的起始位置
	 * @param toBit 截取的结束位置
	 * @param gridCode 网格编码
	 * @return 截取后的十进制
	 */
	String getBitExtractCode(long gridCode, int fromBit, int toBit, int level, int type);

	/**
	 * The offsets are in row and column terms, the same axes gridCodeToRowCol returns as [0] and
	 * [1]. The signature declares no exception and only returns a plain long, so it has no way to
	 * signal a move that lands outside the grid.
	 */
	long moveRowColToNewGridCode(long gridCode, int level, int moveRow, int moveCol);

	/*
		网格编码工具
	*/

	/**
	 * 函数名称：sortGridCode()
     * 函数功能: 对网格编码进行行列排序，要求所有网格编码层级相同
	 */
	List<Long> sortGridCode(List<Long> gridCodes);


	/**
	 * 函数名称：gridCodeSortByLevel()
     * 函数功能: 对输入的网格编码按级别进行排序
	 */
	List<String> gridCodeSortByLevel(List<String> gridCodes);


	/**
	 * 函数名称：gridCodeRange()
	 * @param gridCode 网格编码
	 * @param level 网格级别
	 * @return 网格的坐标范围
	 */
    double[] gridCodeRange(long gridCode, int level);


    /**
	 * 函数名称：gridCodeListRange()
	 * 输入一个格网编码集合，返回每个网格编码对应的坐标范围
	 */
	Map<Long, double[]> gridCodeListRange(List<Long> gridCodes, int level);


	/**
     * 函数名称: isTrueGeographyMean()
	 * @return true 代表是有效的网格编码
	 */
	boolean isTrueGeographyMean(long gridCode, int level);


	/*
		网格编码转换函数
	 */

	/**
	 * 函数名称: multiPointToGridCode()
	 * @Description 点集转网格编码
	 */
	List<Long> multiPointToGridCode(List<Coordinate> points, int level);


	/**
	 * 函数名称: rectToGridCode()
	 * @Description 矩形转网格编码
	 *
	 * @return 网格集合
	 */
	Set<Long> rectToGridCode(Coordinate leftDown, Coordinate rightUp, int level);


	/**
	 * 函数名称: lineToGridCode()
	 * @Description 线转网格编码
	 *
	 * @return 网格集合
	 */
	Set<Long> lineToGridCode(List<Coordinate> line, int level);


	/**
	 *  函数名称: multiLineToGridCode
	 *  @description 多线转网格编码
	 *
	 * @return  网格集合
	 */
	Set<Long> multiLineToGridCode(List<List<Coordinate>> multiLine, int level);


	/**
	 * 函数名称: polygonToGridCode()
	 * @Description 面转网格编码
	 *
	 * @return 网格码集合
	 */
	Set<Long> polygonToGridCode(List<Coordinate> polygon, int level) throws Exception;


	/**
	 * 函数名称: multiPolygonToGridCode()
	 * 输入多面, 和编码级别
	 *
	 * @return 网格码集合
	 */
	Set<Long> multiPolygonToGridCode(List<List<Coordinate>> multiPolygon, int rule, int level) throws Exception;


	/**
	 *   函数名称: traverseGridCode()
	 *   @description 遍历点集所覆盖的网格编码，按行分组
	 *
	 * @return 包含有编码码集合的list
	 */
	List<List<Long>> traverseGridCode(List<Coordinate> points, int level);


	/**
	 *   函数名称: aggregationGridCode()
	 *   @description 聚合网格集合，返回Map集合
	 */
	Map<String, List<Object>> aggregationGridCode(Set<Long> gridCodeSet, int level);


	/**
	 * 函数名称:  minOuterRectGridCodeList
	 *  @description 网格集合的最小外接矩形
	 */
	Map<String, List<Object>> minOuterRectGridCodeList(Set<Long> gridCodeSet, int level);


	/**
	 *	函数名称:  pointToGridCodeUtm
	 *
	 * @return 返回给该坐标点所归属的网格编码
	 */
	long pointToGridCodeUtm(double x, double y, int zoneCM, int ellipsoidCode, int isSouthHemisphere, int level);


	/**
	 * 函数名称: multiPointToGridCodeUtm
	 *
	 * @return 网格码集合
	 */
	List<Long> multiPointToGridCodeUtm(List<Coordinate> points, List<Integer> zoneCM, int ellipsoidCode, List<Integer> isSouthHemisphere, int level);


	/**
	 * 函数名称:   lineToGridCodeUtm
	 *
	 * @return 网格码集合
	 */
	Set<Long> lineToGridCodeUtm(List<Coordinate> line, List<Integer> zoneCM, int ellipsoidCode, List<Integer> isSouthHemisphere, int level);


    /**
     * 函数名称:   multiLineToGridCodeUtm
     *
     * @return 网格编码集合
     */
    Set<Long> multiLineToGridCodeUtm(List<List<Coordinate>> multiLine, List<List<Integer>> zoneCM, int ellipsoidCode, List<List<Integer>> isSouthHemisphere, int level);


	/**
	 * 函数名称: polygonToGridCodeUtm
     * @description  对一个面进行编码计算
	 * @param zoneCM 投影带号列表数据
	 * @param ellipsoidCode  参照椭球体
	 * @param isSouthHemisphere  是否南半球列表数据, 0 北, 1 南
	 * @param level 	网格级别
     *
	 * @return 网格编码集合
	 */
	Set<Long> polygonToGridCodeUtm(List<Coordinate> polygon, List<Integer> zoneCM, int ellipsoidCode, List<Integer> isSouthHemisphere, int level) throws Exception;

	/*
		网格数据操作分析
	 */

	/**
	 * 函数名称：adjoinAzimuthGridCode
	 * @description 获取相邻格网编码,输入格网编码，按照给定的方位角，得到相邻的格网编码
	 * @param azimuth 方位角
     *
	 * @return 给定角度方向上的格网码
	 */
	long adjoinAzimuthGridCode(long gridCode, double azimuth, int level);


	/**
	 * 函数名称: adjoinDirectionGridCode()
     * @description 获取相邻格网编码,输入格网编码，按照给定的方向，得到相邻的格网编码
	 *
	 * @param direction 方向
     * @return 相应方向上的相邻的格网编码
	 */
	long adjoinDirectionGridCode(long gridCode, int level, int direction);

	/*
	 度量
	 */
	/**
	 * 函数名称: sideLenGridCode()
     * @description 输入格网编码, 返回对应的格网边长
	 * @return 返回格网边长
	 */
	Map<String, BigDecimal> sideLenGridCode(long gridCode, int level);


	/**
	 * 函数名称: circumferenceGridCode()
	 * @description 输入网格编码，返回网格周长
	 *
	 * @return 返回当前网格的周长
	 */
	BigDecimal circumferenceGridCode(long gridCode, int level);


	/**
	 * 函数名称：areaGridCode()
	 * @description 返回网格面积
	 *
	 * @return 返回面积
	 */
	BigDecimal areaGridCode(long gridCode, int level);


	/**
	 * 函数名称：sumOfGridCodeListAreas()
	 * @description 返回网格集合面积之和
	 *
	 * @return 返回面积和
	 */
	BigDecimal sumOfGridCodeListAreas(List<Long> gridCodes, int level);


	/**
	 * 函数名称: sphereDistanceGridCode()
     * @description 输入两个格网编码，计算出来球面距离
	 *
	 * @param level 格网级别
	 * @return 返回距离
	 */
    double sphereDistanceGridCode(long gridCode1, long gridCode2, int level);


    /**
     * 函数名称: ellipsoidDistanceGridCode()
     * @description 输入两个格网编码，计算出来椭球面距离
     *
     * @return 返回距离
     */
    double ellipsoidDistanceGridCode(long gridCode1, long gridCode2, int level);


	/**
	 * 函数名称: topologicalRelationGridCode()
     * @description 两个网格编码之间的拓扑关系
	 * @param level1 第一个网格级别
	 * @param level2 第二个网格级别
	 * @return 拓扑关系
	 */
    int topologicalRelationGridCode(long gridCode1, int level1, long gridCode2, int level2);


    /**
     * 函数名称: topologicalRelationGridCodeList()
     * 计算网格集合之间的拓扑关系
     *
     * @return 拓扑关系
     */
	int topologicalRelationGridCodeList(Set<Long> gridCodes1, Set<Long> gridCodes2);


	/*
		 网格关联分析
	 */
	/**
	 * 函数名称: adjoin8GridCode()
	 * 返回周围8个网格的码集合
	 * @return 8个邻域网格
	 */
    List<Long> adjoin8GridCode(long gridCode, int level);


    /**
     * 函数名称: adjoin4GridCode()
     * 返回周围4个网格的码集合
     *
     * @return 4个邻域网格
     */
	List<Long> adjoin4GridCode(long gridCode, int level);


	/**
	 * 函数名称: fatherGridCode()
     * 计算网格的父网格编码
	 *
	 * @param fatherLevel 父网格的级别
	 * @return 父网格编码
	 */
	long fatherGridCode(long gridCode, int fatherLevel);


	/**
	 * 函数名称: childrenGridCode()
	 * 计算网格向下细分的网格编码集合
	 * @param fatherLevel 已知网格的级别
	 * @param childLevel 细分到的级别, 其中fatherLevel < childLevel
     *
	 * @return 对应的已知网格将被细分的网格层级编码
	 */
	List<Long> childrenGridCode(long gridCode, int fatherLevel, int childLevel);


	/**
	 * 函数名称: childrenGridCodeRange()
	 * @description 计算网格向下细分的网格编码及其范围
	 * @param fatherLevel 已知网格的级别
	 * @param childLevel 细分到的级别, 其中fatherLevel < childLevel
	 *
	 * @return 子网格编码及其范围
	 */
	Map<Long, double[]> childrenGridCodeRange(long gridCode, int fatherLevel, int childLevel);


	/**
	 * 函数名称: overlayAnalysisUnionList()
	 * 输入两个网格编码集合，求取集合的和
	 *
	 * @return 返回和集
	 */
	List<Long> overlayAnalysisUnionList(List<Long> gridCodes1, List<Long> gridCodes2);


	/**
	 * 函数名称: overlayAnalysisUnionSet()
	 *	@description  计算两个网格集合的和集合
     *
	 * @return 返回和集
	 */
	Set<Long> overlayAnalysisUnionSet(List<Long> gridCodes1, List<Long> gridCodes2);


	/**
	 *	函数名称: overlayAnalysisIntersectionList()
     * @description 输入两个网格编码集合，求取集合交集
	 *
	 * @return 返回交集
	 */
	List<Long> overlayAnalysisIntersectionList(List<Long> gridCodes1, List<Long> gridCodes2);


	/**
	 * 函数名称: overlayAnalysisIntersectionSet()
	 * @description 输入两个网格编码集合，求取交集集合
	 *
	 * @return 返回交集
	 */
	Set<Long> overlayAnalysisIntersectionSet(List<Long> gridCodes1, List<Long> gridCodes2);


	/**
	 * 函数名称: pointBuffer()
     * @description 点缓冲区
	 *
	 * @param radius  缓冲半径
	 * @return 网格编码集合
	 */
	Set<Long> pointBuffer(double lon, double lat, int level, double radius) throws Exception;


	/**
	 * 函数名称: lineBuffer
     * @description 线缓冲区
	 *
	 * @param bufferSize  线缓冲区的尺寸
	 * @return 网格编码集合
	 */
	Set<Long> lineBuffer(List<Coordinate> line, int level, double bufferSize) throws Exception;


	/**
	 *  函数名称: polygonBuffer()
	 *  @description 面缓冲区
	 *
	 * @param bufferSize 缓冲区的尺寸
	 * @return 网格编码集合
	 */
	Set<Long> polygonBuffer(List<Coordinate> polygon, int level, double bufferSize) throws Exception;

	/**
	 *
	 *  函数名称: lonLatToGridCode()
	 *  经纬度点转换为格网编码
	 *
	 * @return 十进制格网编码
	 */
	long lonLatToGridCode(double lon, double lat, int level);


	/**
	 *
	 *  函数名称: lonLatToGridCodeShort()
	 * 	description 输入经纬度点位，输入级别，返回十进制的网格编码（48位）
	 * @return 十进制网格编码（48位）
	 */
	long lonLatToGridCodeShort(double lon, double lat, int level);


	/**
	 *  函数名称: gridCodeToLocationPoint()
	 * description 输入网格编码和级别。 返回网格的定位点
	 *
	 * @return 返回定位点
	 */
	Coordinate gridCodeToLocationPoint(long gridCode, int level);


	/**
	 *  函数名称: gridCodeToLeftDownPoint()
	 * description 输入网格码和级别。 返回格网的左下点坐标
	 *
	 * @return 网格的左下点坐标
	 */
	Coordinate gridCodeToLeftDownPoint(long gridCode, int level);


	/**
	 *  函数名称: gridCodeToCenterPoint()
	 * description 输入网格编码和级别。返回网格的中心点坐标
	 *
	 * @return 网格的中心点坐标
	 */
	Coordinate gridCodeToCenterPoint(long gridCode, int level);


	/** 
	 * 函数名称：latToRow()
	 * 函数功能：根据纬度，转换成对应级别的格网行号
	 * @param lat 点纬度
	 * @param level 网格级别
	 * @return 网格行号
	 */
	int latToRow(double lat, int level);

	
	/**
	 * 函数名称：lonToCol()
	 * description 根据经度，转换成对应级别的格网列号
	 * @param lon 点的经度
	 * @param level 网格级别
	 * @return 网格列号
	 */
	int lonToCol(double lon, int level);


	/**
	 * 函数名称：lonLatToRowCol()
	 * 函数功能：根据经纬度来计算一个点所在的网格行列号
	 * @param lon 点的经度
	 * @param lat 点的纬度
	 * @param level 网格级别
	 * @return int[2]  row: [0]，col: [1]
	 */
	int[] lonLatToRowCol(double lon, double lat, int level);


	/**
	 * 函数名称：rowColToLonLat()
	 * 函数功能：根据网格行列来计算一个点所在的经纬度位置
	 * @param row 网格行号
	 * @param col 网格列号
	 * @param level 网格级别
	 * @return Coordinate
	 */
	Coordinate rowColToLonLat(int row, int col, int level);


	/**
	 * 函数名称：decimalToBinary()
	 * 十进制网格码转换成2*level长度的二进制字符串
	 * @param decimalCode 十进制网格码
	 * @param level 网格级别
	 * @return 网格码对应二进制字符串
	 */
	String decimalToBinary(long decimalCode, int level);


	/**
	 * 函数名称：binaryToDecimal()
	 * 二进制网格码转换成十进制网格码
	 * @return 十进制网格码
	 */
	long binaryToDecimal(String binaryCode, int level);


	/**
	 * 函数名称： binaryToDecimalShort()
	 * 二进制网格码转换成十进制网格码（48位）
	 * @param level 网格级别
	 * @param binaryCode 二进制网格码
	 * @return 十进制网格码
	 */
	long binaryToDecimalShort(String binaryCode, int level);


	/**
	 * 函数名称： decimalToQuaternary()
	 * 函数功能：十进制数字按照4进制转换成格网编码字符串
	 *
	 * @param decimalCode 十进制数字
	 * @param level 网格级别, 即四进制位数
	 *
	 * @return 四进制字符串
	 */
	String decimalToQuaternary(long decimalCode, int level);


	/**
	 * 函数名称：quaternaryToDecimal()
	 * 函数功能：将四进制编码字符串转换成十进制数字
	 *
	 * @param quaternaryCode 四进制字符串
	 * @param level 网格级别, 即四进制位数
	 * @return 十进制数字
	 */
	long quaternaryToDecimal(String quaternaryCode, int level);


	/*
		相对位置和角度计算
	 */
	/**
	 * 函数名称：relativePositionGrid()
	 * 函数功能：计算两个二维网格之间的相对位置关系
	 *
	 * @param level    对应的网格级别
	 *
	 * @return 相对位置
	 */
	int relativePositionGrid(long gridCode1, long gridCode2, int level);


	/**
	 * 函数名称：quantitativeAzimuthCalculationGrid()
	 * 函数功能：计算两个二维网格之间的相对方位角
	 *
	 * @param level    对应的网格级别
	 *
	 * @return 返回相对角度
	 */
	double quantitativeAzimuthCalculationGrid(long gridCode1, long gridCode2, int level);


    ////////////////////////////////任意格网尺寸的面填充算法//////////////////////////////////////////
	/*
	  多边形网格(任意级别)填充
	 */
    /**
     * 函数名称：polygonToGeoSOTSpatialRanges()
     * 函数功能：计算多边形在给定网格级别下的填充区间
     */
    List<Segment> polygonToGeoSOTSpatialRanges(List<Coordinate> polygon, int level) throws Exception;

}
