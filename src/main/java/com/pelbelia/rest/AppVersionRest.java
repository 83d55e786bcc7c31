/*
 * Asks the server for its newest app version and compares it with the installed one, reporting
 * through the shared MessageObject. resultCode is copied from the response; needHandler and obj0
 * are set only on OPERATION_SUCCESS with an "obj" payload, and otherwise keep whatever the caller
 * left there.
 */
package com.pelbelia.rest;

import com.pelbelia.domain.AppVersion;
import com.pelbelia.http.RestClient;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.JsonUtil;
import com.pelbelia.utils.PhoneUtil;
import com.pelbelia.utils.ValueUtil;

import org.json.JSONObject;

/**
 * 软件版本相关访问....
 */
public class AppVersionRest {
	
	static String SYNC_NEWEST_VERSION   = "appversion/sync_newest_version.rest";
	
	/**
	 * 查询最新版本....
	 * 
	 * @param msgObject
	 * @throws Exception
	 */
	public static void doSyncNewestVersion(MessageObject msgObject) throws Exception {
		JSONObject jsonObject = RestClient.doGet(SYNC_NEWEST_VERSION);
		msgObject.resultCode = jsonObject.getInt("code");
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			if (jsonObject.has("obj")) {
				AppVersion av = JsonUtil.objectFromJson(AppVersion.class, jsonObject.getJSONObject("obj"));
				// Version codes compare as integers: a remote 12 against a local 11 sets
				// needHandler and returns the parsed AppVersion in obj0, while an equal or lower
				// remote code clears needHandler and leaves obj0 alone.
				int remote = ValueUtil.parseInt(av.getVersionCode());
				int local = PhoneUtil.getVersionCode();
				if(remote > local){
					msgObject.needHandler = true;
					msgObject.obj0 = av;
				} else {
					msgObject.needHandler = false;
				}
			}
		}
	}

}
