/*
 * Draws grid dividers with the theme's listDivider drawable. getItemOffsets reserves one divider
 * width on each cell's right and one divider height below it, except in the last column and last
 * row, and onDraw paints the drawable into those gaps. Column and row come from the adapter
 * position and the GridLayoutManager span count; any other layout manager is treated as a single
 * column.
 */
package com.dorbetro.nuonuo.ui.module.academies.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 网格分隔线: 每格右边和下边画系统的 listDivider, 最后一列不画右边, 最后一行不画下边。
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    private final Drawable mDivider;

    public DividerGridItemDecoration(Context context) {
        // mDivider is null when the theme has no listDivider; then sizes are 0 and nothing is
        // drawn.
        TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
        mDivider = a.getDrawable(0);
        a.recycle();
    }

    private int spanCount(RecyclerView parent) {
        RecyclerView.LayoutManager lm = parent.getLayoutManager();
        return lm instanceof GridLayoutManager ? ((GridLayoutManager) lm).getSpanCount() : 1;
    }

    private int size(boolean width) {
        if (mDivider == null) {
            return 0;
        }
        int s = width ? mDivider.getIntrinsicWidth() : mDivider.getIntrinsicHeight();
        // A drawable that reports no intrinsic size (0 or -1, as a plain color does) still gives a
        // 1 px line.
        return s > 0 ? s : 1;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mDivider == null) {
            return;
        }
        int spanCount = spanCount(parent);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        // Ceiling division: 7 items in 3 columns give rows = 9 / 3 = 3, so positions 6 and up form
        // the last row.
        int rows = (count + spanCount - 1) / spanCount;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            int position = parent.getChildAdapterPosition(child);
            // With span 3, position 5 gives 6 % 3 == 0, so it is in the last column. A child with
            // no adapter position (-1) counts as neither and gets both lines.
            boolean lastColumn = position >= 0 && (position + 1) % spanCount == 0;
            boolean lastRow = position >= 0 && position / spanCount == rows - 1;
            // 下边
            if (!lastRow) {
                int left = child.getLeft() - lp.leftMargin;
                // Reaching one divider width further fills the corner where this bottom gap meets
                // the right-hand gap.
                int right = child.getRight() + lp.rightMargin + (lastColumn ? 0 : size(true));
                int top = child.getBottom() + lp.bottomMargin;
                mDivider.setBounds(left, top, right, top + size(false));
                mDivider.draw(c);
            }
            // 右边
            if (!lastColumn) {
                int l = child.getRight() + lp.rightMargin;
                mDivider.setBounds(l, child.getTop() - lp.topMargin, l + size(true),
                        child.getBottom() + lp.bottomMargin);
                mDivider.draw(c);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int spanCount = spanCount(parent);
        int count = parent.getAdapter() == null ? 0 : parent.getAdapter().getItemCount();
        int position = parent.getChildAdapterPosition(view);
        // A child no longer bound to the adapter keeps whatever outRect already holds.
        if (position < 0) {
            return;
        }
        boolean lastColumn = (position + 1) % spanCount == 0;
        int rows = (count + spanCount - 1) / spanCount;
        boolean lastRow = position / spanCount == rows - 1;
        outRect.set(0, 0, lastColumn ? 0 : size(true), lastRow ? 0 : size(false));
    }
}
