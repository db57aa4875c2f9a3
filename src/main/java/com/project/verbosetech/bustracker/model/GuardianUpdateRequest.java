/*
 * Request body for PUT api/guardians, serialized by Gson with the field names as JSON keys, so
 * renaming a field changes what is sent. It carries the FCM registration id plus reminder values
 * and notification switches named as in Guardian.
 */
package com.project.verbosetech.bustracker.model;

public class GuardianUpdateRequest {
    /**
     * Gson leaves out null fields by default, so a null id sends no key at all.
     */
    private String fcm_registration_id;
    private int pickup_reminder;
    private int drop_reminder;
    private boolean notification_pickup;
    private boolean notification_drop;
    private boolean notification_reached_school;
    private boolean notification_left_school;

    public GuardianUpdateRequest(String fcm_registration_id, int pickup_reminder, int drop_reminder,
                                 boolean notification_pickup, boolean notification_drop,
                                 boolean notification_reached_school, boolean notification_left_school) {
        this.fcm_registration_id = fcm_registration_id;
        this.pickup_reminder = pickup_reminder;
        this.drop_reminder = drop_reminder;
        this.notification_pickup = notification_pickup;
        this.notification_drop = notification_drop;
        this.notification_reached_school = notification_reached_school;
        this.notification_left_school = notification_left_school;
    }
}
