/*
 * Fetches the hot-user list, removes the logged-in user's own entry and returns the rest in list0.
 * Only resultCode is set.
 */
package com.pelbelia.rest;

import com.pelbelia.domain.HotUsers;
import com.pelbelia.http.RestClient;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class HotUsersRest {

	static String DO_SYNC_HOT_FIRENDS = "clientuser/sync_hot_user_list.rest";
	public static void doSyncHotUserList(MessageObject msgObject) throws Exception

	{

		JSONObject jsonObject = RestClient.doGet(DO_SYNC_HOT_FIRENDS);

		msgObject.resultCode = jsonObject.getInt("code");

		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {

			Class<HotUsers> c = HotUsers.class;
			JSONArray hotuserArray = jsonObject.getJSONArray("obj");
			List<HotUsers> hotUsers = JsonUtil.objectsFromJson(c, hotuserArray);
			HotUsers myself = null;

			// The loop remembers the last entry whose user id matches the login id, and only that
			// one entry is removed. The removal happens after the loop because removing inside the
			// for-each would throw ConcurrentModificationException.
			for (HotUsers hotUser : hotUsers) {
				if (hotUser.getRelUser().getUserID().equals(ClientUserSvc.loginUserID())){
					myself = hotUser;
				}
			}
			if (myself != null){
				hotUsers.remove(myself);
			}
			msgObject.list0 = hotUsers;
		}
	}
}
