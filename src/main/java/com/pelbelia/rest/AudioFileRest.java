package com.pelbelia.rest;

/**
 * 音频文件访问....
 * 
 */
public class AudioFileRest {
}
