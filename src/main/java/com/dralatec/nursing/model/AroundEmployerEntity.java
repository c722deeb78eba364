/*
 * Response wrapper carrying a list of HireInfo in data, beside the inherited AbstractEntity
 * fields.
 */
package com.dralatec.nursing.model;

import java.util.List;

public class AroundEmployerEntity extends AbstractEntity {

	private List<HireInfo> data;

	public List<HireInfo> getData() {
		return data;
	}

	public void setData(List<HireInfo> data) {
		this.data = data;
	}
}
