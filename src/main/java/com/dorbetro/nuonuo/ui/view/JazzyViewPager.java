/*
 * Stores the chosen TransitionEffect and installs a page transformer that applies it, or removes
 * the transformer for Standard. transform clamps the page position to -1..1 and sets rotation,
 * pivot, alpha, scale or translation for the active effect. Each effect sets only the properties
 * it uses.
 */
package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * 带翻页动画的 ViewPager(表情面板用): setTransitionEffect 选择页面切换时的动画。
 */
public class JazzyViewPager extends ViewPager {

	public enum TransitionEffect {
		Standard, Tablet, CubeIn, CubeOut, FlipVertical, FlipHorizontal, Stack, ZoomIn, ZoomOut,
		RotateUp, RotateDown, Accordion
	}

	private TransitionEffect mEffect = TransitionEffect.Standard;

	public JazzyViewPager(Context context) {
		this(context, null);
	}

	public JazzyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTransitionEffect(TransitionEffect effect) {
		mEffect = effect;
		// For Standard the transformer is removed, so pages slide with no extra effect.
		setPageTransformer(false, effect == TransitionEffect.Standard ? null : new PageTransformer() {
			@Override
			public void transformPage(View page, float position) {
				transform(page, position);
			}
		});
	}

	public TransitionEffect getTransitionEffect() {
		return mEffect;
	}

	/** position: -1 左边一页, 0 当前页, 1 右边一页 */
	private void transform(View page, float position) {
		// Pages further than one page away get the same values as a neighbouring page.
		float p = Math.max(-1f, Math.min(1f, position));
		float w = page.getWidth();
		float h = page.getHeight();
		switch (mEffect) {
		case Tablet:
			page.setRotationY(-30f * p);
			break;
		case CubeIn:
			// The pivot is on the edge facing the current page: p 0.5 gives pivot x 0 and
			// rotationY -45.
			page.setPivotX(p > 0 ? 0 : w);
			page.setPivotY(h / 2);
			page.setRotationY(-90f * p);
			break;
		case CubeOut:
			page.setPivotX(p > 0 ? 0 : w);
			page.setPivotY(h / 2);
			page.setRotationY(90f * p);
			break;
		case FlipVertical:
			page.setRotationX(180f * p);
			// The page is hidden once it has turned more than 90 degrees, at |p| above 0.5, so its
			// back never shows.
			page.setAlpha(Math.abs(p) > 0.5f ? 0f : 1f);
			break;
		case FlipHorizontal:
			page.setRotationY(180f * p);
			page.setAlpha(Math.abs(p) > 0.5f ? 0f : 1f);
			break;
		case Stack:
			// Right-hand pages are moved back against the slide, so they stay in place under the
			// current page: p 0.3 on a 1000px page gives -300.
			page.setTranslationX(p < 0 ? 0 : -w * p);
			break;
		case ZoomIn:
			// Shrinks with distance: p 0.5 gives scale 0.75.
			page.setScaleX(1f - 0.5f * Math.abs(p));
			page.setScaleY(1f - 0.5f * Math.abs(p));
			break;
		case ZoomOut:
			page.setScaleX(1f + 0.5f * Math.abs(p));
			page.setScaleY(1f + 0.5f * Math.abs(p));
			break;
		case RotateUp:
			page.setPivotX(w / 2);
			page.setPivotY(0);
			page.setRotation(-15f * p);
			break;
		case RotateDown:
			page.setPivotX(w / 2);
			page.setPivotY(h);
			page.setRotation(15f * p);
			break;
		case Accordion:
			// The page folds toward its outer edge: p -0.25 gives pivot x 0 and scaleX 0.75.
			page.setPivotX(p < 0 ? 0 : w);
			page.setScaleX(1f - Math.abs(p));
			break;
		default:
			break;
		}
	}
}
