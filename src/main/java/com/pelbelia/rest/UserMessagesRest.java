/*
 * Synchronises notification data with the server through three GET endpoints. Each one reads its
 * query values from a MessageObject and writes back resultCode, resultMsg and, where a list is
 * produced, list0. Notifications found in the responses are handed to UserMessagesSvc.resetObject.
 * The unread sync also passes the returned user to ClientUserSvc.resetObject when it matches the
 * logged-in user. doSynNotifications pairs each entry of the "obj" array with the entry at the
 * same index in "obj1" to attach a typed target object.
 */
package com.pelbelia.rest;

import com.pelbelia.domain.Article;
import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Comments;
import com.pelbelia.domain.Praised;
import com.pelbelia.domain.Product;
import com.pelbelia.domain.StoreUsers;
import com.pelbelia.domain.UserMessages;
import com.pelbelia.http.RestClient;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.svc.UserMessagesSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.JsonUtil;
import com.pelbelia.utils.ValueUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserMessagesRest {

	static String SYN_INTEREST_DATA = "notification/syn_interest.rest";
	static String SYN_NOTIFICATION_DATA = "notification/syn_notification.rest";
	static String SYN_UNREAD_NOTIFICATION_DATA = "notification/syn_unread_notification.rest";
	
	/**
	 * Takes the user id from str0, the page index from num0 and the type from num1. Type 0 yields
	 * a list of Article objects and any other type a list of StoreUsers objects.
	 */
	public static void doSynInterest(MessageObject msgObject) throws Exception {
		String userId = msgObject.str0;
		int pi = msgObject.num0.intValue();
		int type = msgObject.num1.intValue();
		String searchStr = String.format(Locale.CHINA,
				"%s?uid=%s&pi=%d&t=%d",
				SYN_INTEREST_DATA,userId,pi,type);
		JSONObject jsonObject = RestClient.doGet(searchStr);
		msgObject.resultCode = jsonObject.getInt("code");
		msgObject.resultMsg = jsonObject.getString("msg");
		// Success here is WRC_BUSINESS_DATA_SUCCESS, a different constant from the
		// OPERATION_SUCCESS used for topics and relations.
		if (msgObject.resultCode == WebResultCode.WRC_BUSINESS_DATA_SUCCESS) {
			if (type == 0) {
				//首页时obj1携带消息，未读的存入本地
				if (pi == 0 && jsonObject.has("obj1")) {
					JSONArray userMeArray = jsonObject.getJSONArray("obj1");
					List<UserMessages> notfications = JsonUtil.objectsFromJson(UserMessages.class, userMeArray);
					for(UserMessages notify: notfications) {
						// Only status-0 entries reach resetObject. No obj1 entry ends up in list0,
						// which carries only the articles.
						if (notify.getStatus() == 0) {
							UserMessagesSvc.resetObject(notify);						
						}
					}
				}
				List<Article> articles = new ArrayList<Article>();
				if (jsonObject.has("obj")) {
					JSONArray artArray = jsonObject.getJSONArray("obj");
					articles = JsonUtil.objectsFromJson(Article.class, artArray);
				}
				msgObject.list0 = articles;
			}else{
				List<StoreUsers> storeUsers = new ArrayList<StoreUsers>();
				if (jsonObject.has("obj")) {
					JSONArray storesUserArray = jsonObject.getJSONArray("obj");
					storeUsers = JsonUtil.objectsFromJson(StoreUsers.class, storesUserArray);
				}
				msgObject.list0 = storeUsers;
				// needHandler is set only in this branch; the type-0 branch leaves it at whatever
				// value it already had.
				msgObject.needHandler = true;
			}
		}
	}
	
	/**
	 * The user id comes from the logged-in user, not the message. num0 is the type and num1 the
	 * page index, the reverse of doSynInterest's order.
	 */
	public static void doSynNotifications(MessageObject msgObject) throws Exception {
		String userId = ClientUserSvc.loginUserID();
		int t = msgObject.num0.intValue();
		int pi = msgObject.num1.intValue();
		
		String searchStr = String.format(Locale.CHINA,
				"%s?t=%d&uid=%s&pi=%d",
				SYN_NOTIFICATION_DATA,t,userId,pi);
		JSONObject jsonObject = RestClient.doGet(searchStr);
		msgObject.resultCode = jsonObject.getInt("code");
		msgObject.resultMsg = jsonObject.getString("msg");
		if (msgObject.resultCode == WebResultCode.WRC_BUSINESS_DATA_SUCCESS) {			
			List<UserMessages> notifies = new ArrayList<UserMessages>();
			// If either array is missing, list0 is an empty list. obj1 is read by the same index
			// as obj, so it must hold an entry at every index of obj. The reads at that index
			// happen outside the try and would end the whole call.
			if (jsonObject.has("obj") && jsonObject.has("obj1")) {//obj1 为目标对象
				JSONArray dictNotis = jsonObject.getJSONArray("obj");//消息对象
				JSONArray dictTargets = jsonObject.getJSONArray("obj1");//目标对象信息
				for(int i = 0; i < dictNotis.length(); i++) {
					UserMessages notify = JsonUtil.objectFromJson(UserMessages.class, dictNotis.getJSONObject(i));
					if (notify.getStatus() == 0) {
						// Before resetObject runs, an unread notification gets the logged-in user
						// as its only receiver.
						List<ClientUser> receiveUsers = new ArrayList<ClientUser>();
						receiveUsers.add(ClientUserSvc.loginUser());
						notify.setReceiveUsers(receiveUsers);
						UserMessagesSvc.resetObject(notify);						
					}
					
					JSONObject tgtDict = dictTargets.getJSONObject(i);//目标对象信息
					Object o = null;//目标对象
					try {
						// The notification type picks the class the target is parsed into; for
						// example, NT_PRAISED gives a Praised object. A type matching no case
						// leaves o null, and the notification is still added with a null target.
						switch (notify.getNotificationType()) {
						case UserMessages.NT_COMMENT: case UserMessages.NT_COMMENT_USER:
							o = JsonUtil.objectFromJson(Comments.class, tgtDict);
							break;
						case UserMessages.NT_PRAISED:
							o = JsonUtil.objectFromJson(Praised.class, tgtDict);
							break;
						case UserMessages.NT_ATTENTION:
							o = JsonUtil.objectFromJson(ClientUser.class, tgtDict);
							break;
						case UserMessages.NT_SYSTEM:
							o = JsonUtil.objectFromJson(UserMessages.class, tgtDict);
							break;
						case UserMessages.NT_PUB_ARTICLE: case UserMessages.NT_RENEW_ARTICLE:
							o = JsonUtil.objectFromJson(Article.class, tgtDict);
							break;
						case UserMessages.NT_AT:
							o = JsonUtil.objectFromJson(Product.class, tgtDict);
							break;
						}
						notify.setTarget(o);
						notifies.add(notify);							
					} catch (Exception e) {
						continue;//解析错误，跳过该条消息
					}
				}
			}
			msgObject.list0 = notifies;
		}
	}
	
	public static void doSyncUnReadNotifications(MessageObject msgObject) throws Exception {
		
		String userId = ClientUserSvc.loginUserID();//未登录时不请求
		// With no logged-in user, no request is made and resultCode, resultMsg and list0 keep the
		// values the message already held.
		if (!ValueUtil.isEmpty(userId)) {
			String searchStr = String.format(Locale.CHINA,
					"%s?uid=%s",
					SYN_UNREAD_NOTIFICATION_DATA,userId);
			JSONObject jsonObject = RestClient.doGet(searchStr);
			msgObject.resultCode = jsonObject.getInt("code");
			msgObject.resultMsg = jsonObject.getString("msg");
			if (msgObject.resultCode == WebResultCode.WRC_BUSINESS_DATA_SUCCESS){
				if (jsonObject.has("obj")) {//obj存放未读消息
					JSONArray dictNotis = jsonObject.getJSONArray("obj");
					List<UserMessages> notifies = JsonUtil.objectsFromJson(UserMessages.class, dictNotis);
					// Every entry in obj goes to resetObject with no status check, unlike the
					// other two methods; nothing is put in list0.
					for(UserMessages notify: notifies) {
						UserMessagesSvc.resetObject(notify);
					}
				}
				if (jsonObject.has("obj1")) {//obj1存放用户信息
					JSONObject userDict = jsonObject.getJSONObject("obj1");
					ClientUser user = JsonUtil.objectFromJson(ClientUser.class, userDict);
					// The login id is read again here instead of reusing userId. The returned user
					// replaces the local one only when the ids are equal.
					if (user.getUserID().equals(ClientUserSvc.loginUserID())) {
						ClientUserSvc.resetObject(user);
					}
				}
			}
		}
	}	
}
