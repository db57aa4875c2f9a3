/*
 * Walks MainActivity's location screen through choosing a pickup point, answering whether drop is
 * the same, and picking a student, then reads the students back from the backend over plain HTTP.
 * A point comes either from a GPS fix, simulated through Robolectric's LocationManager shadow, or
 * from a place search whose result intent the test answers. ShadowAddressGeocoder replaces the
 * framework Geocoder, so each test sets the address text through its static line. openLocation
 * waits for the home list's first refresh to end before it switches screens.
 */
package com.project.verbosetech.bustracker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.project.verbosetech.bustracker.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Installs the geocoder shadow for every test in this class.
 */
@Config(shadows = LocationTest.ShadowAddressGeocoder.class)
public class LocationTest extends AppTestCase {

    private MainActivity main;

    private void openLocation(String phone) throws Exception {
        signedIn(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The screen is switched only after the home refresh stops, so that answer is no
                // longer pending.
                return !((SwipeRefreshLayout) main.findViewById(R.id.swipeRefresh)).isRefreshing();
            }
        });
        main.findViewById(R.id.nav_location).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The framework's Geocoder, as a device would answer: the address line at any point asked for, else null. */
    @Implements(Geocoder.class)
    public static class ShadowAddressGeocoder {
        /**
         * Static, so a test can set it before the app queries the geocoder; null makes
         * getFromLocation return null.
         */
        static String line;

        @Implementation
        protected List<Address> getFromLocation(double lat, double lng, int max) {
            if (line == null)
                return null;
            Address address = new Address(Locale.ENGLISH);
            address.setAddressLine(0, line);
            address.setLatitude(lat);
            address.setLongitude(lng);
            // One address whose first line is line and whose position echoes the point that was
            // asked for.
            return Collections.singletonList(address);
        }
    }

    private List<String> screen() {
        return texts(main.getWindow().getDecorView());
    }

    private void click(int id) {
        main.findViewById(id).performClick();
        idle();
    }

    @Test
    public void pickupFromHereDropTheSameSavedForTheChosenStudent() throws Exception {
        openLocation(PHONE);
        // Permission is granted before searchCurrent so the app can receive the location simulated
        // next.
        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowAddressGeocoder.line = "12 MG Road, Bengaluru";
        click(R.id.searchCurrent);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();
        // The label shows the coordinates (12.97, 77.59), not the geocoded address.
        assertTrue(screen().contains("Pickup 12.97,77.59"));

        click(R.id.next);
        // yes reuses the pickup point as the drop point, so the drop label shows the same
        // coordinates.
        click(R.id.yes);
        assertTrue(screen().contains("Drop 12.97,77.59"));
        click(R.id.next);
        RecyclerView students = ShadowDialog.getLatestDialog().findViewById(R.id.studentsRecycler);
        // Picks the second student in the dialog; the backend check below expects that student to
        // have id 2.
        students.getChildAt(1).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return main.getString(R.string.updated).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // The backend keeps the geocoded line, followed by a trailing space, as student 2's pickup
        // text.
        assertTrue(studentsOnTheBackend().matches(".*\"id\":2,.*\"pickup_location_text\":\"12 MG Road, Bengaluru \".*"));

        click(R.id.nav_location);
        // Reopening the screen shows both saved points again.
        assertTrue(screen().containsAll(Arrays.asList("Pickup 12.97,77.59", "Drop 12.97,77.59")));
    }

    @Test
    public void eachStepNeedsItsPointAndAStudent() throws Exception {
        // This guardian has no students, so the final step ends with no_students_to_update_for.
        openLocation("+919876543212");
        // next with no pickup point chosen yet is refused with select_pickup.
        click(R.id.next);
        assertEquals(main.getString(R.string.select_pickup), ShadowToast.getTextOfLatestToast());

        ShadowAddressGeocoder.line = null;
        // While the geocoder returns null, the searched place is not taken as the pickup; once an
        // address is returned it is, at 12.31,76.65.
        choosePlace();
        assertFalse(screen().contains("Pickup 12.31,76.65"));
        ShadowAddressGeocoder.line = "Lake Road, Mysuru";
        choosePlace();
        assertTrue(screen().contains("Pickup 12.31,76.65"));
        click(R.id.next);
        // no asks for a separate drop point, so the following next is refused with select_drop.
        click(R.id.no);
        click(R.id.next);
        assertEquals(main.getString(R.string.select_drop), ShadowToast.getTextOfLatestToast());
        click(R.id.drop);
        click(R.id.pick_up);
        click(R.id.next);
        click(R.id.yes);
        click(R.id.next);
        assertEquals(main.getString(R.string.no_students_to_update_for), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void leavingBeforeTheAnswerOrTheFixArrives() throws Exception {
        openLocation(PHONE);
        ShadowAddressGeocoder.line = "Lake Road, Mysuru";
        choosePlace();
        click(R.id.next);
        click(R.id.yes);
        click(R.id.next);
        ((RecyclerView) ShadowDialog.getLatestDialog().findViewById(R.id.studentsRecycler)).getChildAt(0).performClick();
        main.findViewById(R.id.nav_home).performClick();
        // Runs the fragment switch now, so the update's answer arrives after the location screen
        // has been replaced.
        main.getSupportFragmentManager().executePendingTransactions();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                // The update still reaches the backend even though the screen was left.
                return studentsOnTheBackend().contains("Lake Road, Mysuru");
            }
        });

        shadowOf(main.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        click(R.id.nav_location);
        click(R.id.searchCurrent);
        click(R.id.nav_home);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        // The fix is delivered only after the screen was left; no assertion follows.
        shadowOf((LocationManager) main.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(here);
        idle();
    }

    private void choosePlace() {
        click(R.id.searchText);
        // Takes the search intent that the app started for a result and answers it with a place
        // name and coordinates in the extras.
        Intent search = shadowOf(main).getNextStartedActivityForResult().intent;
        shadowOf(main).receiveResult(search, Activity.RESULT_OK, new Intent()
                .putExtra("place_name", "Lake Road").putExtra("place_lat", 12.31).putExtra("place_lng", 76.65));
        idle();
    }

    private String studentsOnTheBackend() throws Exception {
        // Reads the students straight from the backend, authorized with PHONE in the same Bearer
        // form as the stored api key.
        HttpURLConnection connection = (HttpURLConnection) new URL(backend.url() + "api/students").openConnection();
        connection.setRequestProperty("Authorization", "Bearer " + PHONE);
        try (InputStream in = connection.getInputStream()) {
            // The \A delimiter makes next() return the whole body as a single token.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }
}
