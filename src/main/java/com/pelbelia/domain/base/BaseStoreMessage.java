/*
 * Serializable bean for one StoreMessage record: title, description, link, creation Date and an
 * Integer status. It also has two @Relation fields that point at other domain objects. relStroe is
 * declared a REFERENCE to a Store, while msgImage is a COMPOSITION of an ImageFile, and both are
 * single-valued (multi=false). The accessors only get or set fields; nothing here loads or saves
 * the related objects.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.ImageFile;
import com.pelbelia.domain.Store;

import java.io.Serializable;
import java.util.Date;

public class BaseStoreMessage implements Serializable{

	static final long serialVersionUID = 1L;
	public static final String TABLENAME ="StoreMessage";
	/**
	 * Only the id carries a maxLength (36); the text fields below have no length limit in their
	 * annotations.
	 */
	@DBField(fieldName="_id",maxLength=36)
	private String storeMessageID; 
	@DBField(fieldName="msg_title")
	private String msgTitle;
	@DBField(fieldName="msg_desc")
	private String msgDesc;
	@DBField(fieldName="msg_link")
	private String msgLink;
	@DBField(fieldName="create_date")
	private Date  createDate;
	/**
	 * This is an Integer rather than an int, so status stays null until it is set.
	 */
	@DBField(fieldName="status")
	private Integer status;
	/**
	 * The field is spelled relStroe here and in getRelStroe and setRelStroe, so a rename has to
	 * change all three, and any callers, together.
	 */
	@Relation(fieldName="rel_store",target="Store",multi=false,type=RelationType.REFERENCE)
	private Store relStroe;
	/**
	 * Declared with RelationType.COMPOSITION, unlike the REFERENCE used for the store link above.
	 */
	@Relation(fieldName="msg_image",target="ImageFile",multi=false,type=RelationType.COMPOSITION)
	private ImageFile msgImage;
	
	public String getStoreMessageID() {
		return storeMessageID;
	}
	public void setStoreMessageID(String storeMessageID) {
		this.storeMessageID = storeMessageID;
	}
	public String getMsgTitle() {
		return msgTitle;
	}
	public void setMsgTitle(String msgTitle) {
		this.msgTitle = msgTitle;
	}
	public String getMsgDesc() {
		return msgDesc;
	}
	public void setMsgDesc(String msgDesc) {
		this.msgDesc = msgDesc;
	}
 
	public String getMsgLink() {
		return msgLink;
	}
	public void setMsgLink(String msgLink) {
		this.msgLink = msgLink;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}  
	public Store getRelStroe() {
		return relStroe;
	}
	public void setRelStroe(Store relStroe) {
		this.relStroe = relStroe;
	}
	public ImageFile getMsgImage() {
		return msgImage;
	}
	public void setMsgImage(ImageFile msgImage) {
		this.msgImage = msgImage;
	}
	
	
	
	
}
