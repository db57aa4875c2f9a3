/*
 * Immutable country entry; toString gives name and dial code, e.g. ("IN", "India", "+91") becomes
 * "India (+91)".
 */
package com.project.verbosetech.bustracker.model;

public class Country {
    private String code;
    private String name;
    private String dialCode;

    public Country(String code, String name, String dialCode) {
        this.code = code;
        this.name = name;
        this.dialCode = dialCode;
    }

    public String getDialCode() {
        return dialCode;
    }

    @Override
    public String toString() {
        return name + " (" + dialCode + ")";
    }
}
