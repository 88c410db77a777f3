/*
 * Adapter for subject rows: each WrongBySubject shows a subject display name and its count
 * followed by 道. subjectName turns the stored subject code into a name by reading the object that
 * PlatformConfig holds under LOCAL_SUBJECTS_INFO.
 */
package com.dorbetro.nuonuo.ui.view.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.data.Subject;
import com.dorbetro.nuonuo.ui.module.setting.model.WrongBySubject;
import com.brireza.base.config.PlatformConfig;

import java.util.List;

/**
 * 错题本的学科列表: 学科名(由本地学科表 LOCAL_SUBJECTS_INFO 查得)和错题数
 */
public class WrongBookAdapter extends BaseAdapter {

    private final Context mContext;
    private final List<WrongBySubject> list;

    public WrongBookAdapter(Context context, List<WrongBySubject> datas) {
        mContext = context;
        list = datas;
    }

    @Override
    public int getCount() {
        return list != null ? list.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_wrong_book, parent, false);
            holder = new ViewHolder();
            holder.tv_subject_name = (TextView) convertView.findViewById(R.id.tv_subject_name);
            holder.tv_wrong_num = (TextView) convertView.findViewById(R.id.tv_wrong_num);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        WrongBySubject item = list.get(position);
        // The name is looked up on every bind, so a table that is loaded later takes effect on the
        // next redraw.
        holder.tv_subject_name.setText(subjectName(item.subject));
        holder.tv_wrong_num.setText(item.num + "道");
        return convertView;
    }

    /** 没有学科表或表中没有这个代码时显示代码本身 */
    private static String subjectName(String code) {
        // The stored object is checked with instanceof, so a missing key or a value of another
        // type falls through to returning the code.
        Object o = PlatformConfig.getObject("LOCAL_SUBJECTS_INFO");
        if (o instanceof Subject && ((Subject) o).subjects != null) {
            String name = Subject.getSubjectName(((Subject) o).subjects, code);
            // An empty name from the table is treated as not found.
            if (!TextUtils.isEmpty(name)) {
                return name;
            }
        }
        return code;
    }

    static class ViewHolder {
        TextView tv_subject_name;
        TextView tv_wrong_num;
    }
}
