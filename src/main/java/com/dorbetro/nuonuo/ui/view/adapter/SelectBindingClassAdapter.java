/*
 * Lists classes for single selection during binding, each row showing a checkbox and a label built
 * from the class's groupName and cname. The chosen row is held only as its position in checkedId,
 * with -1 meaning none. A row click stores its position and calls notifyDataSetChanged, so every
 * row rebinds and only the stored position stays checked. Callers use checkedId() to test for a
 * choice, which also shows a toast when none is made, and getCla() to fetch the chosen Class.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.Class;
import com.dorbetro.nuonuo.utils.ToastUtil;

import java.util.List;

/**
 * 绑定过程中，在选择班级的界面的适配器
 * @see android.widget.BaseAdapter
 */
public class SelectBindingClassAdapter extends BaseAdapter {
    Context mContext;

    List<Class> mList;

    /**
     * Position of the chosen row, not an id from the data; -1 means nothing is chosen yet. It is
     * not reset when the list changes.
     */
    int checkedId = -1;

    public SelectBindingClassAdapter(Context context, List<Class> datas) {
        this.mContext = context;
        this.mList = datas;
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return mList != null ? mList.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SelectBindingClassAdapter.ViewHolder mViewHolder;
        if (convertView == null) {
            mViewHolder = new SelectBindingClassAdapter.ViewHolder();
            convertView = View.inflate(mContext, R.layout.adapter_select_binding_class, null);
            mViewHolder.cb_option = (CheckBox) convertView.findViewById(R.id.cb_option);
            mViewHolder.tv_class_name = (TextView) convertView.findViewById(R.id.tv_class_name);
            mViewHolder.mLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_select_class);
            convertView.setTag(mViewHolder);
        }else {
            mViewHolder = (SelectBindingClassAdapter.ViewHolder) convertView.getTag();
        }

        Class cla = mList.get(position);
        // For groupName "A" and cname "3", the row reads "A(3)班".
        mViewHolder.tv_class_name.setText(cla.groupName + "(" + cla.cname + ")" + "班");
        // The checkbox is set on every bind because a recycled row may still show the check from
        // its former position.
        if (checkedId == position) {
            mViewHolder.cb_option.setChecked(true);
        } else {
            mViewHolder.cb_option.setChecked(false);
        }

        final SelectBindingClassAdapter.ViewHolder holder = mViewHolder;

        // Each bind sets a new listener that replaces the old one, so a reused row always acts for
        // its current position. Clicking a row that is already checked does nothing, so a choice
        // can be moved but not cleared.
        mViewHolder.mLinearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!holder.cb_option.isChecked()) {
                    holder.cb_option.setChecked(true);
                    checkedId = position;
                    notifyDataSetChanged();
                }
            }
        });

        return convertView;
    }

    /**
     * 检查是否有选中
     * @return true 已选
     */
    public boolean checkedId() {
        // Shows a toast when no class is chosen, so call it only where that prompt is wanted.
        if (checkedId == -1) {
            ToastUtil.showToast(mContext, "您还未选择班级！");
            return false;
        }
        return true;
    }

    /**
     *
     * @return 返回您选择的班级信息，如果未选择，则为null
     */
    public Class getCla() {
        // Returns the Class at the stored position, or null while checkedId is still -1.
        if (checkedId != -1) {
            return mList.get(checkedId);
        }
        return null;
    }

    private class ViewHolder {
        CheckBox cb_option;
        TextView tv_class_name;
        LinearLayout mLinearLayout;
    }
}
