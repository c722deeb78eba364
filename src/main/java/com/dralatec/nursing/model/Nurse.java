/*
 * Read-only Serializable record of a nurse, with one getter per field and no setters.
 */
package com.dralatec.nursing.model;

import java.io.Serializable;

/**
 * A nurse of the list and detail screens, passed as the "detail" extra.
 */
public class Nurse implements Serializable {
    /**
     * Given explicitly, so serialized extras stay readable while the fields are unchanged. It
     * should change whenever the fields do.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String name;
    private String phone;
    private String photo;
    private String sex;
    private int age;
    private String location;
    private int level;
    private int workTime;
    private boolean room;
    private String price;
    private String interview;

    public long getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
    }

    public String getSex() {
        return sex;
    }

    public int getAge() {
        return age;
    }

    public String getLocation() {
        return location;
    }

    public int getLevel() {
        return level;
    }

    public int getWorkTime() {
        return workTime;
    }

    public boolean isRoom() {
        return room;
    }

    public String getPrice() {
        return price;
    }

    public String getInterview() {
        return interview;
    }
}
