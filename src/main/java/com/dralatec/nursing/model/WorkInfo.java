/*
 * Mutable resume entry. name, phone, photo, sex, age, location and interview have only getters,
 * meal has only a setter, and the rest have both. publish is a nullable Boolean, so unset differs
 * from false.
 */
package com.dralatec.nursing.model;

/**
 * A nurse's resume (work) entry. xheight is the longitude, yheight the latitude.
 */
public class WorkInfo {
    private String name;
    private String phone;
    private String photo;
    private String sex;
    private int age;
    private String location;
    private String interview;
    private String address;
    /**
     * Doubles, matching HireInfo.
     */
    private double xheight;
    private double yheight;
    private int level;
    private int workTime;
    private boolean room;
    /**
     * Write-only here: no getter reads it back.
     */
    private boolean meal;
    private String price;
    /** Null until set: a form built afresh (an edit) leaves the listing's publish state as it is. */
    private Boolean publish;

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

    public String getInterview() {
        return interview;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getXheight() {
        return xheight;
    }

    public void setXheight(double xheight) {
        this.xheight = xheight;
    }

    public double getYheight() {
        return yheight;
    }

    public void setYheight(double yheight) {
        this.yheight = yheight;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getWorkTime() {
        return workTime;
    }

    public void setWorkTime(int workTime) {
        this.workTime = workTime;
    }

    public boolean isRoom() {
        return room;
    }

    public void setRoom(boolean room) {
        this.room = room;
    }

    public void setMeal(boolean meal) {
        this.meal = meal;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public boolean isPublish() {
        // Null-checked unboxing, so an unset flag reads as false.
        return publish != null && publish;
    }

    /**
     * After any call the flag is no longer unset, even when it is given false.
     */
    public void setPublish(boolean publish) {
        this.publish = publish;
    }
}
