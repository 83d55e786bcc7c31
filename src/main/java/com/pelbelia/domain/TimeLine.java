/*
 * Serializable domain type that adds only a version id to BaseTimeLine.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BaseTimeLine;

import java.io.Serializable;

@SuppressWarnings("all")
public class TimeLine extends BaseTimeLine implements Serializable {

	static final long serialVersionUID = 1L;

}
