package com.sneagle.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioGroup;

/**
 * RadioGroup whose buttons' text is scaled to the screen once it is inflated from a layout.
 */
public class ScaleRadioGroup extends RadioGroup {

    public ScaleRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        ScaleCalculator.getInstance().scaleView(this);
    }
}
