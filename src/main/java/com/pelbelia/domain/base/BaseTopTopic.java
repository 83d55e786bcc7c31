/*
 * Holds a featured-topic record whose only data besides its key is one Topic, which JsonUtil
 * writes into the JSON as a nested object.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.Topic;

import java.io.Serializable;

/**
 * Persisted to the TopTopic table: a featured topic.
 */
public class BaseTopTopic implements Serializable {

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "TopTopic";

	@DBField(fieldName = "_id", maxLength = 36)
	private String topTopicID;
	/**
	 * A single reference; when it is null, JsonUtil leaves the relTopic key out of the JSON.
	 */
	@Relation(fieldName = "rel_topic", target = "Topic", multi = false, type = RelationType.REFERENCE)
	private Topic relTopic;

	public String getTopTopicID() {
		return topTopicID;
	}

	public void setTopTopicID(String topTopicID) {
		this.topTopicID = topTopicID;
	}

	public Topic getRelTopic() {
		return relTopic;
	}

	public void setRelTopic(Topic relTopic) {
		this.relTopic = relTopic;
	}
}
