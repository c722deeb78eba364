/*
 * Registration screen: it checks the phone number, requests an SMS verification code with a
 * 60-second resend countdown, and registers with phone, password and code once the agreement box
 * is ticked. changeState disables the inputs while a request is running, and every callback turns
 * them back on. After registering it closes itself and loads the user's info, opening the home
 * screen on success or the login screen on failure. Callbacks run on anonymous DataChangeListener
 * objects handed to each controller.
 */
package com.dralatec.nursing.layout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatec.nursing.R;
import com.dralatec.nursing.controller.GetVerifyController;
import com.dralatec.nursing.controller.UserInfoController;
import com.dralatec.nursing.controller.UserRegisterController;
import com.dralatec.nursing.layout.BaseActivity;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.utils.DataChangeListener;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {
	protected LayoutInflater mLayoutInflater;

	protected TextView mRegisterCloseTv;
	protected TextView mRegisterTitleTv;
	protected TextView mRegisterRightTv;
	protected EditText mRegisterMobileEt;
	protected EditText mRegisterPwdEt;
	protected EditText mRegisterCheckEt;
	protected TextView mLawTv;
	protected Button mGetCheckCodeBtn;
	protected Button mRegisterBtn;
	protected CheckBox mLawCb;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();

		// 设置显示内容
		mRegisterCloseTv.setText(R.string.close);
		mRegisterTitleTv.setText(R.string.register);
		mRegisterRightTv.setText(R.string.login);

	}

	private void initView() {
		setContentView(R.layout.activity_register);
		mLayoutInflater = LayoutInflater.from(getApplicationContext());

		mRegisterCloseTv = getView(R.id.tv_register_close);
		mRegisterTitleTv = getView(R.id.tv_register_title);
		mRegisterRightTv = getView(R.id.tv_register_right);
		mLawTv = getView(R.id.law_text_tv);
		mRegisterMobileEt = getView(R.id.et_register_mobile_no);
		mRegisterPwdEt = getView(R.id.et_register_password);
		mRegisterCheckEt = getView(R.id.et_mobile_check);
		mGetCheckCodeBtn = getView(R.id.btn_check_code);
		mRegisterBtn = getView(R.id.btn_register);
		mLawCb = getView(R.id.law_cb);

		mGetCheckCodeBtn.setOnClickListener(this);
		mRegisterBtn.setOnClickListener(this);
		mRegisterRightTv.setOnClickListener(this);
		mRegisterCloseTv.setOnClickListener(this);
		mLawTv.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_check_code:
			String mobileNO = mRegisterMobileEt.getText().toString();
			// The number is checked before any request, so a bad number never disables the form.
			if (!isMobileNO(mobileNO)) {
				Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_LONG).show();
				break;
			}
			// Disables the inputs until the code request answers; both callbacks re-enable them.
			changeState(false);
			GetVerifyController verifyController = new GetVerifyController(
					new DataChangeListener() {
						@Override
						public void onError(int errorCode) {
							changeState(true);
							Toast.makeText(
									RegisterActivity.this,
									"获取验证码失败，错误码" + errorCode,
									Toast.LENGTH_LONG).show();
						}

						@Override
						public void onChange(AbstractEntity data) {
							changeState(true);
							Toast.makeText(RegisterActivity.this, "获取验证码成功",
									Toast.LENGTH_LONG).show();
							// Counts 60000 ms in 1000 ms ticks. The label uses integer division,
							// so 42,500 ms left shows 42. Each tick sets the button unclickable
							// again after changeState(true), until onFinish restores it.
							new CountDownTimer(60000, 1000) {

								@Override
								public void onTick(long millisUntilFinished) {
									mGetCheckCodeBtn.setClickable(false);
									mGetCheckCodeBtn.setText(millisUntilFinished
											/ 1000 + "秒后重获");
								}

								@Override
								public void onFinish() {
									mGetCheckCodeBtn
											.setText(R.string.get_check_code);
									mGetCheckCodeBtn.setClickable(true);
								}
							}.start();
						}
					}, this.getApplicationContext());
			verifyController.get4register(mobileNO);
			break;

		case R.id.law_text_tv:
			startActivity(new Intent(this, LawActivity.class));
			break;
		case R.id.btn_register:
			String phoneText = mRegisterMobileEt.getText().toString();
			String pswdText = mRegisterPwdEt.getText().toString();
			String checkTxt = mRegisterCheckEt.getText().toString();
			// Checks run in order: empty fields, phone format, password length, then the agreement
			// box. Only the first failure is reported.
			if (TextUtils.isEmpty(phoneText) || TextUtils.isEmpty(pswdText)
					|| TextUtils.isEmpty(checkTxt)) {
				Toast.makeText(this, "请完成信息", Toast.LENGTH_LONG).show();
				break;
			} else if (!isMobileNO(phoneText)) {
				Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_LONG).show();
				break;
			} else if (pswdText.length() < 6) {
				Toast.makeText(this, "请输入6位以上密码", Toast.LENGTH_LONG).show();
				break;
			} else if (!mLawCb.isChecked()) {
				Toast.makeText(this, "请阅读并同意免责条款", Toast.LENGTH_LONG).show();
				break;
			}

			changeState(false);

			UserRegisterController register = new UserRegisterController(
					new DataChangeListener() {
						@Override
						public void onError(int errorCode) {
							changeState(true);
							// -2002 is reported as a phone number that is already registered; any
							// other code gets the generic failure message.
							if (errorCode == -2002) {
								Toast.makeText(RegisterActivity.this, "该手机已注册",
										Toast.LENGTH_LONG).show();
							} else {
								Toast.makeText(RegisterActivity.this, "注册失败",
										Toast.LENGTH_LONG).show();
							}
						}

						@Override
						public void onChange(AbstractEntity data) {
							changeState(true);
							Toast.makeText(RegisterActivity.this, "注册成功",
									Toast.LENGTH_LONG).show();
							// The screen closes before the info request; getUserInfo uses the
							// application context to show messages and start activities.
							RegisterActivity.this.finish();
							getUserInfo();
						}
					},this.getApplicationContext());
			
			register.register(phoneText, pswdText, checkTxt);
			break;
		case R.id.tv_register_close:
			finish();
			break;

		case R.id.tv_register_right:
			// Closes registration and opens the login screen instead.
			this.finish();
			startActivity(new Intent(this, LoginActivity.class));
			break;
		}
	}

	/**
	 * Turns every input and button on or off together; the agreement checkbox and the terms link
	 * are left as they are.
	 */
	private void changeState(boolean state) {
		mRegisterCloseTv.setEnabled(state);
		mRegisterCloseTv.setFocusable(state);
		mRegisterTitleTv.setEnabled(state);
		mRegisterTitleTv.setFocusable(state);
		mRegisterRightTv.setEnabled(state);
		mRegisterRightTv.setFocusable(state);
		mRegisterMobileEt.setEnabled(state);
		mRegisterPwdEt.setEnabled(state);
		mRegisterCheckEt.setEnabled(state);
		mGetCheckCodeBtn.setEnabled(state);
		mGetCheckCodeBtn.setFocusable(state);
		mRegisterBtn.setEnabled(state);
		mRegisterBtn.setFocusable(state);

	}

	/**
	 * The whole string must be a 1 followed by exactly 10 digits, 11 characters in all. For
	 * example, 13800000000 passes, while a leading +86 or a 10-digit number fails. Empty or null
	 * input returns false before the regex runs.
	 */
	public static boolean isMobileNO(String phoneTxt) {
		String telRegex = "[1]\\d{10}";
		if (TextUtils.isEmpty(phoneTxt))
			return false;
		else
			return phoneTxt.matches(telRegex);
	}

	/**
	 * Get user information.
	 * 
	 * It must get user information immediately if it register successfully.
	 */
	private void getUserInfo() {
		// The controller's result picks the next screen: home on success, login with an error
		// toast on failure.
		new UserInfoController(new DataChangeListener() {
			@Override
			public void onError(int errorCode) {
				Toast.makeText(getApplicationContext(),
						"获取登录信息失败[" + errorCode + "]，请重新登录", Toast.LENGTH_LONG)
						.show();
				startActivity(new Intent(getApplicationContext(),LoginActivity.class));
			}

			@Override
			public void onChange(AbstractEntity data) {
				startActivity(new Intent(getApplicationContext(),HomeActivity.class));
			}
		}, getApplicationContext()).getUserInfo();
	}
}
