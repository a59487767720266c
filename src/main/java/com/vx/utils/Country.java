/*
 * Holds a country's name and code as two public, mutable fields.
 */
package com.vx.utils;

public class Country {

    public String name;
    public String code;

    public Country(String name, String code) {
        this.name = name;
        this.code = code;
    }
}
