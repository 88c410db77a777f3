/*
 * Builds a horizontally scrolling strip of TextView tabs, one per page of a bound ViewPager, with
 * a bar under the current tab. setViewPager must come first, because notifyDataSetChanged reads
 * the pager and its adapter to rebuild the tabs. The private page listener writes currentPosition
 * and currentOffset, which onDraw uses to slide the bar between tabs. On page selection the
 * listener also scrolls the strip so the tab is centred. Each pager event is passed on to the
 * optional delegate listener. The style setters re-apply layout params to the tabs that already
 * exist.
 */
package com.dorbetro.nuonuo.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 可横向滚动的页签条：每页一个标签（标题取适配器的 getPageTitle），点标签切换页面，
 * 选中的标签下面画一条横线，并自动滚到可见处。
 */
public class AutoHorizentalScrocView extends HorizontalScrollView {

    /**
     * Text colours for unselected and selected tabs; the selected colour is also the indicator
     * colour.
     */
    private static final int NORMAL_COLOR = Color.parseColor("#666666");
    private static final int SELECT_COLOR = Color.parseColor("#2CA2F5");
    /**
     * Tab text sizes in sp; the selected tab is drawn 2sp larger.
     */
    private static final float NORMAL_TEXT_SP = 15;
    private static final float SELECT_TEXT_SP = 17;

    /**
     * Only child of the scroll view; setSelectTextSize casts every child to TextView, so only
     * TextViews may be added here.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Indicator thickness of 2dp in pixels, truncated to int; at density 3 it is 6px.
     */
    private final int indicatorHeight;
    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegateListener;
    private boolean shouldExpand;
    private int tabPadding;
    /**
     * Page index and scroll fraction last reported by the pager; onDraw moves the bar from this
     * tab toward the next by currentOffset.
     */
    private int currentPosition;
    private float currentOffset;

    public AutoHorizentalScrocView(Context context) {
        this(context, null);
    }

    public AutoHorizentalScrocView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoHorizentalScrocView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Stretches the container to the full viewport width, so that expand mode can split the
        // visible width among the tabs.
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        // Without this flag the container may skip onDraw, and the indicator would never be
        // painted.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = (int) (2 * density);
        // Default horizontal tab padding is 12dp in pixels; setTabPaddingLeftRight replaces it.
        tabPadding = (int) (12 * density);
        indicatorPaint.setColor(SELECT_COLOR);
    }

    /**
     * Stores the pager before checking its adapter, then throws if the adapter is null.
     */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        // Removing before adding keeps a single registration when the same pager is bound twice.
        pager.removeOnPageChangeListener(pageListener);
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    /** 页面变化时也通知这个监听 */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.delegateListener = listener;
    }

    /** true：标签平分整个宽度；false：标签按自身宽度排开，可以滚动 */
    public void setShouldExpand(boolean shouldExpand) {
        this.shouldExpand = shouldExpand;
        applyTabStyles();
    }

    /** 标签左右内边距，单位px */
    public void setTabPaddingLeftRight(int paddingPx) {
        this.tabPadding = paddingPx;
        applyTabStyles();
    }

    /** 选中标签字号变大变色，其余复原 */
    public void setSelectTextSize(int position) {
        // A position outside 0..childCount-1 leaves every tab in the normal style.
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            boolean selected = i == position;
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, selected ? SELECT_TEXT_SP : NORMAL_TEXT_SP);
            tab.setTextColor(selected ? SELECT_COLOR : NORMAL_COLOR);
        }
    }

    /**
     * Needs setViewPager to have run, because pager and its adapter are used without a null check;
     * it discards all old tabs and builds new ones.
     */
    public void notifyDataSetChanged() {
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            // Final copy of i so each click listener jumps to its own page.
            final int position = i;
            TextView tab = new TextView(getContext());
            CharSequence title = adapter.getPageTitle(i);
            // A null page title is shown as empty text.
            tab.setText(title == null ? "" : title);
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab);
        }
        // Aligns the bar with the pager's current page and clears any scroll fraction left from
        // before the rebuild.
        currentPosition = pager.getCurrentItem();
        currentOffset = 0;
        applyTabStyles();
        setSelectTextSize(currentPosition);
    }

    private void applyTabStyles() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            // In expand mode, width 0 with weight 1 gives each tab an equal share; otherwise each
            // tab is as wide as its text plus tabPadding on both sides.
            LinearLayout.LayoutParams lp = shouldExpand
                    ? new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f)
                    : new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tab.setLayoutParams(lp);
            tab.setPadding(shouldExpand ? 0 : tabPadding, 0, shouldExpand ? 0 : tabPadding, 0);
        }
    }

    private void scrollToTab(int position) {
        // Ignores indexes that have no tab, such as when no tabs have been built yet.
        if (position < 0 || position >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(position);
        // 选中标签尽量居中
        smoothScrollTo(tab.getLeft() - (getWidth() - tab.getWidth()) / 2, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Skips drawing when there are no tabs, or when the reported position has no tab.
        if (tabsContainer.getChildCount() == 0 || currentPosition >= tabsContainer.getChildCount()) {
            return;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        // Interpolates toward the next tab: tab 100..200, next tab 200..320, offset 0.5 give a bar
        // from 150 to 260.
        if (currentOffset > 0 && currentPosition < tabsContainer.getChildCount() - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentOffset;
            right += (next.getRight() - right) * currentOffset;
        }
        int height = getHeight();
        // The bar runs along the bottom edge of the view, indicatorHeight pixels tall.
        canvas.drawRect(left, height - indicatorHeight, right, height, indicatorPaint);
    }

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            // Called repeatedly while the pager moves; it only repaints the bar, and the strip
            // itself scrolls only in onPageSelected.
            currentPosition = position;
            currentOffset = positionOffset;
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            currentPosition = position;
            // Clears the fraction so that the bar sits fully under the selected tab.
            currentOffset = 0;
            scrollToTab(position);
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }
    };
}
