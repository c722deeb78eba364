package com.dralatec.nursing.model;

/**
 * Common part of every server answer: code (200 = success) and message.
 */
public class AbstractEntity {
    private int code;
    private String message;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
