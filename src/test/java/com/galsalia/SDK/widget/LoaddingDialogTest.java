/*
 * Shows a LoaddingDialog through a host activity's support FragmentManager and checks that the
 * text passed to show() lands in its loadding_text view. It then dismisses the dialog and checks
 * that it is gone. The main looper is idled after showing and after dismissing because fragment
 * transactions run as posted work.
 */
package com.galsalia.SDK.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import com.galsalia.SDK.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoaddingDialogTest {

    @Test
    public void showsItsTextAndDismisses() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoaddingDialog dialog = new LoaddingDialog();
        // The first argument is the text asserted below; the dialog is not showing until the
        // looper runs the transaction.
        dialog.show(activity.getSupportFragmentManager(), "加载中", false, false, "loading", null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(dialog.isShowing());
        TextView text = (TextView) dialog.getDialog().findViewById(R.id.loadding_text);
        assertEquals("加载中", text.getText().toString());

        dialog.dismiss();
        // 200 ms of simulated time lets the dismissal finish before isShowing is read.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(200));
        assertFalse(dialog.isShowing());
    }
}
