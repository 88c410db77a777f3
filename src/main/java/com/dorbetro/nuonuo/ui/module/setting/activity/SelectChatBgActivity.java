/*
 * Shows a grid of chat backgrounds, one cell per entry in Util.res, and saves the tapped one to
 * the "background" shared preferences. Each cell has a map whose "status" value, "0" or "1", is
 * handed to SelectChatBgAdapter. A tap sets only that cell to "1", stores its index under
 * "listBackground", writes an empty "photoPath", and closes the screen.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.view.adapter.SelectChatBgAdapter;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.dorbetro.nuonuo.utils.Util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 *         选择聊天背景
 */
public class SelectChatBgActivity extends BasicActivity {

    private GridView mGvChatBgList;
    /**
     * One map per grid cell, kept in step with the adapter through refresh.
     */
    private List<Map<String, String>> status = new ArrayList<Map<String, String>>();
    private SelectChatBgAdapter selectChatBgAdapter;
    private SharedPreferences sp;
    private SharedPreferences.Editor editor;

    @Override
    protected void initLogics() {

    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_select_chatbg);
        setTitleName("选择背景图");
        mGvChatBgList = (GridView) findViewById(R.id.gv_chat_bg_list);
    }

    @Override
    protected void initDatas() {
        sp = getSharedPreferences("background", Context.MODE_PRIVATE);
        editor = sp.edit();
        // Only the number of entries in Util.res matters here; for example, six entries give six
        // maps, all starting at "0".
        for (int res : Util.res) {
            Map<String, String> ps = new HashMap<String, String>();
            ps.put("status", "0");
            status.add(ps);
        }

        selectChatBgAdapter = new SelectChatBgAdapter(mContext, status);
        mGvChatBgList.setAdapter(selectChatBgAdapter);
    }

    @Override
    protected void initListener() {
        mGvChatBgList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                for (int i = 0; i < status.size(); i++) {
                    if (i == position) {
                        status.get(i).put("status", "1");
                        editor.putString("photoPath", "");
                        editor.putInt("listBackground", i);
                        // Only the tapped index reaches this branch, so each tap commits once,
                        // synchronously, before the screen closes.
                        editor.commit();
                    } else {
                        status.get(i).put("status", "0");
                    }
                }
                selectChatBgAdapter.refresh(status);
                ToastUtil.showToast(SelectChatBgActivity.this, "背景已设置成功");
                Intent intent = new Intent();
                // The caller always gets RESULT_CANCELED with an empty intent, so it learns the
                // chosen background only from the stored preferences.
                setResult(RESULT_CANCELED, intent);
                finish();

            }
        });

    }
}
