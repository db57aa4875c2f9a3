/*
 * Drives MainActivity through the profile and settings screens as a signed-in guardian, against
 * the BusBackend started for each test. Each test checks what the screen shows, what Helper stores
 * in SharedPreferences, and what the backend keeps. open() signs in, builds MainActivity and waits
 * until the chosen navigation button is enabled before clicking it. openProfile() also waits until
 * two guardian rows are bound. Saves finish asynchronously, so tests read the stored Guardian
 * through stored() inside waitFor rather than right after a click.
 */
package com.project.verbosetech.bustracker;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.project.verbosetech.bustracker.activity.MainActivity;
import com.project.verbosetech.bustracker.helper.Helper;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;
import com.project.verbosetech.bustracker.model.Guardian;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GuardiansTest extends AppTestCase {

    /**
     * Kept so a test can pause and resume the same activity rather than build a new one.
     */
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    private void open(int nav) throws Exception {
        signedIn(PHONE);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        main = controller.get();
        final View button = main.findViewById(nav);
        // The button is clicked only once it reports enabled, the state in which the screen
        // expects it to be used.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return button.isEnabled();
            }
        });
        button.performClick();
        // Runs the work that the click posts to the main looper, so the new screen's views can be
        // found.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The profile list, once its second guardian is shown. */
    private RecyclerView openProfile() throws Exception {
        open(R.id.nav_profile);
        final RecyclerView list = main.findViewById(R.id.recyclerView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A holder exists at adapter position 1 only once at least two guardians are bound
                // and laid out.
                return list.findViewHolderForAdapterPosition(1) != null;
            }
        });
        return list;
    }

    /**
     * Reads the Guardian as persisted in preferences, so assertions check what was saved, not just
     * what is displayed.
     */
    private Guardian stored() {
        return Helper.getGuardian(new SharedPreferenceUtil(main));
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    @Test
    public void profileListsTheGuardiansAndDeletesASubGuardian() throws Exception {
        final RecyclerView list = openProfile();
        View first = list.findViewHolderForAdapterPosition(0).itemView;
        View second = list.findViewHolderForAdapterPosition(1).itemView;
        assertTrue(texts(first).containsAll(Arrays.asList("Asha Rao", "Mother", "+919876543210", "asha@example.com")));
        assertTrue(texts(second).containsAll(Arrays.asList("Ravi Rao", "Father", "+919876543211", "ravi@example.com")));
        // Row 0, the signed-in guardian, has no delete control; the second guardian does.
        assertEquals(View.GONE, first.findViewById(R.id.delete).getVisibility());
        // The fetched guardians are also cached in preferences, two of them here.
        assertEquals(2, Helper.getGuardians(new SharedPreferenceUtil(main)).size());

        second.findViewById(R.id.delete).performClick();
        // The row goes away at once, before the backend has answered the delete.
        assertEquals(1, list.getAdapter().getItemCount());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // A true refresh_guardian flag marks the finished deletion; the test waits for it
                // before going on.
                return new SharedPreferenceUtil(main).getBooleanPreference("refresh_guardian", false);
            }
        });
        // Pausing and resuming makes the screen reload: the list is emptied first (0 rows), then
        // refilled from the backend with the one remaining guardian.
        controller.pause().resume();
        assertEquals(0, list.getAdapter().getItemCount());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() > 0;
            }
        });
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void aDeleteThatFailsKeepsTheGuardian() throws Exception {
        final RecyclerView list = openProfile();
        // With the backend stopped, the delete request fails, so the removed row must come back
        // and a toast must report the error.
        backend.stop();
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.delete).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row first vanishes as in the previous test; waiting for 2 shows it was
                // restored.
                return list.getAdapter().getItemCount() == 2;
            }
        });
        assertEquals(main.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void settingsShowAndSaveTheNotificationChoices() throws Exception {
        open(R.id.nav_settings);
        CheckBox reached = main.findViewById(R.id.reachedbox);
        // The starting values come from the data file: pickup notifications on, reached-school
        // off, pickup reminder 5 and drop reminder 4.
        assertTrue(((CheckBox) main.findViewById(R.id.pickupbox)).isChecked());
        assertFalse(reached.isChecked());
        assertEquals(main.getString(R.string.reminder_pickup, 5), text(R.id.pickupReminderText));
        assertEquals(main.getString(R.string.reminder_drop, 4), text(R.id.dropReminderText));

        // select_all checks every box and its label changes to the unselect text; a second click
        // clears them again, as leftbox shows.
        main.findViewById(R.id.select_all).performClick();
        assertTrue(reached.isChecked());
        assertEquals(main.getString(R.string.unselect), text(R.id.select_all));
        // done sends the choices; the stored reached-school flag turns true only after the backend
        // answers.
        main.findViewById(R.id.done).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored().isNotification_reached_school();
            }
        });
        main.findViewById(R.id.select_all).performClick();
        assertFalse(((CheckBox) main.findViewById(R.id.leftbox)).isChecked());
    }

    @Test
    public void reminderDialogsStepByAKmNeverBelowThreeAndSave() throws Exception {
        open(R.id.nav_settings);
        // The pickup dialog starts at the current 5. Three sub clicks would reach 2, but the value
        // stops at 3; one add then gives 4.
        main.findViewById(R.id.pickup_change).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < 3; i++)
            dialog.findViewById(R.id.sub).performClick();
        assertEquals(main.getString(R.string.unit_km, 3), ((TextView) dialog.findViewById(R.id.distance)).getText().toString());
        dialog.findViewById(R.id.add).performClick();
        // set updates the label at once, while the saved value reaches preferences only after the
        // answer.
        dialog.findViewById(R.id.set).performClick();
        assertEquals(main.getString(R.string.reminder_pickup, 4), text(R.id.pickupReminderText));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored().getPickup_reminder() == 4;
            }
        });

        main.findViewById(R.id.drop_change).performClick();
        dialog = ShadowDialog.getLatestDialog();
        assertEquals(main.getString(R.string.set_drop_reminder), ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        // Drop starts at 4, and one add makes it 5. The wait also checks that pickup is still 4,
        // so saving drop leaves the other reminder alone.
        dialog.findViewById(R.id.add).performClick();
        dialog.findViewById(R.id.set).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return stored().getDrop_reminder() == 5 && stored().getPickup_reminder() == 4;
            }
        });

        // add followed by skip must discard the change: after done, the stored values are still 4
        // and 5.
        for (int change : new int[]{R.id.pickup_change, R.id.drop_change}) {
            main.findViewById(change).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.add).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.skip).performClick();
        }
        main.findViewById(R.id.done).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The progress bar hides once the done request has finished, so the stored values
                // are final when it does.
                return main.findViewById(R.id.progressBar).getVisibility() != View.VISIBLE;
            }
        });
        assertEquals(4, stored().getPickup_reminder());
        assertEquals(5, stored().getDrop_reminder());
    }
}
