/*
 * Mutable record for an employer's hire entry. Most fields have both a getter and a setter, but
 * nickname, phone and photo have only getters, and meal has only a setter. publish is a nullable
 * Boolean, so an unset flag can be told apart from false.
 */
package com.dralatec.nursing.model;

/**
 * An employer's hire (job) entry. xheight is the longitude, yheight the latitude.
 */
public class HireInfo {
    private String nickname;
    private String alias;
    private String phone;
    private String photo;
    private String address;
    /**
     * Doubles, where Employer keeps the same coordinates as floats.
     */
    private double xheight;
    private double yheight;
    /**
     * The dates are long values, while the times of day are strings.
     */
    private long dateFrom;
    private long dateTo;
    private String timeFrom;
    private String timeTo;
    private int patient;
    private boolean room;
    private boolean meal;
    private String price;
    private String remark;
    /** Null until set: a form built afresh (an edit) leaves the listing's publish state as it is. */
    private Boolean publish;

    public String getNickname() {
        return nickname;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getPhone() {
        return phone;
    }

    public String getPhoto() {
        return photo;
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

    public long getDateFrom() {
        return dateFrom;
    }

    public void setDateFrom(long dateFrom) {
        this.dateFrom = dateFrom;
    }

    public long getDateTo() {
        return dateTo;
    }

    public void setDateTo(long dateTo) {
        this.dateTo = dateTo;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public void setTimeFrom(String timeFrom) {
        this.timeFrom = timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public void setTimeTo(String timeTo) {
        this.timeTo = timeTo;
    }

    public int getPatient() {
        return patient;
    }

    public void setPatient(int patient) {
        this.patient = patient;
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

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public boolean isPublish() {
        // Unboxes with a null check, so an unset flag reads as false instead of throwing a
        // NullPointerException.
        return publish != null && publish;
    }

    /**
     * Any call, even with false, makes the field non-null, so it no longer counts as unset.
     */
    public void setPublish(boolean publish) {
        this.publish = publish;
    }
}
