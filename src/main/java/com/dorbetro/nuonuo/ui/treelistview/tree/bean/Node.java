/*
 * Holds one tree-list entry: its id, parent id, label and source object, plus the parent and child
 * links and an expanded flag. TreeHelper and the adapter use these to decide which rows are
 * visible.
 */
package com.dorbetro.nuonuo.ui.treelistview.tree.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 树形列表的一个节点: id/pId/name 取自数据对象上 @TreeNodeId/@TreeNodePid/@TreeNodeLabel 标记的字段,
 * oClass 为数据对象本身
 */
public class Node {

    private String id;
    /** 父节点 id, 根节点的父节点不在列表中 */
    private String pId;
    private String name;
    /** 层级, 根为 0 */
    private int level;
    private boolean isExpand = false;
    private Node parent;
    /**
     * Starts empty rather than null, so isLeaf and the loops over children work on a node that was
     * never linked.
     */
    private List<Node> children = new ArrayList<Node>();
    private Object oClass;

    public Node() {
    }

    public Node(String id, String pId, String name, Object oClass) {
        this.id = id;
        this.pId = pId;
        this.name = name;
        this.oClass = oClass;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getpId() {
        return pId;
    }

    public void setpId(String pId) {
        this.pId = pId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Object getoClass() {
        return oClass;
    }

    public void setoClass(Object oClass) {
        this.oClass = oClass;
    }

    /**
     * 层级由父节点算出
     */
    public int getLevel() {
        // Computed by walking up the parents on each call: a root is 0, its child 1 and a
        // grandchild 2.
        return parent == null ? 0 : parent.getLevel() + 1;
    }

    public boolean isExpand() {
        return isExpand;
    }

    /**
     * 收起时子孙节点一并收起
     */
    public void setExpand(boolean isExpand) {
        this.isExpand = isExpand;
        // Expanding touches only this node, but collapsing cascades, so reopening a node shows its
        // children collapsed.
        if (!isExpand) {
            for (Node node : children) {
                node.setExpand(false);
            }
        }
    }

    public List<Node> getChildren() {
        return children;
    }

    public void setChildren(List<Node> children) {
        this.children = children;
    }

    public Node getParent() {
        return parent;
    }

    public void setParent(Node parent) {
        this.parent = parent;
    }

    public boolean isRoot() {
        return parent == null;
    }

    public boolean isLeaf() {
        return children.size() == 0;
    }

    /**
     * 父节点展开(根节点总是可见)
     */
    public boolean isParentExpand() {
        // Looks only at the direct parent, unlike TreeHelper's visibility check, which walks every
        // ancestor.
        return parent == null || parent.isExpand();
    }
}
