/*
 * Horizontal row of five clickable star images in which the first countSelected stars show the lit
 * drawable. Tapping star n sets the rating to n while canEdit is true. Every change goes through
 * setCountSelected, which clamps the value and then calls refresh to redraw all stars from
 * countSelected.
 */
package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

/**
 * 星级评分条：一排5颗星，点亮前 countSelected 颗。可编辑时点第几颗星就评几星。
 */
public class XLHRatingBar extends LinearLayout {

    private static final int COUNT_NUM = 5;

    private int countSelected;
    private boolean canEdit = true;

    public XLHRatingBar(Context context) {
        this(context, null);
    }

    public XLHRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        // Stars are 24dp with a 4dp right margin, converted to pixels with the screen density and
        // truncated to int.
        int size = (int) (24 * getResources().getDisplayMetrics().density);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < COUNT_NUM; i++) {
            // Captured per star so the click handler knows its 1-based rank.
            final int count = i + 1;
            ImageView star = new ImageView(context);
            LayoutParams lp = new LayoutParams(size, size);
            lp.rightMargin = margin;
            star.setLayoutParams(lp);
            star.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (canEdit) {
                        setCountSelected(count);
                    }
                }
            });
            addView(star);
        }
        // Draws the initial state, with all five stars off because countSelected starts at 0.
        refresh();
    }

    /** 点亮的星数，超出 0..5 时取边界值 */
    public void setCountSelected(int countSelected) {
        // Clamping: 7 becomes 5, and -2 becomes 0.
        this.countSelected = Math.max(0, Math.min(COUNT_NUM, countSelected));
        refresh();
    }

    /** false 时只显示，点击不改评分 */
    public void setCanEdit(boolean canEdit) {
        this.canEdit = canEdit;
    }

    private void refresh() {
        // Child i is lit when i < countSelected; for a rating of 3, indices 0 to 2 are on and 3 to
        // 4 are off.
        for (int i = 0; i < getChildCount(); i++) {
            ((ImageView) getChildAt(i)).setImageResource(i < countSelected
                    ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }
}
