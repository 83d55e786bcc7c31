/*
 * Serializable domain type that adds only a version id to BaseBrand.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BaseBrand;

import java.io.Serializable;

@SuppressWarnings("all")
public class Brand extends BaseBrand implements Serializable {

	static final long serialVersionUID = 1L;
	
}
