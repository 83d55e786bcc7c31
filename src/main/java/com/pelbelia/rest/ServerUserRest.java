/*
 * Declares the ServerUserRest class, which has no fields or methods.
 */
package com.pelbelia.rest;

public class ServerUserRest {
}
