package com.project.verbosetech.bustracker;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import stub.BusBackend;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each test runs against a fresh backend stand-in, signed out of the sign-in stand-in. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    protected static final String PHONE = "+919876543210";

    protected BusBackend backend;

    @Before
    public void startBackend() throws Exception {
        backend = new BusBackend(Paths.get("stubs/backend/data.json"));
        // Each backend has its own url, so the property is set again before every test.
        System.setProperty("bustracker.base_url", backend.url());
        // This nulls the cached FirebaseAuth instance by reflection, so one test's sign-in does
        // not carry into the next.
        Field instance = FirebaseAuth.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** What signing in as the guardian with that number stores. */
    protected static void signedIn(String phone) {
        // The key "api key" and the "Bearer " prefix must match what sign-in stores.
        // SignInActivityTest checks the same value.
        new SharedPreferenceUtil(context()).setStringPreference("api key", "Bearer " + phone);
    }

    /** The code that the sign-in stand-in last "texted", from its log. */
    protected static String lastCode() {
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("PhoneAuthProvider");
        String message = sms.get(sms.size() - 1).msg;
        // The code is the last six characters of the latest message for that tag. If nothing was
        // logged, get(-1) throws.
        return message.substring(message.length() - 6);
    }

    /** Runs the main looper until the condition holds, as answers from the backend arrive. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // This allows up to 400 rounds with a 25 ms pause each, so at least 10 seconds of real
        // time pass before it fails.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call())
                return;
            // A real pause, not looper time, gives the answers time to arrive before the next
            // check.
            Thread.sleep(25);
        }
        fail("timed out");
    }

    /** The texts that a person sees on the screen, top to bottom. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree, so its children are not walked.
        if (view.getVisibility() != View.VISIBLE)
            return texts;
        // Empty TextViews are skipped. The order is depth-first, parent before children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }
}
