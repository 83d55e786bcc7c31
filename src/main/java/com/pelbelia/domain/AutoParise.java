/*
 * Serializable domain type that adds only a version id to BaseAutoParise.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BaseAutoParise;

import java.io.Serializable;

@SuppressWarnings("all")
public class AutoParise extends BaseAutoParise implements Serializable {


	static final long serialVersionUID = 1L;

}
