/*
 * Serializable domain type that adds only a version id to BaseProduct.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BaseProduct;

import java.io.Serializable;

@SuppressWarnings("all")
public class Product extends BaseProduct implements Serializable {

	static final long serialVersionUID = 1L;

	
}
