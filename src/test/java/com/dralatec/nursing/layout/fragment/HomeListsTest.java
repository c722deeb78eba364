/*
 * Seeds two publications before each test, starts HomeActivity and checks its nurse and employer
 * lists by the address texts of their visible rows as filters, pulls, page switches, taps and back
 * presses act on them. reload records the two list objects DataHelper holds, runs an action, waits
 * until either is replaced, then reads the rows of whichever list changed and compares them with
 * the expected addresses. pick opens a filter's wheel popup and picks a row inside reload, and
 * drag feeds synthetic touch events for pulls and swipes. DataHelper is shared through
 * UserInfoHelper, so its lists are the signal that an answer arrived.
 */
package com.dralatec.nursing.layout.fragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.os.*;
import android.support.v4.view.ViewPager;
import android.view.*;
import android.widget.*;

import com.dralatec.nursing.*;
import com.dralatec.nursing.layout.Seed;
import com.dralatec.nursing.layout.activity.*;
import com.dralatec.nursing.model.*;
import com.dralatec.nursing.utils.*;
import com.dralatec.nursing.view.MyToggleButton;
import com.dralatec.pickerview.lib.WheelView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

/** HomeActivity's two lists against the stand-in; rows are told apart by their address. */
@RunWith(RobolectricTestRunner.class)
public class HomeListsTest {
    @Rule public Backend backend = new Backend();
    private HomeActivity home;
    private View root;

    @Before
    public void seed() throws Exception {
        // Runs before each test, so every test starts with the same two publications.
        Seed.annAndBea(backend);
    }

    private static DataHelper data() {
        // The shared holder where the home screen keeps its loaded lists.
        return UserInfoHelper.getHelper().getDataHelper();
    }

    /** Starts home, with the device at (116.4, 39.9) or with no fix, and waits for both lists. */
    private void startHome(boolean fix) throws Exception {
        if (fix) {
            // Latitude first, then longitude.
            Seed.fix(39.9, 116.4);
        }
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        root = home.getWindow().getDecorView();
        // Both lists are set once their first answers arrive.
        Loop.until(() -> data().getNurseList() != null && data().getEmployerList() != null);
    }

    private ListView list(int id) {
        return ((PullToRefreshListView) root.findViewById(id)).getRefreshableView();
    }

    private List<String> rows(int listId, int addrId) {
        // Runs pending main-thread work so the rows are laid out before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> shown = new ArrayList<String>();
        for (int i = 0; i < list(listId).getChildCount(); i++) {
            TextView addr = list(listId).getChildAt(i).findViewById(addrId);
            // Children without the address view, such as the pull header, are skipped.
            if (addr != null) shown.add(addr.getText().toString());
        }
        return shown;
    }

    /** Does something that reloads a list, waits for the stand-in's answer and checks the rows shown. */
    private void reload(Runnable action, String... shown) throws Exception {
        // The objects are compared by identity, so a reload that replaces a list counts even when
        // its contents are equal.
        Object nurses = data().getNurseList(), employers = data().getEmployerList();
        action.run();
        Loop.until(() -> data().getNurseList() != nurses || data().getEmployerList() != employers);
        // If both lists changed, the nurse list's rows are the ones checked.
        assertEquals(asList(shown), data().getNurseList() != nurses ? rows(R.id.lv_employer, R.id.tv_nurse_item_addr)
                : rows(R.id.lv_employer_list, R.id.tv_employer_item_addr));
    }

    /** Picks a row of the wheel popup the filter button opens. */
    private void pick(int buttonId, int index, String... shown) throws Exception {
        reload(() -> {
            root.findViewById(buttonId).performClick();
            // Picks the given row of the popup's wheel; the expected rows are checked inside
            // reload.
            Ui.pick(index);
        }, shown);
    }

