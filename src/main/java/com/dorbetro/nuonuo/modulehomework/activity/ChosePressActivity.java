/*
 * Lets the user pick a textbook edition fetched from the logic layer and returns it to the caller
 * as a result. initDatas asks IHomeWorkModuleLogic for all versions. The reply comes back as a
 * GETALLVERSION message, whose list is prefixed with an "all" entry of id "-1" and given to the
 * adapter. A tap returns the entry's title as press and its id as version with RESULT_OK.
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
import com.dorbetro.nuonuo.common.GlobalMessageType.HomeWorkMessageType;
import com.dorbetro.nuonuo.modulehomework.beans.PressBean;
import com.dorbetro.nuonuo.modulehomework.logic.inf.IHomeWorkModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.brireza.base.manager.LogicFactory;

import java.util.ArrayList;
import java.util.List;

public class ChosePressActivity extends BasicActivity {


    private ListView lv_chuban;
    private ChoseAapert adpert;
    private List<PressBean> list;
    private TextView title;
    /**
     * Set in initLogics; initDatas relies on it already being set when it requests the versions.
     */
    private IHomeWorkModuleLogic iHomeWorkModuleLogic;
    /**
     * The same list the adapter shows, so click positions index into it; it stays empty until a
     * non-empty reply arrives.
     */
    private List<PressBean> pList;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        switch (msg.what){
            case HomeWorkMessageType.GETALLVERSION:
                // An empty or null reply leaves pList and the adapter unchanged, so the list stays
                // blank.
                list=(List)msg.obj;
                if(list!=null && list.size() > 0){
                    pList=new ArrayList<>();
                    PressBean bean =new PressBean();
                    bean.setTitle("全部");
                    bean.setId("-1");
                    pList.add(bean);
                    pList.addAll(list);
                    // The adapter keeps a reference to pList itself rather than its own list.
                    adpert.setList(pList);
                }
                break;
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_chose_press);
        title = (TextView)findViewById(R.id.tv_title);
        lv_chuban = (ListView)findViewById(R.id.lv_chuban);
    }

    @Override
    protected void initDatas() {
        title.setText("教材版本");
        list = new ArrayList<>();
        pList = new ArrayList<>();
        adpert = new ChoseAapert(this);
        lv_chuban.setAdapter(adpert);
        iHomeWorkModuleLogic.getAllVersion();
    }

    @Override
    protected void initListener() {
        lv_chuban.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The version id is passed as a string here, unlike the int grade id returned by
                // the grade picker.
                Intent data = new Intent(ChosePressActivity.this,ResourcesCenterActivity.class);
                data.putExtra("press",pList.get(position).getTitle());
                data.putExtra("version",pList.get(position).getId());
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }

    @Override
    protected void initLogics() {
        iHomeWorkModuleLogic = LogicFactory.getLogicByClass(IHomeWorkModuleLogic.class);
    }

  /**
   * Adapter that starts with an empty list and shows whatever list setList last gave it.
   */
  public class ChoseAapert extends BaseAdapter{
        private List<PressBean> list;
        private Context context;
        public ChoseAapert(Context context){
            if(list!=null){
                list.clear();
            }
            list = new ArrayList<>();
            this.context=context;
        }
        /**
         * Replaces the data wholesale and redraws the rows.
         */
        public void setList(List<PressBean> l){
            this.list=l;
            notifyDataSetChanged();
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
            if (convertView == null) {
             convertView = LayoutInflater.from(context).inflate(R.layout.item_press_grade_subject, parent, false);
                holder = new ViewHolder();
                holder.press = (TextView) convertView.findViewById(R.id.title);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PressBean bean =list.get(position);
            // A null bean or a null title leaves the row with whatever text the recycled view
            // already had.
            if (bean!=null){
                String temp = bean.getTitle();
                if (temp!=null){
                    holder.press.setText(temp);
                }
            }
            return convertView;
        }
        class ViewHolder {
            TextView press;
        }
    }
}
