/*
 * Feedback form that limits input to 400 weighted characters and shows how many remain.
 * afterTextChanged trims any excess at the cursor, and submit sends the text through
 * FeedbackController. On success the screen closes and brings MeActivity back; on failure it shows
 * the code and keeps the typed text.
 */
package com.dralatec.nursing.layout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatec.nursing.R;
import com.dralatec.nursing.controller.FeedbackController;
import com.dralatec.nursing.layout.BaseActivity;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.utils.DataChangeListener;

public class MeFeedBackActivity extends BaseActivity implements View.OnClickListener, View.OnFocusChangeListener, TextWatcher{
	
	protected TextView mTitleTv;
	protected TextView mActionBackTv;
	protected EditText mFeedbackEt;
	protected TextView mWordCountTv;
	protected Button mSubmitBtn;
	
	private String hintStr;
	/**
	 * Counted in calculateLength units, where ASCII counts half, so about 800 ASCII characters or
	 * 400 Chinese characters fit.
	 */
	private static final int MAX_NUMBER = 400;
    private int edit_start;
    private int edit_end;;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView(){
		setContentView(R.layout.activity_me_feedback);
		mTitleTv = getView(R.id.tv_action_title);
		mTitleTv.setText(R.string.feedback);
		mActionBackTv = getView(R.id.iv_action_back);
		mFeedbackEt = getView(R.id.et_feedback_me);
		mWordCountTv = getView(R.id.tv_count_feedback);
		mSubmitBtn = getView(R.id.btn_feedback_submit);
		
		mFeedbackEt.clearFocus();
		mFeedbackEt.setSelection(mFeedbackEt.length());
		mFeedbackEt.addTextChangedListener(this);
		// The hint is saved so onFocusChange can restore it after clearing it on focus.
		hintStr = mFeedbackEt.getHint().toString().trim();
		setLeftCount();
		
		mFeedbackEt.setOnFocusChangeListener(this);
		mSubmitBtn.setOnClickListener(this);
		mActionBackTv.setOnClickListener(this);
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action_back:
			finish();
			Intent intent = new Intent(MeFeedBackActivity.this, MeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;

		case R.id.btn_feedback_submit:
				// On success it finishes and returns to an existing MeActivity. On error it only
				// shows a toast, so the user can retry.
				FeedbackController feedback = new FeedbackController(new DataChangeListener() {
					
					@Override
					public void onError(int code) {
						Toast.makeText(MeFeedBackActivity.this, "反馈失败，错误码" + code, Toast.LENGTH_LONG).show();
					}
					
					@Override
					public void onChange(AbstractEntity entity) {
						Toast.makeText(MeFeedBackActivity.this, "反馈成功，感谢您的支持", Toast.LENGTH_LONG).show();
						finish();
						startActivity(new Intent(MeFeedBackActivity.this, MeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					}
				}, getApplicationContext());
				String content = mFeedbackEt.getText().toString();
				feedback.send(content);
			break;
		default:
			break;
		}
		
	}
	
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
            int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable c) {
        edit_start = mFeedbackEt.getSelectionStart();
        edit_end = mFeedbackEt.getSelectionEnd();
        // Removed while editing, so the setText below does not call afterTextChanged again.
        mFeedbackEt.removeTextChangedListener(this);
        // 超出字数上限时，从光标处向前删除
        while (calculateLength(c.toString()) > MAX_NUMBER) {
            c.delete(edit_start - 1, edit_end);
            edit_start--;
            edit_end--;
        }
        mFeedbackEt.setText(c);
        // Puts the cursor back where trimming stopped, because setText moves it.
        mFeedbackEt.setSelection(edit_start);
        mFeedbackEt.addTextChangedListener(this);
        setLeftCount();

    }
    
    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (hasFocus) {
            mFeedbackEt.setHint("");
        } else {
            mFeedbackEt.setHint(hintStr);
        }

    }
    
    // ASCII字符计半个字，其他字符计一个字
    private long calculateLength(CharSequence c) {
        // Example: "ab中" gives 0.5+0.5+1 = 2. "abc" gives 1.5, which Math.round rounds up to 2.
        // Code 0 and codes from 127 up count as one full unit.
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }
    
    private void setLeftCount() {
        // Remaining = 400 minus the weighted count; for example, ten Chinese characters leave 390.
        mWordCountTv.setText(String.valueOf((MAX_NUMBER - getInputCount())));
    }
    
    private long getInputCount() {
        return calculateLength(mFeedbackEt.getText().toString());
    }
    
}
