/*
 * Entry screen that either forwards at once to HomeActivity when the stored start flag is set, or
 * shows the splash layout for three seconds while warming up data before forwarding. During the
 * wait it asks for the user's profile if a token is stored and asks for the employer and nurse
 * lists, all with no listener attached. Analytics setup and Order initialisation run on both
 * paths, and the pause and resume hooks report session time to the analytics library.
 */
package com.dralatec.nursing.layout.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;

import com.dralatec.nursing.R;
import com.dralatec.nursing.controller.EmployerListController;
import com.dralatec.nursing.controller.NurseListController;
import com.dralatec.nursing.controller.UserInfoController;
import com.dralatec.nursing.model.Order;
import com.dralatec.nursing.utils.UserInfoHelper;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity{
    private static final long TIME = 3000;
    private Mycount mCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(UserInfoHelper.getHelper().hasStart()){
            // toHome finishes this activity, but onCreate still goes on to the analytics and Order
            // setup below.
            toHome();
        }else{
            setContentView(R.layout.activity_splash);
            initView();
            initData();
            // Counts 3000 ms in 100 ms steps; only onFinish acts, so the ticks do nothing.
            mCount = new Mycount(TIME,100);
            mCount.start();
        }
        AnalyticsConfig.setAppkey(this, "YOUR_UMENG_APP_KEY");
        AnalyticsConfig.setChannel("Google Play");
        Order.getInstence().init(this);
    }

    private void initView(){

    }

    private void initData(){
        String token = UserInfoHelper.getHelper().getToken(getApplicationContext());
        if(!TextUtils.isEmpty(token)){
            // Called with null where EmployerListFragment passes itself, so this screen waits on
            // no reply before moving on.
            new UserInfoController(null,getApplicationContext()).getUserInfo();
        }
        EmployerListController employerController = new EmployerListController(null,getApplicationContext());
        NurseListController nurseController = new NurseListController(null,getApplicationContext());
        employerController.getEmployerList(null);
        nurseController.getNurseList(null);
    }

    private void  toHome(){
        Intent intent = new Intent(getApplicationContext(),HomeActivity.class);
        startActivity(intent);
        finish();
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

    @Override
    protected void onDestroy() {
        // Leaving the splash before the timer ends opens no home screen.
        if (mCount != null) {
            mCount.cancel();
        }
        super.onDestroy();
    }

    class Mycount extends CountDownTimer {

        public Mycount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            toHome();
        }

        @Override
        public void onTick(long millisUntilFinished) {

        }



    }
}
