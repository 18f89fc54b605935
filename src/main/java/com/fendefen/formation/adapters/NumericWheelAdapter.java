/*
 * Supplies wheel labels for the consecutive integers from minValue to maxValue inclusive,
 * optionally formatted with a String.format pattern.
 */
package com.fendefen.formation.adapters;

import android.content.Context;

public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    private final int minValue;
    private final int maxValue;
    /**
     * The format string used to format the value 
     */
    private final String format;

    public NumericWheelAdapter(Context context, int minValue, int maxValue) {
        this(context, minValue, maxValue, null);
    }

    public NumericWheelAdapter(Context context, int minValue, int maxValue, String format) {
        super(context);
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    @Override
    public CharSequence getItemText(int index){
        // Index maps to minValue plus index: with 1 to 20 and "%02d", index 4 gives "05". Any
        // index outside 0 to count minus one gives null.
        int cCount = getItemsCount();
        if (index >= 0 && index < cCount){
            int value = minValue + index;
           return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }


    @Override
    public int getItemsCount() {
        // The range is inclusive, so 1 to 20 yields 20 items.
        return maxValue - minValue + 1;
    }
}
