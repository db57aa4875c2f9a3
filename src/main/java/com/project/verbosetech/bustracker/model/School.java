/*
 * School name and phone, nested in the student JSON and read only through getters.
 */
package com.project.verbosetech.bustracker.model;

public class School {
    private String school_name;
    private String mobile_number;

    public String getSchool_name() {
        return school_name;
    }

    public String getMobile_number() {
        return mobile_number;
    }
}
