/*
 * Holds one configuration record that parallels BaseAutoBrowse. It has the same time_interval and
 * handler_scope keys plus parise_number and a parise_users string, all reached through plain
 * getters and setters.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;

import java.io.Serializable;

public class BaseAutoParise implements Serializable
{

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "AutoParise";

	@DBField(fieldName = "_id", maxLength = 36)
	private String autoPariseID;
	@DBField(fieldName = "time_interval")
	private Integer timeInterval;
	@DBField(fieldName = "parise_number")
	private Integer pariseNumber;
	@DBField(fieldName = "handler_scope")
	private Integer handlerScope;
	/**
	 * pariseUsers is a single String rather than a list or relation, so any multiple values it
	 * carries must be packed into that one string by whoever sets it, and this class never parses
	 * it.
	 */
	@DBField(fieldName = "parise_users")
	private String pariseUsers;

	public String getAutoPariseID()
	{
		return autoPariseID;
	}

	public void setAutoPariseID(String autoPariseID)
	{
		this.autoPariseID = autoPariseID;
	}

	public Integer getTimeInterval()
	{
		return timeInterval;
	}

	public void setTimeInterval(Integer timeInterval)
	{
		this.timeInterval = timeInterval;
	}

	public Integer getPariseNumber()
	{
		return pariseNumber;
	}

	public void setPariseNumber(Integer pariseNumber)
	{
		this.pariseNumber = pariseNumber;
	}

	public Integer getHandlerScope()
	{
		return handlerScope;
	}

	public void setHandlerScope(Integer handlerScope)
	{
		this.handlerScope = handlerScope;
	}

	public String getPariseUsers()
	{
		return pariseUsers;
	}

	public void setPariseUsers(String pariseUsers)
	{
		this.pariseUsers = pariseUsers;
	}

}
