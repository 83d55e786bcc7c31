/*
 * Serializable message type over BaseUserMessages that adds an untyped target reference with
 * accessors, plus int notification codes numbered 0 to 12, running from all through comments,
 * praise and system notices to store messages.
 */
package com.pelbelia.domain;

import com.pelbelia.domain.base.BaseUserMessages;

import java.io.Serializable;

@SuppressWarnings("all")
public class UserMessages extends BaseUserMessages implements Serializable {

	static final long serialVersionUID = 1L;

	/**
	 * Returns the reference as Object, so callers cast it back to whatever type was stored; it is
	 * null until setTarget runs.
	 */
	public Object getTarget() {
		return target;
	}

	public void setTarget(Object target) {
		this.target = target;
	}

	/**
	 * 可以接收任意实例
	 */
	Object target;
	
	/**
	 * //全部
	 */
	public static final int NT_ALL=0;
	
	/**
	 * /评论
	 */
	public static final int NT_COMMENT=1;
	
	/**
	 * /点赞
	 */
	public static final int NT_PRAISED=2;
	
	/**
	 * /关注
	 */
	public static final int NT_ATTENTION=3;
	
	/**
	 * //系统消息
	 */
	public static final int NT_SYSTEM=4;
	
	/**
	 * //审核发布
	 */
	public static final int NT_PUB_ARTICLE=5;
	
	/**
	 * //重审发布
	 */
	public static final int NT_RENEW_ARTICLE=6;
	
	/**
	 * //对评论回复
	 */
	public static final int NT_COMMENT_USER=7;
	
	/**
	 * //对评论的@
	 */
	public static final int NT_AT=8;
	
	/**
	 * 审核精选
	 */
	public static final int NT_REVIEW_CHOICE=9;

	/**
	 * 店铺消息
	 */
	public static final int NT_STORE_MESS=10;
	
	/**
	 * 店铺发送给用户
	 */
	public static final int NT_STORE_TO_USER=11;

	/**
	 * 用户发送给店铺
	 */
	public static final int NT_USER_TO_Store = 12;

	
}
