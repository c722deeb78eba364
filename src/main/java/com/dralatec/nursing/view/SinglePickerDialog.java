/*
 * Shows a dialog holding a NumberPicker whose choices are a string array. The nested Builder takes
 * the array through setContent. create() then inflates the layout, fills the picker from that
 * array and wires the close and complete buttons, which both only dismiss the dialog. setContent
 * has to be called before create(), because the picker is filled once, during create().
 */
package com.dralatec.nursing.view;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import com.dralatec.nursing.R;

/**
 * 单项选择对话框
 * 
 *
 */
public class SinglePickerDialog extends Dialog {
    
    public SinglePickerDialog(Context context) {
        super(context);
    }

    public SinglePickerDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context mContext;
        private Button mCloseBtn;
        private Button mCompleteBtn;
        private NumberPicker mPicker;
        /**
         * The strings shown by the picker. The picker's index i displays mDialogContent[i].
         */
        private String[] mDialogContent;
        
        public Builder(Context context) {
            this.mContext = context;
        }

        /**
         * 通过string[]来设置数字对话框的内容
         * @param content
         */
        public void setContent(String[] content) {
            mDialogContent = content;
        }
        
        @SuppressWarnings("deprecation")
        public SinglePickerDialog create() {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The dialog uses the SwitchDialog style from resources as its theme.
            final SinglePickerDialog dialog = new SinglePickerDialog(mContext, R.style.SwitchDialog);
            View layout = inflater.inflate(R.layout.dialog_switch, null);
            dialog.setContentView(layout);
            mCloseBtn = (Button) layout.findViewById(R.id.btn_dialog_close);
            mCompleteBtn = (Button) layout.findViewById(R.id.btn_dialog_complete);
            mPicker = (NumberPicker) layout.findViewById(R.id.np_select);
            displayPicker();
            mCloseBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            mCompleteBtn.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            //设置触摸窗口以外不能取消此对话框，只能手动点击取消按钮才可以取消此对话框
            dialog.setCanceledOnTouchOutside(false);
            return dialog;
        }
        
        /**
         * Does nothing for a null or empty array, which leaves the picker as the layout defines
         * it. Otherwise the index range 0..length-1 maps onto the strings, and the start value is
         * (length / 2) - 1. For six entries that is 6 / 2 - 1 = 2, the third string.
         */
        private void displayPicker() {
            if (mDialogContent != null && mDialogContent.length > 0) {
                mPicker.setDisplayedValues(mDialogContent);
                mPicker.setMinValue(0);
                mPicker.setMaxValue(mDialogContent.length - 1);
                mPicker.setValue((mDialogContent.length / 2) - 1);
                // Keeps focus out of the picker's inner text field, so a value is chosen by
                // scrolling rather than typed.
                mPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            }
        }
    }
}
