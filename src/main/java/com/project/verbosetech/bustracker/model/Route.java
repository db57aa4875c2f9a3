/*
 * Bus and driver of a student's route, nested in the student JSON; either is null when absent.
 */
package com.project.verbosetech.bustracker.model;

public class Route {
    private Bus bus;
    private Driver driver;

    public Bus getBus() {
        return bus;
    }

    public Driver getDriver() {
        return driver;
    }
}
