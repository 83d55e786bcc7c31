/*
 * Holds one message between users or stores and names the parties twice: as plain ids in from and
 * to, and as ClientUser relations in sender and receiveUsers. JsonUtil maps the record by Java
 * field names, so a null field is left out of the JSON and createDate is sent as epoch
 * milliseconds.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.ClientUser;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * Persisted to the UserMessages table: a notification or a chat message; status 0 is unread.
 */
public class BaseUserMessages implements Serializable {

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "UserMessages";

	@DBField(fieldName = "_id", maxLength = 36)
	private String notificationId;
	/**
	 * One of the UserMessages.NT_* codes.
	 */
	@DBField(fieldName = "notification_type")
	private Integer notificationType;
	/**
	 * Interest shows this text in a store cell when this message is that store's last one.
	 */
	@DBField(fieldName = "notification_title")
	private String notificationTitle;
	@DBField(fieldName = "notification_content")
	private String notificationContent;
	/**
	 * Id of the record the message is about.
	 */
	@DBField(fieldName = "notification_target")
	private String notificationTarget;
	/**
	 * A boxed Integer, so it can be null as well as 0; a null status is left out of the JSON.
	 */
	@DBField(fieldName = "status")
	private Integer status;
	/**
	 * JsonUtil writes this as epoch milliseconds and reads it back with new Date(long).
	 */
	@DBField(fieldName = "create_date")
	private Date createDate;
	/**
	 * Sender id: a user or a store.
	 */
	@DBField(fieldName = "from")
	private String from;
	/**
	 * Receiver id: a user or a store.
	 */
	@DBField(fieldName = "to")
	private String to;
	/**
	 * A single user, embedded whole in the JSON; if the same object is already being written
	 * higher up, only its plain fields are written.
	 */
	@Relation(fieldName = "sender", target = "ClientUser", multi = false, type = RelationType.REFERENCE)
	private ClientUser sender;
	/**
	 * multi = true, so this is a list; JsonUtil writes it as an array, with null entries as JSON
	 * null.
	 */
	@Relation(fieldName = "receive_users", target = "ClientUser", multi = true, type = RelationType.REFERENCE)
	private List<ClientUser> receiveUsers;

	public String getNotificationId() {
		return notificationId;
	}

	public void setNotificationId(String notificationId) {
		this.notificationId = notificationId;
	}

	public Integer getNotificationType() {
		return notificationType;
	}

	public void setNotificationType(Integer notificationType) {
		this.notificationType = notificationType;
	}

	public String getNotificationTitle() {
		return notificationTitle;
	}

	public void setNotificationTitle(String notificationTitle) {
		this.notificationTitle = notificationTitle;
	}

	public String getNotificationContent() {
		return notificationContent;
	}

	public void setNotificationContent(String notificationContent) {
		this.notificationContent = notificationContent;
	}

	public String getNotificationTarget() {
		return notificationTarget;
	}

	public void setNotificationTarget(String notificationTarget) {
		this.notificationTarget = notificationTarget;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public String getFrom() {
		return from;
	}

	public void setFrom(String from) {
		this.from = from;
	}

	public String getTo() {
		return to;
	}

	public void setTo(String to) {
		this.to = to;
	}

	public ClientUser getSender() {
		return sender;
	}

	public void setSender(ClientUser sender) {
		this.sender = sender;
	}

	public List<ClientUser> getReceiveUsers() {
		return receiveUsers;
	}

	public void setReceiveUsers(List<ClientUser> receiveUsers) {
		this.receiveUsers = receiveUsers;
	}
}
