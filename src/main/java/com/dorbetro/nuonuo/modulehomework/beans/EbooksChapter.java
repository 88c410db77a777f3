/*
 * Represents one node of a book's table of contents, which can be used two ways: nested through
 * its own childrens list, or flat, where the tree list links nodes by the annotated id and parent
 * id and labels them with title. The flags hasChildren and hasModules are separate fields from the
 * childrens and modules lists, so a flag can be read without the list being present, and nothing
 * here keeps the two in step.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

import com.dorbetro.nuonuo.ui.treelistview.tree.bean.TreeNodeId;
import com.dorbetro.nuonuo.ui.treelistview.tree.bean.TreeNodeLabel;
import com.dorbetro.nuonuo.ui.treelistview.tree.bean.TreeNodePid;
import java.util.List;

/**
 * 书籍目录的一章(单元)或一节; 树形列表按 id/parentId/title 建节点。path 为单元资源包的下载地址,
 * onlineStatus 1 表示有资源包, canUse 表示用户有权使用, modules 为本节的练习模块
 */
public class EbooksChapter {

    /**
     * These three annotations mark which fields the tree list reads as node key, parent key and
     * label; moving them to other fields changes how the tree is built.
     */
    @TreeNodeId
    private String id;
    @TreeNodePid
    private String parentId;
    @TreeNodeLabel
    private String title;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getParentId() {
        return parentId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    private String path;
    private boolean hasChildren;
    private List<EbooksChapter> childrens;
    private boolean hasModules;
    private List<EbooksModule> modules;
    private int onlineStatus;
    private boolean canUse;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isHasChildren() {
        return hasChildren;
    }

    public void setHasChildren(boolean hasChildren) {
        this.hasChildren = hasChildren;
    }

    public List<EbooksChapter> getChildrens() {
        return childrens;
    }

    public void setChildrens(List<EbooksChapter> childrens) {
        this.childrens = childrens;
    }

    public boolean isHasModules() {
        return hasModules;
    }

    public void setHasModules(boolean hasModules) {
        this.hasModules = hasModules;
    }

    public List<EbooksModule> getModules() {
        return modules;
    }

    public void setModules(List<EbooksModule> modules) {
        this.modules = modules;
    }

    public int getOnlineStatus() {
        return onlineStatus;
    }

    public void setOnlineStatus(int onlineStatus) {
        this.onlineStatus = onlineStatus;
    }

    public boolean isCanUse() {
        return canUse;
    }

    public void setCanUse(boolean canUse) {
        this.canUse = canUse;
    }
}
