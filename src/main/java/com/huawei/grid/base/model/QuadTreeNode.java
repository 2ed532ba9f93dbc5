/*
 * Node holding a 64-bit code, its parent and its children; setChildArray derives up to four child
 * codes by putting 0 to 3 into the two bits just below the parent's level. At some levels each
 * child is kept only if the service accepts it.
 */
package com.huawei.grid.base.model;

import com.huawei.grid.service.impl.GeoSOTApiServiceImpl;

import java.util.ArrayList;
import java.util.List;

public class QuadTreeNode {
    private long value;
    private QuadTreeNode parentNode;
    private List<QuadTreeNode> childArray = new ArrayList<>(4);

    public QuadTreeNode(long value, QuadTreeNode parentNode) {
        this.value = value;
        this.parentNode = parentNode;
    }

    /**
     * Appends without clearing, so a second call duplicates the children; only level drives the
     * bit arithmetic, and childLevel is used only in the service check.
     */
    public void setChildArray(int level,int childLevel, GeoSOTApiServiceImpl geoSOTApiServiceImpl){
        for (long i=0L; i<4; i++) {
            // Addition binds tighter than shift: at level 2 the shift is 60, so the top four bits
            // are taken, i is added, and the result is shifted back; this gives distinct children
            // only when those two bits of value are zero.
            long childValue = (value >>> (64 - level - 2)) + i << (64 - level - 2);
            // At levels 0 to 18, 24 and 36 a child is kept only if the service accepts it at
            // childLevel / 2; at any other level all four are kept.
            if ((level >= 0 && level <= 18) || level == 24 || level == 36) {
                boolean flag = geoSOTApiServiceImpl.isTrueGeographyMean(childValue, childLevel / 2);
                if (flag) {
                    childArray.add(new QuadTreeNode(childValue, this));
                }
            } else {
                childArray.add(new QuadTreeNode(childValue, this));
            }
        }
    }

    public List<QuadTreeNode> getChildArray() {
        return childArray;
    }

    public long getValue() {
        return value;
    }

    @Override
    public String toString() {
        // Only the parent's value is printed, because printing the parent would print its
        // childArray and recurse back into this node without end.
        if (parentNode == null){
            return "QuadTreeNode{" +
                    "value='" + value + '\'' +
                    ", childArray=" + childArray +
                    '}';
        }
        return "QuadTreeNode{" +
                    "value='" + value + '\'' +
                    ", childArray=" + childArray +
                    ", parentNode=" + parentNode.value +
                    '}';
    }
}
