/*
 * Lets the guardian edit notification settings: four checkboxes plus pickup and drop reminder
 * distances in km, which are sent to the server through updateGuardian. The guardian read from
 * preferences in onCreate is the one object that the views and dialogs read and change.
 * onCreateView binds the views and routes four clicks to onClick, and onViewCreated fills them
 * from the guardian. In the reminder dialogs, add and sub change the guardian in place, set saves
 * it locally and calls updateCall, and skip restores the starting value. updateCall sends the
 * current values, and on success the stored guardian is overwritten with the server's copy.
 */
package com.project.verbosetech.bustracker.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.project.verbosetech.bustracker.R;
import com.project.verbosetech.bustracker.helper.Helper;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;
import com.project.verbosetech.bustracker.model.Guardian;
import com.project.verbosetech.bustracker.model.GuardianUpdateRequest;
import com.project.verbosetech.bustracker.network.ApiUtils;
import com.project.verbosetech.bustracker.network.BusService;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingsFragment extends Fragment implements View.OnClickListener {
    /**
     * The dialogs change this object directly, so its reminder values can differ from the stored
     * copy until set is pressed.
     */
    private Guardian guardian;
    private BusService busService;
    private SharedPreferenceUtil sharedPreferenceUtil;
    private CheckBox pickupCheckBox, dropCheckBox, reachedSchoolCheckBox, leftSchoolCheckBox;
    private TextView pickupReminderText, dropReminderText, selectAllText;
    private ProgressBar progressBar;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferenceUtil = new SharedPreferenceUtil(getContext());
        busService = ApiUtils.getClient().create(BusService.class);
        // Read once per fragment creation; onViewCreated fills the views from it.
        guardian = Helper.getGuardian(sharedPreferenceUtil);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_layout, container, false);
        pickupCheckBox = view.findViewById(R.id.pickupbox);
        dropCheckBox = view.findViewById(R.id.dropbox);
        reachedSchoolCheckBox = view.findViewById(R.id.reachedbox);
        leftSchoolCheckBox = view.findViewById(R.id.leftbox);
        progressBar = view.findViewById(R.id.progressBar);
        pickupReminderText = view.findViewById(R.id.pickupReminderText);
        dropReminderText = view.findViewById(R.id.dropReminderText);
        selectAllText = view.findViewById(R.id.select_all);

        // The fragment itself handles these clicks, and onClick tells them apart by view id.
        selectAllText.setOnClickListener(this);
        view.findViewById(R.id.pickup_change).setOnClickListener(this);
        view.findViewById(R.id.drop_change).setOnClickListener(this);
        view.findViewById(R.id.done).setOnClickListener(this);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The reminder numbers fill the format placeholders, so a drop reminder of 5 puts 5 into
        // the reminder_drop text.
        dropReminderText.setText(String.format(getString(R.string.reminder_drop), guardian.getDrop_reminder()));
        pickupReminderText.setText(String.format(getString(R.string.reminder_pickup), guardian.getPickup_reminder()));
        pickupCheckBox.setChecked(guardian.isNotification_pickup());
        dropCheckBox.setChecked(guardian.isNotification_drop());
        reachedSchoolCheckBox.setChecked(guardian.isNotification_reached_school());
        leftSchoolCheckBox.setChecked(guardian.isNotification_left_school());
        // The label reads "unselect" only when all four boxes are checked, and "select" if any one
        // is unchecked. The select_all branch reads this label back to choose what to do.
        selectAllText.setText(getString(pickupCheckBox.isChecked() && dropCheckBox.isChecked() && reachedSchoolCheckBox.isChecked() && leftSchoolCheckBox.isChecked() ? R.string.unselect : R.string.select));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.done:
                // Sends the current checkboxes and reminders without saving locally first. The
                // stored copy changes only from the server response.
                updateCall();
                break;
            case R.id.drop_change:
                Dialog dropDialog = new Dialog(getContext(), R.style.dialog_full_90);
                // The dialog cannot be dismissed by back or an outside touch, so it closes only
                // through skip, which restores the guardian, or set, which saves it.
                dropDialog.setCancelable(false);
                dropDialog.setCanceledOnTouchOutside(false);
                dropDialog.setContentView(R.layout.pickup_drop_dialog);
                dropDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
                ((TextView) dropDialog.findViewById(R.id.title)).setText(R.string.set_drop_reminder);
                ((TextView) dropDialog.findViewById(R.id.text2)).setText(R.string.before_drop_point);
                final TextView dropDistanceText = dropDialog.findViewById(R.id.distance);
                dropDistanceText.setText(String.format(getString(R.string.unit_km), guardian.getDrop_reminder()));
                // The starting value is captured here so that skip can undo any add or sub
                // presses, because those change the guardian directly.
                final int dropReminder = guardian.getDrop_reminder();
                dropDialog.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        guardian.setDrop_reminder(dropReminder);
                        dropDialog.dismiss();
                    }
                });
                dropDialog.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Saves the changed guardian locally before the server call, so the new
                        // distance stays stored even if the update fails.
                        Helper.setGuardian(sharedPreferenceUtil, guardian);
                        dropReminderText.setText(String.format(getString(R.string.reminder_drop), guardian.getDrop_reminder()));
                        updateCall();
                        dropDialog.dismiss();
                    }
                });
                dropDialog.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Add has no upper bound, while sub stops at the lower limit below.
                        guardian.setDrop_reminder(guardian.getDrop_reminder() + 1);
                        dropDistanceText.setText(String.format(getString(R.string.unit_km), guardian.getDrop_reminder()));
                    }
                });
                dropDialog.findViewById(R.id.sub).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The lower limit is 3 km: from 4, one press gives 3, and at 3 or below a
                        // press changes nothing.
                        if (guardian.getDrop_reminder() > 3) {
                            guardian.setDrop_reminder(guardian.getDrop_reminder() - 1);
                            dropDistanceText.setText(String.format(getString(R.string.unit_km), guardian.getDrop_reminder()));
                        }
                    }
                });
                dropDialog.show();
                break;
            case R.id.pickup_change:
                // Uses the same layout as the drop dialog, but the title and second text are not
                // set here, so they show what the layout holds.
                final Dialog pickupDialog = new Dialog(getContext(), R.style.dialog_full_90);
                pickupDialog.setCancelable(false);
                pickupDialog.setCanceledOnTouchOutside(false);
                pickupDialog.setContentView(R.layout.pickup_drop_dialog);
                pickupDialog.getWindow().getDecorView().setBackgroundResource(android.R.color.transparent);
                final TextView pickupDistanceText = pickupDialog.findViewById(R.id.distance);
                pickupDistanceText.setText(String.format(getString(R.string.unit_km), guardian.getPickup_reminder()));
                // Captured so that skip can restore the pickup distance after any add or sub
                // presses.
                final int pickupReminder = guardian.getPickup_reminder();
                pickupDialog.findViewById(R.id.skip).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        guardian.setPickup_reminder(pickupReminder);
                        pickupDialog.dismiss();
                    }
                });
                pickupDialog.findViewById(R.id.set).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Same order as the drop dialog: save locally, refresh the summary text,
                        // send to the server, then close.
                        Helper.setGuardian(sharedPreferenceUtil, guardian);
                        pickupReminderText.setText(String.format(getString(R.string.reminder_pickup), guardian.getPickup_reminder()));
                        updateCall();
                        pickupDialog.dismiss();
                    }
                });
                pickupDialog.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        guardian.setPickup_reminder(guardian.getPickup_reminder() + 1);
                        pickupDistanceText.setText(String.format(getString(R.string.unit_km), guardian.getPickup_reminder()));
                    }
                });
                pickupDialog.findViewById(R.id.sub).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The same 3 km lower limit applies to the pickup distance.
                        if (guardian.getPickup_reminder() > 3) {
                            guardian.setPickup_reminder(guardian.getPickup_reminder() - 1);
                            pickupDistanceText.setText(String.format(getString(R.string.unit_km), guardian.getPickup_reminder()));
                        }
                    }
                });
                pickupDialog.show();
                break;
            case R.id.select_all:
                // The direction comes from the label text. If it reads "select", all four boxes
                // are checked and the label becomes "unselect". Otherwise all four are unchecked.
                // Nothing is sent until Done or set is pressed.
                boolean all = selectAllText.getText().toString().equals(getString(R.string.select));
                pickupCheckBox.setChecked(all);
                dropCheckBox.setChecked(all);
                reachedSchoolCheckBox.setChecked(all);
                leftSchoolCheckBox.setChecked(all);
                selectAllText.setText(all ? R.string.unselect : R.string.select);
                break;
        }
    }

    private void updateCall() {
        // The progress bar stays visible until one of the callbacks hides it.
        progressBar.setVisibility(View.VISIBLE);
        // The reminder distances come from the guardian object, but the four notification flags
        // come from the checkboxes, so checkbox changes that have not been saved are sent as well.
        busService.updateGuardian(sharedPreferenceUtil.getStringPreference("api key", null), new GuardianUpdateRequest(
                FirebaseInstanceId.getInstance().getToken(),
                guardian.getPickup_reminder(),
                guardian.getDrop_reminder(),
                pickupCheckBox.isChecked(),
                dropCheckBox.isChecked(),
                reachedSchoolCheckBox.isChecked(),
                leftSchoolCheckBox.isChecked()
        )).enqueue(new Callback<Guardian>() {
            @Override
            public void onResponse(Call<Guardian> call, Response<Guardian> response) {
                // When progressBar is null, the response is ignored, including the stored-guardian
                // update.
                if (progressBar != null) {
                    progressBar.setVisibility(View.INVISIBLE);
                    if (response.isSuccessful()) {
                        // Only a successful body replaces the stored guardian. The in-memory
                        // guardian field keeps its own values.
                        Helper.setGuardian(sharedPreferenceUtil, response.body());
                    }
                }
            }

            @Override
            public void onFailure(Call<Guardian> call, Throwable t) {
                // A failure only hides the bar. The stored guardian keeps whatever set last saved.
                if (progressBar != null) progressBar.setVisibility(View.INVISIBLE);
            }
        });
    }
}
