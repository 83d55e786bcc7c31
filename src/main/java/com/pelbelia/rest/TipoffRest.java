/*
 * Posts the report held in obj0, which must be a Tipoff, to the tipoff endpoint and records only
 * the server's result code in resultCode.
 */
package com.pelbelia.rest;

import com.pelbelia.domain.Tipoff;
import com.pelbelia.http.RestClient;
import com.pelbelia.thread.MessageObject;

public class TipoffRest {

	static String SUBMIT_TIPOFF="tipoff/submit_tipoff.rest";
	
	/**
	 * 举报
	 * @param msgObject
	 * @throws Exception
	 */
	public static void doPublishTipoff(MessageObject msgObject) throws Exception{
		
		Tipoff tf = (Tipoff) msgObject.obj0;
				
		org.json.JSONObject jsonObject = RestClient.doPost(SUBMIT_TIPOFF, tf);
		msgObject.resultCode = jsonObject.getInt("code");

	}
}
