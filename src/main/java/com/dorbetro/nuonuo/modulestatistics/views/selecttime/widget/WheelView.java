/*
 * Implements a vertical picker wheel that draws adapter-supplied item views around a current
 * index. buildItems asks the adapter for a window of views centred on currentItem, lays them out
 * in an off-screen LinearLayout and records the tallest as itemHeight; onMeasure uses that height,
 * and onDraw translates and paints the layout by hand. Touch drags add to scrollingOffset, and
 * doScroll moves currentItem one step each time the offset passes half an item, marking the items
 * dirty so the next draw rebuilds the window. Every change of currentItem goes through
 * changeCurrent, which notifies the listeners.
 */
package com.dorbetro.nuonuo.modulestatistics.views.selecttime.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dorbetro.nuonuo.modulestatistics.views.selecttime.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮选择控件：当前项居中显示，上下各显示 visibleItems/2 项。
 * 拖动时按整项切换当前项，松手后回到整项位置；点击上下的项直接选中它。
 * 每次当前项改变都通知 OnWheelChangedListener(旧下标, 新下标)。
 */
public class WheelView extends View {

    private static final int DEF_VISIBLE_ITEMS = 5;

    private WheelViewAdapter viewAdapter;
    private int currentItem = 0;
    private int visibleItems = DEF_VISIBLE_ITEMS;
    private boolean isCyclic = false;
    private boolean drawCenterRect = false;
    private int lineColor = 0xFFDDDDDD;

    /** 可见项的 view，不挂到窗口上，onDraw 里手动画出 */
    private LinearLayout itemsLayout;
    /** itemsLayout 第一个 view 对应的下标 */
    private int firstItem;
    /**
     * Set when currentItem, the adapter or the cyclic mode changes. onDraw rebuilds the views
     * while it is true, and onMeasure rebuilds them regardless.
     */
    private boolean itemsDirty = true;
    /**
     * Tallest measured item from the last buildItems. It is 0 before the first build or when there
     * are no items, and then getItemHeight falls back to a share of the view height.
     */
    private int itemHeight = 0;

    /** 拖动偏移(px)，正数表示内容向下移 */
    private int scrollingOffset = 0;
    private float lastTouchY;
    private float downY;
    private boolean isDragging;
    /**
     * Distance a finger must move from the down point before the gesture counts as a drag rather
     * than a tap.
     */
    private int touchSlop;

