/*
 * Server answer that carries a list of Nurse records in data, beside the inherited code and
 * message.
 */
package com.dralatec.nursing.model;

import java.util.List;

public class NurseEntity extends AbstractEntity {

    private List<Nurse> data;

    public List<Nurse> getData() {
        return data;
    }
}
