/*
 * Searches schools by name, then lets the user join one after confirming or create a new one, and
 * hands the chosen school name back to the caller in the "result" extra. The search button calls
 * getSchool, and the logic answers through handleStateMessage with getSchool_* messages. Those
 * messages refill schoolList and switch between the result panel and the "nothing found" panel.
 * Tapping a result stores it in data and opens a confirm dialog; OK calls addSchool. On
 * addSchool_end the school id is saved under "schoolId" and the activity finishes with RESULT_OK.
 * Creating a school goes through CreateSchoolActivity, and its result is passed straight back.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.common.GlobalMessageType.SchoolMessageType;
import com.dorbetro.nuonuo.logic.inf.ISchoolModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.setting.model.SchoolData;
import com.dorbetro.nuonuo.ui.view.adapter.SchoolResultAdapter;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;

import java.util.ArrayList;
import java.util.List;

/**
 *         搜索学校
 */
public class SearchSchoolActivity extends BasicActivity {

    private EditText et_search_input;
    private ListView lv_search_result;
    private LinearLayout ll_school_result;
    private LinearLayout ll_school_null;
    private TextView tv_search_key;
    private TextView tv_search_result_title;
    private List<SchoolData> schoolList = new ArrayList<SchoolData>();
    private SchoolResultAdapter adapter;
    private ISchoolModuleLogic iSchoolModuleLogic;

    /**
     * Only the first page is ever requested; no shown code changes pageIndex or pageSize.
     */
    private int pageIndex = 1;
    private int pageSize = 100;
    /**
     * The school tapped last, set by the item click and read when addSchool_end arrives; it stays
     * null if no result was tapped.
     */
    private SchoolData data;

    /**
     * Request code that lets onActivityResult recognise the reply from CreateSchoolActivity.
     */
    private static final int REQUEST_SCHOOL = 5;
    private Dialog dialog;

    @Override
    protected void initLogics() {
        iSchoolModuleLogic = LogicFactory.getLogicByClass(ISchoolModuleLogic.class);
    }

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            case SchoolMessageType.addSchool_end:
                // The success dialog shows even when data is null, but only a non-null pick sets a
                // result and closes the screen.
                showLoadingDialogSuccess("加入学校成功！");
                if (data != null) {
                    Intent intent = new Intent();
                    intent.putExtra("result", data.schoolname);
                    PlatformConfig.setValue("schoolId", data.id);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case SchoolMessageType.addSchool_error:
                showLoadingDialogSuccess("加入学校失败！");
                break;
            case SchoolMessageType.addSchool_time_out:
                dismissDialog();
                break;
            case SchoolMessageType.getSchool_end:
                DynaCommonResult dynaCommonResult = (DynaCommonResult) msg.obj;
                // The server's school records sit under the "data" key of the response.
                List<ResultItem> listDatas = dynaCommonResult.data.getItems("data");
                if (listDatas != null && listDatas.size() > 0) {
                    ll_school_null.setVisibility(View.GONE);
                    ll_school_result.setVisibility(View.VISIBLE);
                    tv_search_result_title.setVisibility(View.VISIBLE);
                    tv_search_result_title.setText("搜索结果");
                    // Cleared before refilling so each new search replaces the previous results
                    // rather than adding to them.
                    schoolList.clear();
                    for (ResultItem schoolItem : listDatas) {
                        SchoolData schoolData = new SchoolData(schoolItem);
                        schoolList.add(schoolData);
                    }

                    // A new adapter is built on each successful search over the refreshed list.
                    adapter = new SchoolResultAdapter(mContext, schoolList);
                    lv_search_result.setAdapter(adapter);
                } else {
                    tv_search_result_title.setVisibility(View.GONE);
                    ll_school_result.setVisibility(View.GONE);
                    ll_school_null.setVisibility(View.VISIBLE);
                    // The "nothing found" panel repeats the query the user typed.
                    tv_search_key.setText(et_search_input.getText());
                    hideSoftInputFromWindow(et_search_input);
                }
                dismissDialog();
                break;
            case SchoolMessageType.getSchool_error:
                tv_search_result_title.setVisibility(View.GONE);
                ll_school_null.setVisibility(View.VISIBLE);
                ll_school_result.setVisibility(View.GONE);
                // On a failed request the panel shows the generic word 学校 instead of the query.
                tv_search_key.setText("学校");
                hideSoftInputFromWindow(et_search_input);
                dismissDialog();
                break;
            case SchoolMessageType.getSchool_time_out:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_search_school);
        et_search_input = (EditText) findViewById(R.id.et_search_input);
        ll_school_result = (LinearLayout) findViewById(R.id.ll_school_result);
        ll_school_null = (LinearLayout) findViewById(R.id.ll_school_null);
        tv_search_key = (TextView) findViewById(R.id.tv_search_key);
        tv_search_result_title = (TextView) findViewById(R.id.tv_search_result_title);
        lv_search_result = (ListView) findViewById(R.id.lv_search_result);
        lv_search_result.setDivider(null);
    }

    @Override
    protected void initDatas() {

    }

    @Override
    protected void initListener() {
        lv_search_result.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                data = schoolList.get(position);
                alertDialog(data);
            }

        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Built on every click, but only the create-school branch uses it.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.tv_cancel:
                finish();
                break;
            case R.id.tv_search:
                String etValue = et_search_input.getText().toString();
                // Paging values are sent as strings, here "1" and "100", with an empty third
                // argument and the typed text as the search key.
                iSchoolModuleLogic.getSchool(pageIndex + "", pageSize + "", "", etValue);
                break;
            case R.id.btn_create_school:
                intent.setClass(mContext, CreateSchoolActivity.class);
                startActivityForResult(intent, REQUEST_SCHOOL);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_SCHOOL:
                // Any non-null reply data is forwarded without checking resultCode, so the caller
                // gets the new school's name in the same "result" extra it gets after a join.
                if (data != null) {
                    Bundle bundle = data.getExtras();
                    String result = bundle.getString("result");
                    Intent intent = new Intent();
                    intent.putExtra("result", result);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * The parameter is the same object as the data field, set just before this call; it is final
     * so the OK listener can read it.
     */
    private void alertDialog(final SchoolData data) {
        LayoutInflater inflater = LayoutInflater.from(this);
        View view = inflater.inflate(R.layout.dialog_alert, null);
        dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
        TextView title1 = (TextView) view.findViewById(R.id.tv_title1);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        title1.setText("是否确认加入" + data.schoolname);
        // The dialog is shown first, and then its window is resized and given the custom view. For
        // example, a 1080×1920 display gives 864×480 (80% of the width, 25% of the height),
        // centred.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        params.height = (int) (getWindowManager().getDefaultDisplay().getHeight() * 0.25);
        params.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(params);
        dialog.getWindow().setContentView(view);
        tv_cancel.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // The join result arrives later as an addSchool_* message; the loading dialog
                // covers the wait.
                iSchoolModuleLogic.addSchool(data.id);
                showLoadingDialog("加入学校中...");
            }
        });
    }
}
