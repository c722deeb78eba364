/*
 * Holds parameter name strings used across the app; latitude is sent under the key y and longitude
 * under x, as the inline notes mark.
 */
package com.dralatec.nursing.utils;

public class Constant {
    public static final String PARAM_LATITUDE = "y";// 纬度
    public static final String PARAM_LONGITUDE = "x";// 经度

    public static final String PARAM_DISTANCE = "distance";
    public static final String PARAM_AGEMAX = "ageMax";
    public static final String PARAM_AGEMIN = "ageMin";

    public static final String PARAM_MEAL = "meal";
    public static final String PARAM_ROOM = "room";
    public static final String PARAM_PATIENT = "patient";
    public static final String PARAM_LEVEL = "level";
}
