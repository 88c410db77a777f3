/*
 * Builds the expand/collapse animation for a group of menu buttons. startAnimations gives each
 * InOutButton child its own instance. The InOutAnimation constructor then picks addInAnimation or
 * addOutAnimation from the direction, so each button slides and fades over 300 ms.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.view.animation;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;

import com.dorbetro.nuonuo.ui.module.resources.pointread.view.InOutButton;

/**
 * 菜单按钮组的展开/收起: 每个 InOutButton 从(向)容器右下角的开关按钮平移, 同时淡入(淡出)。
 */
public class ComposerButtonAnimation extends InOutAnimation {

    public static final int DURATION = 300;

    private ComposerButtonAnimation(Direction direction) {
        super(direction, DURATION);
    }

    /** 容器里的每个 InOutButton 一起进或出 */
    public static void startAnimations(ViewGroup group, Direction direction) {
        if (group == null) {
            return;
        }
        // Children that are not InOutButton are neither animated nor made visible.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child instanceof InOutButton) {
                child.startAnimation(new ComposerButtonAnimation(direction));
            }
        }
        if (direction == Direction.IN) {
            // 动画回调在绘制时才来, 先把按钮置为可见, 收起时由 InOutButton 在动画结束时隐藏
            for (int i = 0; i < group.getChildCount(); i++) {
                View child = group.getChildAt(i);
                if (child instanceof InOutButton) {
                    child.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    protected void addInAnimation() {
        // Starts offset right and down by the parent's full width and height and ends at the
        // button's own position, fading from 0 to 1 meanwhile.
        addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f, TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                TranslateAnimation.RELATIVE_TO_SELF, 0f));
        addAnimation(new AlphaAnimation(0f, 1f));
    }

    @Override
    protected void addOutAnimation() {
        // Mirror of the in path: from the button's position to an offset of one parent width and
        // height, fading from 1 to 0.
        addAnimation(new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f, TranslateAnimation.RELATIVE_TO_SELF, 0f,
                TranslateAnimation.RELATIVE_TO_PARENT, 1f));
        addAnimation(new AlphaAnimation(1f, 0f));
    }
}
