/*
 * Shows one student's name, class and photo above two tabs, contacts and history. The student
 * travels as Gson JSON in the starting intent, so callers build that intent with newIntent and
 * onCreate reads it back under the same key. The contacts tab gets the student; the history tab is
 * created without it.
 */
package com.project.verbosetech.bustracker.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.project.verbosetech.bustracker.R;
import com.project.verbosetech.bustracker.fragment.ContactsFragment;
import com.project.verbosetech.bustracker.fragment.DatewiseFragment;
import com.project.verbosetech.bustracker.model.Student;

public class StudentDetailActivity extends AppCompatActivity implements View.OnClickListener {

    private static final String EXTRA_STUDENT = "student";

    private Student student;

    /**
     * Gson turns the Student into a string extra, which onCreate parses back with the same
     * EXTRA_STUDENT key.
     */
    public static Intent newIntent(Context context, Student student) {
        return new Intent(context, StudentDetailActivity.class)
                .putExtra(EXTRA_STUDENT, new Gson().toJson(student));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_student_detail);
        // Without this extra, Gson returns null for the null string, and the next line throws a
        // NullPointerException.
        student = new Gson().fromJson(getIntent().getStringExtra(EXTRA_STUDENT), Student.class);

        ((TextView) findViewById(R.id.student_name)).setText(student.getName());
        ((TextView) findViewById(R.id.class_section)).setText(student.getClasss());
        Glide.with(this).load(student.getImage_url()).apply(new RequestOptions().placeholder(R.drawable.placeholder))
                .into((ImageView) findViewById(R.id.student_image));

        findViewById(R.id.tab_contacts).setOnClickListener(this);
        findViewById(R.id.tab_history).setOnClickListener(this);
        // After recreation the fragment manager restores whichever tab was shown, so the contacts
        // tab is added only on first creation.
        if (savedInstanceState == null)
            show(ContactsFragment.newInstance(student));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tab_contacts:
                show(ContactsFragment.newInstance(student));
                break;
            case R.id.tab_history:
                // Unlike the contacts tab, this fragment gets no student.
                show(new DatewiseFragment());
                break;
        }
    }

    private void show(Fragment fragment) {
        // No back stack is kept, so Back closes the activity instead of switching tabs.
        getSupportFragmentManager().beginTransaction().replace(R.id.container, fragment).commit();
    }
}
