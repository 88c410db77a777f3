/*
 * Turns annotated data objects into linked Nodes and flattens them for display. getSortedNodes
 * reads the annotated fields by reflection and links parents to children by matching pId to id. It
 * then walks from each root in pre-order and sets the initial expanded flags. filterVisibleNode
 * later cuts that list down to the rows whose ancestors are all expanded.
 */
package com.dorbetro.nuonuo.ui.treelistview.tree.bean;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * 把带 @TreeNodeId/@TreeNodePid/@TreeNodeLabel 注解的数据列表转成按显示顺序排好的节点
 */
public class TreeHelper {

    /**
     * 数据转成节点并按树的先序排列; defaultExpandLevel 以内的层级默认展开
     */
    public static <T> List<Node> getSortedNodes(List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> result = new ArrayList<Node>();
        List<Node> nodes = convetData2Node(datas);
        for (Node node : getRootNodes(nodes)) {
            // Roots start at level 1, so a defaultExpandLevel of 0 expands nothing, while 1
            // expands the roots so their children show collapsed.
            addNode(result, node, defaultExpandLevel, 1);
        }
        return result;
    }

    /**
     * 只留下可见的节点: 根节点和父节点展开的节点
     */
    public static List<Node> filterVisibleNode(List<Node> nodes) {
        List<Node> result = new ArrayList<Node>();
        for (Node node : nodes) {
            // Rows keep the pre-order of the input list, so the result can be shown as is.
            if (node.isRoot() || isVisible(node)) {
                result.add(node);
            }
        }
        return result;
    }

    /** 所有祖先都展开才可见 */
    private static boolean isVisible(Node node) {
        Node parent = node.getParent();
        while (parent != null) {
            if (!parent.isExpand()) {
                return false;
            }
            parent = parent.getParent();
        }
        return true;
    }

    /**
     * 读注解字段建节点, 再按 id/pId 连起父子
     */
    private static <T> List<Node> convetData2Node(List<T> datas)
            throws IllegalArgumentException, IllegalAccessException {
        List<Node> nodes = new ArrayList<Node>();
        // A null list gives no nodes, and null elements are skipped below.
        if (datas == null) {
            return nodes;
        }
        for (T t : datas) {
            if (t == null) {
                continue;
            }
            String id = null;
            String pId = null;
            String label = null;
            // getDeclaredFields sees only fields declared on the object's own class, not inherited
            // ones; a missing annotation leaves that value null, and a null pId makes the node a
            // root.
            for (Field f : t.getClass().getDeclaredFields()) {
                if (f.getAnnotation(TreeNodeId.class) != null) {
                    f.setAccessible(true);
                    id = valueOf(f.get(t));
                }
                if (f.getAnnotation(TreeNodePid.class) != null) {
                    f.setAccessible(true);
                    pId = valueOf(f.get(t));
                }
                if (f.getAnnotation(TreeNodeLabel.class) != null) {
                    f.setAccessible(true);
                    label = valueOf(f.get(t));
                }
            }
            nodes.add(new Node(id, pId, label, t));
        }
        // Every pair is compared once in both directions. A pId that matches no id leaves the node
        // a root, and a node whose pId equals its own id is never linked because j starts after i.
        for (int i = 0; i < nodes.size(); i++) {
            Node n = nodes.get(i);
            for (int j = i + 1; j < nodes.size(); j++) {
                Node m = nodes.get(j);
                // A child whose pId matches several ids is added under each of them, and its
                // parent ends up as the last match linked.
                if (m.getpId() != null && m.getpId().equals(n.getId())) {
                    n.getChildren().add(m);
                    m.setParent(n);
                } else if (n.getpId() != null && n.getpId().equals(m.getId())) {
                    m.getChildren().add(n);
                    n.setParent(m);
                }
            }
        }
        return nodes;
    }

    private static String valueOf(Object o) {
        // Non-null values of any type become their String form, so numeric ids and pIds are
        // compared as text.
        return o == null ? null : String.valueOf(o);
    }

    private static List<Node> getRootNodes(List<Node> nodes) {
        List<Node> root = new ArrayList<Node>();
        for (Node node : nodes) {
            if (node.isRoot()) {
                root.add(node);
            }
        }
        return root;
    }

    /**
     * 先序加入节点及其子孙, currentLevel 从 1 计
     */
    private static void addNode(List<Node> nodes, Node node, int defaultExpandLeval, int currentLevel) {
        nodes.add(node);
        if (defaultExpandLeval >= currentLevel) {
            node.setExpand(true);
        }
        for (Node child : node.getChildren()) {
            addNode(nodes, child, defaultExpandLeval, currentLevel + 1);
        }
    }
}
