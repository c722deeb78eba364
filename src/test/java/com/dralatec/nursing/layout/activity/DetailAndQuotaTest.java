/*
 * Checks the nurse and employer detail screens opened with a "detail" extra. The tests cover
 * filling every field from backend.server's answer, handling an id of 0 or an answer without data,
 * and gating SMS and dial behind the daily contact quota kept in default shared preferences.
 * Seed.annAndBea creates two accounts before each test, and backend.row fetches one row of a
 * search list as the model a screen expects. backend.server.setMaxcnt sets how many contacts a day
 * the server grants. open waits until the fields are filled and the quota is recorded, so later
 * clicks see a settled state.
 */
package com.dralatec.nursing.layout.activity;

import static com.dralatec.nursing.Ui.texts;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.ViewGroup;

import com.dralatec.nursing.*;
import com.dralatec.nursing.layout.Seed;
import com.dralatec.nursing.model.Employer;
import com.dralatec.nursing.model.EmployerInfoEntity;
import com.dralatec.nursing.model.Nurse;
import com.dralatec.nursing.model.NurseInfoEntity;

import java.io.Serializable;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** The detail screens a list row opens, and their contact buttons behind Order's daily quota. */
@RunWith(RobolectricTestRunner.class)
public class DetailAndQuotaTest {
    /**
     * The toast shown when no contacts remain for today.
     */
    private static final String SPENT = "今天的剩余可用次数已用完，请充值或明天再使用";
    @Rule public Backend backend = new Backend();
    /**
     * The quota counters "usednumber", "maxnumber" and "stoptime" are kept in these preferences.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());

    @Before
    public void seed() throws Exception {
        Seed.annAndBea(backend);
    }

    /** Opens a detail screen; waits for its fields and for Order to record today's quota. */
    private <A extends Activity> A open(Class<A> screen, Serializable detail, int quota) throws Exception {
        A activity = Robolectric.buildActivity(screen, new Intent().putExtra("detail", detail)).setup().get();
        ViewGroup info = activity.findViewById(R.id.linear_each_info);
        // Fields appear as child views of this group once the answer arrives.
        Loop.until(() -> info.getChildCount() > 0);
        Loop.quota(quota);
        return activity;
    }

    private static Intent click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Returns null when the click started nothing, which is how a refused contact shows up.
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void nurseDetailShowsEveryField() throws Exception {
        // Row 1 of the work search is Bea; no setMaxcnt call is made, so a quota of 0 is expected.
        NurseInfoActivity a = open(NurseInfoActivity.class, backend.row("/a/u/work/search", 1, Nurse.class), 0);
        // The expected text lists each field's text in the order of the ids given.
        assertEquals("Bea 50岁 Far Rd 不住家 白天 500元/天 护士 I am Bea",
                texts(a, R.id.tv_nurse_name, R.id.tv_nurse_age, R.id.tv_nurse_addr, R.id.tv_nurse_living,
                        R.id.tv_nurse_info_time, R.id.tv_nurse_info_price, R.id.tv_nurse_info_level,
                        R.id.tv_nurse_info_introduce));
    }

    @Test
    public void employerDetailShowsEveryFieldMapsTheAddressAndContacts() throws Exception {
        // Granting 2 lets the SMS and dial clicks below start their activities.
        backend.server.setMaxcnt(2);
        EmployerInfoActivity a = open(EmployerInfoActivity.class, backend.row("/a/u/hire/search", 0, Employer.class), 2);
        assertEquals("Ann family Near St 2030-01-01 2030-01-10 08:00 18:00 家中 能自理 230元/天 care for Ann",
                texts(a, R.id.tv_employer_info_name, R.id.tv_employer_info_addr, R.id.tv_employer_info_form,
                        R.id.tv_employer_info_to, R.id.tv_employer_info_timeForm, R.id.tv_employer_info_timeTo,
                        R.id.btn_employer_info_living, R.id.btn_employer_info_state, R.id.tv_employer_info_price,
                        R.id.tv_employer_info_bakup));

        Intent map = click(a, R.id.iv_show_addr);
        assertEquals(ShowLocationActivity.class.getName(), map.getComponent().getClassName());
        // The coordinates travel as float extras, so they are compared with a tolerance.
        assertEquals(39.901f, map.getFloatExtra(ShowLocationActivity.PARAM_LAT, 0), 1e-5);
        assertEquals(116.401f, map.getFloatExtra(ShowLocationActivity.PARAM_LNG, 0), 1e-5);

        // Both contact buttons use the employer's phone number.
        assertEquals("smsto:13800000001", click(a, R.id.btn_each_info_msg).getDataString());
        assertEquals("tel:13800000001", click(a, R.id.btn_each_info_dial).getDataString());
    }

