/*
 * Maps a closed range of integers onto the wheel, computing each label from its position instead
 * of storing a list.
 */
package com.dralatec.pickerview.lib;

/**
 * Wheel adapter for the whole numbers from minValue to maxValue, both included.
 */
public class NumericWheelAdapter implements WheelAdapter {

    private int minValue;
    private int maxValue;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        // Both ends count, so the range 1..12 gives 12 items.
        return maxValue - minValue + 1;
    }

    @Override
    public String getItem(int position) {
        if (position >= 0 && position < getItemsCount()) {
            // Position 0 is minValue: with 1..12, position 3 shows "4".
            return String.valueOf(minValue + position);
        }
        return null;
    }

    @Override
    public int getMaximumLength() {
        // Width in characters of the longer end, with a minus sign counted: -10..5 gives 3.
        return Math.max(String.valueOf(maxValue).length(), String.valueOf(minValue).length());
    }
}
