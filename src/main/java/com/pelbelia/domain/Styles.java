/*
 * Serializable domain type that adds only a version id to BaseStyles.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BaseStyles;

import java.io.Serializable;

@SuppressWarnings("all")
public class Styles extends BaseStyles implements Serializable {

	static final long serialVersionUID = 1L;
	
}
