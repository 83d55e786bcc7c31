/*
 * Holds a topic record: a key, two texts and one image. JsonUtil copies it by reflection over
 * these fields. AnnotationUtil.getKeyField picks topicId as the key because its @DBField name is
 * "_id".
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.ImageFile;

import java.io.Serializable;

/**
 * Persisted to the Topic table.
 */
public class BaseTopic implements Serializable {

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "Topic";

	@DBField(fieldName = "_id", maxLength = 36)
	private String topicId;
	@DBField(fieldName = "topic_name")
	private String topicName;
	@DBField(fieldName = "topic_desc")
	private String topicDesc;
	/**
	 * An embedded ImageFile, read back through JsonUtil.objectFromJson when the JSON has it and
	 * left null otherwise.
	 */
	@Relation(fieldName = "topic_image", target = "ImageFile", multi = false, type = RelationType.COMPOSITION)
	private ImageFile topicImage;

	public String getTopicId() {
		return topicId;
	}

	public void setTopicId(String topicId) {
		this.topicId = topicId;
	}

	public String getTopicName() {
		return topicName;
	}

	public void setTopicName(String topicName) {
		this.topicName = topicName;
	}

	public String getTopicDesc() {
		return topicDesc;
	}

	public void setTopicDesc(String topicDesc) {
		this.topicDesc = topicDesc;
	}

	public ImageFile getTopicImage() {
		return topicImage;
	}

	public void setTopicImage(ImageFile topicImage) {
		this.topicImage = topicImage;
	}
}
