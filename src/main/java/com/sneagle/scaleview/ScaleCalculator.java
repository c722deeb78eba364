package com.sneagle.scaleview;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Scales sizes from the design screen, 720 px wide at xhdpi (360 dp), to this screen's width.
 * Call init from the Application before use.
 */
public class ScaleCalculator {

    /** Width in px of the design screen */
    private static final float DESIGN_WIDTH = 720f;
    /** Density of the design screen */
    private static final float DESIGN_DENSITY = 2f;

    private static ScaleCalculator sInstance;

    /** Screen px per design px */
    private float mScale;
    /** Screen dp per design dp */
    private float mDpScale;

    private ScaleCalculator(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        mScale = dm.widthPixels / DESIGN_WIDTH;
        mDpScale = dm.widthPixels / dm.density / (DESIGN_WIDTH / DESIGN_DENSITY);
    }

    public static void init(Context context) {
        sInstance = new ScaleCalculator(context.getApplicationContext());
    }

    public static ScaleCalculator getInstance() {
        return sInstance;
    }

    /**
     * @param size a text size in px on the design screen
     * @return the text size in px for this screen
     */
    public int scaleTextSize(float size) {
        return Math.round(size * mScale);
    }

    /**
     * Scales the text size of the view and of every TextView under it by this screen's width in
     * dp against the design's, so sp sizes from layouts keep their share of the width.
     */
    public void scaleView(View view) {
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() * mDpScale);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                scaleView(group.getChildAt(i));
            }
        }
    }
}
