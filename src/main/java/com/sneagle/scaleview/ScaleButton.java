package com.sneagle.scaleview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Button whose text size is scaled to the screen.
 */
public class ScaleButton extends Button {

    public ScaleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        ScaleCalculator.getInstance().scaleView(this);
    }
}
