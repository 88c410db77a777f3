/*
 * Shows a fixed list of school subjects and hands the tapped one back to the calling screen as an
 * activity result. initDatas needs lv_chuban, which initViews looks up, so initViews must run
 * first. initDatas builds the Subject list and gives the same list object to the inner adapter.
 * The click handler reads that list by row position, puts the subject's id and name into an Intent
 * under "subjectId" and "subjectTitle", sets RESULT_OK and finishes.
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
import com.dorbetro.nuonuo.modulehomework.beans.Subject;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;

import java.util.ArrayList;
import java.util.List;

public class ChoseSubjectActivity extends BasicActivity {

    private ListView lv_chuban;
    private List<Subject> list;
    private ChoseAapert adpert;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_chose_subject);
        lv_chuban = findViewById(R.id.lv_chuban);

    }

    @Override
    protected void initDatas() {
        setTitleName("学科");
        // Insertion order fixes the row positions, and the click handler indexes this same list by
        // position.
        list = new ArrayList<>();
        // The id -1 entry sits at position 0, and ids 1 to 9 follow at matching positions, so
        // tapping position 3 returns subjectId 3.
        list.add(new Subject(-1,"全部"));
        list.add(new Subject(1,"语文"));
        list.add(new Subject(2,"数学"));
        list.add(new Subject(3,"英语"));
        list.add(new Subject(4,"思想政治"));
        list.add(new Subject(5,"历史"));
        list.add(new Subject(6,"地理"));
        list.add(new Subject(7,"物理"));
        list.add(new Subject(8,"化学"));
        list.add(new Subject(9,"生物"));
        adpert = new ChoseAapert(ChoseSubjectActivity.this,list);
        lv_chuban.setAdapter(adpert);
        adpert.notifyDataSetChanged();
    }

    @Override
    protected void initListener() {
        lv_chuban.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // This Intent only carries extras through setResult; it is never started as
                // navigation.
                Intent intent = new Intent(ChoseSubjectActivity.this,ResourcesCenterActivity.class);
                intent.putExtra("subjectId",list.get(position).getId());
                intent.putExtra("subjectTitle",list.get(position).getName());
                setResult(RESULT_OK,intent);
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
     * Adapter over the shared subject list that inflates one title row per Subject.
     */
    public class ChoseAapert extends BaseAdapter {

        Context context;
        List<Subject> list;
        public ChoseAapert(Context context,List<Subject> list) {
            this.list=list;
            this.context=context;
        }

        @Override
        public int getCount() {
            // A null list reports zero rows, so getView is never asked for a row.
            return list!=null?list.size():0;
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The row position doubles as the item id, so onItemClick's id argument equals its
            // position.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // A new row is inflated only when no recycled view is offered. The ViewHolder stored
            // with setTag caches the TextView so recycled rows skip findViewById.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_press_grade_subject, parent, false);
                holder = new ViewHolder();
                holder.press =  convertView.findViewById(R.id.title);

                convertView.setTag(holder);

            } else {

                holder = (ViewHolder) convertView.getTag();
            }
            // The text is set on every bind because a recycled row still shows the previous
            // subject's name.
            holder.press.setText(list.get(position).getName());

            return convertView;
        }
        class ViewHolder {

            TextView press;
        }
    }
}
