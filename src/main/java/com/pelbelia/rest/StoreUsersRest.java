/*
 * Sends a focus request for a store, with uid from str0, s from str1 and t from num0, and records
 * only the server's result code. No response body is parsed and resultMsg is not set.
 */
package com.pelbelia.rest;

import com.pelbelia.http.RestClient;
import com.pelbelia.thread.MessageObject;

import java.util.Locale;

public class StoreUsersRest {
	static String DO_FOCUS_STORE="storeusers/do_focus_store.rest";
	
	public static void doFocusStore(MessageObject msgObject) throws Exception {
		String uId = msgObject.str0;
		String storeId = msgObject.str1;
		int type = msgObject.num0.intValue(); 
		
		String urlStr = String.format(Locale.CHINA, "%s?uid=%s&s=%s&t=%d" , DO_FOCUS_STORE,uId,storeId,type);
		org.json.JSONObject jsonObject = RestClient.doGet(urlStr);
		
		msgObject.resultCode = jsonObject.getInt("code");
		
	}
}
