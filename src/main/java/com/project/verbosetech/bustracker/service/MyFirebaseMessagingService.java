/*
 * Turns each FCM data message into a Notification from its title, body and date keys. It puts the
 * new one at the front of the cached list, so the newest comes first. It then sends a local
 * broadcast so that screens already open can show it.
 */
package com.project.verbosetech.bustracker.service;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.project.verbosetech.bustracker.helper.Helper;
import com.project.verbosetech.bustracker.helper.SharedPreferenceUtil;
import com.project.verbosetech.bustracker.model.Notification;

import java.util.ArrayList;
import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Map<String, String> data = remoteMessage.getData();
        // A key absent from the payload leaves that field null.
        Notification notification = new Notification(data.get("title"), data.get("body"), data.get("date"));

        SharedPreferenceUtil sharedPreferenceUtil = new SharedPreferenceUtil(this);
        ArrayList<Notification> notifications = Helper.getNotifications(sharedPreferenceUtil);
        notifications.add(0, notification);
        // Read, change and write back: the whole list is rewritten under "notifications".
        Helper.setNotifications(sharedPreferenceUtil, notifications);

        // Receivers must register with LocalBroadcastManager for action "NEW_NOTIFICATION"; the
        // Notification is the Parcelable extra "data".
        LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent("NEW_NOTIFICATION").putExtra("data", notification));
    }
}
