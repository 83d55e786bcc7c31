package com.pelbelia.utils;

import com.pelbelia.dao.DBField;

import java.lang.reflect.Field;

/**
 * Reads the storage annotations of the domain classes.
 */
public class AnnotationUtil {

	/**
	 * The record key: the field annotated @DBField(fieldName="_id"), searched from the class up
	 * through its superclasses (the annotated fields live in the Base* classes). Null if none.
	 */
	public static Field getKeyField(Class<?> cl) {
		for (Class<?> c = cl; c != null; c = c.getSuperclass()) {
			for (Field f : c.getDeclaredFields()) {
				DBField db = f.getAnnotation(DBField.class);
				if (db != null && "_id".equals(db.fieldName())) {
					return f;
				}
			}
		}
		return null;
	}
}
