/*
 * Full-screen popup holding three wheel pickers whose content is set up by an OptionsAdapter.
 * setAdapter hands the wheels to the adapter and has it configure them. showAtLocation remembers
 * the anchor view and plays the enter animations. The finish button reports the wheels' current
 * positions and that anchor to the listener before dismissing. The close button dismisses without
 * reporting.
 */
package com.dralatec.nursing.layout.popup;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.dralatec.engine.Logger;
import com.dralatec.nursing.R;
import com.dralatec.nursing.layout.popup.adpater.OptionsAdapter;
import com.dralatec.pickerview.lib.WheelView;

public class OptionsPopupWindow extends BasePopupWindow implements View.OnClickListener {
    private static final String TAG = "OptionsPopupWindow";

    private Button mFinishBtn;
    private Button mCloseBtn;
    private RelativeLayout mContentRelative;
    private RelativeLayout mContainerRelative;
    // 滚动选择器
    private WheelView mOption1;
    private WheelView mOption2;
    private WheelView mOption3;

    /**
     * This is the anchor passed to showAtLocation, handed back unchanged as the first argument of
     * onOptionsSelect.
     */
    private View mShowLocationView;

    private OptionsAdapter mAdapter;

    private OnOptionsSelectListener mOptionsSelectListener;

    public OptionsPopupWindow(Context context) {
        super(context);

        // Overrides the base WRAP_CONTENT height so the window fills its parent.
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);

        setContentView(R.layout.popup_options);

        mFinishBtn = getView(R.id.btn_finish);
        mCloseBtn = getView(R.id.btn_close);
        mContentRelative = getView(R.id.relative_popup_options_content);
        mContainerRelative = getView(R.id.relative_popup_options_container);
        mOption1 = getView(R.id.options1);
        mOption2 = getView(R.id.options2);
        mOption3 = getView(R.id.options3);

        mFinishBtn.setOnClickListener(this);
        mCloseBtn.setOnClickListener(this);
    }

    /**
     * 开始显示动画
     */
    private void startEnterAnimation() {
        Logger.d(TAG, "Start enter animation");

        // The outer container and the inner content panel each get their own animation resource,
        // and both start together.
        mContainerRelative.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.popup_alpha_anim_enter_bottom));

        mContentRelative.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.popup_anim_enter_bottom));
    }

    /**
     * 开始隐藏动画
     */
    private void startExitAnimation() {
        Logger.d(TAG, "Start exit animation");

        mContainerRelative.startAnimation(AnimationUtils.loadAnimation(mContext,
                R.anim.popup_alpha_anim_exit_bottom));

        Animation exitAnimation = AnimationUtils.loadAnimation(mContext,
                R.anim.popup_anim_exit_bottom);

        mContentRelative.startAnimation(exitAnimation);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_close:
            dismiss();
            break;
        case R.id.btn_finish:
            if (mOptionsSelectListener != null) {
                // Positions are read at click time, in the order option1, option2, option3.
                mOptionsSelectListener.onOptionsSelect(mShowLocationView, mOption1.getCurrentItem(),
                        mOption2.getCurrentItem(), mOption3.getCurrentItem());
            }
            // Dismisses whether or not a listener is set.
            dismiss();
            break;
        }
    }

    /**
     * 设置滚轮的适配器
     * 
     * @param adapter
     */
    public void setAdapter(OptionsAdapter adapter) {

        if (adapter != null) {
            // The wheels are handed over first. The adapter is then asked for items, text size,
            // labels and cyclic mode, in that order.
            adapter.setOptionsView(mOption1, mOption2, mOption3);

            adapter.setPicker();

            adapter.setTextSize();

            adapter.setLabels();

            adapter.setCyclic();
        }

        // update() and the field assignment run even for a null adapter, which clears mAdapter.
        update();

        mAdapter = adapter;
    }

    public OptionsAdapter getAdapter() {
        return mAdapter;
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {

        // Stored before showing so that a later finish click can report which view the window was
        // shown at.
        mShowLocationView = parent;

        super.showAtLocation(parent, gravity, x, y);

        // The animations start only after the window is shown and its views are attached.
        startEnterAnimation();
    }

    /**
     * 选择监听
     */
    public interface OnOptionsSelectListener {
        public void onOptionsSelect(View view, int option1, int option2, int option3);
    }

    public void setOnOptionsSelectListener(OnOptionsSelectListener listener) {
        mOptionsSelectListener = listener;
    }
}
