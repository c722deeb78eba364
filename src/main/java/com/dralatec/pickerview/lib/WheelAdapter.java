package com.dralatec.pickerview.lib;

/**
 * Wheel adapter
 */
public interface WheelAdapter {

    /** Wheel items count */
    int getItemsCount();

    /**
     * Wheel item value
     *
     * @param position the item position
     * @return the wheel item value
     */
    String getItem(int position);

    /**
     * Get maximum value length
     *
     * @return the maximum length of item value
     */
    int getMaximumLength();
}
