/*
 * Serializable bean for one TimeLine record, holding an id and two Date fields, each with a plain
 * getter and setter.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;

import java.io.Serializable;
import java.util.Date;

public class BaseTimeLine implements Serializable{

	static final long serialVersionUID = 1L;
	 
	public static final String TABLENAME ="TimeLine";
	@DBField(fieldName="_id",maxLength=36)
	private String timeLineID;
	/**
	 * Both module fields are Date values, not text, and each is mapped under its own fieldName.
	 */
	@DBField(fieldName="notif_module")
	private Date notifModule;
	@DBField(fieldName="me_module")
	private Date meModule;
	
 
	public String getTimeLineID() {
		return timeLineID;
	}
	public void setTimeLineID(String timeLineID) {
		this.timeLineID = timeLineID;
	}
	/**
	 * Returns the mutable Date itself, so changes made by a caller also affect this bean.
	 */
	public Date getNotifModule() {
		return notifModule;
	}
	public void setNotifModule(Date notifModule) {
		this.notifModule = notifModule;
	}
	public Date getMeModule() {
		return meModule;
	}
	public void setMeModule(Date meModule) {
		this.meModule = meModule;
	}  
	
	
}
