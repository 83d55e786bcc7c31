package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;

import java.io.Serializable;

/**
 * Persisted to the Tag table: a brand or price label placed on a product photo.
 */
public class BaseTag implements Serializable {

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "Tag";

	@DBField(fieldName = "_id", maxLength = 36)
	private String tagId;
	/**
	 * Ordinal of TagView.TagType.
	 */
	@DBField(fieldName = "tag_type")
	private Integer tagType;
	@DBField(fieldName = "tag_value")
	private String tagValue;
	/**
	 * Ordinal of TagView.TagDirect.
	 */
	@DBField(fieldName = "direct")
	private Integer direct;
	/**
	 * Ordinal of TagView.TagSrc.
	 */
	@DBField(fieldName = "src_type")
	private Integer srcType;
	/**
	 * Position on a 320-unit grid across the square photo.
	 */
	@DBField(fieldName = "pos_x")
	private Double posX;
	@DBField(fieldName = "pos_y")
	private Double posY;

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

	public Integer getTagType() {
		return tagType;
	}

	public void setTagType(Integer tagType) {
		this.tagType = tagType;
	}

	public String getTagValue() {
		return tagValue;
	}

	public void setTagValue(String tagValue) {
		this.tagValue = tagValue;
	}

	public Integer getDirect() {
		return direct;
	}

	public void setDirect(Integer direct) {
		this.direct = direct;
	}

	public Integer getSrcType() {
		return srcType;
	}

	public void setSrcType(Integer srcType) {
		this.srcType = srcType;
	}

	public Double getPosX() {
		return posX;
	}

	public void setPosX(Double posX) {
		this.posX = posX;
	}

	public Double getPosY() {
		return posY;
	}

	public void setPosY(Double posY) {
		this.posY = posY;
	}
}
