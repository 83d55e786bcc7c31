/*
 * Sends a praise toggle for an item and loads the users who praised a product, each with one GET
 * to a relative .rest path. Callers put their inputs in the shared MessageObject's str and num
 * fields. They read back resultCode and resultMsg, and on success obj0 or list0. Both methods
 * record the server's code and msg before checking for success, so a failed call still reports
 * both.
 */
package com.pelbelia.rest;

import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.Praised;
import com.pelbelia.http.RestClient;
import com.pelbelia.svc.ClientUserSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.JsonUtil;
import com.pelbelia.utils.ValueUtil;

import java.util.ArrayList;
import java.util.List;

public class PraisedRest {
	/**
	 * Relative endpoint paths; each method appends its query string and hands the result to
	 * RestClient.doGet.
	 */
	static String DO_PRAISE_OF_PRODUCT="praised/click_praised.rest";
	static String LOAD_PARISED_USER_LIST="praised/prod_praised_list.rest";
	
	public static void doPraiseOfProduct(MessageObject msgObject) throws Exception{
		int type=msgObject.num0;
		String aId=msgObject.str0;
		String uId=msgObject.str1;
		String pId=msgObject.str2;
		
		String url = String.format("%s?t=%s&uId=%s&aId=%s",DO_PRAISE_OF_PRODUCT,type, uId, aId);
		// pId is sent only when non-empty, so t=1, uId=u, aId=a with no pId gives
		// praised/click_praised.rest?t=1&uId=u&aId=a.
		if(!ValueUtil.isEmpty(pId))
			url+=String.format("&pId=%s",pId);
		
		org.json.JSONObject jsonObject=RestClient.doGet(url);
		
		msgObject.resultCode=jsonObject.getInt("code");
		msgObject.resultMsg=jsonObject.getString("msg");
		
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			Class<Praised> c=Praised.class;
			org.json.JSONObject praiseDict= jsonObject.getJSONObject("obj");
			Praised praised= JsonUtil.objectFromJson(c, praiseDict);
			// Status 1 from the server means the item is now praised; any other status is reported
			// with the praise-cancelled message.
			if(praised.getStatus()==1)
				msgObject.resultMsg="赞了";
			else
				msgObject.resultMsg="取消赞了";
			
			// The praiser is filled in from the locally logged-in user, not from the response.
			praised.setPraisedBy(ClientUserSvc.loginUser());
			
			msgObject.obj0=praised;
		} 
	}
	
	public static void doLoadProdPraisedList(MessageObject msgObject) throws Exception {
		String pid=msgObject.str0;
		Number pi=msgObject.num0;
		
		String url = String.format("%s?pid=%s&pi=%s",LOAD_PARISED_USER_LIST,pid, pi);
		
		org.json.JSONObject jsonObject=RestClient.doGet(url);
		
		msgObject.resultCode=jsonObject.getInt("code");
		msgObject.resultMsg=jsonObject.getString("msg");
		
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			List<ClientUser> users=new ArrayList<ClientUser>();
			// A success without an obj array still yields an empty list in list0, not null.
			if(jsonObject.has("obj")){
				Class<ClientUser> c = ClientUser.class;
				org.json.JSONArray userDicts= jsonObject.getJSONArray("obj");
				users=JsonUtil.objectsFromJson(c, userDicts);
			}
			
			msgObject.list0=users;
		}	
	}
}
