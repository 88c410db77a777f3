/*
 * Edits a short personal description. The incoming "desc" pre-fills the box with the cursor at its
 * end, a watcher keeps the counter in step with each edit, and the title-bar right button returns
 * the trimmed text as "result" with RESULT_OK.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;

/**
 * 个人描述: 打开时显示 "desc", 最多 30 字(布局限制), 标题栏右侧"完成"把文字作为 result 返回。
 */
public class UpdateDescriptionActivity extends BasicActivity {

    /**
     * Used only as the denominator in the counter; the input itself isn't clipped here.
     */
    private static final int MAX_LENGTH = 30;
    private EditText et_description;
    private TextView tv_text_count;

    @Override
    protected void initLogics() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_update_description);
        setTitleName("个人描述");
        setTitleRightName("完成");
        et_description = (EditText) findViewById(R.id.et_description);
        tv_text_count = (TextView) findViewById(R.id.tv_text_count);
    }

    @Override
    protected void initDatas() {
        String desc = getIntent().getStringExtra("desc");
        if (desc != null) {
            et_description.setText(desc);
            et_description.setSelection(et_description.getText().length());
        }
        // Runs even with no "desc", so the counter starts at 0/30.
        showCount();
    }

    @Override
    protected void initListener() {
        et_description.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                showCount();
            }
        });
    }

    /** 还能输入的字数 */
    private void showCount() {
        // Shows the characters typed so far, not those left: 12 characters read as 12/30.
        tv_text_count.setText(et_description.getText().length() + "/" + MAX_LENGTH);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_other) {
            ClickUtil.consecutiveClick();
            Intent data = new Intent();
            // An empty or all-space description is accepted and returned as an empty string.
            data.putExtra("result", et_description.getText().toString().trim());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
