package com.project.verbosetech.bustracker;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.project.verbosetech.bustracker.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Paths;
import java.time.Duration;

import stub.BusBackend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app with Robolectric as its Android host, against the backend stand-in: the launcher
 * activity, then each activity that it starts in turn, printing each screen (the activity and its
 * visible texts). Run: mvn -B test -Dtest=AppLauncher [-Ddata=stubs/backend/data.json]
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {

    @Test
    public void start() throws Exception {
        BusBackend backend = new BusBackend(Paths.get(System.getProperty("data", "stubs/backend/data.json")));
        // This must be set before the first activity is built, so the app sends its requests to
        // this backend's url.
        System.setProperty("bustracker.base_url", backend.url());
        Activity activity = Robolectric.buildActivity(SplashActivity.class).setup().get();
        while (activity != null) {
            // Two seconds of looper time let posted and delayed work, such as the splash delay,
            // run before the screen is printed.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            System.out.println("== " + activity.getClass().getSimpleName());
            for (String text : AppTestCase.texts(activity.getWindow().getDecorView()))
                System.out.println("   " + text);
            // The loop ends when an activity starts no other, and only the latest started activity
            // is followed.
            Intent next = shadowOf(activity).getNextStartedActivity();
            activity = next == null ? null : Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
        }
        backend.stop();
    }
}
