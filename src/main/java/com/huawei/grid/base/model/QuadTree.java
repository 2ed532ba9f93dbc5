/*
 * Builds a tree of 64-bit grid codes from one root code, generating children two levels at a time
 * from maxlevel toward minlevel, the larger level number. Before descent, the codes in the
 * caller's boundary set are reduced to one set per even level in between. A node whose code is in
 * its level's set is split further. Every other node is stored by level in the leaf map.
 */
package com.huawei.grid.base.model;

import com.huawei.grid.service.impl.GeoSOTApiServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class QuadTree {

    private QuadTreeNode quadTreeRoot;
    /**
     * Keyed by level number; each list holds nodes whose codes were not in that level's boundary
     * set.
     */
    private Map<Integer,List<QuadTreeNode>> leafNodeMap = new HashMap<>();

    //调用全球网格划分，只需计算 minlevel -> maxlevel 之间的网格码，不需要计算其每个孩子结点
    private int minlevel;
    private int maxlevel;
    /**
     * Shared by all trees; MASK_ARRAY entry i is stored under key i*2, so entry 3 is found under
     * level 6 and only even levels have a mask.
     */
    private static Map<Integer,Long> maskMap = new HashMap<>();

    private static GeoSOTApiServiceImpl geoSOTApiServiceImpl = new GeoSOTApiServiceImpl();

    static {
        for (int i=0; i<Constant.MASK_ARRAY.length; i++){
            maskMap.put(i*2,Constant.MASK_ARRAY[i]);
        }
    }

    public QuadTree(QuadTreeNode quadTreeRoot, int minlevel, int maxlevel) {
        this.quadTreeRoot = quadTreeRoot;
        this.minlevel = minlevel;
        this.maxlevel = maxlevel;
    }

    /**
     * With maxlevel 10 and minlevel 14, 10 < 12, so the tree is grown from level 12; with maxlevel
     * 12 and minlevel 14, the root's children at level 14 go straight into the leaf map.
     */
    public static QuadTree createQuadTree(long root, int minlevel, int maxlevel, Set<Long> boundGridValue){
        QuadTreeNode quadTreeNode = new QuadTreeNode(root,null);
        QuadTree quadTree = new QuadTree(quadTreeNode,minlevel,maxlevel);
        Map<Integer,List<QuadTreeNode>> leafnodeMap = new HashMap<>();
        //maxlevel小于minlevel-2，说明maxlevel与minlevel之间还有中间层级，需要继续建树
        if (maxlevel < minlevel-2){
            //maxlevel+2，即取其孩子结点
            quadTreeNode.setChildArray(maxlevel,maxlevel+2,geoSOTApiServiceImpl);
            quadTree.createTree(maxlevel + 2,boundGridValue);
        } else {
            //maxlevel不小于minlevel-2，说明其孩子结点就是叶子结点
            quadTreeNode.setChildArray(maxlevel,maxlevel+2,geoSOTApiServiceImpl);
            leafnodeMap.put(maxlevel+2,quadTreeNode.getChildArray());
            quadTree.setLeafNodeMap(leafnodeMap);
        }
        return quadTree;
    }

    /**
     * Expects the root's children to exist already, as createQuadTree builds them before calling;
     * the per-level sets are derived once, then descent starts at nowlevel.
     */
    public void createTree(int nowlevel, Set<Long> boundGridValue){
        List<QuadTreeNode> childArray = quadTreeRoot.getChildArray();
        //求取所有包络矩形的每一级网格码
        Map<Integer,Set<Long>> singleLevelCoding = getSingleLevelCoding(boundGridValue);
        createLeaf(childArray,nowlevel,singleLevelCoding);
        leafNodeMap.remove(minlevel, boundGridValue);
    }

    private void createLeaf(List<QuadTreeNode> childArray, int nowlevel,Map<Integer,Set<Long>> singleLevelCoding){
        // A level past minlevel yields nothing; boundary nodes reached at minlevel are neither
        // split nor stored.
        if (nowlevel <= minlevel) {
            for (QuadTreeNode child:childArray) {
                long childValue = child.getValue();
                Set<Long> levelCoding = singleLevelCoding.get(nowlevel);
                //levelCoding包含当前结点，说明当前结点是包络矩形的边界结点
                if(levelCoding.contains(childValue)){
                    if (nowlevel == minlevel){
                        //当前结点已经是叶子结点，不再继续划分
                    } else {
                        //非minlevel不是叶子结点，继续循环
                        child.setChildArray(nowlevel,nowlevel+2,geoSOTApiServiceImpl);
                        createLeaf(child.getChildArray(),nowlevel+2, singleLevelCoding);
                    }
                } else {
                    //当前结点在包络矩形的内部，需要将该结点添加到leafNodeMap集合中
                    List<QuadTreeNode> nowlevelLeaf = leafNodeMap.get(nowlevel);
                    if (nowlevelLeaf == null){
                        // Initial capacity is the size of this level's boundary set.
                        nowlevelLeaf = new ArrayList<>(levelCoding.size());
                        nowlevelLeaf.add(child);
                        leafNodeMap.put(nowlevel,nowlevelLeaf);
                    } else {
                        nowlevelLeaf.add(child);
                    }
                }
            }
        }
    }

    public Map<Integer, Set<Long>> getSingleLevelCoding(Set<Long>  boundGridValue){
        Map<Integer,Set<Long>> singleLevelCoding = new HashMap<>();
        List<Long> levelBoundGrid = new ArrayList<>(boundGridValue);
        // With minlevel 16 and maxlevel 10 the loop runs for 14, then 12; each pass masks the
        // previous pass's results, so duplicate codes merge and the sets can only shrink.
        for (int i=minlevel-2;i> maxlevel; i-=2){
            Set<Long> boundGridSet=new HashSet<>(levelBoundGrid.size());
            for (long boundGrid: levelBoundGrid){
                long mask = maskMap.get(i);
                // For i = 14 the mask is shifted left by 50 before the AND.
                mask  = mask << (64 - i);
                long index = boundGrid & mask;
                boundGridSet.add(index);
            }
            singleLevelCoding.put(i, boundGridSet);
            levelBoundGrid.clear();
            levelBoundGrid.addAll(boundGridSet);
        }

        // The finest level maps to the caller's set itself, not a copy.
        singleLevelCoding.put(minlevel, boundGridValue);
        return singleLevelCoding;

    }
    public void setLeafNodeMap(Map<Integer, List<QuadTreeNode>> leafNodeMap) {
        this.leafNodeMap = leafNodeMap;
    }
    public Map<Integer, List<QuadTreeNode>> getLeafNodeMap() {
        return leafNodeMap;
    }


    @Override
    public String toString() {
        // Delegates to the root, whose toString prints the whole subtree.
        return this.quadTreeRoot.toString();
    }
}
