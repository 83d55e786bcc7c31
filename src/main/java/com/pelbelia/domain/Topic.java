/*
 * Serializable domain type that adds only a version id to BaseTopic.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BaseTopic;

import java.io.Serializable;

@SuppressWarnings("all")
public class Topic extends BaseTopic implements Serializable {

	static final long serialVersionUID = 1L;
	
}
