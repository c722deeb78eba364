/*
 * Shows a local HTML page in a web view under a title bar, whose close text finishes the screen
 * and returns to whatever screen opened it.
 */
package com.dralatec.nursing.layout.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralatec.nursing.R;
import com.dralatec.nursing.layout.BaseActivity;

public class LawActivity extends BaseActivity {
	protected LayoutInflater mLayoutInflater;
	protected TextView mLawTitleTv;
	protected TextView mLawCloseTv;
	protected WebView mWebView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
		initWeb();
	}

	private void initView() {
		setContentView(R.layout.activity_law);
		mLayoutInflater = LayoutInflater.from(getApplicationContext());
		mWebView = getView(R.id.web_view);
		mLawTitleTv = getView(R.id.tv_register_title);
		mLawCloseTv = getView(R.id.tv_register_close);
		mLawTitleTv.setText(R.string.law);
		mLawCloseTv.setText(R.string.close);
		mLawCloseTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				LawActivity.this.finish();

			}
		});
	}

	private void initWeb() {
		// Loads a page bundled in the app's assets folder; JavaScript is enabled before loading so
		// scripts in that page can run.
		String url = "file:///android_asset/index.html";
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.loadUrl(url);
	}

}
