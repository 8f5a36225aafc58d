/*
 * A school with its id, name and address, readable only, as no field has a setter.
 */
package com.evnerex.footprint.bean;

public class FPSchool
{
    private String id;
    private String name;
    private String address;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }
}
