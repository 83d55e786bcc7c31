/*
 * Serializable domain type that adds only a version id to BaseAppVersion.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BaseAppVersion;

import java.io.Serializable;

@SuppressWarnings("all")
public class AppVersion extends BaseAppVersion implements Serializable {

	static final long serialVersionUID = 1L;
}
