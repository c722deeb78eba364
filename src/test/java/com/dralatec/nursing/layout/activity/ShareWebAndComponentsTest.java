/*
 * Checks under Robolectric the screens and widgets reached without logging in: home's web page and
 * its close button, the share page opened from settings, the single picker dialog, a PickerButton
 * built in code and the fragment factory's ids. Navigation is read from each shadow's queue of
 * started intents, and the intent found is used to build the next screen so it gets the same
 * extras. The dialog and button tests need only a bare Activity as context.
 */
package com.dralatec.nursing.layout.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ContextThemeWrapper;
import android.webkit.WebView;
import android.widget.NumberPicker;

import com.dralatec.nursing.Backend;
import com.dralatec.nursing.R;
import com.dralatec.nursing.layout.fragment.EmployerListFragment;
import com.dralatec.nursing.layout.fragment.FragmentFactory;
import com.dralatec.nursing.layout.fragment.NurseListFragment;
import com.dralatec.nursing.view.SinglePickerDialog;
import com.dralatec.nursing.view.home.PickerButton;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Home's web page, the share page, the single picker dialog and the fragment factory. */
@RunWith(RobolectricTestRunner.class)
public class ShareWebAndComponentsTest {
    /**
     * Active for every test here, though no test calls it directly.
     */
    @Rule public final Backend backend = new Backend();

    @Test
    public void homeIconShowsWebHomeAndCloseFinishes() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.logo_home_image).performClick();
        // The intent is taken from the queue and reused to build the web screen.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(HomeWebActivity.class.getName(), started.getComponent().getClassName());
        Activity web = Robolectric.buildActivity(HomeWebActivity.class, started).setup().get();
        // The web view must have loaded the support site as its last url.
        assertEquals("http://www.support-site.example/",
                shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
        web.findViewById(R.id.tv_register_close).performClick();
        // Close only finishes the web screen; nothing else is started.
        assertTrue(web.isFinishing());
    }

    @Test
    public void shareRowOffersNameAndAddressAndBackReturnsToSettings() {
        MeSettingActivity setting = Robolectric.buildActivity(MeSettingActivity.class).setup().get();
        setting.findViewById(R.id.iv_share_setting).performClick();
        Intent started = shadowOf(setting).getNextStartedActivity();
        assertEquals(MeShareActivity.class.getName(), started.getComponent().getClassName());
        Activity share = Robolectric.buildActivity(MeShareActivity.class, started).setup().get();

        share.findViewById(R.id.btn_share).performClick();
        // Sharing goes through a chooser that wraps the SEND intent, read back from EXTRA_INTENT.
        Intent chooser = shadowOf(share).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        String text = send.getStringExtra(Intent.EXTRA_TEXT);
        // The text is passed as the failure message so a mismatch shows what was sent.
        assertTrue(text, text.contains(share.getString(R.string.app_name)) && text.contains("http://www.support-site.example/"));

        share.findViewById(R.id.iv_action_back).performClick();
        assertTrue(share.isFinishing());
        // Back both finishes the share page and starts settings again.
        assertEquals(MeSettingActivity.class.getName(), shadowOf(share).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void singlePickerStartsAtMiddleAndButtonsDismiss() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String[] content = {"a", "b", "c", "d"};
        SinglePickerDialog.Builder builder = new SinglePickerDialog.Builder(activity);
        builder.setContent(content);
        SinglePickerDialog dialog = builder.create();
        // The dialog's context is a theme wrapper carrying the SwitchDialog style.
        assertEquals(R.style.SwitchDialog, ((ContextThemeWrapper) dialog.getContext()).getThemeResId());
        // The same dialog is shown twice, once per button, and must reset each time to all four
        // values, the last index 3 and the start value 1, and either button must close it.
        for (int button : new int[] {R.id.btn_dialog_close, R.id.btn_dialog_complete}) {
            dialog.show();
            NumberPicker picker = dialog.findViewById(R.id.np_select);
            assertArrayEquals(content, picker.getDisplayedValues());
            assertEquals(3, picker.getMaxValue());
            assertEquals(1, picker.getValue());
            dialog.findViewById(button).performClick();
            assertFalse(dialog.isShowing());
        }
    }

    @Test
    public void pickerButtonMadeInCodeDraws() {
        PickerButton button = new PickerButton(Robolectric.buildActivity(Activity.class).setup().get());
        // Passed as raw measure specs, 250 and 60 carry zero mode bits, so both dimensions are
        // measured in unspecified mode.
        button.measure(250, 60);
        // Drawing into a bitmap of the same size checks that a button made without attributes can
        // be measured and drawn.
        button.draw(new Canvas(Bitmap.createBitmap(250, 60, Bitmap.Config.ARGB_8888)));
        assertTrue(button.isClickable());
    }

    @Test
    public void factoryGivesListFragmentsById() {
        assertTrue(FragmentFactory.getFragmentById(FragmentFactory.FRAGMENT_JOB) instanceof NurseListFragment);
        assertTrue(FragmentFactory.getFragmentById(FragmentFactory.FRAGMENT_CARER) instanceof EmployerListFragment);
        // An id the factory does not know gives null.
        assertNull(FragmentFactory.getFragmentById(0));
    }
}
