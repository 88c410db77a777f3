/*
 * Draws a red pill-shaped count label, hidden until a positive count is set. setTargetView places
 * it over another view by putting both into a FrameLayout. The target's own FrameLayout parent is
 * used when there is one; otherwise a new FrameLayout takes the target's place. The label's own
 * FrameLayout params, with RIGHT|TOP gravity, then put it in the top-right corner.
 */
package com.dorbetro.nuonuo.ui.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标：贴在目标View右上角的红底数字，数为0时隐藏。
 */
public class BadgeView extends TextView {

    /**
     * Delegating with null attrs keeps all of the styling in the two-argument constructor.
     */
    public BadgeView(Context context) {
        this(context, null);
    }

    public BadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        // These params travel with the view; addView(this) without params reuses them, which is
        // how RIGHT|TOP takes effect in the container.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.RIGHT | Gravity.TOP);
        setLayoutParams(lp);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        setGravity(Gravity.CENTER);
        setMinWidth((int) (16 * density));
        setPadding((int) (4 * density), 0, (int) (4 * density), 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(Color.parseColor("#FF3B30"));
        bg.setCornerRadius(8 * density);
        setBackground(bg);
        // Starts hidden, so a badge attached before any count is set shows nothing.
        setVisibility(View.GONE);
    }

    /** 数字大于99显示“99+”，不大于0时隐藏 */
    public void setBadgeCount(int count) {
        // The text is set even when the count is 0 or below; for example, 150 becomes "99+", 99
        // stays "99", and -3 becomes "-3" but is hidden.
        setText(count > 99 ? "99+" : String.valueOf(count));
        setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * 贴到目标上：目标的父布局是FrameLayout时直接加进去，否则用一个FrameLayout
     * 在原位置包住目标再加进去。
     */
    public void setTargetView(View target) {
        // Detaching from any earlier parent first lets a repeat call move the badge to a new
        // target instead of throwing because it already has a parent.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // With a null or detached target, the badge ends up attached to nothing.
        if (target == null || !(target.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        // An existing FrameLayout parent needs no wrapper; adding the badge last puts it after the
        // target, so it draws on top.
        if (parent instanceof FrameLayout) {
            parent.addView(this);
            return;
        }
        // The index and layout params are read before removal, so the wrapper can take the
        // target's exact slot and size in the old parent.
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        parent.removeView(target);
        FrameLayout container = new FrameLayout(getContext());
        parent.addView(container, index, targetParams);
        // Inside the wrapper the target fills the whole container, so the wrapper's bounds match
        // the target's old bounds.
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Added after the target, so the badge draws above it.
        container.addView(this);
    }
}
