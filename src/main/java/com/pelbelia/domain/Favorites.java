/*
 * Serializable domain type that adds only a version id to BaseFavorites.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BaseFavorites;

import java.io.Serializable;

@SuppressWarnings("all")
public class Favorites extends BaseFavorites implements Serializable {
	
	static final long serialVersionUID = 1L;
}
