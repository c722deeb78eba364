/*
 * Builds a two-state switch from two radio buttons, an off button and an on button, inflated into
 * this group. Texts, backgrounds and text colour come from the MyToggleButton XML attributes,
 * which the constructor reads once. The on button alone holds the state: isChecked reads it,
 * setChecked writes both buttons as opposites, and only its change events reach the caller's
 * listener.
 */
package com.dralatec.nursing.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.dralatec.nursing.R;
import com.sneagle.scaleview.ScaleRadioGroup;

/**
 * 自定义的toggle按钮，通过使用radiobutton实现
 * 使用时可以设置关闭/打开按钮的文字、左右按钮的背景selector以及文字颜色
 * 
 *
 */
public class MyToggleButton extends ScaleRadioGroup implements CompoundButton.OnCheckedChangeListener {
    
    /**
     * The on button. Its checked state is the toggle's state, and it is the only button whose
     * changes are forwarded to mCheckedChangeListener.
     */
    private RadioButton mOnButton = null;
    private RadioButton mOffButton = null;
    /**
     * The caller's listener, set through setOnCheckedChangeListener. Until it is set it stays
     * null, and changes are then dropped.
     */
    private CompoundButton.OnCheckedChangeListener mCheckedChangeListener = null;
    
    public MyToggleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.MyToggleButton);
        String offText = typedArray.getString(R.styleable.MyToggleButton_textOff);
        String onText = typedArray.getString(R.styleable.MyToggleButton_textOn);
        // Resource ids fall back to -1 when the attribute is absent, and the checks below treat -1
        // as not set.
        int leftDrawId = typedArray.getResourceId(R.styleable.MyToggleButton_leftBackground, -1);
        int rightDrawId = typedArray.getResourceId(R.styleable.MyToggleButton_rightBackground, -1);
        int textColorId = typedArray.getResourceId(R.styleable.MyToggleButton_textColor, -1);
        typedArray.recycle();
        LayoutInflater.from(context).inflate(R.layout.view_my_toggle_btn, this);
        mOffButton = (RadioButton)findViewById(R.id.rbt_off);
        mOnButton = (RadioButton)findViewById(R.id.rbt_on);
        mOffButton.setText(offText);
        mOnButton.setText(onText);
        // Backgrounds are applied only as a pair. If either side is missing, both buttons keep the
        // layout's own backgrounds.
        if (leftDrawId == -1 || rightDrawId == -1) {
            // 如果没有设置背景
        } else {
            mOffButton.setBackgroundResource(leftDrawId);
            mOnButton.setBackgroundResource(rightDrawId);
        }
        if (textColorId != -1) {
            mOffButton.setTextColor(getContext().getResources().getColor(textColorId));
            mOnButton.setTextColor(getContext().getResources().getColor(textColorId));
        }
        // The toggle starts in the off state. The listener is attached only after this, so the
        // initial setup notifies no one.
        mOnButton.setChecked(false);
        mOffButton.setChecked(true);
        mOnButton.setOnCheckedChangeListener(this);
    }
    
    public boolean isChecked() {
        return mOnButton.isChecked();
    }
    /**
     * Both buttons are written explicitly so they stay opposite. The listener fires from the on
     * button only when its state actually changes.
     */
    public void setChecked(boolean on) {
        mOnButton.setChecked(on);
        mOffButton.setChecked(!on);
    }
    
    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        mCheckedChangeListener = listener;
    }
    
    public void setEnabled(boolean enable) {
        super.setEnabled(enable);
        mOnButton.setEnabled(enable);
        mOffButton.setEnabled(enable);
    }

    /**
     * Passes isChecked() rather than the raw argument, so the caller always receives the toggle's
     * on state.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (mCheckedChangeListener != null) {
            mCheckedChangeListener.onCheckedChanged(buttonView, isChecked());
        }
    }

}
