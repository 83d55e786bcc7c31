/*
 * Serializable type over BaseServerUser, adding only a version id.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BaseServerUser;

import java.io.Serializable;

public class ServerUser extends BaseServerUser implements Serializable {
	
	static final long serialVersionUID = 1L;

}
