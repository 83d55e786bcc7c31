/*
 * A serializable category record of two strings: an id bound to the _id column with a 36-character
 * limit, and a name bound to catalog_name.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;

import java.io.Serializable;

/**
 * Persisted to the Catalog table: a product category.
 */
public class BaseCatalog implements Serializable {

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "Catalog";

	@DBField(fieldName = "_id", maxLength = 36)
	private String catalogId;
	@DBField(fieldName = "catalog_name")
	private String catalogName;

	public String getCatalogId() {
		return catalogId;
	}

	public void setCatalogId(String catalogId) {
		this.catalogId = catalogId;
	}

	public String getCatalogName() {
		return catalogName;
	}

	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}
}
