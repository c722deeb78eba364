package com.dralatec.nursing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.dralatec.nursing.layout.activity.*;
import com.dralatec.nursing.layout.popup.JobPopupwindow;
import com.dralatec.nursing.layout.popup.OptionsPwFactory;
import com.dralatec.nursing.layout.popup.ResumePopupwindow;
import com.dralatec.nursing.model.Employer;
import com.dralatec.nursing.model.LoginInfoEntity;
import com.dralatec.nursing.model.Nurse;
import com.dralatec.nursing.utils.UserInfoHelper;
import com.dralatec.nursing.view.SinglePickerDialog;
import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every screen opens: activities with their callers' extras, fragments, popups and the dialog, each with its views. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule public Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();
    private final Gson gson = new Gson();

    @Test
    public void everyScreenOpensWithItsViews() throws Exception {
        String nurse = backend.signUp("13900000001", "pw1");
        backend.call("POST", "/a/u/worker?nickname=nurse&work=" + URLEncoder.encode(
                "{price:'200',xheight:121.48,yheight:31.22,level:2,workTime:1}", "UTF-8"), nurse, null);
        String employer = backend.signUp("13900000002", "pw2");
        backend.call("POST", "/a/u/hire?hire=" + URLEncoder.encode(
                "{alias:'boss',price:'300',xheight:121.46,yheight:31.24,patient:1}", "UTF-8"), employer, null);
        UserInfoHelper.getHelper().setInfo(app, gson.fromJson("{token:'" + employer + "'}", LoginInfoEntity.LoginInfo.class));

        for (Class<? extends Activity> c : Arrays.asList(SplashActivity.class, HomeWebActivity.class, LoginActivity.class,
                RegisterActivity.class, LawActivity.class, ForgetPwdActivity.class, LocationActivity.class,
                MeActivity.class, MeSettingActivity.class, MeResetActivity.class, MeAboutActivity.class,
                MeFeedBackActivity.class, MeShareActivity.class)) {
            start(c, null);
        }
        assertTrue(new String(app.getAssets().open("index.html").readAllBytes(), StandardCharsets.UTF_8).contains("免责声明"));

        // Home's two list fragments load and build their rows.
        Activity home = start(HomeActivity.class, null);
        for (int list : new int[] {R.id.lv_employer, R.id.lv_employer_list}) {
            ListView lv = ((PullToRefreshListView) home.findViewById(list)).getRefreshableView();
            Loop.until(() -> lv.getCount() > lv.getHeaderViewsCount() + lv.getFooterViewsCount());
            assertNotNull(lv.getAdapter().getView(lv.getHeaderViewsCount(), null, lv));
        }

        // The detail screens fill in from the server's copy of the entry they are handed.
        Nurse n = gson.fromJson(backend.call("GET", "/a/u/work/search", null, null).getJSONArray("data").get(0).toString(), Nurse.class);
        Employer e = gson.fromJson(backend.call("GET", "/a/u/hire/search", null, null).getJSONArray("data").get(0).toString(), Employer.class);
        Activity info = start(NurseInfoActivity.class, new Intent().putExtra("detail", n));
        Loop.until(() -> info.findViewById(R.id.tv_nurse_name) != null);
        Activity info2 = start(EmployerInfoActivity.class, new Intent().putExtra("detail", e));
        Loop.until(() -> info2.findViewById(R.id.tv_employer_info_name) != null);
        start(ShowLocationActivity.class, new Intent().putExtra("param_Latitude", e.getYheight()).putExtra("param_longitude", e.getXheight()));

        // Near the device's fix, tapping a map marker opens the job or the resume popup.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
        for (int page = 0; page < 2; page++) {
            Activity map = start(MapActivity.class, new Intent().putExtra("param_current_state", page));
            ViewGroup mapView = (ViewGroup) map.findViewById(R.id.baidu_mapview);
            Loop.until(() -> mapView.getChildCount() > 0);
            mapView.getChildAt(0).performClick();
            PopupWindow popup = shadowOf(app).getLatestPopupWindow();
            assertTrue(popup.isShowing());
            assertEquals(page == 0 ? ResumePopupwindow.class : JobPopupwindow.class, popup.getClass());
        }

        // The publishing forms, their pickers and the single choice dialog.
        Activity job = start(PublishJobActivity.class, null);
        start(PublishResumeActivity.class, null);
        OptionsPwFactory factory = new OptionsPwFactory(job);
        for (int id = OptionsPwFactory.OPTIONS_PATIENT_INFOS; id <= OptionsPwFactory.OPTIONS_PATIENT_INFOS_QUERY; id++) {
            factory.create(id, 0).showAtLocation(job.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
        SinglePickerDialog.Builder builder = new SinglePickerDialog.Builder(job);
        builder.setContent(new String[] {"1", "2", "3"});
        builder.create().show();

        // The "me" screens: personal data with its sex popup, and both pages of one's own publications.
        Activity me = start(MeInfoActivity.class, null);
        me.findViewById(R.id.iv_sex_me_into).performClick();
        assertTrue(shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.btn_popup_sex_man).isShown());
        Activity mine = start(MeJobActivity.class, null);
        Loop.until(() -> mine.findViewById(R.id.btn_patient_info) != null && mine.findViewById(R.id.btn_work_time) != null);
    }

    /** Starts a screen the manifest declares. */
    private Activity start(Class<? extends Activity> c, Intent intent) throws Exception {
        app.getPackageManager().getActivityInfo(new ComponentName(app, c), 0);
        return Robolectric.buildActivity(c, (intent == null ? new Intent() : intent).setClass(app, c)).setup().get();
    }
}
