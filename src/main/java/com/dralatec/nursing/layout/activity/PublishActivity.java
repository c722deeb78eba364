/*
 * Base screen for publishing an employer or nurse entry. onCreate sets the shared activity_publish
 * layout, wires the back and publish buttons, and then fetches the user's info through
 * UserInfoController behind a progress dialog. Subclasses fill mInfoContainerLinear and get the
 * fetch result through onUpdateDataSuccess or onUpdateDataError; those run only while mIsActive is
 * set, which holds until onDestroy. Helpers cover toasts, zero-padded dates, the post-publish view
 * with RESULT_OK, and starting LocationActivity for a result.
 */
package com.dralatec.nursing.layout.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatec.nursing.R;
import com.dralatec.nursing.controller.UserInfoController;
import com.dralatec.nursing.model.AbstractEntity;
import com.dralatec.nursing.utils.DataChangeListener;

/***
 * 发布雇主/护工信息界面
 * 
 * **/
public abstract class PublishActivity extends BaseLocationActivity implements
		View.OnClickListener {
	/**
	 * Created on the first show and then reused, so repeated calls only update title and message.
	 */
	private ProgressDialog mProgressDialog;

	protected LayoutInflater mLayoutInflater;
	// 界面顶部显示文字控件
	protected TextView mActionTitleTv;
	// 返回键
	protected TextView mActionBackTv;

	// 发布按钮
	protected Button mPublishBtn;
	// 发布成功的提示
	private LinearLayout mPublishSuccessTipLinear;

	protected LinearLayout mInfoContainerLinear;

	// 标记Activity的生命周期，建立此标志主要是使用异步更新数据，有时回调到达时Activity已销毁，
	// 此时无需在回调中进行更新数据操作。
	// 在Activity停止时回调仍然更新数据并关闭进度框，销毁后才不再更新
	protected boolean mIsActive = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is set before the fetch so the dialog and the callbacks find the views in
		// place.
		initView();
		getUserInfo();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Callbacks act until onDestroy, also while the activity is stopped.
		mIsActive = true;
	}

	@Override
	protected void onDestroy() {
		// Cleared before super.onDestroy, so callbacks that arrive after destruction skip the
		// subclass hooks and the dialog.
		mIsActive = false;
		super.onDestroy();
	}

	/**
	 * 初始化通用界面
	 * 
	 * **/
	private void initView() {
		setContentView(R.layout.activity_publish);
		mLayoutInflater = LayoutInflater.from(getApplicationContext());

		// 初始化公用的控件
		mActionTitleTv = getView(R.id.tv_action_title);

		mActionBackTv = getView(R.id.iv_action_back);
		mActionTitleTv = getView(R.id.tv_action_title);

		mPublishBtn = getView(R.id.btn_publish);

		mPublishSuccessTipLinear = getView(R.id.linear_publish_success_tip);

		mInfoContainerLinear = getView(R.id.linear_info_contaner);

		mActionBackTv.setOnClickListener(this);
		mPublishBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Only back is handled here; a publish click also arrives in this method and is ignored
		// unless a subclass overrides it.
		case R.id.iv_action_back:
			finish();

			break;

		default:
			break;
		}

	}

	@Override
	protected void showProgressDialog(String title, String message) {
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
			mProgressDialog
					.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		}

		// A null title or message becomes an empty string before it is set on the dialog.
		if (title == null)
			title = "";
		if (message == null)
			message = "";
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(message);

		mProgressDialog.show();
	}

	@Override
	protected void dismissProgressDialog() {
		if (mProgressDialog != null)
			mProgressDialog.dismiss();
	}

	protected void showToast(String str) {
		Toast.makeText(this, str, Toast.LENGTH_SHORT).show();
	}

	/**
	 * 发布成功后的显示
	 * 
	 * **/
	protected void showPublishSuccess() {
		// INVISIBLE keeps the space of the button and the form while the success tip is shown.
		mPublishBtn.setVisibility(View.INVISIBLE);
		mInfoContainerLinear.setVisibility(View.INVISIBLE);
		mPublishSuccessTipLinear.setVisibility(View.VISIBLE);

		// RESULT_OK is sent back to the caller that started this screen for a result.
		setResult(RESULT_OK);
	}

	/**
	 * 设置时间格式为yyyy-MM-dd格式,小于十则前面补0<br>
	 * 
	 * @return String 格式化后的字符串
	 * **/
	protected String buildDate(String year, String month, String day) {
		StringBuilder date = new StringBuilder();
		date.append(year).append("-");
		// Only one-character parts are padded: year "yyyy", month "3" and day "12" give
		// "yyyy-03-12". A null month or day throws.
		if (month.length() == 1) {
			date.append("0");
		}
		date.append(month).append("-");
		if (day.length() == 1) {
			date.append("0");
		}
		date.append(day);
		return date.toString();
	}

	/** 定位当前位置 **/
	protected void getLocation(int requestCode) {
		Intent it = new Intent(this, LocationActivity.class);
		// The chosen location returns through onActivityResult with the same requestCode.
		startActivityForResult(it, requestCode);
	}

	/** 获取用户信息 **/
	private void getUserInfo() {
		showProgressDialog(null, "正在更新数据");
		UserInfoController userController = new UserInfoController(
				new DataChangeListener() {

					@Override
					public void onError(int error) {
						// Activity不是处于显示状态时不去更新数据
						if (mIsActive) {
							// Both callbacks check mIsActive, so hooks and dismissal are skipped
							// once the activity is destroyed.
							onUpdateDataError(error);

							dismissProgressDialog();
						}
					}

					@Override
					public void onChange(AbstractEntity obj) {
						// Activity不是处于显示状态时不去更新数据
						if (mIsActive) {
							onUpdateDataSuccess();

							dismissProgressDialog();
						}
					}
				}, getApplicationContext());
		// The request runs asynchronously; the dialog shown above stays until one of the callbacks
		// dismisses it.
		userController.getUserInfo();
	}

	/** 子类实现，更新数据失败后的操作 **/
	protected abstract void onUpdateDataError(int error);

	/** 子类实现，更新数据成功后的操作 **/
	protected abstract void onUpdateDataSuccess();

}
