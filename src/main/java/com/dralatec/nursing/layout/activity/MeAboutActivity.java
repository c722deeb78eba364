package com.dralatec.nursing.layout.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dralatec.nursing.R;
import com.dralatec.nursing.controller.UpgradeController;
import com.dralatec.nursing.layout.BaseActivity;

public class MeAboutActivity extends BaseActivity implements View.OnClickListener{
	protected TextView mActionBackTv;
	protected TextView mActionTitleTv;
	private TextView mVersionNameTv;
	protected RelativeLayout mCopyrightRelative;
	protected RelativeLayout mSupportRelative;
	protected RelativeLayout mVersionRelative;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initView();
	}

	private void initView(){
		setContentView(R.layout.activity_me_about);
		mActionTitleTv = getView(R.id.tv_action_title);
		mActionTitleTv.setText(R.string.me_about);
		mActionBackTv = getView(R.id.iv_action_back);
		mVersionNameTv = getView(R.id.tv_version_name);
		mCopyrightRelative = getView(R.id.layout_me_copyright);
		mSupportRelative = getView(R.id.layout_me_support);
		mVersionRelative = getView(R.id.layout_me_version);
		mActionBackTv.setOnClickListener(this);
		mSupportRelative.setOnClickListener(this);
		mCopyrightRelative.setOnClickListener(this);
		mSupportRelative.setOnClickListener(this);
		mVersionRelative.setOnClickListener(this);
		
		// 版本名
		String versionName = getVersionName();
		// Adds a "V" prefix, so version name "1.2" shows as "V1.2"; a failed lookup leaves the
		// label empty.
		mVersionNameTv.setText(TextUtils.isEmpty(versionName) ? "" : "V" + versionName);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_action_back:
			finish();
			// Finishes and then starts MeActivity explicitly, rather than only returning to the
			// previous screen; an open MeActivity is brought back instead of a second one.
			Intent intent = new Intent(MeAboutActivity.this, MeActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
			break;
		case R.id.layout_me_support:
			Uri support = Uri.parse("http://www.support-site.example/");
			// 用浏览器打开技术支持页面
			Intent supportIntent = new Intent(Intent.ACTION_VIEW, support); 
			startActivity(supportIntent);     
			break;
			
		case R.id.layout_me_copyright:
			Uri copyright = Uri.parse("http://203.0.113.10/");
			// 用浏览器打开版权页面
			Intent copyrightIntent = new Intent(Intent.ACTION_VIEW, copyright); 
			startActivity(copyrightIntent);   
			break;
		    
		case R.id.layout_me_version:
			// The toast appears before the check starts. The controller gets a null listener, so
			// this screen receives no result from it.
			Toast.makeText(getApplicationContext(), getString(R.string.check_version), Toast.LENGTH_SHORT).show();
			UpgradeController upgradeController = new UpgradeController(null, getApplicationContext());
			upgradeController.upgrade();
			break;

		default:
			break;
		}
	}
	
    /**
     * 获取版本名
     * 
     * @return 当前应用的版本名
     */
    private String getVersionName() {
        // Reads this app's own package info. Any failure, including a name-not-found error, is
        // logged and gives an empty string.
        try {
            // 获取packagemanager的实例
            PackageManager packageManager = getPackageManager();
            // 获取当前应用的包信息
            PackageInfo packInfo = packageManager.getPackageInfo(
                    getPackageName(), 0);
            return packInfo.versionName;
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }

    }
    

	
}
