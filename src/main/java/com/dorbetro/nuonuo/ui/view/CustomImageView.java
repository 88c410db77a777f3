/*
 * Same circular clipping as CircleImageView, with no added behaviour.
 */
package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 圆形头像，画法同 CircleImageView。
 */
public class CustomImageView extends CircleImageView {

    public CustomImageView(Context context) {
        super(context);
    }

    public CustomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
