/*
 * Response wrapper carrying one Nurse in data, beside the inherited AbstractEntity fields.
 */
package com.dralatec.nursing.model;

public class NurseInfoEntity extends AbstractEntity{

    private Nurse data;

    public Nurse getData() {
        return data;
    }

    public void setData(Nurse data) {
        this.data = data;
    }

}
