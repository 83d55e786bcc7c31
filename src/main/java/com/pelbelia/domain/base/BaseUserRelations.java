/*
 * Serializable bean for one UserRelations record, tying a source ClientUser to a target
 * ClientUser, with an attention Date and an Integer status. Both users are single REFERENCE
 * relations to the same ClientUser type. The direction comes only from which field, srcUser or
 * tgtUser, holds each user.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.ClientUser;

import java.io.Serializable;
import java.util.Date;

public class BaseUserRelations implements Serializable{

	static final long serialVersionUID = 1L;
	public static final String TABLENAME ="UserRelations";
	
	@DBField(fieldName="_id",maxLength=36)
	private String relationId; 
	@DBField(fieldName="attention_date")
	private Date attentionDate;
	@DBField(fieldName="status",minValue=8,maxValue=8)
	private Integer status;
	
	/**
	 * srcUser and tgtUser share the same target type, so swapping the two values reverses the
	 * relation.
	 */
	@Relation(fieldName="src_user",target="ClientUser",multi=false,type=RelationType.REFERENCE)
	private ClientUser srcUser;
	@Relation(fieldName="tgt_user",target="ClientUser",multi=false,type=RelationType.REFERENCE)
	private ClientUser tgtUser;
	
	public String getRelationId() {
		return relationId;
	}
	public void setRelationId(String relationId) {
		this.relationId = relationId;
	}
	public Date getAttentionDate() {
		return attentionDate;
	}
	public void setAttentionDate(Date attentionDate) {
		this.attentionDate = attentionDate;
	}
	public Integer getStatus() {
		return status;
	}
	public void setStatus(Integer status) {
		this.status = status;
	}
 	/**
 	 * The accessors list tgtUser before srcUser, the reverse of the field order; each accessor
 	 * still touches only its own field.
 	 */
 	public ClientUser getTgtUser() {
		return tgtUser;
	}
	public void setTgtUser(ClientUser tgtUser) {
		this.tgtUser = tgtUser;
	}
	public ClientUser getSrcUser() {
		return srcUser;
	}
	public void setSrcUser(ClientUser srcUser) {
		this.srcUser = srcUser;
	}
	 
 
	
	
}
