/*
 * Serializable bean holding one ShareCred record: an id, a uid and user name, a token and secret
 * pair, an expiry Date and an snsType. Each field has a getter and setter that read or replace it
 * with no checks. The @DBField annotations give each field its stored name and, for the strings, a
 * maxLength, and TABLENAME holds "ShareCred".
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;

import java.io.Serializable;
import java.util.Date;

public class BaseShareCred implements Serializable{ 
	 
	/**
	 * The value is explicit, so Java serialization accepts any stream that carries the same 1;
	 * fields added later load as null, and fields removed later are ignored.
	 */
	static final long serialVersionUID = 1L; 
	public static final String TABLENAME ="ShareCred";
	/**
	 * The identifier is stored under the _id name and limited to 36 characters.
	 */
	@DBField(fieldName="_id",maxLength=36)
	private String shareCredId;
	@DBField(fieldName="uid",maxLength=50)
	private String uid;
	@DBField(fieldName="user_name",maxLength=50)
	private String userName;
	@DBField(fieldName="token",maxLength=50)
	private String token;
	@DBField(fieldName="secret",maxLength=50)
	private String secret;
	/**
	 * This is the only field here without a maxLength, because it holds a Date rather than text.
	 */
	@DBField(fieldName="expired")
	private Date expired;
	@DBField(fieldName="sns_type",maxLength=10)
	private String snsType;
	 
	
	public String getShareCredId() {
		return shareCredId;
	}
	public void setShareCredId(String shareCredId) {
		this.shareCredId = shareCredId;
	}
	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getToken() {
		return token;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public String getSecret() {
		return secret;
	}
	public void setSecret(String secret) {
		this.secret = secret;
	}
	/**
	 * Returns the stored Date object itself, so a caller that mutates it also changes this bean's
	 * value.
	 */
	public Date getExpired() {
		return expired;
	}
	public void setExpired(Date expired) {
		this.expired = expired;
	}
	public String getSnsType() {
		return snsType;
	}
	public void setSnsType(String snsType) {
		this.snsType = snsType;
	} 
	
	
	
	
}
