/*
 * Runtime field annotation declaring a link: its RelationType, whether it is multi-valued, an
 * optional target and a field name.
 */
package com.pelbelia.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface Relation {
	
	RelationType type();
	boolean multi() default false; 
	String target() default "";

	String fieldName();

}
