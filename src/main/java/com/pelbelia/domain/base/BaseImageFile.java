package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;

import java.io.Serializable;

/**
 * Persisted to the ImageFile table. The bytes live in the media cache under imageUrl.
 */
public class BaseImageFile implements Serializable {

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "ImageFile";

	@DBField(fieldName = "_id", maxLength = 36)
	private String imageFileId;
	/**
	 * File name of the image in the media cache.
	 */
	@DBField(fieldName = "image_url")
	private String imageUrl;
	/**
	 * Extension with its dot, e.g. ".jpg".
	 */
	@DBField(fieldName = "image_type")
	private String imageType;
	@DBField(fieldName = "image_width")
	private Integer imageWidth;
	@DBField(fieldName = "image_height")
	private Integer imageHeight;
	/**
	 * 2 means local and waiting for upload.
	 */
	@DBField(fieldName = "status")
	private Integer status;

	public String getImageFileId() {
		return imageFileId;
	}

	public void setImageFileId(String imageFileId) {
		this.imageFileId = imageFileId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageType() {
		return imageType;
	}

	public void setImageType(String imageType) {
		this.imageType = imageType;
	}

	public Integer getImageWidth() {
		return imageWidth;
	}

	public void setImageWidth(Integer imageWidth) {
		this.imageWidth = imageWidth;
	}

	public Integer getImageHeight() {
		return imageHeight;
	}

	public void setImageHeight(Integer imageHeight) {
		this.imageHeight = imageHeight;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}
}
