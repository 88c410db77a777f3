/*
 * Plays frame-by-frame animations from an array resource on an ImageView. getInstance stores the
 * resource id and the frame rate, and createProgressDialogAnim reads the drawable ids and returns
 * a FramesSequenceAnimation bound to one view. That animation posts a Runnable on the main looper
 * which swaps the image and reposts itself. It stops when stop clears shouldRun, the view is
 * collected or the view stops being shown.
 */
package com.dorbetro.nuonuo.modulehomework.utils.animutils;

import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

/**
 * 逐帧动画：帧来自一个图片数组资源（如 R.array.loading_anim），按给定帧率在ImageView上
 * 一帧帧换图，循环播放，直到 stop() 或ImageView不再显示。
 */
public class AnimationsContainer {

    private final int resId;
    private final int fps;

    private AnimationsContainer(int resId, int fps) {
        this.resId = resId;
        this.fps = fps;
    }

    /** resId: 图片数组资源；fps: 每秒帧数 */
    public static AnimationsContainer getInstance(int resId, int fps) {
        return new AnimationsContainer(resId, fps);
    }

    public FramesSequenceAnimation createProgressDialogAnim(ImageView imageView) {
        return new FramesSequenceAnimation(imageView, getFrames(imageView.getResources(), resId), fps);
    }

    private static int[] getFrames(Resources resources, int resId) {
        TypedArray array = resources.obtainTypedArray(resId);
        int[] frames = new int[array.length()];
        for (int i = 0; i < frames.length; i++) {
            // An entry that is not a resource reference gets 0.
            frames[i] = array.getResourceId(i, 0);
        }
        array.recycle();
        return frames;
    }

    public static class FramesSequenceAnimation {
        private final int[] frames;
        private final int delayMillis;
        private final WeakReference<ImageView> imageViewRef;
        /**
         * Bound to the main looper, so frames change on the UI thread whichever thread calls
         * start.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * A value of -1 means no tick has run yet. The first tick moves to 0 and skips the isShown
         * check, so the animation can start before the view is displayed.
         */
        private int index = -1;
        private boolean shouldRun;
        private boolean isRunning;

        FramesSequenceAnimation(ImageView imageView, int[] frames, int fps) {
            this.frames = frames;
            // For example, 12 fps gives 83 ms per frame, and a rate of 0 or less is treated as 1,
            // giving 1000 ms.
            this.delayMillis = 1000 / Math.max(1, fps);
            // A weak reference lets the view, for example in a closed dialog, be collected while a
            // frame is still queued.
            this.imageViewRef = new WeakReference<>(imageView);
            if (frames.length > 0) {
                imageView.setImageResource(frames[0]);
            }
        }

        private final Runnable nextFrame = new Runnable() {
            @Override
            public void run() {
                ImageView imageView = imageViewRef.get();
                // 停止，或图已不在屏幕上（对话框已关）时结束
                if (!shouldRun || imageView == null || frames.length == 0
                        || (index >= 0 && !imageView.isShown())) {
                    isRunning = false;
                    return;
                }
                index = (index + 1) % frames.length;
                imageView.setImageResource(frames[index]);
                handler.postDelayed(this, delayMillis);
            }
        };

        public synchronized void start() {
            // shouldRun is set before isRunning is checked. Calling start right after stop, before
            // the loop has noticed, keeps the existing loop running instead of posting a second
            // one.
            shouldRun = true;
            if (isRunning) {
                return;
            }
            isRunning = true;
            handler.post(nextFrame);
        }

        public synchronized void stop() {
            // Queued callbacks are not removed; the next tick sees shouldRun false and ends the
            // loop.
            shouldRun = false;
        }
    }
}
