/*
 * Checks where SplashActivity leads. Signed out, it opens SignInActivity after a delay between 900
 * and 1100 ms. Signed in, it stores the api key and opens MainActivity. The signed-in test first
 * signs in through PhoneAuthProvider and FirebaseAuth, using the verification id from onCodeSent
 * and the code read from the log.
 */
package com.project.verbosetech.bustracker.activity;

import android.content.Intent;
import android.os.Looper;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.project.verbosetech.bustracker.AppTestCase;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void signedOutOpensSignInAfterItsDelay() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // At 900 ms nothing has started yet; 200 ms later SignInActivity has, so the delay lies in
        // that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(900));
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void signedInStoresTheTokenAndOpensMain() throws Exception {
        final String[] verificationId = new String[1];
        // Only onCodeSent matters here: it supplies the verification id that the credential needs.
        PhoneAuthProvider.getInstance().verifyPhoneNumber(PHONE, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    @Override
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    @Override
                    public void onVerificationFailed(FirebaseException e) {
                    }

                    @Override
                    public void onCodeSent(String id, PhoneAuthProvider.ForceResendingToken token) {
                        verificationId[0] = id;
                    }
                });
        // Idling runs onCodeSent, so verificationId is set before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(verificationId[0], lastCode()));
        // Idling again lets sign-in complete before the splash screen checks for a user.
        shadowOf(Looper.getMainLooper()).idle();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // The splash stores "Bearer " plus the signed-in number, the same value the sign-in screen
        // stores.
        assertEquals("Bearer " + PHONE, new SharedPreferenceUtil(splash).getStringPreference("api key", null));
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }
}
