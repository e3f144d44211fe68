/*
 * Checks two behaviours the app relies on. The default EventBus delivers to onEventMainThread
 * methods on the main thread even when the post comes from another thread. An EventBusUtils
 * instance is a bus of its own, and its post reports whether anyone received the event. Each test
 * unregisters in finally so subscribers do not carry over to other tests on the shared default
 * bus.
 */
package com.galsalia.SDK.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.galsalia.SDK.utils.EventBusUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EventBusTest {

    /**
     * Subscribes to String events only through the onEventMainThread naming, recording each event
     * and the thread it arrived on.
     */
    public static class Subscriber {
        final List<String> got = new ArrayList<String>();
        final List<Thread> threads = new ArrayList<Thread>();

        public void onEventMainThread(String event) {
            got.add(event);
            threads.add(Thread.currentThread());
        }
    }

    @Test
    public void deliversToOnEventMainThreadOnTheMainThread() throws Exception {
        Subscriber s = new Subscriber();
        EventBus.getDefault().register(s);
        try {
            Thread poster = new Thread() {
                @Override
                public void run() {
                    EventBus.getDefault().post("from background");
                }
            };
            poster.start();
            // join makes sure the post has happened before the main looper is run.
            poster.join();
            // Delivery is queued on the main looper, and idling runs it here, so got is filled
            // only after this line.
            shadowOf(Looper.getMainLooper()).idle();

            assertEquals("[from background]", s.got.toString());
            assertSame(Looper.getMainLooper().getThread(), s.threads.get(0));
        } finally {
            EventBus.getDefault().unregister(s);
        }
    }

    @Test
    public void eventBusUtilsIsASeparateBus() {
        EventBusUtils own = new EventBusUtils();
        Subscriber s = new Subscriber();
        // the same screen sits on both buses (MainActivity does this)
        EventBus.getDefault().register(s);
        own.registerMyEventBus(s);
        try {
            EventBus.getDefault().post("default");
            // Returns true because s is registered on this bus.
            assertTrue(own.post("own"));
            assertEquals("[default, own]", s.got.toString());
        } finally {
            EventBus.getDefault().unregister(s);
            own.unRegisterMyEventBus(s);
        }
        // Once s is unregistered nobody receives, so post returns false and got keeps only the two
        // earlier events.
        assertFalse(own.post("nobody"));
        assertEquals(2, s.got.size());
    }
}
