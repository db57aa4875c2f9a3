/*
 * Shows the notifications stored in shared preferences as a dialog-capable list and, while the
 * fragment is resumed, adds each one that arrives through a local "NEW_NOTIFICATION" broadcast at
 * the top. The fragment and its adapter share the same list, so the receiver changes that list and
 * then tells the adapter where the new row went.
 */
package com.project.verbosetech.bustracker.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.verbosetech.bustracker.R;
import com.project.verbosetech.bustracker.adapter.NotificationAdapter;
import com.project.verbosetech.bustracker.helper.Helper;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;
import com.project.verbosetech.bustracker.model.Notification;

import java.util.ArrayList;

public class NotificationsFragment extends DialogFragment {

    /**
     * Loaded once in onCreate and handed to the adapter in onCreateView; the receiver changes this
     * same instance.
     */
    private ArrayList<Notification> notifications;
    private NotificationAdapter adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        notifications = Helper.getNotifications(new SharedPreferenceUtil(getContext()));
    }


    /**
     * Expects the Notification under the "data" extra and ignores broadcasts without one.
     * Inserting at index 0 and notifying the adapter for position 0 keeps the list newest first,
     * and the empty-state text is hidden once anything is shown.
     */
    private BroadcastReceiver notificationUpdatedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Notification notification = intent.getParcelableExtra("data");
            if (notification != null) {
                notifications.add(0, notification);
                adapter.notifyItemInserted(0);
                getView().findViewById(R.id.emptyText).setVisibility(View.GONE);
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // The receiver is registered only between onResume and onPause, so broadcasts sent while
        // the fragment is paused never reach this list.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(notificationUpdatedReceiver,
                new IntentFilter("NEW_NOTIFICATION"));
    }

    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(notificationUpdatedReceiver);
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.notification_recycle_layout, container, false);
        TextView emptyText = rootView.findViewById(R.id.emptyText);
        emptyText.setCompoundDrawablesWithIntrinsicBounds(null, ContextCompat.getDrawable(getContext(),
                R.drawable.ic_error_outline_black_24dp), null, null);
        RecyclerView notificationGrid = rootView.findViewById(R.id.notification_grid);
        notificationGrid.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new NotificationAdapter(getContext(), notifications);
        notificationGrid.setAdapter(adapter);
        // Visible only when the loaded list is empty; the receiver hides it after the first
        // insert.
        emptyText.setVisibility(notifications.isEmpty() ? View.VISIBLE : View.GONE);
        return rootView;
    }
}
