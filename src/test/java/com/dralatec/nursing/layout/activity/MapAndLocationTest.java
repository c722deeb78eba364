/*
 * Exercises the three map screens on a shadow map whose markers are child views. MapActivity shows
 * nearby nurses or employers around the device fix, LocationActivity lets a tap place a pin that a
 * geocoder names, and ShowLocationActivity marks one given point. Seed.fix sets the location the
 * run reports and Seed.address what the geocoder answers; publish creates accounts with a resume
 * or a job at chosen coordinates. map lays the view out at 400 by 600, so a marker's pixel offset
 * is measured from the centre (200, 300). DPP12 and DPP14 turn degree offsets into those pixels.
 */
package com.dralatec.nursing.layout.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralatec.nursing.Backend;
import com.dralatec.nursing.Loop;
import com.dralatec.nursing.R;
import com.dralatec.nursing.layout.Seed;
import com.dralatec.nursing.model.AroundNurseEntity;
import com.dralatec.nursing.utils.UserInfoHelper;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The nearby map, the location picker and the map of one address, on the device fix a run sets. */
@RunWith(RobolectricTestRunner.class)
public class MapAndLocationTest {
    @Rule
    public final Backend backend = new Backend();
    private final Application app = RuntimeEnvironment.getApplication();
    /* Degrees per pixel of the stand-in map at the zoom the screens set */
    private static final double DPP12 = 360.0 / (256 * Math.pow(2, 12)), DPP14 = 360.0 / (256 * Math.pow(2, 14));

    /** Signs a user up and publishes a resume (or a job) at lat/lng, named after the phone. */
    private void publish(String phone, boolean job, double lat, double lng) throws Exception {
        String token = backend.signUp(phone, "secret1");
        // Longitude goes into xheight and latitude into yheight.
        String place = "{xheight:" + lng + ",yheight:" + lat + ",price:'150'";
        if (job) {
            Seed.job(backend, token, place + ",alias:'Boss " + phone + "'}");
        } else {
            Seed.resume(backend, token, "nickname", "Nurse" + phone, "work", place + "}");
        }
    }

    private static ViewGroup map(Activity activity, int id) {
        ViewGroup map = activity.findViewById(id);
        // Without an explicit measure and layout the markers have no positions to check.
        map.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        map.layout(0, 0, 400, 600);
        return map;
    }

    /** Asserts the marker's icon and that it stands on the point dx, dy pixels off the map's centre. */
    private static void assertMarker(ViewGroup map, int index, int icon, long dx, long dy) {
        ImageView marker = (ImageView) map.getChildAt(index);
        assertEquals(icon, shadowOf(marker.getDrawable()).getCreatedFromResId());
        // The marker's horizontal centre and its bottom edge must stand on the point, so its tip
        // marks the location.
        assertEquals(200 + dx, (marker.getLeft() + marker.getRight()) / 2);
        assertEquals(300 + dy, marker.getBottom());
    }

    @Test
    public void homeMapIconShowsNearbyNursesThenEmployersOfTheToggle() throws Exception {
        publish("13800000001", false, 31.23, 121.47);
        publish("13800000002", true, 31.24, 121.49);
        // The fix is set after publishing and before the home screen asks for a location.
        Seed.fix(31.23, 121.47);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.logo_map_image).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Index 0 is the nurse side of the toggle.
        assertEquals(0, intent.getIntExtra(MapActivity.PARAM_CURRENT_INDEX, -1));

        MapActivity activity = Robolectric.buildActivity(MapActivity.class, intent).setup().get();
        // Only the nurse lies on this side, so exactly one marker is expected.
        Loop.until(() -> map(activity, R.id.baidu_mapview).getChildCount() == 1);
        // Centred on the fix, where the nurse is
        assertMarker(map(activity, R.id.baidu_mapview), 0, R.drawable.ic_nurse_map_mark, 0, 0);

