/*
 * Serializable domain type that adds only a version id to its BaseUserRelations parent.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BaseUserRelations;

import java.io.Serializable;

@SuppressWarnings("all")
public class UserRelations extends BaseUserRelations implements Serializable {

	static final long serialVersionUID = 1L;

	
}
