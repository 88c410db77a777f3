/*
 * A TextView whose insertGif turns every face name in a message into an inline image of the
 * drawable with that name, sized from the text size.
 */
package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 显示语音播放动画（背景为帧动画）和带表情的消息文字的TextView。
 */
public class GifTextView extends TextView {

    /** 表情在消息里写作它的图片名，如 f001 */
    private static final Pattern FACE_NAME = Pattern.compile("f\\d{3}");

    public GifTextView(Context context) {
        super(context);
    }

    public GifTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示一段消息，其中的表情名换成对应的表情图片；没有对应图片的名字照原样显示。
     */
    public void insertGif(String text) {
        // A null message clears the view.
        if (text == null) {
            setText(null);
            return;
        }
        SpannableString spannable = new SpannableString(text);
        Matcher matcher = FACE_NAME.matcher(text);
        // Face images are 1.5 times the text size: 30px text gives 45x45 images.
        int size = (int) (getTextSize() * 1.5f);
        while (matcher.find()) {
            // Looks up a drawable resource named like the match; 0 means none exists, and the name
            // then stays as plain text.
            int resId = getResources().getIdentifier(matcher.group(), "drawable", getContext().getPackageName());
            if (resId == 0) {
                continue;
            }
            Drawable drawable = getResources().getDrawable(resId, null);
            drawable.setBounds(0, 0, size, size);
            // The span draws the image in place of the matched characters, with its bottom on the
            // line's bottom.
            spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        setText(spannable);
    }
}
