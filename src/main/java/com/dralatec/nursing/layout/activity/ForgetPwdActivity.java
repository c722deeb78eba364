/*
 * Resets a forgotten password in two steps on one screen. The first step takes a mobile number and
 * a verification code, which is requested through GetVerifyController once the number passes
 * isMobileNO. Next hides those rows and shows the new and confirm password rows, and Confirm sends
 * number, code and new password through ForgetSecretController, opening LoginActivity on success.
 * While either request is pending, changeStatusLock disables every input and button, and each
 * listener's onChange and onError call changeStatusOpen to undo it.
 */
package com.dralatec.nursing.layout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatec.nursing.R;
import com.dralatec.nursing.controller.ForgetSecretController;
import com.dralatec.nursing.controller.GetVerifyController;
import com.dralatec.nursing.layout.BaseActivity;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.utils.DataChangeListener;

public class ForgetPwdActivity extends BaseActivity implements View.OnClickListener {

	protected RelativeLayout mSecretMobileLy;
	protected RelativeLayout mSecretCheckLy;
	protected RelativeLayout mSecretNewPwdLy;
	protected RelativeLayout mSecretConfirmPwdLy;

	protected TextView mSecretBackTv;
	protected TextView mSecretTitleTv;

	protected EditText mSecretMobileEt;
	protected EditText mSecretCheckEt;
	protected EditText mSecretNewPwdEt;
	protected EditText mSecretConfirmPwdEt;

