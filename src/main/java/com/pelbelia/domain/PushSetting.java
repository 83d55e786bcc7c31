/*
 * Serializable domain type that adds only a version id to its BasePushSetting parent.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BasePushSetting;

import java.io.Serializable;

@SuppressWarnings("all")
public class PushSetting extends BasePushSetting implements Serializable {

	static final long serialVersionUID = 1L;
	
}
