/*
 * Holds a bus number, which Gson fills from a route's JSON.
 */
package com.project.verbosetech.bustracker.model;

public class Bus {
    private String bus_number;

    public String getBus_number() {
        return bus_number;
    }
}
