/*
 * Records a praise given by a ClientUser. Like BaseFavorites, it names its target with a
 * praised_target string and a target_type integer instead of a typed reference. It also keeps an
 * update_date alongside the praised_date. Getters and setters only store and return values, so
 * refreshing updateDate when the record changes is left to callers.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.ClientUser;

import java.io.Serializable;
import java.util.Date;

public class BasePraised implements Serializable
{

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "Praised";

	@DBField(fieldName = "_id", maxLength = 36)
	private String praisedId;
	/**
	 * The annotation bounds status to 8 at both ends, but the setter accepts any Integer or null.
	 */
	@DBField(fieldName = "status", maxValue = 8, minValue = 8)
	private Integer status;
	@DBField(fieldName = "praised_date")
	private Date praisedDate;
	@DBField(fieldName = "praised_target")
	private String praisedTarget;
	@DBField(fieldName = "target_type")
	private Integer targetType;
	/**
	 * updateDate is separate from praisedDate, so the original praise time survives later edits as
	 * long as callers change only this field.
	 */
	@DBField(fieldName = "update_date")
	private Date updateDate;
	@Relation(target = "ClientUser", type = RelationType.REFERENCE, multi = false, fieldName = "praised_by")
	private ClientUser praisedBy;

	public String getPraisedId()
	{
		return praisedId;
	}

	public void setPraisedId(String praisedId)
	{
		this.praisedId = praisedId;
	}

	public Integer getStatus()
	{
		return status;
	}

	public void setStatus(Integer status)
	{
		this.status = status;
	}

	public Date getPraisedDate()
	{
		return praisedDate;
	}

	public void setPraisedDate(Date praisedDate)
	{
		this.praisedDate = praisedDate;
	}

	public Date getUpdateDate()
	{
		return updateDate;
	}

	public void setUpdateDate(Date updateDate)
	{
		this.updateDate = updateDate;
	}

	public String getPraisedTarget()
	{
		return praisedTarget;
	}

	public void setPraisedTarget(String praisedTarget)
	{
		this.praisedTarget = praisedTarget;
	}

	public Integer getTargetType()
	{
		return targetType;
	}

	public void setTargetType(Integer targetType)
	{
		this.targetType = targetType;
	}

	public ClientUser getPraisedBy()
	{
		return praisedBy;
	}

	public void setPraisedBy(ClientUser praisedBy)
	{
		this.praisedBy = praisedBy;
	}

}