        // Flips the toggle to employers.
        activity.findViewById(R.id.rbt_on).performClick();
        // A late nurse answer must not replace the employer markers.
        activity.onChange(new AroundNurseEntity()); // the nurses' answer to a search sent before the flip
        Loop.until(() -> map(activity, R.id.baidu_mapview).getChildCount() == 1);
        // The employer is 0.02° east and 0.01° north: 0.02/DPP12 ≈ 58 px right, and 0.01/DPP12 ≈
        // 29 px up, which is negative y because screen y grows downward.
        assertMarker(map(activity, R.id.baidu_mapview), 0, R.drawable.ic_employer_map_mark,
                Math.round(0.02 / DPP12), -Math.round(0.01 / DPP12));
    }

    private MapActivity nearby(int side) throws Exception {
        MapActivity activity = Robolectric.buildActivity(MapActivity.class,
                new Intent(app, MapActivity.class).putExtra(MapActivity.PARAM_CURRENT_INDEX, side)).setup().get();
        Loop.until(() -> map(activity, R.id.baidu_mapview).getChildCount() == 1);
        return activity;
    }

    /** Taps the first marker and returns the popup it opened. */
    private PopupWindow tapMarker(MapActivity activity) {
        map(activity, R.id.baidu_mapview).getChildAt(0).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup;
    }

    @Test
    public void markerOpensLoginOrThePopupWhoseContactsGoThroughTheQuota() throws Exception {
        String nurse = "13800000003", boss = "13800000004";
        publish(nurse, false, 31.23, 121.47);
        publish(boss, true, 31.23, 121.47);
        Seed.fix(31.23, 121.47);
        backend.server.setMaxcnt(5);
        MapActivity activity = nearby(0);
        // Before anyone logs in, tapping a marker opens login instead of a popup.
        map(activity, R.id.baidu_mapview).getChildAt(0).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        backend.logIn("13800000005");
        PopupWindow resume = tapMarker(activity);
        View view = resume.getContentView();
        assertEquals("Nurse" + nurse, ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        // Waits until the quota of 5 granted by setMaxcnt is recorded, so the contact buttons are
        // allowed.
        Loop.quota(5);
        view.findViewById(R.id.btn_call_phone).performClick();
        assertEquals("tel:" + nurse, shadowOf(activity).getNextStartedActivity().getDataString());
        // The close button dismisses the popup.
        view.findViewById(R.id.tv_close_info_window).performClick();
        assertFalse(resume.isShowing());

        MapActivity employers = nearby(1);
        view = tapMarker(employers).getContentView();
        assertEquals("Boss " + boss, ((TextView) view.findViewById(R.id.tv_name)).getText().toString());
        view.findViewById(R.id.btn_leave_message).performClick();
        assertEquals("smsto:" + boss, shadowOf(employers).getNextStartedActivity().getDataString());
        view.findViewById(R.id.btn_call_phone).performClick();
        Intent dial = shadowOf(employers).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:" + boss, dial.getDataString());
    }

    private static void tap(ViewGroup map, float x, float y) {
        // A down and an up at the same point count as a tap; idling then delivers the geocoder's
        // answer.
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Confirm returns the fix while no tap was placed, else the tapped point the geocoder placed. */
    @Test
    public void pickerReturnsTheFixOrThePlacedPinsPointAndClearsAPinTheGeocoderCannotPlace() throws Exception {
        // The first address names the fix when the picker opens; it is cleared afterwards so the
        // tap's lookup finds nothing.
        Seed.address("上海市黄浦区人民大道200号");
        Seed.fix(31.23, 121.47);
        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class).setup().get();
        Seed.address(null);
        tap(map(picker, R.id.location_mapview), 100, 100);
        // A pin the geocoder cannot name is removed and the failure toast is shown.
        assertEquals(0, map(picker, R.id.location_mapview).getChildCount());
        assertEquals("抱歉，未能找到结果", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_action_confirm).performClick();
        // With no pin placed, confirm returns the fix and the address found for it at start.
        assertResult(picker, "上海市黄浦区人民大道200号", 31.23, 121.47);

        picker = Robolectric.buildActivity(LocationActivity.class).setup().get();
        Seed.address("上海市静安区南京西路1号");
        // The tap at (250, 200) is 50 px right of and 100 px above the centre (200, 300).
        tap(map(picker, R.id.location_mapview), 250, 200);
        // The pin stands where the map was tapped, on the map centred at the fix
        assertEquals(1, map(picker, R.id.location_mapview).getChildCount());
        assertMarker(map(picker, R.id.location_mapview), 0, R.drawable.ic_map_pin, 50, -100);
        assertEquals("上海市静安区南京西路1号", ShadowToast.getTextOfLatestToast());
        picker.findViewById(R.id.tv_action_confirm).performClick();
        assertTrue(picker.isFinishing());
        // At zoom 14 that becomes latitude +100·DPP14 ≈ +0.00858° (up is north) and longitude
        // +50·DPP14 ≈ +0.00429°.
        assertResult(picker, "上海市静安区南京西路1号", 31.23 + 100 * DPP14, 121.47 + 50 * DPP14);
    }

    private static void assertResult(Activity picker, String address, double lat, double lng) {
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        assertEquals(address, result.getStringExtra(LocationActivity.PARAM_ADDRESS));
        assertEquals(lat, result.getDoubleExtra(LocationActivity.PARAM_LAT, 0), 1e-9);
        assertEquals(lng, result.getDoubleExtra(LocationActivity.PARAM_LNG, 0), 1e-9);
    }

    @Test
    public void withoutAFixNothingIsLocatedSearchedOrReturnedUntilOneComesWhileTheScreenRuns() throws Exception {
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        // This test sets no fix, so none is known.
        assertNull(UserInfoHelper.getHelper().getLocation());
        MapActivity nearby = Robolectric.buildActivity(MapActivity.class).setup().get();
        nearby.findViewById(R.id.rbt_on).performClick();
        // The toggle cannot search without a fix; it shows the locate-failed toast and adds no
        // markers.
        assertEquals("定位失败，请稍候重试！", ShadowToast.getTextOfLatestToast());
        assertEquals(0, map(nearby, R.id.baidu_mapview).getChildCount());
        LocationActivity picker = Robolectric.buildActivity(LocationActivity.class).setup().get();
        picker.findViewById(R.id.tv_action_confirm).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Confirming without a fix still returns RESULT_OK, but with no extras.
        assertNull(shadowOf(picker).getResultIntent().getExtras());

        // A screen that ended locates no more; started again it takes the first fix and stops
        home.pause().stop();
        Seed.fix(31.23, 121.47);
        // While the home screen is stopped, three seconds pass and the fix is not taken.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(UserInfoHelper.getHelper().getLocation());
        home.restart();
        // After restart the fix is taken as soon as the looper runs.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(31.23, UserInfoHelper.getHelper().getLocation().getLatitude(), 1e-9);
        Seed.fix(22.54, 114.06);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The later fix is ignored: the longitude stays 121.47, so locating stopped after the
        // first fix.
        assertEquals(121.47, UserInfoHelper.getHelper().getLocation().getLongitude(), 1e-9);
    }

    @Test
    public void showLocationCentresOneMarkerOnTheGivenCoordinates() {
        ShowLocationActivity activity = Robolectric.buildActivity(ShowLocationActivity.class,
                new Intent(app, ShowLocationActivity.class).putExtra(ShowLocationActivity.PARAM_LAT, 31.23f)
                        .putExtra(ShowLocationActivity.PARAM_LNG, 121.47f)).setup().get();
        ViewGroup map = map(activity, R.id.baidu_mapview);
        assertEquals(1, map.getChildCount());
        assertMarker(map, 0, R.drawable.ic_map_marker, 0, 0);
    }
}