    private Paint linePaint;
    private List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    /**
     * onChanged keeps any drag offset, while onInvalidated also drops it. Either way the items are
     * rebuilt on the next layout and draw.
     */
    private DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            invalidateWheel(false);
        }

        @Override
        public void onInvalidated() {
            invalidateWheel(true);
        }
    };

    public WheelView(Context context) {
        super(context);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        itemsLayout = new LinearLayout(context);
        itemsLayout.setOrientation(LinearLayout.VERTICAL);
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The line is one density unit wide but never thinner than 1 px.
        linePaint.setStrokeWidth(Math.max(1, context.getResources().getDisplayMetrics().density));
    }

    public void setViewAdapter(WheelViewAdapter adapter) {
        // The old adapter is unhooked so its later notifications no longer rebuild this wheel.
        if (viewAdapter != null) {
            viewAdapter.unregisterDataSetObserver(dataObserver);
        }
        viewAdapter = adapter;
        if (viewAdapter != null) {
            viewAdapter.registerDataSetObserver(dataObserver);
        }
        // Passing true drops any drag offset that belonged to the old adapter's items.
        invalidateWheel(true);
    }

    public WheelViewAdapter getViewAdapter() {
        return viewAdapter;
    }

    public void setCyclic(boolean isCyclic) {
        this.isCyclic = isCyclic;
        invalidateWheel(false);
    }

    public void setDrawCenterRect(boolean drawCenterRect) {
        this.drawCenterRect = drawCenterRect;
        invalidate();
    }

    public void setLineColor(int lineColor) {
        this.lineColor = lineColor;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public void removeChangingListener(OnWheelChangedListener listener) {
        changingListeners.remove(listener);
    }

    protected void notifyChangingListeners(int oldValue, int newValue) {
        // Iterates over a copy so a listener may remove itself during the callback.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    /**
     * 重新生成可见项（适配器数据变化后调用）
     *
     * @param clearCaches 是否同时放弃拖动中的偏移
     */
    public void invalidateWheel(boolean clearCaches) {
        if (clearCaches) {
            scrollingOffset = 0;
        }
        itemsDirty = true;
        requestLayout();
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        setCurrentItem(index, false);
    }

    /**
     * 设置当前项。非循环时越界的下标被忽略，循环时按项数取模。
     * animated 只是调用方的意图，这里立即切换。
     */
    public void setCurrentItem(int index, boolean animated) {
        // With no items nothing changes. In cyclic mode the double modulo also wraps negatives:
        // with 12 items, -1 becomes 11 and 13 becomes 1.
        int count = getItemsCount();
        if (count == 0) {
            return;
        }
        if (index < 0 || index >= count) {
            if (!isCyclic) {
                return;
            }
            index = ((index % count) + count) % count;
        }
        // Resetting the offset makes the new item sit exactly in the centre.
        scrollingOffset = 0;
        changeCurrent(index);
        invalidate();
    }

    private void changeCurrent(int index) {
        // Setting the same index neither notifies listeners nor marks the items for rebuilding.
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            itemsDirty = true;
            notifyChangingListeners(old, currentItem);
        }
    }

    private int getItemsCount() {
        return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
    }

    private int getItemHeight() {
        if (itemHeight > 0) {
            return itemHeight;
        }
        // Before the first build, one item is the view height divided by visibleItems, and never
        // less than 1, so the tap calculation in onTouchEvent never divides by zero.
        int h = getHeight() > 0 ? getHeight() / visibleItems : 0;
        return h > 0 ? h : 1;
    }

    /**
     * 生成当前项上下各 visibleItems/2+1 项的 view 并测量
     */
    private void buildItems(int width) {
        itemsLayout.removeAllViews();
        int count = getItemsCount();
        if (count == 0) {
            itemHeight = 0;
            itemsDirty = false;
            return;
        }
        // One extra item on each side beyond the visible half keeps the edges filled while a drag
        // shifts the content by up to half an item. With visibleItems 5, half is 3, and seven
        // views cover currentItem-3 to currentItem+3.
        int half = visibleItems / 2 + 1;
        firstItem = currentItem - half;
        for (int i = currentItem - half; i <= currentItem + half; i++) {
            View view;
            int index = i;
            if (isCyclic) {
                // Cyclic mode wraps the index so the window continues past either end. In
                // non-cyclic mode, indices outside the range get an empty placeholder, so the
                // positions relative to firstItem stay the same.
                index = ((i % count) + count) % count;
            }
            if (index >= 0 && index < count) {
                view = viewAdapter.getItem(index, null, itemsLayout);
            } else {
                view = viewAdapter.getEmptyItem(null, itemsLayout);
            }
            if (view == null) {
                // A plain View takes the place of a null from the adapter, keeping the child count
                // and positions aligned with firstItem.
                view = new View(getContext());
            }
            itemsLayout.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int w = Math.max(width - getPaddingLeft() - getPaddingRight(), 0);
        // The width is fixed to the padded view width and the height is unconstrained, so each
        // item reports its natural height.
        itemsLayout.measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        int max = 0;
        for (int i = 0; i < itemsLayout.getChildCount(); i++) {
            max = Math.max(max, itemsLayout.getChildAt(i).getMeasuredHeight());
        }
        itemHeight = max;
        // The layout is never attached to a window, so it is laid out by hand here to give its
        // children positions before onDraw paints it.
        itemsLayout.layout(0, 0, w, itemsLayout.getMeasuredHeight());
        itemsDirty = false;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // buildItems runs on every measure, so the itemHeight used below is always current.
        int width = widthMode == MeasureSpec.UNSPECIFIED ? getSuggestedMinimumWidth() : widthSize;
        buildItems(width);
        int height;
        if (heightMode == MeasureSpec.EXACTLY) {
            height = heightSize;
        } else {
            // Unless the parent fixes the height, the wheel is tall enough for visibleItems rows
            // plus padding, capped by an AT_MOST limit. With itemHeight 40, 5 rows and no padding,
            // that is 200.
            height = itemHeight * visibleItems + getPaddingTop() + getPaddingBottom();
            if (heightMode == MeasureSpec.AT_MOST) {
                height = Math.min(height, heightSize);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Rebuilds after a change of the current item, or when the final width differs from the
        // width the items were laid out at.
        if (itemsDirty || itemsLayout.getWidth() != getWidth() - getPaddingLeft() - getPaddingRight()) {
            buildItems(getWidth());
        }
        if (itemsLayout.getChildCount() > 0) {
            int h = getItemHeight();
            // Places the current item's row in the vertical centre, shifted by the drag offset.
            // With height 250, h 50, currentItem 10 and firstItem 7, top is 125 - 25 - 150 = -50,
            // so the current row spans 100 to 150.
            float top = getHeight() / 2f - h / 2f - (currentItem - firstItem) * h + scrollingOffset;
            canvas.save();
            canvas.clipRect(0, 0, getWidth(), getHeight());
            canvas.translate(getPaddingLeft(), top);
            itemsLayout.draw(canvas);
            canvas.restore();
        }
        if (drawCenterRect) {
            // The two lines bracket the centre row, the same band the current item fills when
            // there is no drag offset.
            int h = getItemHeight();
            float y1 = getHeight() / 2f - h / 2f;
            float y2 = getHeight() / 2f + h / 2f;
            linePaint.setColor(lineColor);
            canvas.drawLine(0, y1, getWidth(), y1, linePaint);
            canvas.drawLine(0, y2, getWidth(), y2, linePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled or empty wheel pass touches on.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                lastTouchY = downY;
                isDragging = false;
                if (getParent() != null) {
                    // Stops a scrolling parent from taking over the gesture once the wheel has
                    // received the down event.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isDragging && Math.abs(event.getY() - downY) > touchSlop) {
                    isDragging = true;
                }
                if (isDragging) {
                    // Moves by the distance since the last move event, not since the down point,
                    // so each pixel of travel is applied once.
                    doScroll((int) (event.getY() - lastTouchY));
                    lastTouchY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
                if (!isDragging) {
                    // 点击：选中被点到的那一项
                    int items = Math.round((event.getY() - getHeight() / 2f) / getItemHeight());
                    if (items != 0) {
                        setCurrentItem(currentItem + items, true);
                    }
                }
                // Whether a drag or a tap ended, the partial offset is dropped so the current item
                // snaps back to the centre.
                scrollingOffset = 0;
                isDragging = false;
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                scrollingOffset = 0;
                isDragging = false;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * 拖动 delta 像素；偏移每超过半项就换到上一项/下一项
     */
    private void doScroll(int delta) {
        int h = getItemHeight();
        int count = getItemsCount();
        scrollingOffset += delta;
        // Dragging down past half an item selects the previous item and moves the offset back by
        // one row; with h 50, an offset of 30 becomes -20 on the previous item. A large delta can
        // step several items and notify listeners for each one.
        while (scrollingOffset > h / 2) {
            int prev = currentItem - 1;
            if (prev < 0) {
                if (!isCyclic) {
                    // At the first item of a non-cyclic wheel, the offset stops at half a row.
                    scrollingOffset = h / 2;
                    break;
                }
                prev = count - 1;
            }
            scrollingOffset -= h;
            changeCurrent(prev);
        }
        // The mirror case for dragging up selects the next item. It wraps to 0 in cyclic mode and
        // clamps at -h/2 otherwise.
        while (scrollingOffset < -h / 2) {
            int next = currentItem + 1;
            if (next >= count) {
                if (!isCyclic) {
                    scrollingOffset = -h / 2;
                    break;
                }
                next = 0;
            }
            scrollingOffset += h;
            changeCurrent(next);
        }
        invalidate();
    }
}
