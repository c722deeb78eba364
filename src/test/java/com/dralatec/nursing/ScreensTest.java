package com.dralatec.nursing;

import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.view.Gravity;

import com.dralatec.nursing.layout.Seed;
import com.dralatec.nursing.layout.activity.*;
import com.dralatec.nursing.layout.popup.OptionsPwFactory;
import com.dralatec.nursing.model.Employer;
import com.dralatec.nursing.model.Nurse;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Every screen the manifest declares opens with the extras its callers give, and every wheel picker shows. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
    @Rule public Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyScreenOpens() throws Exception {
        // Seeding comes first so the search lists read below have a row 0 for the detail screens.
        Seed.annAndBea(backend);
        // Leaves a stored token, as after a login, before any screen starts.
        backend.logIn("13900000001");
        for (Class<? extends Activity> c : Arrays.asList(SplashActivity.class, HomeActivity.class, HomeWebActivity.class,
                LoginActivity.class, RegisterActivity.class, LawActivity.class, ForgetPwdActivity.class,
                LocationActivity.class, PublishResumeActivity.class, MeActivity.class, MeInfoActivity.class,
                MeJobActivity.class, MeSettingActivity.class, MeResetActivity.class, MeAboutActivity.class,
                MeFeedBackActivity.class, MeShareActivity.class)) {
            start(c, new Intent());
        }
        // Row 0 is decoded into the model class the detail screen takes; the employer is kept for
        // its coordinates too.
        Employer employer = backend.row("/a/u/hire/search", 0, Employer.class);
        start(NurseInfoActivity.class, new Intent().putExtra("detail", backend.row("/a/u/work/search", 0, Nurse.class)));
        start(EmployerInfoActivity.class, new Intent().putExtra("detail", employer));
        // Latitude comes from the y value and longitude from the x value, the pairing the seeded
        // entries use (x near 116.4, y near 39.9).
        start(ShowLocationActivity.class, new Intent().putExtra(ShowLocationActivity.PARAM_LAT, employer.getYheight())
                .putExtra(ShowLocationActivity.PARAM_LNG, employer.getXheight()));
        start(MapActivity.class, new Intent().putExtra(MapActivity.PARAM_CURRENT_INDEX, 1));

        Activity job = start(PublishJobActivity.class, new Intent());
        OptionsPwFactory factory = new OptionsPwFactory(job);
        // Walks every int from OPTIONS_PATIENT_INFOS to OPTIONS_PATIENT_INFOS_QUERY inclusive,
        // showing each popup at the bottom of the screen's decor view.
        for (int id = OptionsPwFactory.OPTIONS_PATIENT_INFOS; id <= OptionsPwFactory.OPTIONS_PATIENT_INFOS_QUERY; id++) {
            factory.create(id, 0).showAtLocation(job.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    /** Starts a screen the manifest declares; it stays open. */
    private Activity start(Class<? extends Activity> c, Intent intent) throws Exception {
        // Throws NameNotFoundException for a class the manifest does not declare, before the
        // screen is built.
        app.getPackageManager().getActivityInfo(new ComponentName(app, c), 0);
        Activity screen = Robolectric.buildActivity(c, intent.setClass(app, c)).setup().get();
        // A screen that called finish() on its extras or state fails here, named by its class.
        assertFalse(c.getName(), screen.isFinishing());
        return screen;
    }
}
