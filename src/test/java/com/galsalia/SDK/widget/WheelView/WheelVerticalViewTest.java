/*
 * Drives a WheelVerticalView with a five-item text adapter through direct setCurrentItem calls and
 * a simulated two-row drag. Every changing and scrolling callback is recorded in one log string.
 * The log proves the order: each set emits one old>new entry, and an out-of-range value ends at
 * the last item. A drag emits start, one change per row passed, and then end.
 */
package com.galsalia.SDK.widget.WheelView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galsalia.SDK.widget.WheelView.adapter.AbstractWheelTextAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WheelVerticalViewTest {

    /**
     * Shared by both listeners, so the assertions check the interleaved order of their callbacks.
     */
    private final StringBuilder log = new StringBuilder();

    @Test
    public void currentItemFollowsCallsAndDragsAndNotifiesListeners() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final String[] items = {"a", "b", "c", "d", "e"};
        WheelVerticalView wheel = new WheelVerticalView(activity);
        FrameLayout root = new FrameLayout(activity);
        root.addView(wheel, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.setContentView(root);
        // Three visible rows, so the wheel's height divides into three item heights for the drag
        // below.
        wheel.setVisibleItems(3);
        AbstractWheelTextAdapter adapter = new AbstractWheelTextAdapter(activity,
                android.R.layout.simple_list_item_1, AbstractWheelTextAdapter.NO_RESOURCE) {
            @Override
            public int getItemsCount() {
                return items.length;
            }

            @Override
            protected CharSequence getItemText(int index) {
                return items[index];
            }
        };
        wheel.setViewAdapter(adapter);
        // getItem inflates the one-line list layout and fills it from getItemText, here index 2.
        assertEquals("c", ((TextView) adapter.getItem(2, null, root)).getText().toString());
        wheel.addChangingListener(new OnWheelChangedListener() {
            @Override
            public void onChanged(AbstractWheel w, int oldValue, int newValue) {
                log.append(oldValue).append(">").append(newValue).append(";");
            }
        });
        wheel.addScrollingListener(new OnWheelScrollListener() {
            @Override
            public void onScrollingStarted(AbstractWheel w) {
                log.append("start;");
            }

            @Override
            public void onScrollingFinished(AbstractWheel w) {
                log.append("end;");
            }
        });
        // Lets layout run so getHeight() is known before the drag distances are computed.
        shadowOf(Looper.getMainLooper()).idle();

        wheel.setCurrentItem(2);
        // 99 is past the end; the asserted result, 4, is the last index of five items and is
        // logged as 2>4.
        wheel.setCurrentItem(99);
        assertEquals(4, wheel.getCurrentItem());
        assertEquals("0>2;2>4;", log.toString());

        // dragging down by two rows brings the item two above to the middle
        int itemHeight = wheel.getHeight() / 3;
        // All events share one down time and are 20 ms apart, and each move adds one item height;
        // with a 150 px wheel, for example, that is 50 px per step, ending 100 px below the start.
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 10, 10 + itemHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, 10, 10 + 2 * itemHeight, 0));
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, 10, 10 + 2 * itemHeight, 0));
        // Moving the finger down two rows turns the wheel back two items, from 4 to 2, logging 4>3
        // and 3>2 between start and end.
        assertEquals(2, wheel.getCurrentItem());
        assertEquals("0>2;2>4;start;4>3;3>2;end;", log.toString());
    }
}
