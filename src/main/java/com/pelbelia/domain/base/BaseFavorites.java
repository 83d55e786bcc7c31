/*
 * Records that a ClientUser favorited something. The favoriting user is a @Relation reference,
 * while the favorited item is only a favorite_target string paired with a target_type integer.
 * That pairing lets one class point at different kinds of item without a typed link. Accessors are
 * plain and apply no rules.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.ClientUser;

import java.io.Serializable;
import java.util.Date;

public class BaseFavorites implements Serializable
{

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "Favorites";

	@DBField(fieldName = "_id", maxLength = 36)
	private String favoriteId;
	@DBField(fieldName = "status", maxValue = 8, minValue = 8)
	private Integer status;
	@DBField(fieldName = "favorite_date")
	private Date favoriteDate;
	/**
	 * favoriteTarget and targetType must be set together for the pair to identify an item, and
	 * nothing here checks that they match.
	 */
	@DBField(fieldName = "favorite_target")
	private String favoriteTarget;
	@DBField(fieldName = "target_type")
	private Integer targetType;
	@Relation(target = "ClientUser", type = RelationType.REFERENCE, multi = false, fieldName = "favorite_by")
	private ClientUser favoriteBy;

	public String getFavoriteId()
	{
		return favoriteId;
	}

	public void setFavoriteId(String favoriteId)
	{
		this.favoriteId = favoriteId;
	}

	public Integer getStatus()
	{
		return status;
	}

	public void setStatus(Integer status)
	{
		this.status = status;
	}

	public Date getFavoriteDate()
	{
		return favoriteDate;
	}

	public void setFavoriteDate(Date favoriteDate)
	{
		this.favoriteDate = favoriteDate;
	}

	public String getFavoriteTarget()
	{
		return favoriteTarget;
	}

	public void setFavoriteTarget(String favoriteTarget)
	{
		this.favoriteTarget = favoriteTarget;
	}

	public Integer getTargetType()
	{
		return targetType;
	}

	public void setTargetType(Integer targetType)
	{
		this.targetType = targetType;
	}

	public ClientUser getFavoriteBy()
	{
		return favoriteBy;
	}

	public void setFavoriteBy(ClientUser favoriteBy)
	{
		this.favoriteBy = favoriteBy;
	}

}
