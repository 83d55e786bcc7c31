package com.pelbelia.rest;

/**
 * 自动浏览相关访问....
 * 
 */
public class AutoBrowseRest {
}
