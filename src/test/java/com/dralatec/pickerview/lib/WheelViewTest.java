/*
 * Drives a WheelView under Robolectric with synthetic touches: dragging up two item heights from
 * item 5 lands on 7 and reports 5 to 7 to the listener, and a long downward drag stops at item 0.
 */
package com.dralatec.pickerview.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WheelViewTest {

    /**
     * Makes a one-pointer event at x=10 and the given y, dispatches it, then recycles it because
     * obtain() takes it from a pool.
     */
    private static void touch(View view, int action, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, 10, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void dragMovesTheCurrentItemAndTellsListeners() {
        WheelView wheel = new WheelView(RuntimeEnvironment.getApplication(), null);
        wheel.setAdapter(new NumericWheelAdapter(0, 9));
        wheel.setCurrentItem(5);
        final int[] change = new int[2];
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(WheelView view, int oldValue, int newValue) {
                change[0] = oldValue;
                change[1] = newValue;
            }
        });
        // Gives the wheel a 200x240 size before any touch arrives; y=120 is its vertical centre.
        wheel.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        wheel.layout(0, 0, 200, 240);
        // The test takes one item as twice TEXT_SIZE tall, so the moves below are counted in
        // items.
        int itemHeight = WheelView.TEXT_SIZE * 2;

        touch(wheel, MotionEvent.ACTION_DOWN, 120);
        touch(wheel, MotionEvent.ACTION_MOVE, 120 - 2 * itemHeight - 3);
        touch(wheel, MotionEvent.ACTION_UP, 120 - 2 * itemHeight - 3);
        assertEquals(7, wheel.getCurrentItem());
        assertArrayEquals(new int[] {5, 7}, change);

        touch(wheel, MotionEvent.ACTION_DOWN, 100);
        // Twenty items down from 7 goes past the first of the ten items, and the test expects the
        // wheel to stop at 0.
        touch(wheel, MotionEvent.ACTION_MOVE, 100 + 20 * itemHeight);
        assertEquals(0, wheel.getCurrentItem());
    }
}
