/*
 * Guardian as the backend returns it, cached by Helper as JSON and parsed by Gson, with field
 * names equal to the JSON keys. A guardian can hold nested guardians of the same type. The two
 * reminder values and four notification switches have the same names as GuardianUpdateRequest's;
 * only the reminders have setters.
 */
package com.project.verbosetech.bustracker.model;

import java.util.ArrayList;

public class Guardian {
    /**
     * Boxed, so an absent key stays null instead of 0; BusService.deleteGuardian takes this type
     * as its path id.
     */
    private Integer id;
    private String name;
    private String relation;
    private String mobile_number;
    private String email;
    private String image_url;
    private Integer parent_guardian_id;
    /**
     * Null, not empty, when the JSON has no such key.
     */
    private ArrayList<Guardian> sub_guardians;
    /**
     * Primitive fields read 0 or false when their keys are absent.
     */
    private int pickup_reminder;
    private int drop_reminder;
    private boolean notification_pickup;
    private boolean notification_drop;
    private boolean notification_reached_school;
    private boolean notification_left_school;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getRelation() {
        return relation;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public String getEmail() {
        return email;
    }

    public String getImage_url() {
        return image_url;
    }

    public Integer getParent_guardian_id() {
        return parent_guardian_id;
    }

    public ArrayList<Guardian> getSub_guardians() {
        return sub_guardians;
    }

    public int getPickup_reminder() {
        return pickup_reminder;
    }

    public void setPickup_reminder(int pickup_reminder) {
        this.pickup_reminder = pickup_reminder;
    }

    public int getDrop_reminder() {
        return drop_reminder;
    }

    public void setDrop_reminder(int drop_reminder) {
        this.drop_reminder = drop_reminder;
    }

    public boolean isNotification_pickup() {
        return notification_pickup;
    }

    public boolean isNotification_drop() {
        return notification_drop;
    }

    public boolean isNotification_reached_school() {
        return notification_reached_school;
    }

    public boolean isNotification_left_school() {
        return notification_left_school;
    }
}
