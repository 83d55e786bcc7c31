/*
 * Serializable type over BaseClientUser, adding only a version id.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BaseClientUser;

import java.io.Serializable;

public class ClientUser extends BaseClientUser implements Serializable{
	
	static final long serialVersionUID = 1L;
}
