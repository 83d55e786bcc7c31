/*
 * Serializable domain type over BaseGuideLine that also defines a set of public string key
 * constants for shared use.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BaseGuideLine;

import java.io.Serializable;

@SuppressWarnings("all")
public class GuideLine extends BaseGuideLine implements Serializable {

	static final long serialVersionUID = 1L;

	/**
	 * Each key's value spells its own constant name, so the keys stay distinct from one another as
	 * long as the names do.
	 */
	public static final String GDChoiceTopKey="GDChoiceTopKey";
	public static final String GDShowCommentKey="GDShowCommentKey";
	public static final String GDSelBrandKey="GDSelBrandKey";
	
	public static final String GDNewVersionCheckKey="GDNewVersionCheckKey";
	
	public static final String ArtDetailGuideKey="ArtDetailGuideKey";
	
	public static final String GDFocusStoreKey="GDFocusStoreKey";
	
	public static final String GDViewBrandKey="GDViewBrandKey";
	
	public static final String GDArticleTagKey="GDArticleTagKey";
	
	public static final String GDAddStyleKey="GDAddStyleKey";
	
	public static final String GDAddFriendKey="GDAddFriendKey";
	
	public static final String GDPhotoEditKey="GDPhotoEditKey";
}
