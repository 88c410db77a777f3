/*
 * A Button that shows or hides itself around an InOutAnimation: startAnimation remembers the
 * animation, its start makes the button visible, and its end sets GONE for an OUT direction and
 * VISIBLE otherwise. Any other animation type leaves visibility untouched.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.widget.Button;

import com.dorbetro.nuonuo.ui.module.resources.pointread.view.animation.InOutAnimation;

public class InOutButton extends Button{

    public InOutButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public InOutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public InOutButton(Context context) {
        super(context);
    }
    private Animation animation;
    @Override protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (animation instanceof InOutAnimation){
            setVisibility(((InOutAnimation) animation).direction == InOutAnimation.Direction.OUT ? GONE : VISIBLE);
        }
    }
    @Override protected void onAnimationStart() {
        super.onAnimationStart();
        if (animation instanceof InOutAnimation){
            setVisibility(VISIBLE);
        }
    }
    @Override public void startAnimation(Animation animation) {
        super.startAnimation(animation);
        // Stored after super.startAnimation, so the start and end callbacks test the animation
        // from the latest call.
        this.animation = animation;
        getRootView().postInvalidate();
    }
}
