/*
 * A serializable record that holds only a string id, which the DBField annotation binds to the _id
 * column with a maxLength of 36.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;

import java.io.Serializable;

/**
 * Persisted to the ArtIndex table.
 */
public class BaseArtIndex implements Serializable {

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "ArtIndex";

	@DBField(fieldName = "_id", maxLength = 36)
	private String indexId;

	public String getIndexId() {
		return indexId;
	}

	public void setIndexId(String indexId) {
		this.indexId = indexId;
	}
}
