/*
 * Binds a list of notifications to read-only rows showing title, body and a relative time.
 * Helper.timeDiff builds that time from each notification's date. The list is the caller's own,
 * read at bind time, and rows have no click handling.
 */
package com.project.verbosetech.bustracker.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.project.verbosetech.bustracker.R;
import com.project.verbosetech.bustracker.helper.Helper;
import com.project.verbosetech.bustracker.model.Notification;

import java.util.ArrayList;

public class NotificationAdapter extends RecyclerView.Adapter<NotificationAdapter.MyHolder> {
    private ArrayList<Notification> dataList;
    private Context context;

    public NotificationAdapter(Context context, ArrayList<Notification> notifications) {
        this.dataList = notifications;
        this.context = context;
    }

    @NonNull
    @Override
    public MyHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return new MyHolder(LayoutInflater.from(context).inflate(R.layout.notification_layout, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(@NonNull MyHolder myHolder, int i) {
        Notification notification = dataList.get(i);
        myHolder.setData(notification);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    public class MyHolder extends RecyclerView.ViewHolder {
        private TextView title, body, time;

        MyHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.title);
            body = itemView.findViewById(R.id.body);
            time = itemView.findViewById(R.id.time);
        }

        /**
         * Body and time are marked selected because a TextView only scrolls a marquee ellipsis
         * while it is selected. Whether they actually scroll depends on the ellipsize setting in
         * the row layout.
         */
        public void setData(Notification notification) {
            title.setText(notification.getTitle());
            body.setText(notification.getBody());
            time.setText(Helper.timeDiff(notification.getDate()));
            body.setSelected(true);
            time.setSelected(true);
        }
    }
}
