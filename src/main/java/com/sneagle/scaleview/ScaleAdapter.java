package com.sneagle.scaleview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * Adapter whose rows are scaled to the screen by ScaleCalculator. Subclasses build rows in
 * getScaleView instead of getView.
 */
public abstract class ScaleAdapter extends BaseAdapter {

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = getScaleView(position, convertView, parent);
        // A reused row was scaled when it was made, so only new rows are scaled.
        if (view != convertView) {
            ScaleCalculator.getInstance().scaleView(view);
        }
        return view;
    }

    /** Same contract as getView; the row returned is scaled when it is a new one. */
    public abstract View getScaleView(int position, View convertView, ViewGroup parent);
}
