/*
 * One pushed message with title, body and date text. Helper stores lists of these as JSON, and as
 * a Parcelable one can travel in an Intent extra, as MyFirebaseMessagingService sends it.
 */
package com.project.verbosetech.bustracker.model;

import android.os.Parcel;
import android.os.Parcelable;

public class Notification implements Parcelable {
    private String title;
    private String body;
    private String date;

    public Notification(String title, String body, String date) {
        this.title = title;
        this.body = body;
        this.date = date;
    }

    /**
     * Reads in the same order as writeToParcel writes; changing one order without the other swaps
     * the fields.
     */
    private Notification(Parcel in) {
        title = in.readString();
        body = in.readString();
        date = in.readString();
    }

    /**
     * Android finds this public static field by the name CREATOR when it rebuilds the object from
     * a Parcel.
     */
    public static final Creator<Notification> CREATOR = new Creator<Notification>() {
        @Override
        public Notification createFromParcel(Parcel in) {
            return new Notification(in);
        }

        @Override
        public Notification[] newArray(int size) {
            return new Notification[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags apply.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(body);
        dest.writeString(date);
    }

    public String getTitle() {
        return title;
    }

    public String getBody() {
        return body;
    }

    public String getDate() {
        return date;
    }
}
