package com.pelbelia.rest;

/**
 * 详细地址信息访问....
 * 
 */
public class AreaRest {
}
