/*
 * Form holder for one HireInfo, created empty so getHire returns null only after setHire(null).
 */
package com.dralatec.nursing.model;

public class JobInfoForm {

    private HireInfo hire = new HireInfo();

    public HireInfo getHire() {
        return hire;
    }

    public void setHire(HireInfo hire) {
        this.hire = hire;
    }
}
