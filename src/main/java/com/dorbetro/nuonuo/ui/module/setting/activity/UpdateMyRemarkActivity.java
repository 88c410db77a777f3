/*
 * Edits the user's name. The incoming "name" pre-fills the box, and the title-bar right button
 * checks the trimmed text before returning it as "result" with RESULT_OK.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.dorbetro.nuonuo.utils.ToastUtil;

/**
 * 修改姓名: 打开时显示 "name", 标题栏右侧"完成"把新姓名作为 result 返回(PersonInfoActivity 保存时提交)。
 */
public class UpdateMyRemarkActivity extends BasicActivity {

    private EditText et_my_remark;

    @Override
    protected void initLogics() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_update_my_remark);
        setTitleName("姓名");
        setTitleRightName("完成");
        et_my_remark = (EditText) findViewById(R.id.et_my_remark);
    }

    @Override
    protected void initDatas() {
        String name = getIntent().getStringExtra("name");
        if (name != null) {
            et_my_remark.setText(name);
            // The cursor goes to the end so typing continues after the existing name.
            et_my_remark.setSelection(et_my_remark.getText().length());
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_other) {
            ClickUtil.consecutiveClick();
            // Trimming comes first, so leading or trailing spaces are dropped silently and only
            // spaces inside the name trip the check below; for example, "Li Ming" is refused.
            String name = et_my_remark.getText().toString().trim();
            if (name.length() == 0) {
                ToastUtil.showToast(mContext, "姓名不能为空");
                return;
            }
            if (name.contains(" ")) {
                ToastUtil.showToast(mContext, "姓名不能包含空格");
                return;
            }
            Intent data = new Intent();
            data.putExtra("result", name);
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
