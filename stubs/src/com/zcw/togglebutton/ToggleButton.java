package com.zcw.togglebutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ToggleButton library (com.zcw.togglebutton): an on/off switch drawn as a
 * rounded track with a round knob. A tap flips it; setState sets it. Every change of state is
 * reported to the OnToggleChanged listener (the screens attach it after setting the first state).
 */
public class ToggleButton extends View {

    public interface OnToggleChanged {
        void onToggle(View toggleView, boolean on);
    }

    private static final int ON_COLOR = 0xFF4EBA72;
    private static final int OFF_COLOR = 0xFFDDDDDD;

    private boolean on;
    private View listenerView;
    private OnToggleChanged listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public ToggleButton(Context context) {
        this(context, null);
    }

    public ToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                setState(!on);
            }
        });
    }

    /** Sets the state; a change is reported to the listener. */
    public void setState(boolean state) {
        if (state == on) {
            return;
        }
        on = state;
        invalidate();
        if (listener != null) {
            listener.onToggle(listenerView != null ? listenerView : this, on);
        }
    }

    public boolean isToggleOn() {
        return on;
    }

    /** view is handed back to the listener, so one listener can serve several toggles. */
    public void setOnToggleChanged(View view, OnToggleChanged onToggleChanged) {
        this.listenerView = view;
        this.listener = onToggleChanged;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float d = getResources().getDisplayMetrics().density;
        setMeasuredDimension(resolveSize((int) (50 * d), widthMeasureSpec),
                resolveSize((int) (28 * d), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), h = getHeight(), r = h / 2f;
        paint.setColor(on ? ON_COLOR : OFF_COLOR);
        rect.set(0, 0, w, h);
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(0xFFFFFFFF);
        canvas.drawCircle(on ? w - r : r, r, r - 2, paint);
    }
}
