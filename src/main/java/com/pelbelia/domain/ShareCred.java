/*
 * Serializable domain type that adds only a version id to BaseShareCred.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BaseShareCred;

import java.io.Serializable;

@SuppressWarnings("all")
public class ShareCred extends BaseShareCred implements Serializable {


	static final long serialVersionUID = 1L;

}