    /** A finger moved from (x0, y0) to (x1, y1) in ten steps. */
    private static void drag(View view, int x0, int y0, int x1, int y1) {
        // Twelve events: down at the start, ten moves, then up at the end point; step stops at 10
        // so the up lands on (x1, y1). For drag(view, 100, 10, 100, 400) the fifth move is at y =
        // 10 + 390 * 5 / 10 = 205.
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i > 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            int step = Math.min(i, 10);
            // Both times are 0 and integer division rounds each position down.
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x0 + (x1 - x0) * step / 10, y0 + (y1 - y0) * step / 10, 0));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void nurseListFiltersAndPullToRefresh() throws Exception {
        startHome(true);
        // With the fix set, the nearer publication is listed first.
        assertEquals(asList("Near St", "Far Rd"), rows(R.id.lv_employer, R.id.tv_nurse_item_addr));
        // Level index 3 keeps only Far Rd and index 0 clears that filter, restoring both rows.
        pick(R.id.btn_employer_level, 3, "Far Rd");
        pick(R.id.btn_employer_level, 0, "Near St", "Far Rd");
        pick(R.id.btn_employer_age, 2, "Near St");
        pick(R.id.btn_employer_age, 0, "Near St", "Far Rd");
        pick(R.id.btn_employer_area, 1, "Near St");
        pick(R.id.btn_employer_area, 0, "Near St", "Far Rd");
        pick(R.id.btn_employer_living, 1, "Far Rd");

        // A third publication seeded after the filters is only seen after the pull, and the living
        // filter still keeps Near St out.
        Seed.publish(backend, "13800000003", "Cat", 2, 40, false, 1, "Mid Ave", 116.45, 39.9);
        reload(() -> drag(root.findViewById(R.id.lv_employer), 100, 10, 100, 400), "Far Rd", "Mid Ave");
    }

    @Test
    public void employerListFiltersAndPullToRefresh() throws Exception {
        startHome(true);
        // Switches to the employer page before its rows are read.
        root.findViewById(R.id.rbt_on).performClick();
        assertEquals(asList("Near St", "Far Rd"), rows(R.id.lv_employer_list, R.id.tv_employer_item_addr));
        pick(R.id.btn_nurse_area, 1, "Near St");
        pick(R.id.btn_nurse_area, 0, "Near St", "Far Rd");
        pick(R.id.btn_nurse_living, 1, "Far Rd");
        pick(R.id.btn_nurse_living, 0, "Near St", "Far Rd");
        // The state filter at index 3 stays on for the pull below.
        pick(R.id.btn_nurse_state, 3, "Far Rd");

        Seed.publish(backend, "13800000003", "Cat", 2, 40, false, 2, "Mid Ave", 116.45, 39.9);
        reload(() -> drag(root.findViewById(R.id.lv_employer_list), 100, 10, 100, 400), "Far Rd", "Mid Ave");
    }

    /** With no fix distance goes alone; filters add up; 56+ has no upper age; a popup reopens on its choice. */
    @Test
    public void filterChoicesCombineAndClear() throws Exception {
        // Seeded aged 60 so that only the open-ended top age bracket keeps it.
        Seed.publish(backend, "13800000003", "Cat", 2, 60, false, 1, "Mid Ave", 116.45, 39.9);
        startHome(false);
        // Without a fix the area choice removes no row, so all three stay.
        pick(R.id.btn_employer_area, 1, "Near St", "Far Rd", "Mid Ave");
        pick(R.id.btn_employer_level, 2, "Mid Ave");
        // Age index 5 is the 56+ bracket, which still keeps Mid Ave after the level filter.
        pick(R.id.btn_employer_age, 5, "Mid Ave");
        root.findViewById(R.id.btn_employer_level).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        // The reopened popup starts on the level chosen earlier, index 2.
        assertEquals(2, ((WheelView) popup.getContentView().findViewById(R.id.options1)).getCurrentItem());
        popup.dismiss();
    }

    @Test
    public void failedPullEndsTheRefresh() throws Exception {
        startHome(false);
        // Binding then closing leaves a free loopback port that refuses connections.
        ServerSocket closed = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
        closed.close(); // the server cannot be reached
        System.setProperty("http.proxyPort", "" + closed.getLocalPort());
        // Each list is pulled on its own page, and its refresh must end even though the request
        // fails.
        for (int id : new int[] { R.id.lv_employer, R.id.lv_employer_list }) {
            root.findViewById(id == R.id.lv_employer ? R.id.rbt_off : R.id.rbt_on).performClick();
            PullToRefreshListView list = root.findViewById(id);
            drag(list, 100, 10, 100, 400);
            Loop.until(() -> !list.isRefreshing());
        }
    }

    @Test
    public void toggleAndSwipeSwitchPages() throws Exception {
        startHome(false);
        ViewPager pager = root.findViewById(R.id.vp_main_pager);
        MyToggleButton toggle = root.findViewById(R.id.tgb_switch_home);
        root.findViewById(R.id.rbt_on).performClick();
        assertEquals(1, pager.getCurrentItem());
        // A rightward swipe goes back to the first page and unchecks the toggle; the leftward
        // swipe reverses both.
        drag(pager, 20, 200, 300, 200);
        assertEquals(0, pager.getCurrentItem());
        assertFalse(toggle.isChecked());
        drag(pager, 300, 200, 20, 200);
        assertEquals(1, pager.getCurrentItem());
        assertTrue(toggle.isChecked());
        root.findViewById(R.id.rbt_off).performClick();
        assertEquals(0, pager.getCurrentItem());
    }

    private Intent tap(int listId, int position) {
        // Returns the intent the tap started, or null when none was started.
        shadowOf(list(listId)).performItemClick(position);
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void rowTapOpensLoginWithoutTokenElseTheDetail() throws Exception {
        startHome(false);
        // Without a token a row tap opens login instead of the detail.
        assertEquals(LoginActivity.class.getName(), tap(R.id.lv_employer, 1).getComponent().getClassName());
        backend.logIn("13800000009");
        Intent intent = tap(R.id.lv_employer, 2);
        assertEquals(NurseInfoActivity.class.getName(), intent.getComponent().getClassName());
        // The tapped row's Nurse travels in the detail extra.
        assertEquals("Bea", ((Nurse) intent.getSerializableExtra("detail")).getName());
        root.findViewById(R.id.rbt_on).performClick();
        intent = tap(R.id.lv_employer_list, 1);
        assertEquals(EmployerInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("Ann family", ((Employer) intent.getSerializableExtra("detail")).getAlias());
    }

    @Test
    public void secondBackWithinFiveSecondsFinishesEveryActivity() throws Exception {
        // The lists are not awaited here; only the back handling is checked.
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // A second live activity shows that the second back press finishes every activity, not
        // just home.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        back(home);
        // The first press only shows the exit toast.
        assertEquals(home.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing() || login.isFinishing());
        back(home);
        assertTrue(home.isFinishing() && login.isFinishing());
    }

    private static void back(Activity activity) {
        // A down and up pair makes one back press.
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
