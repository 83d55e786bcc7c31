/*
 * Stores a single record with a string id and an Integer executed field, exposed through plain
 * accessors. executed may hold null or any integer, and nothing here restricts it.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;

import java.io.Serializable;

public class BaseGuideLine implements Serializable
{

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "GuideLine";

	@DBField(fieldName = "_id", maxLength = 36)
	private String guideLineID;
	@DBField(fieldName = "executed")
	private Integer executed;

	public String getGuideLineID()
	{
		return guideLineID;
	}

	public void setGuideLineID(String guideLineID)
	{
		this.guideLineID = guideLineID;
	}

	public Integer getExecuted()
	{
		return executed;
	}

	public void setExecuted(Integer executed)
	{
		this.executed = executed;
	}

}
