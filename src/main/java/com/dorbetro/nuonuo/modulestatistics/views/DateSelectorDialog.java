/*
 * Shows a date picker with year, month and day wheels in a dialog at the bottom of the screen, and
 * passes the picked date to an OnOkClickListener as a string built by TimeUtil. The constructor
 * keeps the context and the default display. builder() inflates the layout, wires the buttons,
 * sets up the wheels and creates the Dialog, and show() then displays it, so builder() must run
 * first. The wheel change listeners keep selectYear, selectMonth and selectDay in step with the
 * wheels, and they widen or shrink the month and day ranges so that the latest date offered is
 * yesterday.
 */
package com.dorbetro.nuonuo.modulestatistics.views;

import android.app.Dialog;
import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.modulestatistics.views.selecttime.adapter.NumericWheelAdapter;
import com.dorbetro.nuonuo.modulestatistics.views.selecttime.widget.OnWheelChangedListener;
import com.dorbetro.nuonuo.modulestatistics.views.selecttime.widget.WheelView;
import com.dorbetro.nuonuo.utils.TimeUtil;

import java.util.Calendar;

public class DateSelectorDialog {

    private Context context;
    private Dialog dialog;

    private TextView tv_cancel;
    private TextView tv_ok;
    private WheelView wheel_year;
    private WheelView wheel_month;
    private WheelView wheel_day;

    private Display display;
    private OnOkClickListener onOkClickListener;

    /**
     * Yesterday's date, with the month 1-based. It is set once in initWheelView and is the upper
     * bound of every wheel range.
     */
    private int curYear;
    private int curMonth;
    private int curDay;

    /**
     * The date shown on the wheels, kept by the wheel listeners and read when OK is tapped. Month
     * and day are 1-based, while wheel items are 0-based indexes.
     */
    private int selectYear;
    private int selectMonth;
    private int selectDay;
    private NumericWheelAdapter yearWheelAdapter;
    private NumericWheelAdapter monthWheelAdapter;
    private NumericWheelAdapter dayWheelAdapter;

    public DateSelectorDialog(Context context) {
        this.context = context;
        WindowManager windowManager = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        display = windowManager.getDefaultDisplay();
    }

    public DateSelectorDialog setOnOkClickListener(OnOkClickListener onOkClickListener) {
        this.onOkClickListener = onOkClickListener;
        return this;
    }

