/*
 * Hosts the app's main screen: each navigation item swaps its fragment into R.id.container, except
 * notifications, which opens as a dialog over the current screen. On creation it asks the backend
 * for the guardian, using the API key kept in shared preferences, and caches the reply through
 * Helper. Settings can be tapped only while a guardian is cached, from an earlier run or from that
 * reply.
 */
package com.project.verbosetech.bustracker.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.project.verbosetech.bustracker.R;
import com.project.verbosetech.bustracker.fragment.HomeFragment;
import com.project.verbosetech.bustracker.fragment.LocationFragment;
import com.project.verbosetech.bustracker.fragment.NotificationsFragment;
import com.project.verbosetech.bustracker.fragment.ProfileFragment;
import com.project.verbosetech.bustracker.fragment.SettingsFragment;
import com.project.verbosetech.bustracker.helper.Helper;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;
import com.project.verbosetech.bustracker.model.Guardian;
import com.project.verbosetech.bustracker.network.ApiUtils;
import com.project.verbosetech.bustracker.network.BusService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    private SharedPreferenceUtil sharedPreferenceUtil;
    private View navSettings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        sharedPreferenceUtil = new SharedPreferenceUtil(this);

        findViewById(R.id.nav_home).setOnClickListener(this);
        findViewById(R.id.nav_location).setOnClickListener(this);
        findViewById(R.id.nav_profile).setOnClickListener(this);
        findViewById(R.id.nav_notifications).setOnClickListener(this);
        navSettings = findViewById(R.id.nav_settings);
        navSettings.setOnClickListener(this);
        // A guardian cached by an earlier run enables Settings at once, before the network reply
        // arrives.
        navSettings.setEnabled(Helper.getGuardian(sharedPreferenceUtil) != null);

        // On recreation the fragment manager restores the shown fragment itself, so adding Home
        // again would replace it.
        if (savedInstanceState == null)
            show(new HomeFragment());
        // Runs on every creation, including recreation, so the cached guardian is refreshed each
        // time.
        loadGuardian();
    }

    private void loadGuardian() {
        BusService busService = ApiUtils.getClient().create(BusService.class);
        // The stored "api key" value is sent as the Authorization header; it is null when no key
        // was ever stored.
        busService.guardians(sharedPreferenceUtil.getStringPreference("api key", null)).enqueue(new Callback<Guardian>() {
            @Override
            public void onResponse(Call<Guardian> call, Response<Guardian> response) {
                // Only a 2xx reply is cached; any other reply, like a failure below, leaves the
                // cached guardian and the Settings state as they were.
                if (response.isSuccessful()) {
                    Helper.setGuardian(sharedPreferenceUtil, response.body());
                    navSettings.setEnabled(true);
                }
            }

            @Override
            public void onFailure(Call<Guardian> call, Throwable t) {
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nav_home:
                show(new HomeFragment());
                break;
            case R.id.nav_location:
                show(new LocationFragment());
                break;
            case R.id.nav_profile:
                show(new ProfileFragment());
                break;
            case R.id.nav_settings:
                show(new SettingsFragment());
                break;
            case R.id.nav_notifications:
                // Shown with the dialog API, so the current fragment stays in the container
                // underneath.
                new NotificationsFragment().show(getSupportFragmentManager(), "notifications");
                break;
        }
    }

    private void show(Fragment fragment) {
        // No addToBackStack, so Back leaves the activity instead of returning to the previous tab.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
