package com.pelbelia.rest;

/**
 * 回显相关访问....
 * 
 */
public class ArtIndexRest {
}
