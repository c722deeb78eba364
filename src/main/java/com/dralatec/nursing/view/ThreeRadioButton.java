/*
 * Groups three radio buttons inflated from a layout and addresses them by position 1, 2 or 3.
 * Their texts come from three XML attributes. The second button starts checked, and the third is
 * removed from the layout when its text is missing. setSelectedItem, hideItem and getSelectedItem
 * translate between positions and buttons, and the setters ignore any position other than 1 to 3.
 */
package com.dralatec.nursing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RadioButton;

import com.dralatec.nursing.R;
import com.sneagle.scaleview.ScaleRadioGroup;

import org.apache.http.util.TextUtils;

/**
 * 自定义的radiogroup，有3个radiobutton按钮
 *
 * 三个属性用于指定radiobutton上的文字，第三个文字为空时隐藏第三个按钮
 */
public class ThreeRadioButton extends ScaleRadioGroup {

    private RadioButton mItem1Rbt;
    private RadioButton mItem2Rbt;
    private RadioButton mItem3Rbt;

    public ThreeRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ThreeRadioButton);
        String item1Text = typedArray.getString(R.styleable.ThreeRadioButton_item1_text);
        String item2Text = typedArray.getString(R.styleable.ThreeRadioButton_item2_text);
        String item3Text = typedArray.getString(R.styleable.ThreeRadioButton_item3_text);
        typedArray.recycle();
        LayoutInflater.from(context).inflate(R.layout.view_three_radio_btn, this);
        mItem1Rbt = (RadioButton) findViewById(R.id.rbt_item1);
        mItem2Rbt = (RadioButton) findViewById(R.id.rbt_item2);
        mItem3Rbt = (RadioButton) findViewById(R.id.rbt_item3);
        mItem2Rbt.setChecked(true);
        mItem1Rbt.setText(item1Text);
        mItem2Rbt.setText(item2Text);
        // Null or empty text sets GONE, so the third button takes no space. hideItem uses
        // INVISIBLE instead.
        if (TextUtils.isEmpty(item3Text)) {
            mItem3Rbt.setVisibility(View.GONE);
        } else {
            mItem3Rbt.setText(item3Text);
        }
    }

    public void setSelectedItem(int position) {
        switch (position) {
        case 1:
            mItem1Rbt.setChecked(true);
            break;
        case 2:
            mItem2Rbt.setChecked(true);
            break;
        case 3:
            mItem3Rbt.setChecked(true);
            break;
        }
    }
    
    /**
     * INVISIBLE hides the button but keeps its space, so the remaining buttons do not shift.
     */
    public void hideItem(int position) {
        switch (position) {
        case 1:
            mItem1Rbt.setVisibility(View.INVISIBLE);
            break;
        case 2:
            mItem2Rbt.setVisibility(View.INVISIBLE);
            break;
        case 3:
            mItem3Rbt.setVisibility(View.INVISIBLE);
            break;
        }
    }
    
    /**
     * Checks buttons 1 and 2 in that order and falls back to 3. It therefore also returns 3 when
     * no button is checked.
     */
    public int getSelectedItem() {
        return mItem1Rbt.isChecked() ? 1 : mItem2Rbt.isChecked() ? 2 : 3;
        
    }
    
    /**
     * Passes the state on to each button as well as to the group, because enabling or disabling a
     * parent view does not change its children.
     */
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        mItem1Rbt.setEnabled(enable);
        mItem2Rbt.setEnabled(enable);
        mItem3Rbt.setEnabled(enable);
    }

}
