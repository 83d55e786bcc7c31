/*
 * Holds one configuration record keyed by a string id, with three Integer values stored under
 * time_interval, browse_number and handler_scope. It has plain accessors and no checks on range.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;

import java.io.Serializable;

public class BaseAutoBrowse implements Serializable
{

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "AutoBrowse";

	@DBField(fieldName = "_id", maxLength = 36)
	private String autoBrowseID;
	/**
	 * All three settings are boxed Integer and may be null, so readers that unbox them must test
	 * for null first; zero or negative values are accepted like any other.
	 */
	@DBField(fieldName = "time_interval")
	private Integer timeInterval;
	@DBField(fieldName = "browse_number")
	private Integer browseNumber;
	@DBField(fieldName = "handler_scope")
	private Integer handlerScope;

	public String getAutoBrowseID()
	{
		return autoBrowseID;
	}

	public void setAutoBrowseID(String autoBrowseID)
	{
		this.autoBrowseID = autoBrowseID;
	}

	public Integer getTimeInterval()
	{
		return timeInterval;
	}

	public void setTimeInterval(Integer timeInterval)
	{
		this.timeInterval = timeInterval;
	}

	public Integer getBrowseNumber()
	{
		return browseNumber;
	}

	public void setBrowseNumber(Integer browseNumber)
	{
		this.browseNumber = browseNumber;
	}

	public Integer getHandlerScope()
	{
		return handlerScope;
	}

	public void setHandlerScope(Integer handlerScope)
	{
		this.handlerScope = handlerScope;
	}

}
