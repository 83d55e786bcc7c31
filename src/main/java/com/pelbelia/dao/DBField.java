/*
 * Runtime field annotation giving a stored field name plus length bounds, numeric value bounds, a
 * pattern string and a value type that defaults to String.
 */
package com.pelbelia.dao;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.FIELD)
@Retention(RetentionPolicy.RUNTIME)
public @interface DBField {
	
	String fieldName();
	
	int maxLength()  default 24;
	int minLength() default 24;
	
	double maxValue()  default Double.MAX_VALUE;
	double minValue() default Double.MIN_VALUE;
	
	String partten() default "";

	Class<?> type() default String.class;

}
