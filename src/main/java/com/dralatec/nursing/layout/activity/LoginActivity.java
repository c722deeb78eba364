/*
 * Login form taking a mobile number and password. Submitting hands both to LoginController; on
 * success UserInfoController fetches the user's details and HomeActivity opens only when that also
 * succeeds, while failures show a toast. During the request every control is disabled through
 * changeState. Clear icons beside each field follow its text, shown by the text watcher and
 * recomputed on focus changes. The register and forgot-password links replace this screen.
 */
package com.dralatec.nursing.layout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatec.nursing.R;
import com.dralatec.nursing.controller.LoginController;
import com.dralatec.nursing.controller.UserInfoController;
import com.dralatec.nursing.layout.BaseActivity;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.utils.DataChangeListener;
import com.umeng.analytics.MobclickAgent;

public class LoginActivity extends BaseActivity implements View.OnClickListener,
		View.OnFocusChangeListener, TextWatcher {
	protected LayoutInflater mLayoutInflater;
	protected TextView mLoginTitleTv;
	protected TextView mLoginCloseTv;
	protected TextView mLoginRightTv;
	protected EditText mLoginMobileEt;
	protected EditText mLoginPwdEt;
	protected ImageView mClearPhoneIv;
	protected ImageView mClearPwdIv;
	protected Button mLoginBtn;
	protected TextView mForgetPwdTv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		// These run after initView because the title views are only looked up there.
		mLoginCloseTv.setText(R.string.close);
		mLoginTitleTv.setText(R.string.login);
		mLoginRightTv.setText(R.string.register);
	}

	private void initView() {
		setContentView(R.layout.activity_login);
		mLayoutInflater = LayoutInflater.from(getApplicationContext());
		mLoginCloseTv = getView(R.id.tv_register_close);
		mLoginTitleTv = getView(R.id.tv_register_title);
		mLoginRightTv = getView(R.id.tv_register_right);
		mLoginMobileEt = getView(R.id.et_login_mobile_no);
		mLoginPwdEt = getView(R.id.et_login_password);
		mClearPhoneIv = getView(R.id.iv_login_clear_phone);
		mClearPwdIv = getView(R.id.iv_login_clear_pwd);
		mLoginBtn = getView(R.id.btn_login);
		mForgetPwdTv = getView(R.id.tv_forget_pwd);
		mLoginBtn.setOnClickListener(this);
		mLoginCloseTv.setOnClickListener(this);
		mLoginRightTv.setOnClickListener(this);
		mClearPhoneIv.setOnClickListener(this);
		mClearPwdIv.setOnClickListener(this);
		mForgetPwdTv.setOnClickListener(this);
		mLoginMobileEt.addTextChangedListener(this);
		mLoginMobileEt.setOnFocusChangeListener(this);
		mLoginPwdEt.addTextChangedListener(this);
		mLoginPwdEt.setOnFocusChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_login_clear_phone:
			mLoginMobileEt.setText("");
			break;
		case R.id.iv_login_clear_pwd:
			mLoginPwdEt.setText("");
			break;
		// Both fields must be non-empty; controls are disabled while the request runs and
		// re-enabled in either callback, so the button cannot start a second request meanwhile.
		case R.id.btn_login:
			String phone = mLoginMobileEt.getText().toString();
			String pwd = mLoginPwdEt.getText().toString();
			if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(pwd)) {
				changeState(false);
				new LoginController(new DataChangeListener() {
					@Override
					public void onChange(AbstractEntity data) {
						changeState(true);
						getUserInfo();
					}

					@Override
					public void onError(int response) {
						changeState(true);
						Toast.makeText(LoginActivity.this, "登录失败", Toast.LENGTH_LONG).show();
					}
				}, getApplicationContext()).login(phone, pwd);
			} else {
				Toast.makeText(this, "请完成填写", Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.tv_register_close:
			finish();
			break;
		// Both links finish this screen before starting the next one, so back from there does not
		// return to the login form.
		case R.id.tv_register_right:
			finish();
			startActivity(new Intent(this, RegisterActivity.class));
			break;
		case R.id.tv_forget_pwd:
			finish();
			startActivity(new Intent(this, ForgetPwdActivity.class));
			break;
		}
	}

	/**
	 * Runs only after a successful login; HomeActivity opens only once user info also loads, and a
	 * failure shows the numeric code in brackets, so a code of 401 shows as [401].
	 */
	private void getUserInfo() {
		UserInfoController controller = new UserInfoController(new DataChangeListener() {
			
			@Override
			public void onError(int code) {
				Toast.makeText(getApplicationContext(), "获取用户信息失败[" + code + "]", Toast.LENGTH_LONG).show();
			}
			
			@Override
			public void onChange(AbstractEntity entity) {
				startActivity(new Intent(getApplicationContext(), HomeActivity.class));
			}
		}, getApplicationContext());
		controller.getUserInfo();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The watcher is shared by both fields, so focus tells which one changed; this only shows
		// the clear icons, and hiding waits for onFocusChange.
		if (s.length() > 0) {
			if (mLoginMobileEt.hasFocus()) {
				mClearPhoneIv.setVisibility(View.VISIBLE);
			}
			if (mLoginPwdEt.hasFocus()) {
				mClearPwdIv.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		// Recomputes both icons from both fields' text, whichever view changed focus: an empty
		// field's icon is hidden and a filled one shown.
		if (mLoginMobileEt.getText().toString().length() > 0) {
			mClearPhoneIv.setVisibility(View.VISIBLE);
		} else {
			mClearPhoneIv.setVisibility(View.GONE);
		}

		if (mLoginPwdEt.getText().toString().length() > 0) {
			mClearPwdIv.setVisibility(View.VISIBLE);
		} else {
			mClearPwdIv.setVisibility(View.GONE);
		}
	}

	/**
	 * The edit texts get only setEnabled; the clickable views also lose focusability so keyboard
	 * or D-pad focus cannot land on them while disabled.
	 */
	public void changeState(boolean enable) {
		mLoginBtn.setEnabled(enable);
		mLoginBtn.setFocusable(enable);
		mLoginCloseTv.setEnabled(enable);
		mLoginCloseTv.setFocusable(enable);
		mLoginRightTv.setEnabled(enable);
		mLoginRightTv.setFocusable(enable);
		mClearPhoneIv.setEnabled(enable);
		mClearPhoneIv.setFocusable(enable);
		mClearPwdIv.setEnabled(enable);
		mClearPwdIv.setFocusable(enable);
		mForgetPwdTv.setEnabled(enable);
		mForgetPwdTv.setFocusable(enable);
		mLoginMobileEt.setEnabled(enable);
		mLoginPwdEt.setEnabled(enable);
	}

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
