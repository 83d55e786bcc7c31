/*
 * A serializable currency record of three strings: an id bound to _id with a 36-character limit,
 * plus name and short-name columns. Its accessors only pass the values through.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;

import java.io.Serializable;

/**
 * Persisted to the Currency table; the currency code serves as id and short name.
 */
public class BaseCurrency implements Serializable {

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "Currency";

	/**
	 * Holds the currency code, as the class comment says, so it stays within the 36-character
	 * limit.
	 */
	@DBField(fieldName = "_id", maxLength = 36)
	private String currencyId;
	@DBField(fieldName = "currency_name")
	private String currencyName;
	@DBField(fieldName = "currency_short")
	private String currencyShort;

	public String getCurrencyId() {
		return currencyId;
	}

	public void setCurrencyId(String currencyId) {
		this.currencyId = currencyId;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public void setCurrencyName(String currencyName) {
		this.currencyName = currencyName;
	}

	public String getCurrencyShort() {
		return currencyShort;
	}

	public void setCurrencyShort(String currencyShort) {
		this.currencyShort = currencyShort;
	}
}