	protected Button mGetCheckCodeBtn;
	protected Button mNextBtn;
	protected Button mConfirmBtn;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// initView sets the content view and looks up the title view, so it must run before the
		// title text is set.
		this.initView();
		mSecretTitleTv.setText(R.string.find_secret);
	}

	private void initView() {
		setContentView(R.layout.activity_find_secret);

		mSecretMobileLy = getView(R.id.layout_find_secret_phone);
		mSecretCheckLy = getView(R.id.layout_find_secret_checkcode);
		mSecretNewPwdLy = getView(R.id.layout_find_secret_password);
		mSecretConfirmPwdLy = getView(R.id.layout_find_secret_confirm_pwd);

		mSecretBackTv = getView(R.id.iv_action_back);
		mSecretTitleTv = getView(R.id.tv_action_title);

		mSecretMobileEt = getView(R.id.et_secret_mobile_no);
		mSecretCheckEt = getView(R.id.et_secret_check);
		mSecretNewPwdEt = getView(R.id.et_find_secret_password);
		mSecretConfirmPwdEt = getView(R.id.et_find_secret_confirm_pwd);

		mGetCheckCodeBtn = getView(R.id.btn_secret_check_code);
		mNextBtn = getView(R.id.btn_next);
		mConfirmBtn = getView(R.id.btn_confirm);

		mGetCheckCodeBtn.setOnClickListener(this);
		mNextBtn.setOnClickListener(this);
		mConfirmBtn.setOnClickListener(this);
		mSecretBackTv.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_secret_check_code: {
			String phone = mSecretMobileEt.getText().toString();
			if (!isMobileNO(phone)) {
				Toast.makeText(this, "\u8bf7\u8f93\u5165\u6b63\u786e\u624b\u673a\u53f7",
						Toast.LENGTH_LONG).show();
				return;
			}
			// Locking before the request stops a second tap from sending another one while this
			// one is pending.
			changeStatusLock();
			// 获取验证码
			GetVerifyController verifyController = new GetVerifyController(
					new DataChangeListener() {

						@Override
						public void onChange(AbstractEntity response) {
							ForgetPwdActivity.this.changeStatusOpen();
							Toast.makeText(ForgetPwdActivity.this,
									"\u83b7\u53d6\u9a8c\u8bc1\u7801\u6210\u529f",
									Toast.LENGTH_LONG).show();

							// Counts down 60 seconds in one-second ticks; with 42500 ms left the
							// label starts with 42, since the division truncates.
							new CountDownTimer(60000L, 1000L) {
								@Override
								public void onTick(long millisUntilFinished) {
									// Clickable is separate from the enabled flag that
									// changeStatusOpen just restored, so the button stays inert
									// until onFinish.
									mGetCheckCodeBtn.setClickable(false);
									mGetCheckCodeBtn.setText(millisUntilFinished
											/ 1000L
											+ "\u79d2\u540e\u91cd\u83b7");
								}

								@Override
								public void onFinish() {
									mGetCheckCodeBtn
											.setText(R.string.get_check_code);
									mGetCheckCodeBtn.setClickable(true);
								}
							}.start();
						}

						@Override
						public void onError(int code) {
							ForgetPwdActivity.this.changeStatusOpen();
							Toast.makeText(
									ForgetPwdActivity.this,
									"\u83b7\u53d6\u9a8c\u8bc1\u7801\u5931\u8d25\uff0c\u9519\u8bef\u7801"
											+ code, Toast.LENGTH_LONG).show();
						}
					}, this.getApplicationContext());
			verifyController.get4password(phone);
			return;
		}
		case R.id.btn_next:
			// Only checks that both fields are non-empty; the number format and the code are not
			// checked here, and the code only goes to the server at Confirm.
			if (mSecretMobileEt.getText().toString().length() <= 0
					|| mSecretCheckEt.getText().toString().length() <= 0) {
				Toast.makeText(this, "\u8bf7\u5b8c\u6210\u586b\u5199",
						Toast.LENGTH_LONG).show();
			} else {
				// Hiding the first-step rows keeps their text, which Confirm still reads.
				mSecretMobileLy.setVisibility(View.GONE);
				mSecretCheckLy.setVisibility(View.GONE);
				mSecretNewPwdLy.setVisibility(View.VISIBLE);
				mSecretConfirmPwdLy.setVisibility(View.VISIBLE);
				mNextBtn.setVisibility(View.GONE);
				mConfirmBtn.setVisibility(View.VISIBLE);
			}
			return;
		case R.id.btn_confirm:
			// Only equality is checked, so two empty fields match and pass.
			if (!mSecretNewPwdEt.getText().toString()
					.equals(mSecretConfirmPwdEt.getText().toString())) {
				Toast.makeText(this, "\u8f93\u5165\u5bc6\u7801\u4e0d\u4e00\u81f4",
						Toast.LENGTH_LONG).show();
				return;
			}

			changeStatusLock();
			// 找回密码
			ForgetSecretController forget = new ForgetSecretController(
					new DataChangeListener() {

						@Override
						public void onChange(AbstractEntity response) {
							ForgetPwdActivity.this.changeStatusOpen();
							Toast.makeText(ForgetPwdActivity.this,
									"\u65b0\u5bc6\u7801\u8bbe\u7f6e\u6210\u529f", Toast.LENGTH_LONG)
									.show();
							Intent intent = new Intent(ForgetPwdActivity.this,
									LoginActivity.class);
							// This activity is not finished here, so it stays below the login
							// screen.
							startActivity(intent);
						}

						@Override
						public void onError(int errCode) {
							ForgetPwdActivity.this.changeStatusOpen();
							Toast.makeText(ForgetPwdActivity.this,
									"\u627e\u56de\u5bc6\u7801\u5931\u8d25\uff0c\u9519\u8bef\u7801"
											+ errCode, Toast.LENGTH_LONG)
									.show();
						}

					}, this.getApplicationContext());
			String phone = mSecretMobileEt.getText().toString();
			String secretStr = mSecretNewPwdEt.getText().toString();
			String verifyCode = mSecretCheckEt.getText().toString();
			// The argument order is number, code, password, unlike the order the fields are read
			// above.
			forget.send(phone, verifyCode, secretStr);
			return;
		case R.id.iv_action_back:
			// Back always opens the login screen as well as closing this one.
			finish();
			Intent intent = new Intent(this, LoginActivity.class);
			startActivity(intent);
			return;
		}
	}

	/**
	 * Disables back, all four fields and all three buttons; changeStatusOpen reverses exactly
	 * these calls.
	 */
	private void changeStatusLock() {
		mSecretBackTv.setEnabled(false);
		mSecretBackTv.setFocusable(false);

		mSecretMobileEt.setEnabled(false);
		mSecretCheckEt.setEnabled(false);
		mSecretNewPwdEt.setEnabled(false);
		mSecretConfirmPwdEt.setEnabled(false);

		mGetCheckCodeBtn.setEnabled(false);
		mGetCheckCodeBtn.setFocusable(false);

		mNextBtn.setEnabled(false);
		mNextBtn.setFocusable(false);

		mConfirmBtn.setEnabled(false);
		mConfirmBtn.setFocusable(false);
	}

	private void changeStatusOpen() {
		mSecretBackTv.setEnabled(true);
		mSecretBackTv.setFocusable(true);

		mSecretMobileEt.setEnabled(true);
		mSecretCheckEt.setEnabled(true);
		mSecretNewPwdEt.setEnabled(true);
		mSecretConfirmPwdEt.setEnabled(true);

		mGetCheckCodeBtn.setEnabled(true);
		mGetCheckCodeBtn.setFocusable(true);

		mNextBtn.setEnabled(true);
		mNextBtn.setFocusable(true);

		mConfirmBtn.setEnabled(true);
		mConfirmBtn.setFocusable(true);
	}

	/**
	 * Null or empty input is rejected before matching; matches needs the whole string to fit, so
	 * an 11-digit number starting with 15 passes while one starting with 12, or one with 12
	 * digits, fails.
	 */
	public static boolean isMobileNO(String mobiles) {
		String telRegex = "[1][358]\\d{9}";// "[1]"代表第1位为数字1，"[358]"代表第二位可以为3、5、8中的一个，"\\d{9}"代表后面是可以是0～9的数字，有9位。
		if (TextUtils.isEmpty(mobiles)) {
			return false;
		}
		return mobiles.matches(telRegex);
	}
}
