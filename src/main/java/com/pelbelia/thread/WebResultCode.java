/*
 * Defines integer response codes to compare server results against; the UI handler in
 * ThreadManager checks a message's resultCode against WRC_IN_VALID_USER to show a ban notice and
 * log out. Several names share one value, so a switch cannot list two such names as cases.
 */
package com.pelbelia.thread;

/**
 * webCode 返回码
 * 
 */
public class WebResultCode {

	/** 操作成功 */
	public final static int OPERATION_SUCCESS = 1001;

	/** 操作失败 */
	public static final int OPERATION_FAILURE = 1002;

	/** 无更多数据 */
	public static final int NoMore = 1003;

	/**
	 * Same value, 1001, as OPERATION_SUCCESS and WRC_LOGIN_SUCCESS, so equality tests cannot tell
	 * them apart.
	 */
	public static final int WRC_OPERATION_SUCCESS = 1001;

	public static final int WRC_OPERATION_FAILURE = 1002;

	public static final int WRC_NoMore = 1003;
	
	/** OPERATION_SUCCESS==LOGIN_SUCCESS 登录成功 */
	public final static int WRC_LOGIN_SUCCESS = 1001;

	/** LOGIN_NEED_FIRST_SETTING 第三方 首次登录需要完善信息 */
	public final static int WRC_LOGIN_NEED_FIRST_SETTING = 1002;

	/**
	 * Equals WRC_NoMore, 1003, so which meaning applies depends on the request that returned it.
	 */
	public static final int WRC_LOGIN_USER_NAME_INVALID = 1003;

	public static final int WRC_USER_NAME_EXISTS = 1004;

	public static final int WRC_USER_NAME_NULL = 1005;

	public static final int WRC_OPEN_ID_EXISTS = 1006;

	public static final int WRC_OPEN_ID_NOT_EXISTS = 1007;

	/** 每页的记录数 */
	public final static int PAGEINDEX = 10;

	/** 精选主题代码码 */
	public static final int WRC_HANDPICK_TOPS_SUCCESS = 10000;
	/**
	 * Each family counts up from its base: +0 success, +1 failure, +2 no update, e.g. articles
	 * 10020, 10021, 10022.
	 */
	public static final int WRC_HANDPICK_TOPS_FAILURE = 10001;
	public static final int WRC_HANDPICK_TOPS_NOUPDATE = 10002;

	/** 精选发布列表响应码 */
	public static final int WRC_HANDPICK_PUBLISHES_SUCCESS = 10010;
	public static final int WRC_HANDPICK_PUBLISHES_FAILURE = 10011;
	public static final int WRC_HANDPICK_PUBLISHES_NOUPDATE = 10012;

	/** 文章列表响应码 */
	public static final int WRC_HANDPICK_ARTICLES_SUCCESS = 10020;
	public static final int WRC_HANDPICK_ARTICLES_FAILURE = 10021;
	public static final int WRC_HANDPICK_ARTICLES_NOUPDATE = 10022;

	/** 加载评论 */
	public static final int WRC_HANDPICK_COMMENTSOFARTICLE_SUCCESS = 10030;
	public static final int WRC_HANDPICK_COMMENTSOFARTICLE_FAILURE = 10031;
	public static final int WRC_HANDPICK_COMMENTSOFARTICLE_NOUPDATE = 10032;

	/** 货架 */
	public static final int WRC_BUSINESS_DATA_SUCCESS = 50010;
	/**
	 * Same offsets from base 50010.
	 */
	public static final int WRC_BUSINESS_DATA_FAILURE = 50011;
	public static final int WRC_BUSINESS_DATA_NOUPDATE = 50012;

	/** 无效用户（账号已被封停） */
	protected static final int WRC_IN_VALID_USER = 30000;
}
