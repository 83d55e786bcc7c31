/*
 * Fetches one page of published topics. The page index in msgObject.num0 goes into the GET path,
 * and the response code and message are copied onto the message object. On success, list0 is
 * filled with Topic objects parsed from the "obj" array.
 */
package com.pelbelia.rest;

import com.pelbelia.domain.Topic;
import com.pelbelia.http.RestClient;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class TopicRest {

	static String LOAD_PUBLISHED_TOPIC = "topic/load_published_topic.rest";
	
	public static void doLoadPublishedTopic(MessageObject msgObject) throws Exception {
		String restUrl = String.format(Locale.CHINA,
				"%s?pi=%d",
				LOAD_PUBLISHED_TOPIC,msgObject.num0);
		JSONObject jsonObject = RestClient.doGet(restUrl);
		msgObject.resultCode = jsonObject.getInt("code");
		msgObject.resultMsg = jsonObject.getString("msg");
		if (msgObject.resultCode == WebResultCode.OPERATION_SUCCESS) {
			List<Topic> topics = new ArrayList<Topic>();
			// A response without "obj" still counts as success, and list0 gets an empty list
			// rather than null, so callers can iterate it without a check.
			if (jsonObject.has("obj")) {
				JSONArray dicts = jsonObject.getJSONArray("obj");
				topics = JsonUtil.objectsFromJson(Topic.class, dicts);
			}
			msgObject.list0 = topics;
		}
	}
}
