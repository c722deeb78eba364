/*
 * Read-only Serializable record with one getter per field and no setters.
 */
package com.dralatec.nursing.model;

import java.io.Serializable;

/**
 * An employer of the list and detail screens, passed as the "detail" extra. The coordinates
 * are floats, the extras ShowLocationActivity reads (xheight longitude, yheight latitude).
 */
public class Employer implements Serializable {
    /**
     * Given explicitly, so Java serialization does not derive an id from the class shape. Changing
     * the fields without changing this id risks mismatched reads of passed extras.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String nickname;
    private String alias;
    private String phone;
    private String location;
    /**
     * Floats, while HireInfo and WorkInfo keep their coordinates as doubles.
     */
    private float xheight;
    private float yheight;
    /**
     * The dates are long values, while timeFrom and timeTo are strings.
     */
    private long dateFrom;
    private long dateTo;
    private String timeFrom;
    private String timeTo;
    private int patient;
    private boolean room;
    private String price;
    private String remark;

    public long getId() {
        return id;
    }

    public String getNickname() {
        return nickname;
    }

    public String getAlias() {
        return alias;
    }

    public String getPhone() {
        return phone;
    }

    public String getLocation() {
        return location;
    }

    public float getXheight() {
        return xheight;
    }

    public float getYheight() {
        return yheight;
    }

    public long getDateFrom() {
        return dateFrom;
    }

    public long getDateTo() {
        return dateTo;
    }

    public String getTimeFrom() {
        return timeFrom;
    }

    public String getTimeTo() {
        return timeTo;
    }

    public int getPatient() {
        return patient;
    }

    public boolean isRoom() {
        return room;
    }

    public String getPrice() {
        return price;
    }

    public String getRemark() {
        return remark;
    }
}
