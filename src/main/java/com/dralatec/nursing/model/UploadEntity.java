/*
 * Response wrapper carrying one UploadInfo in data, beside the inherited AbstractEntity fields.
 */
package com.dralatec.nursing.model;

public class UploadEntity extends AbstractEntity{
    private UploadInfo data;

    public UploadInfo getData() {
        return data;
    }

    public void setData(UploadInfo data) {
        this.data = data;
    }



}
