/*
 * Full-screen splash that plays a move-then-enlarge animation on one image and then leaves.
 * initViews finds the image that doneAlpha animates, and initDatas starts that animation. When the
 * animation set ends, the screen opens HomePageActivity if a network is available and finishes
 * itself either way. The back key is not handed on to the base class, so back does not close the
 * splash.
 */
package com.dorbetro.nuonuo.ui.module.login.activity;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.dorbetro.nuonuo.R;
import com.dorbetro.nuonuo.ui.HomePageActivity;
import com.dorbetro.nuonuo.ui.basic.BasicActivity;
import com.dorbetro.nuonuo.utils.NetWorkUtil;

public class AnimationActivity extends BasicActivity {
    private ImageView mImageView;

    @Override
    protected void initLogics() {
    }

    @Override
    protected void initViews() {
        hideTitleAndStatusBar();
        setContentView(R.layout.activity_animation);
        mImageView = (ImageView) findViewById(R.id.iv_image);
    }

    @Override
    protected void initDatas() {
        doneAlpha();
    }

    @Override
    protected void initListener() {
    }

    /**
     * Builds one AnimationSet from two parts: the translate starts at once, and the scale carries
     * a 2000 ms start offset so that it follows the move.
     */
    private void doneAlpha() {
        AnimationSet mAnimationSet = new AnimationSet(true);
        // Only the vertical position changes, from -165 to -490 pixels relative to the view's
        // layout position.
        Animation mAnimation = new TranslateAnimation(0f, 0f, -165f, -490f);
        mAnimation.setDuration(2000);
        mAnimation.setFillAfter(true);
        mAnimation.setStartOffset(0);
        mAnimationSet.addAnimation(mAnimation);
        // Enlarges the image 1.65 times around a pivot at 62% of its width and 48% of its height.
        Animation mAnimation1 = new ScaleAnimation(1f, 1.65f, 1f, 1.65f, Animation.RELATIVE_TO_SELF, 0.62f,
                Animation
                .RELATIVE_TO_SELF, 0.48f);
        mAnimation1.setDuration(2000);
        mAnimation1.setFillAfter(true);
        mAnimation1.setStartOffset(2000);
        mAnimationSet.addAnimation(mAnimation1);
        // The set's own duration and fillAfter are set as well, so the image keeps its final moved
        // and enlarged state until the activity leaves.
        mAnimationSet.setDuration(2000);
        mAnimationSet.setFillAfter(true);
        mImageView.startAnimation(mAnimationSet);
        mAnimationSet.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation arg0) {

            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation arg0) {
                // Without a network the screen closes instead of moving on to the home page.
                if (NetWorkUtil.getInstance(AnimationActivity.this).checkNetworkState()) {
                    Intent intent = new Intent();
                    intent.setClass(mContext, HomePageActivity.class);
                    startActivity(intent);
                    // Finishing after starting the home page removes the splash from the back
                    // stack.
                    finish();
                } else {
                    finish();
                }
            }

        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is swallowed without calling super, so the key cannot close the splash while the
        // animation runs.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