    /**
     * Must be called once before show(), because it creates the views and the Dialog that show(),
     * the button handlers and the wheel setup rely on. Returns this for chaining.
     */
    public DateSelectorDialog builder() {
        View view = LayoutInflater.from(context).inflate(
                R.layout.dialog_date_selector, null);
        tv_ok = (TextView) view.findViewById(R.id.tv_ok);
        tv_cancel = (TextView) view.findViewById(R.id.tv_cancel);
        wheel_year = (WheelView) view.findViewById(R.id.wheel_year);
        wheel_month = (WheelView) view.findViewById(R.id.wheel_month);
        wheel_day = (WheelView) view.findViewById(R.id.wheel_day);

        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        tv_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is optional: without it, OK only closes the dialog. The month
                // passed on is 1-based.
                if (onOkClickListener != null) {
                    String date = TimeUtil.getDataByYearMonthDay(selectYear, selectMonth, selectDay);
                    onOkClickListener.onOkClick(date);
                }
                dialog.dismiss();
            }
        });
        // The wheels are set up before the Dialog exists. Only the click handlers use dialog, and
        // they cannot run until show().
        initWheelView();
        // 设置宽度
        view.setMinimumWidth(display.getWidth());
        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window dialogWindow = dialog.getWindow();
        // Anchors the sheet to the bottom-left corner. Because the view's minimum width is the
        // display width, it spans the whole screen width.
        dialogWindow.setGravity(Gravity.LEFT | Gravity.BOTTOM);
        return this;
    }

    private void initWheelView() {
        Calendar c = Calendar.getInstance();
        // Going back one day makes yesterday the latest date offered. For example, on 1 March 2024
        // this gives curYear 2024, curMonth 2 (Calendar months are 0-based, hence the +1) and
        // curDay 29. On 1 January the year rolls back as well.
        c.add(Calendar.DATE, -1);
        curYear = c.get(Calendar.YEAR);
        curMonth = c.get(Calendar.MONTH) + 1;
        curDay = c.get(Calendar.DATE);
        initYearWheel();
        initMonthWheel();
        initDayWheel();
    }

    private void initYearWheel() {
        selectYear = curYear;
        // Only two years are offered: index 0 is last year and index 1 is this year, which
        // setCurrentItem(1) below selects.
        yearWheelAdapter = new NumericWheelAdapter(context, curYear - 1, curYear, "%d");
        yearWheelAdapter.setLabel("年");
        yearWheelAdapter.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        yearWheelAdapter.setTextSize(14);
        yearWheelAdapter.setPadding(20);
        wheel_year.setLineColor(ContextCompat.getColor(context, R.color.line_color));
        wheel_year.setDrawCenterRect(true);
        wheel_year.setViewAdapter(yearWheelAdapter);
        wheel_year.setCyclic(false);

        wheel_year.invalidateWheel(true);
        wheel_year.setCurrentItem(1);

        wheel_year.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Turns the index change into a year change; for example, moving from index 1 to
                // index 0 subtracts one. The month range is reset before the day range because
                // resetDay reads selectMonth.
                selectYear += newValue - oldValue;
                resetMonth();
                resetDay();
            }
        });
    }

    private void initMonthWheel() {
        selectMonth = curMonth;
        // Starts as 1..curMonth because the current year is selected at first. resetMonth widens
        // it to 12 when last year is picked.
        monthWheelAdapter = new NumericWheelAdapter(context, 1, curMonth, "%d");
        monthWheelAdapter.setLabel("月");
        monthWheelAdapter.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        monthWheelAdapter.setTextSize(14);
        monthWheelAdapter.setPadding(20);
        wheel_month.setLineColor(ContextCompat.getColor(context, R.color.line_color));
        wheel_month.setDrawCenterRect(true);
        wheel_month.setViewAdapter(monthWheelAdapter);
        wheel_month.setCyclic(false);

        wheel_month.invalidateWheel(true);
        wheel_month.setCurrentItem(curMonth - 1);

        wheel_month.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                // Item index 0 is January, so the month is the index plus one.
                selectMonth = newValue + 1;
                resetDay();
            }
        });
    }

    private void initDayWheel() {
        selectDay = curDay;
        // Starts as 1..curDay because the current month is selected at first. resetDay changes the
        // upper bound when the year or month changes.
        dayWheelAdapter = new NumericWheelAdapter(context, 1, curDay, "%d");
        dayWheelAdapter.setLabel("日");
        dayWheelAdapter.setTextColor(ContextCompat.getColor(context, R.color.text_black));
        dayWheelAdapter.setTextSize(14);
        dayWheelAdapter.setPadding(20);
        wheel_day.setLineColor(ContextCompat.getColor(context, R.color.line_color));
        wheel_day.setDrawCenterRect(true);
        wheel_day.setViewAdapter(dayWheelAdapter);
        wheel_day.setCyclic(false);

        wheel_day.invalidateWheel(true);
        wheel_day.setCurrentItem(curDay - 1);

        wheel_day.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView wheel, int oldValue, int newValue) {
                selectDay = newValue + 1;
            }
        });
    }

    /**
     * For last year all twelve months are offered. For the current year the range is cut to
     * curMonth, and a wheel sitting beyond it is moved back; for example, index 9 (October) with
     * curMonth 6 moves to index 5.
     */
    private void resetMonth() {
        if (selectYear < curYear) {
            monthWheelAdapter.setMaxValue(12);
            wheel_month.invalidateWheel(true);
        } else {
            int monthIndex = wheel_month.getCurrentItem();
            monthWheelAdapter.setMaxValue(curMonth);
            if (monthIndex + 1 > curMonth) {
                wheel_month.setCurrentItem(curMonth - 1, true);
            }
            wheel_month.invalidateWheel(true);
        }
    }

    private void resetDay() {
        // The month length comes from TimeUtil and is used only when the selection is not the
        // current month.
        int maxDay = TimeUtil.getDaysByYearMonth(selectYear, selectMonth);
        int dayIndex = wheel_day.getCurrentItem();
        // In the current month the last day offered is yesterday, not the end of the month.
        // Otherwise the range is the whole month, and a day out of range is pulled back; for
        // example, day 31 (index 30) in a 30-day month moves to index 29.
        if (selectYear == curYear && selectMonth == curMonth) {
            dayWheelAdapter.setMaxValue(curDay);
            if (dayIndex + 1 > curDay) {
                wheel_day.setCurrentItem(curDay - 1, true);
            }
        } else {
            dayWheelAdapter.setMaxValue(maxDay);
            if (dayIndex + 1 > maxDay) {
                wheel_day.setCurrentItem(maxDay - 1, true);
            }
        }
        wheel_day.invalidateWheel(true);
    }

    public void show() {
        dialog.show();
    }

    /**
     * Receives the picked date string when OK is tapped.
     */
    public interface OnOkClickListener{
        void onOkClick(String date);
    }
}
