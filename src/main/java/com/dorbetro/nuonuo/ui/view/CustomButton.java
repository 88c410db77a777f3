/*
 * A Button that drops to 60% opacity while pressed and returns to full opacity when released.
 */
package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * 按下时变暗的按钮。
 */
public class CustomButton extends Button {

    public CustomButton(Context context) {
        super(context);
    }

    public CustomButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // Runs on each drawable state change, so the alpha follows the pressed state.
        setAlpha(isPressed() ? 0.6f : 1f);
    }
}
