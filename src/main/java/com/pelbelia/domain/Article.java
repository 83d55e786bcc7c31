/*
 * Serializable domain type that adds only a version id to BaseArticle.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BaseArticle;

import java.io.Serializable;

@SuppressWarnings("all")
public class Article extends BaseArticle implements Serializable {
	static final long serialVersionUID = 1L;

}
