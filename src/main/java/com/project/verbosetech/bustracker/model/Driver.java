/*
 * Read-only driver details that Gson fills from JSON keys named like the fields.
 */
package com.project.verbosetech.bustracker.model;

public class Driver {
    private String name;
    private String license;
    private String mobile_number;

    public String getName() {
        return name;
    }

    public String getLicense() {
        return license;
    }

    public String getMobile_number() {
        return mobile_number;
    }
}
