/*
 * Holds a record with only a key, userID, which AnnotationUtil.getKeyField finds through its
 * @DBField(fieldName = "_id") annotation.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;

import java.io.Serializable;

/**
 * Persisted to the ServerUser table.
 */
public class BaseServerUser implements Serializable {

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "ServerUser";

	@DBField(fieldName = "_id", maxLength = 36)
	private String userID;

	public String getUserID() {
		return userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}
}
