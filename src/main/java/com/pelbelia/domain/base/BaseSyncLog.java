/*
 * Serializable bean for one SyncLog record: an id, a user id, the invoked function name, a success
 * flag, bytes sent and received, processing time and a creation Date. It has no @Relation fields,
 * so the user is kept only as a 36-character String id. Every numeric field is a nullable Integer.
 * The accessors store and return values unchanged.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;

import java.io.Serializable;
import java.util.Date;

public class BaseSyncLog implements Serializable{

	static final long serialVersionUID = 1L;
	public static final String TABLENAME ="SyncLog";
	
	@DBField(fieldName="_id",maxLength=36)
	private String syncLogID;
	@DBField(fieldName="user_id",maxLength=36)
	private String userID;
	@DBField(fieldName="invoke_function",maxLength=36)
	private String invokeFunction;
	/**
	 * This is an Integer flag rather than a boolean; this class does not say which values mean
	 * success.
	 */
	@DBField(fieldName="succeeded")
	private Integer succeeded;
	/**
	 * The byte counts are Integer, so values above 2147483647 cannot be held.
	 */
	@DBField(fieldName="byte_send")
	private Integer byteSend;
	@DBField(fieldName="byte_receive")
	private Integer byteReceive;
	/**
	 * processTime is a bare Integer, and no unit is recorded for it here.
	 */
	@DBField(fieldName="process_time")
	private Integer processTime;
	@DBField(fieldName="create_date")
	private Date  createDate;
	public String getSyncLogID() {
		return syncLogID;
	}
	public void setSyncLogID(String syncLogID) {
		this.syncLogID = syncLogID;
	}
	public String getUserID() {
		return userID;
	}
	public void setUserID(String userID) {
		this.userID = userID;
	}
	public String getInvokeFunction() {
		return invokeFunction;
	}
	public void setInvokeFunction(String invokeFunction) {
		this.invokeFunction = invokeFunction;
	}
	public Integer getSucceeded() {
		return succeeded;
	}
	public void setSucceeded(Integer succeeded) {
		this.succeeded = succeeded;
	}
	public Integer getByteSend() {
		return byteSend;
	}
	public void setByteSend(Integer byteSend) {
		this.byteSend = byteSend;
	}
	public Integer getByteReceive() {
		return byteReceive;
	}
	public void setByteReceive(Integer byteReceive) {
		this.byteReceive = byteReceive;
	}
	public Integer getProcessTime() {
		return processTime;
	}
	public void setProcessTime(Integer processTime) {
		this.processTime = processTime;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	
	
	 
	
	
}
