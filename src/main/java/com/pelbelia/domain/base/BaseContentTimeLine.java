/*
 * A serializable record that holds only a string content id, bound by DBField to the _id column
 * with a 36-character limit.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;

import java.io.Serializable;

/**
 * Persisted to the ContentTimeLine table.
 */
public class BaseContentTimeLine implements Serializable {

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "ContentTimeLine";

	@DBField(fieldName = "_id", maxLength = 36)
	private String contentId;

	public String getContentId() {
		return contentId;
	}

	public void setContentId(String contentId) {
		this.contentId = contentId;
	}
}
