/*
 * Verifies that a LoopViewPager pages itself once per loop period, keeps moving forward past the
 * last of three pages, and stops when setLoop(false) is called. Timing is driven by idling the
 * Robolectric main looper for exact spans of simulated time. Each 1000 ms step should therefore
 * produce exactly one page change.
 */
package com.galsalia.SDK.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoopViewPagerTest {

    @Test
    public void advancesOnItsOwnAndWrapsAroundAfterTheLastPage() {
        final FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoopViewPager vp = new LoopViewPager(activity);
        activity.setContentView(vp);
        // Three plain text pages; isViewFromObject can compare by identity because instantiateItem
        // returns the added view itself.
        PagerAdapter pages = new PagerAdapter() {
            @Override
            public int getCount() {
                return 3;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                TextView tv = new TextView(activity);
                tv.setText("page " + position);
                container.addView(tv);
                return tv;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }
        };
        vp.setLoopTime(1000);
        vp.setAdapter(pages);
        assertSame(pages, vp.getAdapter());
        // The start index is only known to be page 0 modulo 3, so every later step is checked
        // relative to it.
        int start = vp.getCurrentItem();
        assertEquals(0, start % 3);

        for (int i = 1; i <= 3; i++) {
            // Each 1000 ms idle matches setLoopTime(1000), so exactly one advance is expected; a
            // start of 300, for example, gives 301, 302 and 303.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
            assertEquals(start + i, vp.getCurrentItem());
        }
        // after the last page comes the first again, moving on in the same direction
        assertEquals(0, vp.getCurrentItem() % 3);

        // With looping off, a further 3000 ms must leave the index at start + 3.
        vp.setLoop(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(start + 3, vp.getCurrentItem());
    }
}
