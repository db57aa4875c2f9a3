/*
 * Checks MainActivity's home screen against the backend: the signed-in guardian's student rows,
 * pull-to-refresh, the empty view and the present/absent toggle. It also checks
 * StudentDetailActivity with its dial buttons and history tab. Rows are read through
 * findViewHolderForAdapterPosition only after waitFor sees a name on screen, because the list
 * fills only once the backend answers.
 */
package com.project.verbosetech.bustracker;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.project.verbosetech.bustracker.activity.MainActivity;
import com.project.verbosetech.bustracker.activity.StudentDetailActivity;
import com.project.verbosetech.bustracker.helper.Helper;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;
import com.project.verbosetech.bustracker.model.Student;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class StudentsTest extends AppTestCase {

    private MainActivity main;

    private RecyclerView list() {
        return main.findViewById(R.id.recyclerView);
    }

    private View row(int position) {
        return list().findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A waitFor condition that becomes true once any visible text in the activity's window equals
     * the given text.
     */
    private Callable<Boolean> shows(final String text) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(main.getWindow().getDecorView()).contains(text);
            }
        };
    }

    private void openHome(String phone) throws Exception {
        signedIn(phone);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void homeListsTheGuardiansStudentsAndReloadsOnPull() throws Exception {
        openHome(PHONE);
        waitFor(shows("Kiran Rao"));
        // Meera is at HOME and Kiran at SCHOOL; both students are also cached in preferences.
        assertTrue(texts(row(0)).containsAll(Arrays.asList("Meera Rao", "Class 3 B", "Green Valley School", "HOME")));
        assertTrue(texts(row(1)).containsAll(Arrays.asList("Kiran Rao", "Lake View High School", "SCHOOL")));
        assertEquals(2, Helper.getStudents(new SharedPreferenceUtil(main)).size());

        // The refresh listener is read from SwipeRefreshLayout's private mListener field by
        // reflection and called directly, as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(main.findViewById(R.id.swipeRefresh))).onRefresh();
        // The list is emptied at once and refilled when the reload answers.
        assertEquals(0, list().getAdapter().getItemCount());
        waitFor(shows("Kiran Rao"));
    }

    @Test
    public void homeWithNoStudentsShowsTheEmptyView() throws Exception {
        // This guardian has no students, so the empty_home text shows and the list is gone.
        openHome("+919876543212");
        waitFor(shows(main.getString(R.string.empty_home)));
        assertEquals(View.GONE, list().getVisibility());
    }

    @Test
    public void presentAbsentTogglesOnTheBackendOnlyForAStudentAtHome() throws Exception {
        openHome(PHONE);
        waitFor(shows("Kiran Rao"));
        // Only the student at HOME has the action button, which starts out reading Absent.
        assertEquals(View.GONE, row(1).findViewById(R.id.studentAction).getVisibility());
        Button action = row(0).findViewById(R.id.studentAction);
        assertEquals("Absent", action.getText().toString());

        action.performClick();
        waitFor(shows("Present"));
        // A new activity reloads from the backend, so seeing Present here means the change was
        // saved there and not only on screen.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(shows("Present"));
        ((Button) row(0).findViewById(R.id.studentAction)).performClick();
        waitFor(shows("Absent"));
    }

    @Test
    public void tappingAStudentShowsItsContactsAndHistory() throws Exception {
        openHome(PHONE);
        waitFor(shows("Meera Rao"));
        row(0).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        // recreate() rebuilds the activity once, so the assertions below also hold after it has
        // been destroyed and restored.
        StudentDetailActivity detail = Robolectric.buildActivity(StudentDetailActivity.class, intent).setup().recreate().get();
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("Meera Rao", "Suresh Kumar",
                "KA 01 AB 1234", "DL-0420110012345", "+919845012345", "+918012345678")));

        detail.findViewById(R.id.dialDriver).performClick();
        Intent dial = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The dial buttons open the dialer with a tel URI rather than calling directly.
        assertEquals(Uri.fromParts("tel", "+919845012345", null), dial.getData());
        detail.findViewById(R.id.dialSchool).performClick();
        assertEquals(Uri.fromParts("tel", "+918012345678", null), shadowOf(detail).getNextStartedActivity().getData());

        detail.findViewById(R.id.tab_history).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("Datewise history"));
    }

    @Test
    public void dialingAnEmptyNumberDoesNothing() {
        // A student parsed from JSON with only a name has no driver or school number, so neither
        // dial button may start an activity.
        Student noRoute = new Gson().fromJson("{\"name\":\"New Student\"}", Student.class);
        StudentDetailActivity detail = Robolectric.buildActivity(StudentDetailActivity.class,
                StudentDetailActivity.newIntent(context(), noRoute)).setup().get();
        detail.findViewById(R.id.dialDriver).performClick();
        detail.findViewById(R.id.dialSchool).performClick();
        assertNull(shadowOf(detail).getNextStartedActivity());
    }
}
