/*
 * A serializable record that holds only a device id string, bound by DBField to the _id column
 * with a 36-character limit.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;

import java.io.Serializable;

/**
 * Persisted to the Device table.
 */
public class BaseDevice implements Serializable {

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "Device";

	@DBField(fieldName = "_id", maxLength = 36)
	private String deviceId;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
