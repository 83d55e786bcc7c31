/*
 * Serializable bean linking one ClientUser to one Store. It holds an id, a creation Date, an
 * Integer status, and the Date and UserMessages object of the last message. The three @Relation
 * fields are single REFERENCE links to ClientUser, Store and UserMessages. The getters and setters
 * only read or overwrite fields, so lastMsg and lastMsgDate are set separately and nothing here
 * keeps them in step.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Store;
import com.pelbelia.domain.UserMessages;

import java.io.Serializable;
import java.util.Date;

public class BaseStoreUsers implements Serializable { 
     
	static final long serialVersionUID = 1L;
	
	 
	  public static final String TABLENAME ="StoreUsers";
	  @DBField(fieldName="_id",maxLength=36)
      private String storeUsersID;
	  @DBField(fieldName="create_date")
	  private Date  createDate;
	  /**
	   * This is a plain Date kept beside the lastMsg relation below; updating one does not update
	   * the other.
	   */
	  @DBField(fieldName="last_msg_date")
	  private Date  lastMsgDate;
	  @DBField(fieldName="status")
	  private Integer status;
      /**
       * A single REFERENCE to a ClientUser, stored under rel_user; it is not a list.
       */
      @Relation(fieldName="rel_user",target="ClientUser",multi=false,type=RelationType.REFERENCE)
      private ClientUser relUser;
      @Relation(fieldName="rel_store",target="Store",multi=false,type=RelationType.REFERENCE)
      private Store relStore;
      /**
       * Points at a UserMessages record through a REFERENCE rather than holding the message fields
       * directly.
       */
      @Relation(fieldName="last_msg",target="UserMessages",multi=false,type=RelationType.REFERENCE)
      private UserMessages lastMsg;
	
      
      
      public String getStoreUsersID() {
		return storeUsersID;
	}

	public void setStoreUsersID(String storeUsersID) {
		this.storeUsersID = storeUsersID;
	}

	public Date getCreateDate() {
		return createDate;
	}

	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}

	public Date getLastMsgDate() {
		return lastMsgDate;
	}

	public void setLastMsgDate(Date lastMsgDate) {
		this.lastMsgDate = lastMsgDate;
	}

	/**
	 * Returns null when status has never been set, because the field is an Integer.
	 */
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public ClientUser getRelUser() {
		return relUser;
	}

	public void setRelUser(ClientUser relUser) {
		this.relUser = relUser;
	}

	public Store getRelStore() {
		return relStore;
	}

	public void setRelStore(Store relStore) {
		this.relStore = relStore;
	}

	public UserMessages getLastMsg() {
		return lastMsg;
	}

	public void setLastMsg(UserMessages lastMsg) {
		this.lastMsg = lastMsg;
	}

	  
}
