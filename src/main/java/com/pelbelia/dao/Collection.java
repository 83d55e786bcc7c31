/*
 * Runtime annotation on a type naming its database and collection, readable through reflection.
 */
package com.pelbelia.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
@Retention(RetentionPolicy.RUNTIME)
public @interface Collection {
	
	String dataBase();
	String name();

}
