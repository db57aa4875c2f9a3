/*
 * Chooses the first screen at launch. If a Firebase user is already signed in, it refreshes that
 * user's ID token and then either stores it and opens MainActivity, or opens SignInActivity when
 * the refresh fails. With no user, a delayed runnable opens SignInActivity after SPLASH_TIME_OUT.
 * The loggedIn flag, set before the delay is posted, stops the runnable from also starting sign-in
 * while the token path handles navigation.
 */
package com.project.verbosetech.bustracker.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.auth.GetTokenResult;
import com.project.verbosetech.bustracker.R;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;

public class SplashActivity extends AppCompatActivity {
    /**
     * Delay in milliseconds before a signed-out user is sent to sign-in; signed-in users navigate
     * whenever the token refresh completes.
     */
    private static int SPLASH_TIME_OUT = 1000;

    LinearLayout linearLayout;

    private boolean loggedIn;

    /**
     * On success, stores the token in the same "Bearer " plus token form under "api key" that
     * SignInActivity uses. On failure, it falls back to SignInActivity.
     */
    private OnCompleteListener<GetTokenResult> refreshTokenCompleteListener = new OnCompleteListener<GetTokenResult>() {
        @Override
        public void onComplete(@NonNull Task<GetTokenResult> task) {
            if (task.isSuccessful()) {
                String token = task.getResult().getToken();
                SharedPreferenceUtil sp = new SharedPreferenceUtil(SplashActivity.this);
                sp.setStringPreference("api key", "Bearer " + token);
                startActivity(new Intent(SplashActivity.this, MainActivity.class));
                finish();
                Log.d("Authorization", "Token stored");
            } else {
                Log.e("FirebaseUser", task.getException().getMessage());
                startActivity(new Intent(SplashActivity.this, SignInActivity.class));
                finish();
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_screen_layout);

        // True only means a current user exists; the token refresh it starts finishes later.
        loggedIn = refreshToken();

        ImageView appIcon = findViewById(R.id.app_icon);
        Glide.with(this).load(R.drawable.logo)
                .into(appIcon);

        linearLayout = findViewById(R.id.layout);

        // Acts only when no user was found, so only one path ever starts the next activity.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                if (!loggedIn) {
                    startActivity(new Intent(SplashActivity.this, SignInActivity.class));
                    finish();
                }
            }
        }, SPLASH_TIME_OUT);
    }

    private boolean refreshToken() {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user != null)
            user.getIdToken(true)
                    .addOnCompleteListener(refreshTokenCompleteListener);
        return user != null;
    }
}
