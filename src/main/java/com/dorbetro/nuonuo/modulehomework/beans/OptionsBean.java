/*
 * Describes one menu entry. position is a plain int whose meaning is set by whoever builds the
 * entry, and the empty constructor leaves canClick false, so entries built that way read as not
 * clickable until setCanClick(true) is called.
 */
package com.dorbetro.nuonuo.modulehomework.beans;

/**
 * 弹出菜单的一项: content 为文字, position 为序号或图标资源, canClick 为能否点击
 */
public class OptionsBean {

    private int position;
    private String content;
    private boolean canClick;

    public OptionsBean() {
    }

    public OptionsBean(int position, String content, boolean canClick) {
        this.position = position;
        this.content = content;
        this.canClick = canClick;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public boolean isCanClick() {
        return canClick;
    }

    public void setCanClick(boolean canClick) {
        this.canClick = canClick;
    }
}
