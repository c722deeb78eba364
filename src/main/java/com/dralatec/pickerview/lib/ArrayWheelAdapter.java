package com.dralatec.pickerview.lib;

import java.util.List;

/**
 * Wheel adapter over a list of items, each shown by its toString().
 *
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> implements WheelAdapter {

    private List<T> items;
    private int length;

    /**
     * @param items  the items
     * @param length the maximum length of an item, used to size the wheel
     */
    public ArrayWheelAdapter(List<T> items, int length) {
        this.items = items;
        this.length = length;
    }

    @Override
    public int getItemsCount() {
        return items.size();
    }

    @Override
    public String getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position).toString();
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        return length;
    }
}
