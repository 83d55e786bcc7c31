/*
 * Holds a store record with a key, a name and an image that JsonUtil embeds as a nested object.
 * The key is the field AnnotationUtil.getKeyField finds through its "_id" annotation.
 */
package com.pelbelia.domain.base;

import com.pelbelia.dao.DBField;
import com.pelbelia.dao.Relation;
import com.pelbelia.dao.RelationType;
import com.pelbelia.domain.ImageFile;

import java.io.Serializable;

/**
 * Persisted to the Store table.
 */
public class BaseStore implements Serializable {

	static final long serialVersionUID = 1L;
	public static final String TABLENAME = "Store";

	@DBField(fieldName = "_id", maxLength = 36)
	private String storeID;
	@DBField(fieldName = "name")
	private String name;
	/**
	 * May be null; Interest then keeps its default store face in the store cell.
	 */
	@Relation(fieldName = "store_image", target = "ImageFile", multi = false, type = RelationType.COMPOSITION)
	private ImageFile storeImage;

	public String getStoreID() {
		return storeID;
	}

	public void setStoreID(String storeID) {
		this.storeID = storeID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public ImageFile getStoreImage() {
		return storeImage;
	}

	public void setStoreImage(ImageFile storeImage) {
		this.storeImage = storeImage;
	}
}
