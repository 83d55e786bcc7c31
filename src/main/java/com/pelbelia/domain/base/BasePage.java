/*
 * A serializable record that holds only a page id string, bound by DBField to the _id column with
 * a 36-character limit.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;

import java.io.Serializable;

/**
 * Persisted to the Page table.
 */
public class BasePage implements Serializable {

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "Page";

	@DBField(fieldName = "_id", maxLength = 36)
	private String pageID;

	public String getPageID() {
		return pageID;
	}

	public void setPageID(String pageID) {
		this.pageID = pageID;
	}
}
