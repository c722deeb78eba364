/*
 * Shows a share screen. Its back icon returns to the settings screen, and its button sends the app
 * name and HOME_URL as plain text through a system chooser.
 */
package com.dralatec.nursing.layout.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dralatec.nursing.R;
import com.dralatec.nursing.layout.BaseActivity;

/**
 * Offers the app's name and web address to any app that can send text.
 */
public class MeShareActivity extends BaseActivity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_me_share);
		TextView titleTv = getView(R.id.tv_action_title);
		titleTv.setText(R.string.share);
		getView(R.id.iv_action_back).setOnClickListener(this);
		getView(R.id.btn_share).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action_back:
			// Finishes this screen and starts MeSettingActivity anew rather than returning to an
			// earlier instance.
			finish();
			startActivity(new Intent(this, MeSettingActivity.class));
			break;
		case R.id.btn_share:
			Intent send = new Intent(Intent.ACTION_SEND);
			send.setType("text/plain");
			// Example text: the app name, a space, then the URL.
			send.putExtra(Intent.EXTRA_TEXT, getString(R.string.app_name) + " " + HomeWebActivity.HOME_URL);
			// The chooser shows the picker with the share title instead of going straight to a
			// default app.
			startActivity(Intent.createChooser(send, getString(R.string.share)));
			break;
		default:
			break;
		}
	}
}
