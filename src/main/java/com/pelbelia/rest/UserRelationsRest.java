/*
 * Sends user-relation requests to the server and keeps the logged-in user's attention count in
 * step through ClientUserSvc.resetObject. A follow can be sent in two ways. One POSTs a ClientUser
 * whose attention list holds the target ids and takes the new count from the response. The other
 * GETs with a type flag and moves the local count by one. The two list methods page through the
 * attention and fan lists of any user id and put ClientUser objects in list0.
 */
package com.pelbelia.rest;

import com.pelbelia.domain.ClientUser;
import com.pelbelia.http.RestClient;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserRelationsRest {

	static String DO_SET_USER_RELATION = "userrelations/set_user_relation.rest";
	static String DO_CLICK_ATTEND = "userrelations/set_user_choose_relation.rest";
	static String DO_SYNC_ATTENTION_USER_LIST = "userrelations/sync_attention_user_list.rest";
	static String DO_SYNC_FANS_USER_LIST = "userrelations/sync_fans_user_list.rest";
	
	
	public static void doAttendUser(MessageObject msgObject) throws Exception {
		// list0 must hold user id strings on entry. The cast is unchecked, so a wrong element type
		// fails only when the loop reads it.
		List<String> userIds = (List<String>)msgObject.list0;
		ClientUser user = new ClientUser();
		user.setUserID(ClientUserSvc.loginUserID());
		List<ClientUser> attended = new ArrayList<ClientUser>();
		ClientUser u = null;
		for(String uid: userIds) {
			u = new ClientUser();
			u.setUserID(uid);
			attended.add(u);
		}
		user.setAttentionUsers(attended);
		// The body is a ClientUser carrying only the login id and a list of users that each carry
		// only an id.
		JSONObject jsonObject = RestClient.doPost(DO_CLICK_ATTEND, user);
		msgObject.resultCode = jsonObject.getInt("code");
		// resultMsg is set only on success. On failure it keeps its earlier value, since this
		// response's msg is never read.
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			msgObject.resultMsg = "关注成功";
			ClientUser loginUser = ClientUserSvc.loginUser();
			// The server's obj is the new total attention count and overwrites the local value.
			// For example, 7 becomes the count whatever the old one was.
			loginUser.setAttentionNum(jsonObject.getInt("obj"));
			ClientUserSvc.resetObject(loginUser);
		}
		
	}
	
	public static void doSyncAttentionUserList(MessageObject msgObject) throws Exception {
		String uid = msgObject.str0;
		Number pi = msgObject.num0;
		// No locale is given and pi is formatted with %s, so the Number prints through toString;
		// for example, an Integer 2 gives pi=2.
		String url = String.format("%s?uid=%s&pi=%s",
				DO_SYNC_ATTENTION_USER_LIST,uid,pi);
		JSONObject jsonObject = RestClient.doGet(url);
		msgObject.resultCode = jsonObject.getInt("code");
		msgObject.resultMsg = jsonObject.getString("msg");
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			List<ClientUser> attentionUserList = new ArrayList<ClientUser>();
			// The users come from obj1, not obj. Without obj1, list0 is an empty list.
			if (jsonObject.has("obj1")) {
				JSONArray attentionUserArray = jsonObject.getJSONArray("obj1");
				attentionUserList = JsonUtil.objectsFromJson(ClientUser.class, attentionUserArray);
			}
			msgObject.list0 = attentionUserList;
		}
	}
	
	public static void doSyncFansUserList(MessageObject msgObject) throws Exception {
		String uid = msgObject.str0;
		Number pi = msgObject.num0;
		String url = String.format("%s?uid=%s&pi=%s",
				DO_SYNC_FANS_USER_LIST,uid,pi);
		JSONObject jsonObject = RestClient.doGet(url);
		msgObject.resultCode = jsonObject.getInt("code");
		msgObject.resultMsg = jsonObject.getString("msg");
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			List<ClientUser> fansUserList = new ArrayList<ClientUser>();
			// Same reading as the attention list: the fans come from obj1, and without it list0 is
			// empty.
			if (jsonObject.has("obj1")) {
				JSONArray fansUserArray = jsonObject.getJSONArray("obj1");
				fansUserList = JsonUtil.objectsFromJson(ClientUser.class, fansUserArray);
				msgObject.list0 = fansUserList;
			}
			msgObject.list0 = fansUserList;
		}
	}
	
	public static void doSetUserRelation(MessageObject msgObject) throws Exception {
		// str0 is the source user id, str1 the target id, and num0 the relation type sent as type.
		String src = msgObject.str0;
		String tgt = msgObject.str1;
		int t = msgObject.num0.intValue();
		String url = String.format(Locale.CHINA,
				"%s?uid=%s&tgtid=%s&type=%d",
				DO_SET_USER_RELATION,src,tgt,t);
		JSONObject jsonObject = RestClient.doGet(url);
		msgObject.resultCode = jsonObject.getInt("code");
		msgObject.resultMsg = jsonObject.getString("msg");
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			ClientUser user = ClientUserSvc.loginUser();
			int i = 0;
			// A null attention count is taken as 0, so following from null gives 1 and unfollowing
			// gives -1.
			if (user.getAttentionNum() != null) i = user.getAttentionNum();
			//t为1时关注数加一，为0时减一
			if (t == 1) user.setAttentionNum(i + 1);
			if (t == 0) user.setAttentionNum(i - 1);
			// For any t other than 0 or 1, the count stays the same but the user is still passed
			// to resetObject. For example, a count of 5 with t=1 is saved as 6.
			ClientUserSvc.resetObject(user);
		}
	}
}
