/*
 * Delivers push messages to MyFirebaseMessagingService as messaging intents with title, body and
 * date extras. It checks that MainActivity's notifications screen lists them newest first, with
 * relative times from Helper.timeDiff. Helper stores the messages in preferences, so a newly built
 * MainActivity shows both earlier pushes.
 */
package com.project.verbosetech.bustracker;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.project.verbosetech.bustracker.activity.MainActivity;
import com.project.verbosetech.bustracker.helper.Helper;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;
import com.project.verbosetech.bustracker.service.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NotificationsTest extends AppTestCase {

    private static String minutesAgo(long minutes) {
        // Formats a time that many minutes before now in the pattern that timeDiff reads; for
        // example, 5 gives a stamp shown as "5 mins ago".
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH)
                .format(new Date(System.currentTimeMillis() - minutes * 60000));
    }

    private static void push(String title, String body, String date) {
        Intent message = new Intent("com.google.firebase.MESSAGING_EVENT")
                .putExtra("title", title).putExtra("body", body).putExtra("date", date);
        // startCommand hands the intent to the created service; idling afterwards runs whatever it
        // posts to the main looper.
        Robolectric.buildService(MyFirebaseMessagingService.class, message).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View open(MainActivity main) {
        main.findViewById(R.id.nav_notifications).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The notifications fragment is found by its tag.
        return main.getSupportFragmentManager().findFragmentByTag("notifications").getView();
    }

    @Test
    public void pushedMessagesReachTheNotificationsList() {
        signedIn(PHONE);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        View list = open(main);
        assertEquals(View.VISIBLE, list.findViewById(R.id.emptyText).getVisibility());

        push("Bus left school", "The bus left at 3:30", minutesAgo(5));
        // The list that is already open updates after a push, without being reopened.
        assertEquals(Arrays.asList("Bus left school", "The bus left at 3:30", "5 mins ago"),
                texts(list.findViewById(R.id.notification_grid)));

        push("Bus reached the pickup point", "Meera was picked up", minutesAgo(0));
        assertEquals("Bus reached the pickup point",
                Helper.getNotifications(new SharedPreferenceUtil(main)).get(0).getTitle());
        // A new activity reads the stored list, with the newest push first.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        list = open(main);
        assertEquals(View.GONE, list.findViewById(R.id.emptyText).getVisibility());
        assertEquals(Arrays.asList("Bus reached the pickup point", "Meera was picked up", "just now",
                "Bus left school", "The bus left at 3:30", "5 mins ago"), texts(list.findViewById(R.id.notification_grid)));
    }

    @Test
    public void timeDiffSaysHowLongAgo() {
        assertEquals("just now", Helper.timeDiff(minutesAgo(0)));
        assertEquals("59 mins ago", Helper.timeDiff(minutesAgo(59)));
        // 150 minutes is 2.5 hours and shows as "2 hours ago", so hours round down; 3 days and 5
        // minutes shows as "3 days ago".
        assertEquals("2 hours ago", Helper.timeDiff(minutesAgo(150)));
        assertEquals("3 days ago", Helper.timeDiff(minutesAgo(3 * 24 * 60 + 5)));
        // Text that does not match the date pattern is returned unchanged.
        assertEquals("yesterday", Helper.timeDiff("yesterday"));
    }
}
