package com.dralatec.nursing.model;

/**
 * Answer of the version check: the newer version's name and apk url, empty when none.
 */
public class VersionEntity extends AbstractEntity {
    private String versionName;
    private String url;

    public String getVersionName() {
        return versionName;
    }

    public String getUrl() {
        return url;
    }
}
