/*
 * Launches the whole app under Robolectric with native graphics. A BackendServer on a free
 * loopback port is published to the app through the tv.host system property. The launcher activity
 * named by the manifest is then built and resumed. Once the main looper has run until the home
 * list fills, the decor view and every other window are drawn into one bitmap saved as a PNG. The
 * visible view tree of each window is printed, and the server starts in @BeforeClass so it is up
 * before any activity reads tv.host.
 */
package com.galsalia.tv.anshantv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import backend.BackendServer;

/**
 * The start (README "Start the app"): the backend stand-in on loopback, then the manifest's
 * Application and launcher activity brought to resumed; the windows are saved as a PNG and the
 * visible view tree is printed. Run by {@link RunApp}, not by surefire.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-port-mdpi")
public class AppStart {

    /**
     * Serves the class's single test; created before it and stopped after it.
     */
    private static BackendServer backend;

    @BeforeClass
    public static void startBackend() {
        // Port 0 lets the system choose a free port, and url() then reports the one actually
        // bound.
        backend = BackendServer.start(0);
        // Set before any activity exists, so code reading tv.host sees this server's address.
        System.setProperty("tv.host", backend.url());
        System.out.println("Backend stand-in at " + backend.url());
    }

    @AfterClass
    public static void stopBackend() {
        backend.stop();
    }

    @Test
    public void start() throws Exception {
        System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
        // The launcher comes from the package manager rather than a fixed class, so the test
        // follows whatever the manifest declares.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        assertNotNull("no launcher activity in the manifest", launch);
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup() runs create, start, post-create, resume and visible, leaving the activity
        // resumed and attached to a window.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();
        Activity activity = controller.get();
        System.out.println("Launcher: " + launcher.getName() + " resumed");

        // the recommend tab fills from the backend stand-in: wait for its list
        waitFor(activity, 15000);

        // Holds the activity's own decor view plus any dialog or popup windows, in the window
        // manager's order.
        List<View> windows = WindowManagerGlobal.getInstance().getWindowViews();
        View root = activity.getWindow().getDecorView();
        assertTrue("window not laid out", root.getWidth() > 0 && root.getHeight() > 0);
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The activity window is drawn first so the other windows paint over it.
        root.draw(canvas);
        for (View window : windows) {
            if (window != root) {
                drawWindow(canvas, window);
            }
        }
        // The target path defaults to target/screenshots/main.png, and the screenshot.file
        // property overrides it.
        File out = new File(System.getProperty("screenshot.file", "target/screenshots/main.png"));
        // The absolute file is used so that a bare relative name still has a parent directory to
        // create.
        out.getAbsoluteFile().getParentFile().mkdirs();
        try (OutputStream os = new FileOutputStream(out)) {
            // compress returns false when the PNG could not be written, which fails the run.
            assertTrue(bitmap.compress(Bitmap.CompressFormat.PNG, 100, os));
        }
        System.out.println("Screenshot " + root.getWidth() + "x" + root.getHeight() + " -> " + out.getAbsolutePath());

        // peek leaves the intent queued; it only reports whether the launcher started another
        // activity on top of itself.
        Intent next = shadowOf(activity).peekNextStartedActivity();
        if (next != null) {
            System.out.println("Started on top: " + next.getComponent().getClassName());
        }
        StringBuilder tree = new StringBuilder();
        // Moves the decor view to the front so the printed tree starts with the activity's own
        // window.
        windows.remove(root);
        windows.add(0, root);
        for (View window : windows) {
            tree.append("window ").append(window.getClass().getSimpleName()).append('\n');
            printTree(window, 1, tree);
        }
        System.out.print(tree);
        assertEquals(launcher, activity.getClass());
    }

    /** Runs the main looper until the recommend list shows rows (or the time is up). */
    private static void waitFor(Activity activity, long millis) throws InterruptedException {
        // The deadline uses the wall clock because the server answers on real threads while the
        // looper runs in simulated time.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            View list = activity.findViewById(android.R.id.list);
            // When no view has the platform list id, falls back to the first shown ListView
            // anywhere in the decor view.
            if (list == null) {
                list = findList(activity.getWindow().getDecorView());
            }
            // More than two rows counts as filled; otherwise the loop sleeps 100 ms and tries
            // again, and it ends without failing when time runs out.
            if (list instanceof ListView && ((ListView) list).getCount() > 2) {
                break;
            }
            Thread.sleep(100);
        }
        // One last idle so that work posted by the final answer is applied before drawing.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first search where the first match wins; isShown also checks every ancestor, so lists
     * inside hidden parents are skipped.
     */
    private static View findList(View v) {
        if (v instanceof ListView && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View found = findList(g.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws a window over the activity's: a dialog centred over its dim. */
    private static void drawWindow(Canvas canvas, View window) {
        // Windows that are not laid out or not visible are left out, which also avoids drawing
        // zero-sized views.
        if (window.getWidth() == 0 || window.getHeight() == 0 || window.getVisibility() != View.VISIBLE) {
            return;
        }
        WindowManager.LayoutParams lp = (WindowManager.LayoutParams) window.getLayoutParams();
        if (lp != null && (lp.flags & WindowManager.LayoutParams.FLAG_DIM_BEHIND) != 0) {
            // Alpha-only black: a dimAmount of 0.6 gives 153, shifted into the alpha byte as
            // 0x99000000.
            canvas.drawColor(((int) (lp.dimAmount * 255) << 24));
        }
        canvas.save();
        // Centres the window; a 300x200 dialog on a 360x640 canvas, for example, is shifted by 30
        // and 220.
        canvas.translate((canvas.getWidth() - window.getWidth()) / 2f, (canvas.getHeight() - window.getHeight()) / 2f);
        window.draw(canvas);
        canvas.restore();
    }

    private static void printTree(View v, int depth, StringBuilder out) {
        // A view that is hidden or has zero size is skipped, and its whole subtree is skipped with
        // it.
        if (v.getVisibility() != View.VISIBLE || v.getWidth() == 0 || v.getHeight() == 0) {
            return;
        }
        for (int i = 0; i < depth; i++) {
            out.append("  ");
        }
        out.append(v.getClass().getSimpleName());
        // Prefers the resource entry name; an id with no resource entry falls back to its number.
        if (v.getId() != View.NO_ID) {
            try {
                out.append(" #").append(v.getResources().getResourceEntryName(v.getId()));
            } catch (Resources.NotFoundException e) {
                out.append(" #").append(v.getId());
            }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.append(" \"").append(((TextView) v).getText()).append('"');
        }
        // Each line ends with the laid-out size, for example [360x640].
        out.append(" [").append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                printTree(g.getChildAt(i), depth + 1, out);
            }
        }
    }
}
