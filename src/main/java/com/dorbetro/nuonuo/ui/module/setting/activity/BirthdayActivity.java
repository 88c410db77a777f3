/*
 * Lets the user pick a birthday no later than today and returns it as the result extra. initDatas
 * starts the picker at the incoming date or today. A tap on tv_other writes the chosen date and
 * finishes.
 */
package com.dorbetro.nuonuo.ui.module.setting.activity;

import android.content.Intent;
import android.view.View;
import android.widget.DatePicker;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.ClickUtil;
import com.brireza.utils.StringUtils;

import java.util.Calendar;

/**
 * 选择生日: 打开时显示 returnBirthday("年-月-日", 可带时间), 标题栏右侧"确定"把选中的
 * "年-月-日" 作为 result 返回(RegisterActivity, PersonInfoActivity)。
 */
public class BirthdayActivity extends BasicActivity {

    private DatePicker mDatePicker;

    @Override
    protected void initLogics() {
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.activity_birthday);
        setTitleName("生日");
        setTitleRightName("确定");
        mDatePicker = (DatePicker) findViewById(R.id.dp_birthday);
    }

    @Override
    protected void initDatas() {
        Calendar c = Calendar.getInstance();
        mDatePicker.setMaxDate(c.getTimeInMillis());
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        String birthday = getIntent().getStringExtra("returnBirthday");
        if (StringUtils.isNotEmpty(birthday)) {
            try {
                // Only the part before the first space is read, so "1990-05-03 08:00:00" gives
                // year 1990, month index 4 and day 3. A parse failure leaves the fields not yet
                // parsed at today's values.
                String[] str = birthday.split(" ")[0].split("-");
                year = Integer.parseInt(str[0]);
                // DatePicker months are zero-based, hence the minus one here and the plus one when
                // the result is built.
                month = Integer.parseInt(str[1]) - 1;
                day = Integer.parseInt(str[2]);
            } catch (Exception e) {
                // 不是日期时显示今天
            }
        }
        mDatePicker.init(year, month, day, null);
    }

    @Override
    protected void initListener() {
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.tv_other) {
            ClickUtil.consecutiveClick();
            Intent data = new Intent();
            // No zero padding is added: 3 May 1990 is returned as 1990-5-3.
            data.putExtra("result", mDatePicker.getYear() + "-" + (mDatePicker.getMonth() + 1) + "-"
                    + mDatePicker.getDayOfMonth());
            setResult(RESULT_OK, data);
            finish();
        }
    }
}
