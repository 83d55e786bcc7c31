/*
 * Serializable bean for one Tipoff record: a target string, contents, a Date, an Integer status
 * and a ClientUser link. target is a free String of up to 500 characters rather than a relation.
 * tipoffBy is a single REFERENCE to a ClientUser. The accessors only get and set fields.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.ClientUser;

import java.io.Serializable;
import java.util.Date;

public class BaseTipoff implements Serializable{

	static final long serialVersionUID = 1L;
	public static final String TABLENAME ="Tipoff";
	@DBField(fieldName="_id",maxLength=36)
	private String tipoffID; 
    /**
     * target and contents are each limited to 500 characters by their annotations.
     */
    @DBField(fieldName="target",maxLength=500)
    private String target;
    @DBField(fieldName="contents",maxLength=500)
	private String contents;
    @DBField(fieldName="tipoff_date")
	private Date tipoffDate;
    @DBField(fieldName="status")
    private Integer status;
    /**
     * This is the only relation in the class; multi=false means it holds one ClientUser, not a
     * list.
     */
    @Relation(fieldName="tipoff_by",multi=false,target="ClientUser",type=RelationType.REFERENCE)
    private ClientUser tipoffBy;
	 
    
    public String getTipoffID() {
		return tipoffID;
	}

	public void setTipoffID(String tipoffID) {
		this.tipoffID = tipoffID;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	public String getContents() {
		return contents;
	}

	public void setContents(String contents) {
		this.contents = contents;
	}

	public Date getTipoffDate() {
		return tipoffDate;
	}

	public void setTipoffDate(Date tipoffDate) {
		this.tipoffDate = tipoffDate;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public ClientUser getTipoffBy() {
		return tipoffBy;
	}

	public void setTipoffBy(ClientUser tipoffBy) {
		this.tipoffBy = tipoffBy;
	}
  
	
	
	
}
