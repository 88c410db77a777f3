package com.dorbetro.nuonuo.ui.view.wheel.widget.views;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {

    /**
     * Returns items quantity
     * @return the number of items
     */
    public int getItemsCount();

    /**
     * Returns an item by its "position"
     * @param index the item position
     * @return the item
     */
    public String getItem(int index);

    /**
     * Returns the maximum length of the items returned by getItem.
     */
    public int getMaximumLength();
}
