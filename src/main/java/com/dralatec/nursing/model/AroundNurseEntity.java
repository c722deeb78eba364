/*
 * Server answer that carries a list of WorkInfo entries in data.
 */
package com.dralatec.nursing.model;

import java.util.List;

public class AroundNurseEntity extends AbstractEntity {

	private List<WorkInfo> data;

	public List<WorkInfo> getData() {
		return data;
	}
}
