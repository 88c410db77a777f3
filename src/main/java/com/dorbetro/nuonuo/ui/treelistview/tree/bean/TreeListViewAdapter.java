/*
 * Adapts a tree of data objects to a ListView whose rows expand and collapse on tap. The
 * constructor builds mAllNodes once through TreeHelper and derives mNodes from it; each toggle
 * flips a node's flag and derives mNodes again, so list positions always index the current visible
 * rows. When a DownloadManage is set, a non-leaf node whose object returns a non-empty getPath()
 * opens only once that path's download state is COMPLETE. Subclasses supply the row view, and
 * getView adds the indent for the node's level.
 */
package com.dorbetro.nuonuo.ui.treelistview.tree.bean;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.dorbetro.nuonuo.modulehomework.downloadutils.common.DownloadConstants;
import com.dorbetro.nuonuo.modulehomework.downloadutils.utils.DownloadManage;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 树形 ListView 的适配器: 点击一行展开/收起它的子节点, 子类在 getConvertView 里画每一行。
 * mNodes 是当前可见的节点, 下标即 ListView 的位置。
 */
public abstract class TreeListViewAdapter<T> extends BaseAdapter {

    protected Context mContext;
    /** 当前可见的节点 */
    protected List<Node> mNodes;
    protected LayoutInflater mInflater;
    /** 全部节点(先序) */
    protected List<Node> mAllNodes;

    private OnTreeNodeClickListener onTreeNodeClickListener;
    /** 有资源包的节点只有下载完成后才展开, 状态从这里查 */
    private DownloadManage manage;

    public interface OnTreeNodeClickListener {
        void onClick(Node node, int position);
    }

    public TreeListViewAdapter(ListView mTree, Context context, List<T> datas, int defaultExpandLevel)
            throws IllegalArgumentException, IllegalAccessException {
        mContext = context;
        mAllNodes = TreeHelper.getSortedNodes(datas, defaultExpandLevel);
        mNodes = TreeHelper.filterVisibleNode(mAllNodes);
        mInflater = LayoutInflater.from(context);

        // The adapter installs its own item listener on the ListView, replacing any set earlier;
        // setting another one later would stop the expand behaviour.
        mTree.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position < 0 || position >= mNodes.size()) {
                    return;
                }
                Node node = mNodes.get(position);
                // The outside listener is called whether or not expansion was allowed, so the
                // caller sees every tap, including blocked ones.
                if (canExpand(node)) {
                    expandOrCollapse(position);
                }
                if (onTreeNodeClickListener != null) {
                    onTreeNodeClickListener.onClick(node, position);
                }
            }
        });
    }

    /**
     * This overload leaves manage as it was; with none set, every non-leaf node toggles freely.
     */
    public void setOnTreeNodeClickListener(OnTreeNodeClickListener onTreeNodeClickListener) {
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    /**
     * manage 给出资源包的下载状态: 数据对象有下载地址(getPath)的节点, 状态不是 4(下载完成)时不展开
     */
    public void setOnTreeNodeClickListener(DownloadManage manage, OnTreeNodeClickListener onTreeNodeClickListener) {
        this.manage = manage;
        this.onTreeNodeClickListener = onTreeNodeClickListener;
    }

    private boolean canExpand(Node node) {
        // Leaves pass here, but expandOrCollapse ignores them anyway.
        if (manage == null || node.isLeaf()) {
            return true;
        }
        String url = pathOf(node.getoClass());
        return url == null || url.length() == 0 || manage.getState(url) == DownloadConstants.COMPLETE;
    }

    /** 数据对象的资源包地址, 没有 getPath() 时为 null */
    private static String pathOf(Object o) {
        if (o == null) {
            return null;
        }
        try {
            // Found by reflection, so any public no-argument getPath() works; a missing method or
            // a thrown exception counts as no path, which lets the node open.
            Method m = o.getClass().getMethod("getPath");
            Object v = m.invoke(o);
            return v == null ? null : v.toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 展开或收起 position 行(叶子不变)
     */
    public void expandOrCollapse(int position) {
        Node n = mNodes.get(position);
        if (n != null && !n.isLeaf()) {
            n.setExpand(!n.isExpand());
            // The visible list is rebuilt from all nodes rather than edited in place, because
            // collapsing also hides grandchildren that were already shown.
            mNodes = TreeHelper.filterVisibleNode(mAllNodes);
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mNodes.size();
    }

    @Override
    public Object getItem(int position) {
        return mNodes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions in the visible list, so they change whenever rows above are expanded
        // or collapsed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Node node = mNodes.get(position);
        convertView = getConvertView(node, position, convertView, parent);
        // 按层级缩进
        int indent = (int) (node.getLevel() * 20 * mContext.getResources().getDisplayMetrics().density);
        convertView.setPadding(indent, 3, 3, 3);
        return convertView;
    }

    public abstract View getConvertView(Node node, int position, View convertView, ViewGroup parent);
}
