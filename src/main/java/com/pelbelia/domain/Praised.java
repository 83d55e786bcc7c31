/*
 * Serializable domain type over BasePraised with an explicit public no-argument constructor.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BasePraised;

import java.io.Serializable;

@SuppressWarnings("all")
public class Praised extends BasePraised implements Serializable {


	static final long serialVersionUID = 1L;

	public Praised() {
	}
}