    /** An id of 0 asks nothing and shows the error text, on either screen. */
    @Test
    public void idZeroShowsTheErrorText() throws Exception {
        // A fresh Nurse carries id 0, so no request is made and the error toast appears.
        Robolectric.buildActivity(NurseInfoActivity.class, new Intent().putExtra("detail", new Nurse())).setup();
        assertEquals("获取信息失败", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        Robolectric.buildActivity(EmployerInfoActivity.class, new Intent().putExtra("detail", new Employer())).setup();
        assertEquals("获取信息失败", ShadowToast.getTextOfLatestToast());
    }

    /** An answer that carries no data leaves back working, on either screen. */
    @Test
    public void answerWithoutDataStillGoesBack() throws Exception {
        NurseInfoActivity nurse = Robolectric.buildActivity(NurseInfoActivity.class, new Intent().putExtra("detail", new Nurse())).setup().get();
        // onChange is called directly with an entity that carries no data.
        nurse.onChange(new NurseInfoEntity());
        click(nurse, R.id.iv_action_back);
        EmployerInfoActivity employer = Robolectric.buildActivity(EmployerInfoActivity.class, new Intent().putExtra("detail", new Employer())).setup().get();
        employer.onChange(new EmployerInfoEntity());
        click(employer, R.id.iv_action_back);
        assertTrue(nurse.isFinishing() && employer.isFinishing());
    }

    /** Unpaid: nothing starts and Order says so; a granted quota of 2 starts SMS then dial, then is spent. */
    @Test
    public void contactNeedsThePaidQuota() throws Exception {
        Nurse bea = backend.row("/a/u/work/search", 1, Nurse.class);
        // With no quota granted, neither contact button starts an activity.
        NurseInfoActivity unpaid = open(NurseInfoActivity.class, bea, 0);
        assertNull(click(unpaid, R.id.btn_each_info_msg));
        assertNull(click(unpaid, R.id.btn_each_info_dial));
        assertEquals(SPENT, ShadowToast.getTextOfLatestToast());

        backend.server.setMaxcnt(2);
        NurseInfoActivity paid = open(NurseInfoActivity.class, bea, 2);
        // Quota 2 works out as follows: SMS uses one and the toast reports 1 left, dial uses the
        // second, and a third click is refused.
        Intent sms = click(paid, R.id.btn_each_info_msg);
        assertEquals(Intent.ACTION_SENDTO + " smsto:13800000002", sms.getAction() + " " + sms.getData());
        assertEquals("今天的剩余可用次数为1", ShadowToast.getTextOfLatestToast());
        Intent dial = click(paid, R.id.btn_each_info_dial);
        assertEquals(Intent.ACTION_DIAL + " tel:13800000002", dial.getAction() + " " + dial.getData());
        assertNull(click(paid, R.id.btn_each_info_msg));
        assertEquals(SPENT, ShadowToast.getTextOfLatestToast());
    }

    /** Today's quota answer clears the uses recorded on an earlier day. */
    @Test
    public void quotaRenewsEachDay() throws Exception {
        backend.server.setMaxcnt(1);
        // The preferences claim the single allowed use is spent, with a stoptime already in the
        // past; the fresh answer during open replaces them, so the SMS click below still starts.
        prefs.edit().putInt("usednumber", 1).putInt("maxnumber", 1)
                .putLong("stoptime", System.currentTimeMillis() - 1000).commit();
        NurseInfoActivity a = open(NurseInfoActivity.class, backend.row("/a/u/work/search", 0, Nurse.class), 1);
        assertEquals("smsto:13800000001", click(a, R.id.btn_each_info_msg).getDataString());
    }
}
