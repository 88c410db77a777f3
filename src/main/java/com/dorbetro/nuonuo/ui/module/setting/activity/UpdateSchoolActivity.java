/*
 * Lists schools, asks for confirmation before joining one, and returns the joined school's name.
 * initDatas requests the list, filtered by localUser.address when it is a digit code, and the
 * foreground instance fills lv_school_list from getSchool_end. A tapped row opens alertDialog,
 * whose OK button records the choice in joining and calls addSchool. The add messages are handled
 * only while joining is set, and a result from SearchSchoolActivity is passed on to the caller
 * unchanged.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.api.base.dyna.DynaCommonResult;
import com.dorbetro.nuonuo.common.GlobalMessageType.SchoolMessageType;
import com.dorbetro.nuonuo.logic.inf.ISchoolModuleLogic;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.ui.module.setting.model.SchoolData;
import com.dorbetro.nuonuo.ui.view.adapter.SchoolResultAdapter;
import com.dorbetro.nuonuo.utils.ToastUtil;
import com.brireza.base.config.PlatformConfig;
import com.brireza.base.manager.LogicFactory;
import com.brireza.net.base.ResultItem;
import com.brireza.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择学校(个人信息 → 学校): 列出用户所在地区的学校(没有地区时列出全部), 点一所确认后加入(addSchool);
 * 上方一行打开 SearchSchoolActivity(可在那里创建学校)。学校名作为 result 返回, 学校 id 存在 "schoolId"。
 * 搜索页与本页同时收到学校消息, 所以只处理本页在前台时的列表和本页自己发起的加入。
 */
public class UpdateSchoolActivity extends BasicActivity {

    /**
     * Request code that marks results coming back from SearchSchoolActivity.
     */
    private static final int REQUEST_SEARCH = 1;

    private ListView lv_school_list;
    private List<SchoolData> schoolList = new ArrayList<SchoolData>();
    private ISchoolModuleLogic schoolModuleLogic;
    /**
     * The school picked in the confirmation dialog; non-null means an addSchool request from this
     * page is pending, and the add handlers ignore messages while it is null.
     */
    private SchoolData joining;
    /**
     * The current confirmation dialog, kept in a field so the button listeners can dismiss it.
     */
    private Dialog dialog;

    @Override
    protected void handleStateMessage(Message msg) {
        super.handleStateMessage(msg);
        switch (msg.what) {
            // 学校列表
            case SchoolMessageType.getSchool_end:
                // Checked before dismissDialog, so a list that arrives while another page is in
                // front leaves this page's list and dialog alone.
                if (!isCurrentActivity()) {
                    break;
                }
                dismissDialog();
                // Clearing before refilling means each response replaces the list; a null item
                // list yields an empty list and the hint toast.
                schoolList.clear();
                List<ResultItem> items = ((DynaCommonResult) msg.obj).data.getItems("data");
                if (items != null) {
                    for (ResultItem item : items) {
                        schoolList.add(new SchoolData(item));
                    }
                }
                lv_school_list.setAdapter(new SchoolResultAdapter(mContext, schoolList));
                if (schoolList.isEmpty()) {
                    ToastUtil.showToast(mContext, "所在地区还没有学校，请搜索或创建");
                }
                break;
            case SchoolMessageType.getSchool_error:
            // Errors and timeouts only close the loading dialog; no message is shown and the old
            // list stays.
            case SchoolMessageType.getSchool_time_out:
                if (isCurrentActivity()) {
                    dismissDialog();
                }
                break;
            // 加入学校成功
            case SchoolMessageType.addSchool_end:
                // joining is not reset here because finish() follows at once.
                if (joining != null) {
                    dismissDialog();
                    PlatformConfig.setValue("schoolId", joining.id);
                    Intent intent = new Intent();
                    intent.putExtra("result", joining.schoolname);
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
            case SchoolMessageType.addSchool_error:
            case SchoolMessageType.addSchool_time_out:
                if (joining != null) {
                    // Cleared on failure so that a later add message from another page isn't taken
                    // as this page's.
                    joining = null;
                    showLoadingDialogFail("加入学校失败！");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initLogics() {
        schoolModuleLogic = LogicFactory.getLogicByClass(ISchoolModuleLogic.class);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_update_school);
        setTitleName("选择学校");
        lv_school_list = (ListView) findViewById(R.id.lv_school_list);
        lv_school_list.setDivider(null);
    }

    @Override
    protected void initDatas() {
        // 居住地保存为区县编码时, 只列该地区的学校
        String area = localUser != null && StringUtils.isNEmpty(localUser.address)
                && TextUtils.isDigitsOnly(localUser.address) ? localUser.address : "";
        schoolModuleLogic.getSchool("1", "100", area, "");
        // The dialog is closed by the list's end, error or timeout message, but only while this
        // page is in front.
        showLoadingDialog();
    }

    @Override
    protected void initListener() {
        lv_school_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes schoolList directly, which matches the rows because the adapter
                // was built from this same list.
                alertDialog(schoolList.get(position));
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.ll_search_school) {
            startActivityForResult(new Intent(mContext, SearchSchoolActivity.class), REQUEST_SEARCH);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 搜索页已加入或创建了学校(并存好 schoolId), 把学校名交给上一页
        if (requestCode == REQUEST_SEARCH && resultCode == RESULT_OK && data != null) {
            Intent intent = new Intent();
            // The search page's "result" string is passed on as is; joining plays no part on this
            // path.
            intent.putExtra("result", data.getStringExtra("result"));
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    private void alertDialog(final SchoolData data) {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_alert, null);
        dialog = new AlertDialog.Builder(mContext, R.style.DialogStyle).create();
        TextView title1 = (TextView) view.findViewById(R.id.tv_title1);
        TextView tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        title1.setText("是否确认加入" + data.schoolname);
        // show() comes before the window changes because AlertDialog installs its own layout when
        // it is first shown, which would replace a content view set earlier.
        dialog.show();
        WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        // Sized against the display: on a 1080×1920 screen the dialog is 864×480 px.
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
                // joining is set before the request so the add-end handler can recognise this
                // page's request and knows which id and name to return.
                joining = data;
                schoolModuleLogic.addSchool(data.id);
                showLoadingDialog("加入学校中...");
            }
        });
    }
}
