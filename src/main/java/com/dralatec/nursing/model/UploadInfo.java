/*
 * Holds the url returned for an upload. Only a getter exists.
 */
package com.dralatec.nursing.model;

public class UploadInfo {
    private String url;

    public String getUrl() {
        return url;
    }
}
