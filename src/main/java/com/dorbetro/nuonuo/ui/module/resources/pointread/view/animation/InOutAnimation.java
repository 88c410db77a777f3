/*
 * Base for showing or hiding a button. The constructor stores the direction, lets the subclass add
 * its in or out parts, then sets one duration for the whole set. Subclass instance fields are
 * still unset while those hooks run.
 */
package com.dorbetro.nuonuo.ui.module.resources.pointread.view.animation;

import android.view.animation.AnimationSet;

/**
 * 按钮的进出动画: direction 为 IN 时显示出来, OUT 时收起(InOutButton 在动画结束时按它设可见性)。
 */
public abstract class InOutAnimation extends AnimationSet {

    public enum Direction {
        IN, OUT
    }

    public final Direction direction;

    protected InOutAnimation(Direction direction, long duration) {
        super(true);
        this.direction = direction;
        if (direction == Direction.IN) {
            addInAnimation();
        } else {
            addOutAnimation();
        }
        setDuration(duration);
    }

    protected abstract void addInAnimation();

    protected abstract void addOutAnimation();
}
