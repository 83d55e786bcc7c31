package com.pelbelia.rest;

/**
 * 自动赞相关访问....
 * 
 */
public class AutoPariseRest {
}
