/*
 * Sets the layout, fills the title and close labels, wires close to finish(), and loads HOME_URL
 * into the WebView.
 */
package com.dralatec.nursing.layout.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.dralatec.nursing.R;
import com.dralatec.nursing.layout.BaseActivity;

/**
 * Shows the web home in a WebView under the register bar, whose close button finishes it.
 */
public class HomeWebActivity extends BaseActivity {
	/** 网站首页 */
	public static final String HOME_URL = "http://www.support-site.example/";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_home_web);
		// getView's unchecked cast relies on these ids being TextViews, and web_view a WebView, in
		// activity_home_web.
		TextView titleTv = getView(R.id.tv_register_title);
		titleTv.setText(R.string.app_name);
		TextView closeTv = getView(R.id.tv_register_close);
		closeTv.setText(R.string.close);
		closeTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		WebView webView = getView(R.id.web_view);
		webView.loadUrl(HOME_URL);
	}
}
