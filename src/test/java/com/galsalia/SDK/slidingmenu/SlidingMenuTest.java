/*
 * Drives a SlidingMenu inside a SlidingFragmentActivity host through one open and one close under
 * Robolectric. After each toggle it checks the above view's translation, the opened and closed
 * listener counts, and the percent handed to the above-canvas transformer. The listeners write
 * into the test's fields, so each assertion reads whatever the previous toggle left behind. The
 * looper is idled between toggles so the slide finishes before any value is read.
 */
package com.galsalia.SDK.slidingmenu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.galsalia.SDK.R;
import com.galsalia.SDK.slidingmenu.app.SlidingFragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SlidingMenuTest {

    /**
     * Minimal host: a one-row list layout goes behind and a bare TextView goes above, so the test
     * can reach the above view as the content's parent.
     */
    public static class Host extends SlidingFragmentActivity {
        TextView content;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setBehindContentView(android.R.layout.simple_list_item_1);
            content = new TextView(this);
            setContentView(content);
        }
    }

    /**
     * Counted by the listeners registered on the menu; the test expects exactly one of each after
     * its matching toggle.
     */
    private int opened, closed;
    /**
     * Starts at -1, a value the checks never accept, so the 1 and 0 asserted later can only come
     * from real draws.
     */
    private float percent = -1;

    @Test
    public void togglesOpenAndClosedWithListenersAndTransformer() {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        SlidingMenu sm = host.getSlidingMenu();
        // The menu wraps the content two levels up: the content sits inside the above view, and
        // the above view sits inside the menu.
        assertSame(sm, host.content.getParent().getParent());
        sm.setBehindOffsetRes(R.dimen.ptr_loading_height);
        sm.setOnOpenedListener(new SlidingMenu.OnOpenedListener() {
            @Override
            public void onOpened() {
                opened++;
            }
        });
        sm.setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {
                closed++;
            }
        });
        sm.setAboveCanvasTransformer(new SlidingMenu.CanvasTransformer() {
            @Override
            public void transformCanvas(Canvas canvas, float percentOpen) {
                percent = percentOpen;
            }
        });
        // Lets the pending layout pass run, so getWidth() returns a real value before the open
        // offset is derived from it.
        shadowOf(Looper.getMainLooper()).idle();
        // Expected open offset is the menu width minus the behind offset; for example, a 480 px
        // menu with a 60 px offset gives 420 px.
        int menuWidth = sm.getWidth() - host.getResources().getDimensionPixelSize(R.dimen.ptr_loading_height);

        sm.toggle();
        // 500 ms of simulated time lets the slide animation end and the opened callback fire
        // before anything is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        View above = (View) host.content.getParent();
        assertEquals(1, opened);
        assertEquals(0, closed);
        assertEquals(menuWidth, above.getTranslationX(), 0.5f);
        // The transformer runs only while the menu draws, so percent is read after a software
        // draw.
        draw(sm);
        assertEquals(1f, percent, 0.01f);

        sm.toggle();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(1, closed);
        assertEquals(0f, above.getTranslationX(), 0.5f);
        draw(sm);
        assertEquals(0f, percent, 0.01f);
    }

    /**
     * Draws into an off-screen bitmap of the view's own size, so the view must already be laid
     * out; a zero width or height makes Bitmap.createBitmap throw.
     */
    private static void draw(View v) {
        v.draw(new Canvas(Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888)));
    }
}
