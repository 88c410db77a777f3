/*
 * Lets the user pick a grade from a fixed list and returns the choice to the caller as a result.
 * The list holds 13 entries: an "all" entry with id -1 followed by ids 1 to 12. They are shown
 * through an inner adapter that reuses row views. A tap puts the grade's id and title in the
 * result Intent, sets RESULT_OK and closes the screen.
 */
package com.dorbetro.nuonuo.modulehomework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulehomework.beans.Grade;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;

import java.util.ArrayList;
import java.util.List;

public class ChoseGradeActivity extends BasicActivity {



    private ListView lv_chuban;
    private ChoseAapert adpert;
    private List<Grade> list;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {

        setContentView(R.layout.activity_chose_grade);
        lv_chuban = (ListView)findViewById(R.id.lv_chuban);
    }

    @Override
    protected void initDatas() {

        setTitleName("年级");
        list = new ArrayList<>();
        list.add(new Grade(-1,"全部"));
        list.add(new Grade(1,"一年级"));
        list.add(new Grade(2,"二年级"));
        list.add(new Grade(3,"三年级"));
        list.add(new Grade(4,"四年级"));
        list.add(new Grade(5,"五年级"));
        list.add(new Grade(6,"六年级"));
        list.add(new Grade(7,"初一"));
        list.add(new Grade(8,"初二"));
        list.add(new Grade(9,"初三"));
        list.add(new Grade(10,"高一"));
        list.add(new Grade(11,"高二"));
        list.add(new Grade(12,"高三"));
        // The adapter shares this list object, so a position in the ListView is the index into
        // list that the click handler uses.
        adpert = new ChoseAapert(this,list);
        lv_chuban.setAdapter(adpert);
        adpert.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        lv_chuban.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The caller gets this Intent through onActivityResult; the extras gradeId, an
                // int, and gradeTitle carry the choice.
                Intent data=new Intent(ChoseGradeActivity.this,ResourcesCenterActivity.class);
                data.putExtra("gradeId",list.get(position).getId());
                data.putExtra("gradeTitle",list.get(position).getTitle());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void initLogics() {

    }


    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);

    }
    /**
     * Adapter over a grade list given at construction; a null list shows as empty.
     */
    public class ChoseAapert extends BaseAdapter{
        List<Grade> list;
        Context context;
        public ChoseAapert(Context context,List<Grade> list){
            this.list=list;
            this.context=context;
        }
        @Override
        public int getCount() {
            return  list!=null?list.size():0;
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
            // Inflates a row only when there is no view to recycle; recycled rows carry their
            // ViewHolder as the tag, so the title TextView is not looked up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_press_grade_subject, parent, false);
                holder = new ViewHolder();
                holder.press = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.press.setText(list.get(position).getTitle());
            return convertView;
        }
        class ViewHolder {
            TextView press;
        }
    }
}
