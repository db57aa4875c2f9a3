/*
 * Static helpers that cache app data in shared preferences as Gson JSON, one fixed key per kind.
 * Each getter goes through read, which gives a default when the key is absent, and each setter
 * writes the same key back whole. timeDiff turns a stored timestamp into relative text, and
 * closeKeyboard hides the soft keyboard.
 */
package com.project.verbosetech.bustracker.helper;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.project.verbosetech.bustracker.model.Guardian;
import com.project.verbosetech.bustracker.model.Notification;
import com.project.verbosetech.bustracker.model.SettingResponse;
import com.project.verbosetech.bustracker.model.Student;

import java.lang.reflect.Type;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

public class Helper {

    /**
     * timeDiff parses this in the device's default time zone.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static void closeKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // When the input method service is unavailable nothing is hidden.
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Gives a new empty list, not null, when nothing is stored; edits to the returned list are
     * saved only by calling setStudents.
     */
    public static ArrayList<Student> getStudents(SharedPreferenceUtil sharedPreferenceUtil) {
        // The anonymous TypeToken keeps the element type, so Gson builds Student objects instead
        // of maps.
        return read(sharedPreferenceUtil, "students", new TypeToken<ArrayList<Student>>() {
        }.getType(), new ArrayList<Student>());
    }

    public static void setStudents(SharedPreferenceUtil sharedPreferenceUtil, ArrayList<Student> students) {
        sharedPreferenceUtil.setStringPreference("students", new Gson().toJson(students));
    }

    public static ArrayList<Guardian> getGuardians(SharedPreferenceUtil sharedPreferenceUtil) {
        return read(sharedPreferenceUtil, "guardians", new TypeToken<ArrayList<Guardian>>() {
        }.getType(), new ArrayList<Guardian>());
    }

    public static void setGuardians(SharedPreferenceUtil sharedPreferenceUtil, ArrayList<Guardian> guardians) {
        sharedPreferenceUtil.setStringPreference("guardians", new Gson().toJson(guardians));
    }

    /**
     * Unlike the list getters, this gives null when nothing is cached; MainActivity uses that to
     * keep Settings disabled.
     */
    public static Guardian getGuardian(SharedPreferenceUtil sharedPreferenceUtil) {
        return read(sharedPreferenceUtil, "guardian", Guardian.class, null);
    }

    public static void setGuardian(SharedPreferenceUtil sharedPreferenceUtil, Guardian guardian) {
        // A null guardian is stored as the JSON text "null", which read parses back to null.
        sharedPreferenceUtil.setStringPreference("guardian", new Gson().toJson(guardian));
    }

    public static ArrayList<Notification> getNotifications(SharedPreferenceUtil sharedPreferenceUtil) {
        return read(sharedPreferenceUtil, "notifications", new TypeToken<ArrayList<Notification>>() {
        }.getType(), new ArrayList<Notification>());
    }

    public static void setNotifications(SharedPreferenceUtil sharedPreferenceUtil, ArrayList<Notification> notifications) {
        sharedPreferenceUtil.setStringPreference("notifications", new Gson().toJson(notifications));
    }

    public static HashMap<String, String> getPickupDrop(SharedPreferenceUtil sharedPreferenceUtil) {
        return read(sharedPreferenceUtil, "pickup_drop", new TypeToken<HashMap<String, String>>() {
        }.getType(), new HashMap<String, String>());
    }

    public static void setPickupDrop(SharedPreferenceUtil sharedPreferenceUtil, HashMap<String, String> pickupDrop) {
        sharedPreferenceUtil.setStringPreference("pickup_drop", new Gson().toJson(pickupDrop));
    }

    public static SettingResponse getSettings(SharedPreferenceUtil sharedPreferenceUtil) {
        return read(sharedPreferenceUtil, "settings", SettingResponse.class, null);
    }

    /**
     * Minutes are whole and divided down with integer division: 90 minutes ago gives "1 hours
     * ago", and 1440 minutes gives "1 days ago".
     */
    public static String timeDiff(String date) {
        Date then;
        try {
            then = new SimpleDateFormat(DATE_FORMAT, Locale.ENGLISH).parse(date);
        } catch (ParseException e) {
            // Text that cannot be parsed is returned unchanged for display. DateFormat.parse
            // ignores text after a matching start, so only a string whose start does not match
            // ends here.
            return date;
        }
        // A future timestamp gives negative minutes, e.g. -180, which falls into "just now".
        long minutes = (System.currentTimeMillis() - then.getTime()) / 60000;
        if (minutes < 1)
            return "just now";
        if (minutes < 60)
            return minutes + " mins ago";
        if (minutes < 24 * 60)
            return minutes / 60 + " hours ago";
        return minutes / (24 * 60) + " days ago";
    }

    private static <T> T read(SharedPreferenceUtil sharedPreferenceUtil, String key, Type type, T defaultValue) {
        String json = sharedPreferenceUtil.getStringPreference(key, null);
        // Malformed JSON makes Gson throw JsonSyntaxException rather than returning the default.
        return json == null ? defaultValue : new Gson().<T>fromJson(json, type);
    }
}
