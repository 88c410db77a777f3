/*
 * Supplies a WheelView with one TextView per integer from minValue to maxValue, with index 0
 * mapping to minValue. Each setter changes a field and then calls notifyDataChanged, so every
 * registered wheel rebuilds its visible items. Text styling is applied only when createTextView
 * makes a new view. getItem and getEmptyItem keep the existing style of a TextView passed to them
 * and only replace its text.
 */
package com.dorbetro.nuonuo.modulestatistics.views.selecttime.adapter;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 数字滚轮适配器：下标 0 对应 minValue，依次加一到 maxValue；
 * 每项文字为 String.format(format, 值) + label，例如 "2024年"。
 */
public class NumericWheelAdapter implements WheelViewAdapter {

    private Context context;
    private int minValue;
    private int maxValue;
    private String format;
    private String label;
    private int textColor = 0xFF333333;
    private int textSize = 14;   // sp
    private int padding = 10;    // 上下留白(px)
    private List<DataSetObserver> observers = new ArrayList<>();

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        this.context = context;
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    public void setLabel(String label) {
        this.label = label;
        notifyDataChanged();
    }

    public void setTextColor(int textColor) {
        this.textColor = textColor;
        notifyDataChanged();
    }

    public void setTextSize(int textSize) {
        this.textSize = textSize;
        notifyDataChanged();
    }

    public void setPadding(int padding) {
        this.padding = padding;
        notifyDataChanged();
    }

    /**
     * 改变最大值（如月份天数变化），已注册的滚轮随之刷新
     */
    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        notifyDataChanged();
    }

    /**
     * 下标对应的文字，越界返回 null
     */
    public CharSequence getItemText(int index) {
        // With min 1 and max 31 there are 31 items, so index 30 gives 31 and index 31 gives null.
        if (index < 0 || index >= getItemsCount()) {
            return null;
        }
        int value = minValue + index;
        // For example, format "%02d" with value 5 and label "月" yields "05月". A null format falls
        // back to plain digits.
        String text = format != null ? String.format(Locale.getDefault(), format, value) : String.valueOf(value);
        return label != null ? text + label : text;
    }

    @Override
    public int getItemsCount() {
        // Clamped at 0 so that a max below min yields no items instead of a negative count.
        return Math.max(maxValue - minValue + 1, 0);
    }

    @Override
    public View getItem(int index, View cachedView, ViewGroup parent) {
        TextView textView = cachedView instanceof TextView ? (TextView) cachedView : createTextView();
        textView.setText(getItemText(index));
        return textView;
    }

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        TextView textView = cachedView instanceof TextView ? (TextView) cachedView : createTextView();
        textView.setText("");
        return textView;
    }

    private TextView createTextView() {
        TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        textView.setPadding(0, padding, 0, padding);
        textView.setSingleLine();
        return textView;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        observers.remove(observer);
    }

    protected void notifyDataChanged() {
        // Iterates over a copy so an observer may unregister itself inside onChanged without
        // breaking the loop.
        for (DataSetObserver observer : new ArrayList<>(observers)) {
            observer.onChanged();
        }
    }
}
