/*
 * Server answer that carries a list of Employer records in data, beside the inherited code and
 * message.
 */
package com.dralatec.nursing.model;

import java.util.List;

public class EmployerEntity extends AbstractEntity {

    private List<Employer> data;

    public List<Employer> getData() {
        return data;
    }
}
