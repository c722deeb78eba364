package com.dralatec.nursing;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralatec.pickerview.lib.WheelView;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;

/** What a test reads from a screen and picks in its wheel popup. */
public final class Ui {

    /** The texts of these views, joined with spaces. */
    public static String texts(Activity a, int... ids) {
        return Arrays.stream(ids).mapToObj(id -> ((TextView) a.findViewById(id)).getText()).collect(Collectors.joining(" "));
    }

    /** Turns the open wheel popup's first wheels to these items and confirms. */
    public static void pick(int... items) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        View view = popup.getContentView();
        int[] wheels = { R.id.options1, R.id.options2, R.id.options3 };
        for (int i = 0; i < items.length; i++) {
            ((WheelView) view.findViewById(wheels[i])).setCurrentItem(items[i]);
        }
        view.findViewById(R.id.btn_finish).performClick();
    }
}
