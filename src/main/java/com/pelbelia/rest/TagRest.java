/*
 * Declares the TagRest class, which has no fields or methods.
 */
package com.pelbelia.rest;

public class TagRest 
{
}
