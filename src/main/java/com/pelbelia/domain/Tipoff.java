/*
 * Serializable domain type that adds only a version id to BaseTipoff.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BaseTipoff;

import java.io.Serializable;

@SuppressWarnings("all")
public class Tipoff extends BaseTipoff implements Serializable {

	static final long serialVersionUID = 1L;
	

}
