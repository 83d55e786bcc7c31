/*
 * The three relation kinds a Relation annotation's type can take.
 */
package com.pelbelia.dao;

public enum RelationType {
	REFERENCE, AGGREGATION, COMPOSITION
}
