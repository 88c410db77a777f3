/*
 * Shows a book's chapter tree in an ExpandableListView. Top-level chapters are the groups and
 * their direct sub-chapters are the children. A child that has sub-chapters of its own is drawn as
 * a nested ExpandableListView, backed by a new BookDetailsAdapter whose only group is that child,
 * so deeper levels repeat the same pattern. A leaf child is drawn as plain title text. Group rows
 * show the title and a collapse or expand label that follows the expanded state.
 */
package com.dorbetro.nuonuo.modulehomework.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.EbooksChapter;

import java.util.ArrayList;
import java.util.List;

public class BookDetailsAdapter extends BaseExpandableListAdapter {
    private List<EbooksChapter> list = new ArrayList<>();
    private Context mContext;

    public BookDetailsAdapter(Context context) {
        this.mContext = context;
    }

    /**
     * Replaces the whole list, without copying, with the caller's list.
     */
    public void setData(List<EbooksChapter> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces. The nested adapters built in getChildView rely on this to hold
     * exactly one group: the chapter passed in.
     */
    public void setData(EbooksChapter ebooksChapter) {
        list.add(ebooksChapter);
        notifyDataSetChanged();
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // Bounds are checked on the group list only, so a chapter must have a non-null children
        // list for its group to be counted or expanded.
        if (list != null && list.size() > groupPosition) {
            EbooksChapter ebooksChapter = list.get(groupPosition);
            return ebooksChapter.getChildrens().get(childPosition);
        }
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are plain positions within the group. hasStableIds reports true even so.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        if (list != null && list.size() > groupPosition) {
            EbooksChapter ebooksChapter = list.get(groupPosition);
            return ebooksChapter.getChildrens().size();
        }
        return 0;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
                             View convertView, ViewGroup parent) {
        ChildenViewHolder cHolder;
        if (convertView == null) {
            cHolder = new ChildenViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expand_list_book_item, null);
            cHolder.eblv_res = (ExpandableListView) convertView.findViewById(R.id.eblv_res);
            cHolder.tv_chapter = (TextView) convertView.findViewById(R.id.tv_chapter);
            convertView.setTag(cHolder);
        } else {
            cHolder = (ChildenViewHolder) convertView.getTag();
        }

        if (list != null && list.size() > groupPosition) {
            EbooksChapter ebooksChapter = list.get(groupPosition);
            if (ebooksChapter != null) {
                List<EbooksChapter> ebooksChapters = ebooksChapter.getChildrens();
                if (ebooksChapters != null && ebooksChapters.size() > childPosition) {
                    EbooksChapter fileChapter = ebooksChapters.get(childPosition);

                    if (fileChapter != null) {
                        // For example, if chapter A has children B and E, and B has children C and
                        // D, then under group A the row for B becomes a nested list with group B
                        // and children C and D, while the row for E shows its title.
                        if (fileChapter.getChildrens().size() > 0) {
                            // A new nested adapter is created on every bind, so a recycled row
                            // never keeps the previous chapter's tree.
                            BookDetailsAdapter detaiAdapter = new BookDetailsAdapter(mContext);
                            cHolder.eblv_res.setAdapter(detaiAdapter);
                            detaiAdapter.setData(fileChapter);
                            // Hides the default arrow, because group rows show their own collapse
                            // or expand text instead.
                            cHolder.eblv_res.setGroupIndicator(null);
                            cHolder.eblv_res.setVisibility(View.VISIBLE);
                            cHolder.tv_chapter.setVisibility(View.GONE);
                        } else {
                            // Both views get their visibility set in each branch, because a
                            // recycled row may have been showing the other one.
                            cHolder.eblv_res.setVisibility(View.GONE);
                            cHolder.tv_chapter.setVisibility(View.VISIBLE);
                            cHolder.tv_chapter.setText(fileChapter.getTitle());
                        }
                    }
                }
            }
        }
        return convertView;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return list != null ? list.get(groupPosition) : null;
    }

    @Override
    public int getGroupCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
                             ViewGroup parent) {
        ParentViewHolder pHolder;
        if (convertView == null) {
            pHolder = new ParentViewHolder();
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.expand_listbook_parent_item, null);
            pHolder.mUnitNname = (TextView) convertView.findViewById(R.id.tv_unit_name);
            pHolder.tv_open_close = (TextView) convertView.findViewById(R.id.tv_open_close);
            convertView.setTag(pHolder);
        } else {
            pHolder = (ParentViewHolder) convertView.getTag();
        }

        if (list != null && list.size() > groupPosition) {
            EbooksChapter fileChapter = list.get(groupPosition);
            if (fileChapter != null) {
                pHolder.mUnitNname.setText(fileChapter.getTitle());
            }
        }
        // The label follows the state passed in by the list view, so it shows the collapse text
        // when expanded and the expand text when collapsed.
        if (isExpanded) {
            pHolder.tv_open_close.setText("收起");
        } else {
            pHolder.tv_open_close.setText("展开");
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Every child row can be selected, so the list view will deliver child click events.
        return true;
    }


    class ParentViewHolder {
        TextView mUnitNname;
        TextView tv_open_close;
    }

    class ChildenViewHolder {
        ExpandableListView eblv_res;
        TextView tv_chapter;
    }
}
