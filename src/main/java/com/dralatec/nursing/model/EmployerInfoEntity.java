/*
 * Response wrapper carrying one Employer in data, beside the inherited AbstractEntity fields.
 */
package com.dralatec.nursing.model;

public class EmployerInfoEntity extends AbstractEntity{

    private Employer data;

    public Employer getData() {
        return data;
    }

    public void setData(Employer data) {
        this.data = data;
    }
}
