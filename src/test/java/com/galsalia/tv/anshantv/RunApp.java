package com.galsalia.tv.anshantv;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.notification.Failure;

/**
 * Starts the app under Robolectric outside surefire: runs {@link AppStart} through JUnitCore, which
 * starts the backend stand-in, launches the manifest's Application and launcher activity, saves
 * target/screenshots/main.png (or args[0]) and prints the visible view tree.
 *
 * <pre>mvn -q test-compile exec:exec@run-app</pre>
 *
 * Ends with System.exit: Robolectric leaves a non-daemon main thread running, so the JVM would
 * otherwise never finish.
 */
public final class RunApp {
    private RunApp() {
    }

    public static void main(String[] args) {
        // Exits with 0 only when every test passed.
        System.exit(run(args) ? 0 : 1);
    }

    static boolean run(String[] args) {
        // A value given on the command line is kept. Otherwise the property is forced to false.
        if (System.getProperty("robolectric.usePreinstrumentedJars") == null) {
            System.setProperty("robolectric.usePreinstrumentedJars", "false");
        }
        if (args.length > 0) {
            // Passed to AppStart as a system property, because both run in this one JVM.
            System.setProperty("screenshot.file", args[0]);
        }
        Result result = new JUnitCore().run(AppStart.class);
        // JUnitCore.run with no listener reports nothing by itself, so failures are printed here.
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTestHeader());
            System.err.println(failure.getTrace());
        }
        System.out.println((result.wasSuccessful() ? "RunApp OK" : "RunApp FAILED") + " (" + result.getRunTime() + " ms)");
        return result.wasSuccessful();
    }
}
