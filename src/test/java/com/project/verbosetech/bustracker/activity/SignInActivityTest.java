/*
 * Walks SignInActivity through phone sign-in: an empty number, an unregistered number, a
 * registered one, a wrong code, the resend timer and finally the texted code. It ends by checking
 * the stored api key and that MainActivity was started. submit types into mobile_num, presses fab
 * and idles; confirm accepts the dialog shown after a number is submitted.
 */
package com.project.verbosetech.bustracker.activity;

import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.project.verbosetech.bustracker.AppTestCase;
import com.project.verbosetech.bustracker.R;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class SignInActivityTest extends AppTestCase {

    private SignInActivity activity;

    private void submit(String typed) {
        ((EditText) activity.findViewById(R.id.mobile_num)).setText(typed);
        activity.findViewById(R.id.fab).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private Callable<Boolean> text1Is(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((TextView) activity.findViewById(R.id.text1)).getText().toString().equals(text);
            }
        };
    }

    @Test
    public void signsInByPhoneWithTheTextedCode() throws Exception {
        activity = Robolectric.buildActivity(SignInActivity.class).setup().get();
        submit("");
        assertEquals(activity.getString(R.string.validation_empty_phone), ShadowToast.getTextOfLatestToast());

        // Spaced ten-digit input is echoed with the +91 prefix, so "90000 00000" shows as
        // +919000000000.
        submit("90000 00000");
        confirm();
        waitFor(text1Is(activity.getString(R.string.phone_not_registered, "+919000000000")));

        submit("98765 43210");
        confirm();
        waitFor(text1Is(activity.getString(R.string.otp_sent_message, PHONE)));

        // A wrong code, 111, shows something_wrong.
        submit("111");
        assertEquals(activity.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        // resend becomes visible after sixty seconds of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.resend).getVisibility());

        // lastCode takes the six-digit code from the log; submitting it stores "Bearer " plus the
        // number and starts MainActivity.
        submit(lastCode());
        assertEquals("Bearer " + PHONE, new SharedPreferenceUtil(activity).getStringPreference("api key", null));
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
