/*
 * A serializable hot-user entry: its own id in _id, plus a single REFERENCE relation to the
 * ClientUser it stands for.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.ClientUser;

import java.io.Serializable;

/**
 * Persisted to the HotUsers table: one entry of the hot-user list.
 */
public class BaseHotUsers implements Serializable {

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "HotUsers";

	@DBField(fieldName = "_id", maxLength = 36)
	private String hotUserID;
	/**
	 * One related user (multi = false); it stays null until set, so callers must check it before
	 * reading its fields.
	 */
	@Relation(fieldName = "rel_user", target = "ClientUser", multi = false, type = RelationType.REFERENCE)
	private ClientUser relUser;

	public String getHotUserID() {
		return hotUserID;
	}

	public void setHotUserID(String hotUserID) {
		this.hotUserID = hotUserID;
	}

	public ClientUser getRelUser() {
		return relUser;
	}

	public void setRelUser(ClientUser relUser) {
		this.relUser = relUser;
	}
}
