package com.pelbelia.rest;

/**
 * Declares no members, so it holds no endpoints or handlers.
 */
public class FeedBackRest {
}
