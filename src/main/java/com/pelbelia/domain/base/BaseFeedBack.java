/*
 * Holds one feedback entry: a string id, contents bounded to 500 by its annotation, the feedback
 * date, and a single @Relation reference to the submitting ClientUser. Each has a plain getter and
 * setter.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.ClientUser;

import java.io.Serializable;
import java.util.Date;

public class BaseFeedBack implements Serializable
{

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "FeedBack";

	@DBField(fieldName = "_id", maxLength = 36)
	private String feedBackID;
	@DBField(fieldName = "contents", maxLength = 500)
	private String contents;
	@DBField(fieldName = "feed_back_date")
	private Date feedBackDate;

	@Relation(target = "ClientUser", type = RelationType.REFERENCE, multi = false, fieldName = "feed_back_by")
	private ClientUser feedBackBy;

	public String getFeedBackID()
	{
		return feedBackID;
	}

	public void setFeedBackID(String feedBackID)
	{
		this.feedBackID = feedBackID;
	}

	public String getContents()
	{
		return contents;
	}

	public void setContents(String contents)
	{
		this.contents = contents;
	}

	/**
	 * Returns the stored Date object itself, so mutating it changes this entry's date; the setter
	 * likewise keeps the caller's object rather than a copy.
	 */
	public Date getFeedBackDate()
	{
		return feedBackDate;
	}

	public void setFeedBackDate(Date feedBackDate)
	{
		this.feedBackDate = feedBackDate;
	}

	public ClientUser getFeedBackBy()
	{
		return feedBackBy;
	}

	public void setFeedBackBy(ClientUser feedBackBy)
	{
		this.feedBackBy = feedBackBy;
	}

}
