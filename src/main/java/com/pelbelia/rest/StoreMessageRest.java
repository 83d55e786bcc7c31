/*
 * Syncs a store's message thread, loads its message history, and posts a user's message to a
 * store, all by exchanging JSON with the server through MessageObject. The two loaders return the
 * message list in list0, the Store in obj0 and the StoreUsers record in obj1, each only when its
 * key is present. Sync also links each store-notification user message to its matching
 * StoreMessage. All three methods check OPERATION_SUCCESS and record only resultCode.
 */
package com.pelbelia.rest;

import com.pelbelia.domain.Store;
import com.pelbelia.domain.StoreMessage;
import com.pelbelia.domain.StoreUsers;
import com.pelbelia.domain.UserMessages;
import com.pelbelia.http.RestClient;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.JsonUtil;
import com.pelbelia.utils.ValueUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class StoreMessageRest {

	static String DO_SYNC_STORE_MESSAGES="storemessage/do_sync_store_message.rest";
	static String DO_LOAD_HIS_MESSAGES="storemessage/do_load_his_message.rest";
	static String DO_SEND_MSG_TO_STORE="storemessage/do_send_message_to_store.rest";

	/**
	 * 同步商店消息
	 * @param msgObject
	 * @throws Exception
	 */
	public static void doSyncStoreMessages(MessageObject msgObject) throws Exception
	{
		// str0 is the store id, passed through ValueUtil.encode; num0 is the page index formatted
		// with %d.
		String urlStr = String.format(Locale.CHINA, "%s?id=%s&pi=%d", DO_SYNC_STORE_MESSAGES,
				ValueUtil.encode(msgObject.str0), msgObject.num0);
		org.json.JSONObject jsonObject = RestClient.doGet(urlStr);

		msgObject.resultCode = jsonObject.getInt("code");
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {

			@SuppressWarnings("unused")
			Store store = new Store();
			// Because the lists start empty, list0 is set to an empty list, never null, when obj
			// is absent.
			List<UserMessages> userMessages = new ArrayList<UserMessages>();

			List<StoreMessage> storeMessages = new ArrayList<StoreMessage>();
			if (jsonObject.has("obj")) {
				Class<UserMessages> c = UserMessages.class;
				org.json.JSONArray userMsgDicts = jsonObject.getJSONArray("obj");
				// The parsed list is reversed right away, so messages received as m1, m2, m3 come
				// out as m3, m2, m1; the linking below then walks this reversed list.
				userMessages = JsonUtil.objectsFromJson(c, userMsgDicts);
				// 倒序
				Collections.reverse(userMessages);
			}

			if (jsonObject.has("obj1")) {
				Class<StoreMessage> c = StoreMessage.class;
				org.json.JSONArray storeMsgDicts = jsonObject.getJSONArray("obj1");
				storeMessages = JsonUtil.objectsFromJson(c, storeMsgDicts);
				// Only user messages of type NT_STORE_MESS get a target. Each is matched by its
				// notification target against StoreMessage ids, and the break makes the first
				// match win; linking happens only when obj1 is present.
				for (UserMessages userMessage : userMessages) {
					if (userMessage.getNotificationType() == UserMessages.NT_STORE_MESS) {
						for (StoreMessage storeMessage : storeMessages) {
							if (storeMessage.getStoreMessageID().equals(userMessage.getNotificationTarget())) {
								userMessage.setTarget(storeMessage);
								break;
							}
						}
					}
				}
			}

			msgObject.list0 = userMessages;
			// obj0 and obj1 are assigned only when obj2 and obj3 exist, so otherwise they keep
			// whatever the caller left in them.
			if (jsonObject.has("obj2")){
			
				Class<Store> c = Store.class;
				org.json.JSONObject storeDicts = jsonObject.getJSONObject("obj2");
				store = JsonUtil.objectFromJson(c, storeDicts);
				msgObject.obj0 = store;
			}
			
			if(jsonObject.has("obj3")){
				Class<StoreUsers> c = StoreUsers.class;
				org.json.JSONObject storeUserDicts = jsonObject.getJSONObject("obj3");
				StoreUsers storeUsers = JsonUtil.objectFromJson(c, storeUserDicts);
				msgObject.obj1 = storeUsers;
			}
				    	
		}
	}

	/**
	 * 发消息给商家
	 * @param msgObject
	 * @throws Exception
	 */
	public static void doSendMsgToStore(MessageObject msgObject) throws Exception
	{
		// obj0 must hold the UserMessages to send; it is posted as the request body.
		UserMessages messages = (UserMessages) msgObject.obj0;

		org.json.JSONObject jsonObject = RestClient.doPost(DO_SEND_MSG_TO_STORE, messages);

		msgObject.resultCode = jsonObject.getInt("code");
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {

	    	if(jsonObject.has("obj")){
	    		Class<UserMessages> c=UserMessages.class;
	    		org.json.JSONObject messDict= jsonObject.getJSONObject("obj");
	    		UserMessages result = JsonUtil.objectFromJson(c, messDict);
	    		
	    		// On success with an obj, the server's version replaces the sent message in obj0;
	    		// otherwise obj0 still holds the original.
	    		msgObject.obj0 = result ;
	    	}
			
    	}
	}
	
	/**
	 * 加载商店历史消息
	 * @param msgObject
	 * @throws Exception
	 */
	public static void doLoadStoreHisMessages(MessageObject msgObject) throws Exception
	{
		// The query has the same shape as sync, but here obj carries StoreMessage items, obj1 the
		// Store and obj2 the StoreUsers, with no reversal or linking.
		String urlStr = String.format(Locale.CHINA, "%s?id=%s&pi=%d", DO_LOAD_HIS_MESSAGES,
				ValueUtil.encode(msgObject.str0), msgObject.num0);
		org.json.JSONObject jsonObject = RestClient.doGet(urlStr);

		msgObject.resultCode = jsonObject.getInt("code");
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {

			@SuppressWarnings("unused")
			Store store = new Store();

			List<StoreMessage> storeMessages = new ArrayList<StoreMessage>();
			if (jsonObject.has("obj")) {
				Class<StoreMessage> c=StoreMessage.class;
				org.json.JSONArray storeMsgDicts= jsonObject.getJSONArray("obj");
				storeMessages=JsonUtil.objectsFromJson(c, storeMsgDicts);
			}	
			
			msgObject.list0 = storeMessages;
			if(jsonObject.has("obj1")){
				
				Class<Store> c=Store.class;
				org.json.JSONObject storeDicts= jsonObject.getJSONObject("obj1");
				store=JsonUtil.objectFromJson(c, storeDicts); 
				
				msgObject.obj0=store;
			}
			
			if(jsonObject.has("obj2")){
				
				Class<StoreUsers> c = StoreUsers.class;
				org.json.JSONObject storeUserDicts = jsonObject.getJSONObject("obj2");
				StoreUsers storeUsers = JsonUtil.objectFromJson(c, storeUserDicts);
				
				msgObject.obj1 = storeUsers ;
			}
			
			
		}
	}
}
