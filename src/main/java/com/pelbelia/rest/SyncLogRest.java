/*
 * Declares the SyncLogRest class, which has no fields or methods.
 */
package com.pelbelia.rest;

public class SyncLogRest {
}
