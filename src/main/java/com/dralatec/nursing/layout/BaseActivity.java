/*
 * Reports create and destroy to ActivityTracker, offers a typed findViewById, and keeps one
 * reusable progress dialog per activity.
 */
package com.dralatec.nursing.layout;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * 所有界面的基类
 */
public class BaseActivity extends FragmentActivity {

	private ProgressDialog mProgressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called after super.onCreate, with its onDestroy counterpart called before
		// super.onDestroy, so the tracker calls bracket the activity's lifetime.
		ActivityTracker.onCreate(this);
	}

	@Override
	protected void onDestroy() {
		ActivityTracker.onDestroy(this);
		super.onDestroy();
	}

	/**
	 * The cast is unchecked, so the caller's type must match the view.
	 */
	@SuppressWarnings("unchecked")
	protected final <E extends View> E getView(int id) {
		return (E) findViewById(id);
	}

	protected void showProgressDialog(String title, String message) {
		// Created lazily once and reused. Later calls only change the title and message.
		if (mProgressDialog == null) {
			mProgressDialog = new ProgressDialog(this);
		}
		mProgressDialog.setTitle(title);
		mProgressDialog.setMessage(message);
		mProgressDialog.show();
	}

	protected void dismissProgressDialog() {
		// Does nothing if no dialog has been shown yet.
		if (mProgressDialog != null) {
			mProgressDialog.dismiss();
		}
	}
}
