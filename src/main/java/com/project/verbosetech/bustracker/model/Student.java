/*
 * Student as parsed by Gson, with field names equal to the JSON keys; Helper caches lists of
 * these, and StudentDetailActivity receives one as intent JSON.
 */
package com.project.verbosetech.bustracker.model;

public class Student {
    /**
     * Boxed, so an absent key gives null; BusService.updateStudent takes this type as its path id.
     */
    private Integer id;
    private String name;
    private String image_url;
    /**
     * The field name is the JSON key Gson matches, so renaming it stops the value from being
     * filled.
     */
    private String classs;
    private School school;
    private String current_location;
    private String bus_service_status;
    private Route route;

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage_url() {
        return image_url;
    }

    public String getClasss() {
        return classs;
    }

    public School getSchool() {
        return school;
    }

    public String getCurrent_location() {
        return current_location;
    }

    public String getBus_service_status() {
        return bus_service_status;
    }

    public Route getRoute() {
        return route;
    }
}
