/*
 * Drives PullToRefreshListView inside a real activity with synthetic touch drags. It checks which
 * refresh listener method each direction and mode calls, that a programmatic refresh reaches a
 * listener set afterwards, and that onRefreshComplete ends the refresh. calls collects "down;" and
 * "up;" in the order they happen.
 */
package com.galsalia.SDK.pulltorefresh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PullToRefreshTest {

    private PullToRefreshListView ptr;
    private final StringBuilder calls = new StringBuilder();

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        ptr = new PullToRefreshListView(activity);
        activity.setContentView(ptr);
        // Runs pending layout and posted work so each test starts from a settled view.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void listen() {
        ptr.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.append("down;");
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                calls.append("up;");
            }
        });
    }

    private void drag(float fromY, float toY) {
        long t = SystemClock.uptimeMillis();
        // Four events 20 ms apart at x = 50: down, a move a quarter of the way, a move to the end,
        // and up there. drag(300, 50) gives y values 300, 237.5, 50 and 50, an upward swipe.
        float[] ys = {fromY, fromY + (toY - fromY) / 4, toY, toY};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], 50, ys[i], 0));
        }
    }

    @Test
    public void setRefreshingCallsPullDownListenerSetAfterItAndStopsOnComplete() {
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        // setRefreshing is called before any listener exists.
        ptr.setRefreshing();
        listen();
        // The listener set after setRefreshing is still called once the main looper runs, so the
        // call is posted rather than made inside setRefreshing.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("down;", calls.toString());
        assertTrue(ptr.isRefreshing());
        // A second setRefreshing while already refreshing adds no call.
        ptr.setRefreshing();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("down;", calls.toString());

        ptr.onRefreshComplete();
        assertFalse(ptr.isRefreshing());
        // The list is moved back to its resting place when the refresh ends.
        assertEquals(0f, ptr.getRefreshableView().getTranslationY(), 0f);
    }

    @Test
    public void pullsCallTheListenerOfTheirDirectionAsTheModeAllows() {
        listen();
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        // The finger moves up, which pulls from the end and calls onPullUpToRefresh.
        drag(300, 50);
        assertEquals("up;", calls.toString());
        // Each refresh is ended before the next drag.
        ptr.onRefreshComplete();
        drag(50, 300);
        assertEquals("up;down;", calls.toString());
        ptr.onRefreshComplete();

        ptr.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        // PULL_FROM_START ignores this upward drag, and DISABLED then ignores the downward one.
        drag(300, 50);
        ptr.setMode(PullToRefreshBase.Mode.DISABLED);
        drag(50, 300);
        assertEquals("up;down;", calls.toString());
        assertFalse(ptr.isRefreshing());

        // a short pull springs back without refreshing
        ptr.setMode(PullToRefreshBase.Mode.BOTH);
        // A 30 px drag from 50 to 80 calls neither listener method.
        drag(50, 80);
        assertEquals("up;down;", calls.toString());
    }
}
