/*
 * Represents an area that can sit in a tree. Besides an id, name and level stored under @DBField
 * keys, it holds @Relation links to a single parent Area and a List of child Areas, so a set of
 * these objects can be linked both up and down. Accessors only store and return references, and
 * nothing keeps a parent's children and a child's parent consistent with each other.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.Area;

import java.io.Serializable;
import java.util.List;

public class BaseArea implements Serializable
{

	static final long serialVersionUID = 1L;

	public static final String TABLENAME = "Area";

	@DBField(fieldName = "_id", maxLength = 36)
	private String areaId;

	@DBField(fieldName = "area_name", maxLength = 36)
	private String areaName;

	@DBField(fieldName = "area_level")
	private Integer areaLevel;

	@Relation(target = "Area", type = RelationType.REFERENCE, multi = false, fieldName = "area_parent")
	private Area areaParent;

	/**
	 * The list is stored and returned as the same reference, so callers that add or remove
	 * children change this object's state directly.
	 */
	@Relation(target = "Area", type = RelationType.REFERENCE, multi = true, fieldName = "area_children")
	private List<Area> areaChildren;

	public String getAreaId()
	{
		return areaId;
	}

	public void setAreaId(String areaId)
	{
		this.areaId = areaId;
	}

	public String getAreaName()
	{
		return areaName;
	}

	public void setAreaName(String areaName)
	{
		this.areaName = areaName;
	}

	public Integer getAreaLevel()
	{
		return areaLevel;
	}

	public void setAreaLevel(Integer areaLevel)
	{
		this.areaLevel = areaLevel;
	}

	public Area getAreaParent()
	{
		return areaParent;
	}

	public void setAreaParent(Area areaParent)
	{
		this.areaParent = areaParent;
	}

	public List<Area> getAreaChildren()
	{
		return areaChildren;
	}

	public void setAreaChildren(List<Area> areaChildren)
	{
		this.areaChildren = areaChildren;
	}

}
