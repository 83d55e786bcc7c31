/*
 * Holds one ClientUser's push preferences: five Integer push_* fields plus a status, a creation
 * date and a single @Relation back to the owning ClientUser under push_setting_for. Every accessor
 * only stores or returns its field. Defaults for a new record therefore come from whoever creates
 * it, and a fresh instance has all five push_* fields null until they are set.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.ClientUser;

import java.io.Serializable;
import java.util.Date;

public class BasePushSetting implements Serializable
{

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "PushSetting";

	@DBField(fieldName = "_id", maxLength = 36)
	private String pushSettingId;
	@DBField(fieldName = "create_date")
	private Date createDate;
	@DBField(fieldName = "status", maxValue = 8, minValue = 8)
	private Integer status;
	/**
	 * Each push_* field is a boxed Integer, so code that reads one as an int must first handle
	 * null, which a new instance holds until its setter runs. The setters do not apply the
	 * annotated maxLength of 5.
	 */
	@DBField(fieldName = "push_comment", maxLength = 5)
	private Integer pushComment;
	@DBField(fieldName = "push_praised", maxLength = 5)
	private Integer pushPraised;
	@DBField(fieldName = "push_attention", maxLength = 5)
	private Integer pushAttention;
	@DBField(fieldName = "push_friend_update", maxLength = 5)
	private Integer pushFriendUpdate;
	@DBField(fieldName = "push_notification", maxLength = 5)
	private Integer pushNotification;
	/**
	 * The owner is held as a ClientUser object, so serializing this setting also serializes that
	 * user, which succeeds only if ClientUser is itself serializable.
	 */
	@Relation(target = "ClientUser", type = RelationType.REFERENCE, multi = false, fieldName = "push_setting_for")
	private ClientUser pushSettingFor;

	public String getPushSettingId()
	{
		return pushSettingId;
	}

	public void setPushSettingId(String pushSettingId)
	{
		this.pushSettingId = pushSettingId;
	}

	public Date getCreateDate()
	{
		return createDate;
	}

	public void setCreateDate(Date createDate)
	{
		this.createDate = createDate;
	}

	public Integer getStatus()
	{
		return status;
	}

	public void setStatus(Integer status)
	{
		this.status = status;
	}

	public Integer getPushComment()
	{
		return pushComment;
	}

	public void setPushComment(Integer pushComment)
	{
		this.pushComment = pushComment;
	}

	public Integer getPushPraised()
	{
		return pushPraised;
	}

	public void setPushPraised(Integer pushPraised)
	{
		this.pushPraised = pushPraised;
	}

	public Integer getPushAttention()
	{
		return pushAttention;
	}

	public void setPushAttention(Integer pushAttention)
	{
		this.pushAttention = pushAttention;
	}

	public Integer getPushFriendUpdate()
	{
		return pushFriendUpdate;
	}

	public void setPushFriendUpdate(Integer pushFriendUpdate)
	{
		this.pushFriendUpdate = pushFriendUpdate;
	}

	public Integer getPushNotification()
	{
		return pushNotification;
	}

	public void setPushNotification(Integer pushNotification)
	{
		this.pushNotification = pushNotification;
	}

	public ClientUser getPushSettingFor()
	{
		return pushSettingFor;
	}

	public void setPushSettingFor(ClientUser pushSettingFor)
	{
		this.pushSettingFor = pushSettingFor;
	}

}
