/*
 * Loads a page of stores with a GET whose k parameter is str0, passed through ValueUtil.encode,
 * and whose pi is num0. On OPERATION_SUCCESS, list0 gets the parsed stores, or an empty list when
 * the response has no obj; only resultCode is recorded.
 */
package com.pelbelia.rest;

import com.pelbelia.domain.Store;
import com.pelbelia.http.RestClient;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.JsonUtil;
import com.pelbelia.utils.ValueUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class StoreRest {

	static String DO_SYNC_STORE="store/do_sync_store.rest";
	
	/**
	 * 查询同步商店
	 * @param msgObject
	 * @throws Exception
	 */
	public static void doSyncStores(MessageObject msgObject) throws Exception
	{
		String urlStr = String.format(Locale.CHINA, "%s?k=%s&pi=%d", DO_SYNC_STORE,
				ValueUtil.encode(msgObject.str0), msgObject.num0);
		org.json.JSONObject jsonObject = RestClient.doGet(urlStr);

		msgObject.resultCode = jsonObject.getInt("code");
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {

			List<Store> stores = new ArrayList<Store>();
			if (jsonObject.has("obj")) {
				Class<Store> c = Store.class;
				org.json.JSONArray storeDicts = jsonObject.getJSONArray("obj");
				stores = JsonUtil.objectsFromJson(c, storeDicts);
			}
			msgObject.list0 = stores;
			
		}
	}
}
