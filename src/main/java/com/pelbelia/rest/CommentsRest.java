/*
 * Sends comment requests. doSubmitComment posts obj0 as a Comments and returns code and msg.
 * doFetchAllCommentsOfProduct GETs one page of a product's comments, using str0 as the product id
 * and num0 as the page index.
 */
package com.pelbelia.rest;

import com.pelbelia.domain.Comments;
import com.pelbelia.http.RestClient;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.JsonUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class CommentsRest {

	static String SYN_COMMENTS_PRODUCT_DATA = "comments/fetch_comments_of_product.rest";
	static String SUBMIT_COMMENTS_DATA = "comments/sumitComment.rest";

	public static void doSubmitComment(MessageObject msgObject) throws Exception{

		Comments comments = (Comments)msgObject.obj0;

		JSONObject  jsonObject = RestClient.doPost(SUBMIT_COMMENTS_DATA, comments);
		msgObject.resultCode = jsonObject.getInt("code");
		msgObject.resultMsg = jsonObject.getString("msg");
	}


	public static void doFetchAllCommentsOfProduct(MessageObject msgObject) throws Exception{

		String searchStr = String.format(Locale.CHINA, "%s?id=%s&pi=%d",
				SYN_COMMENTS_PRODUCT_DATA, msgObject.str0, msgObject.num0);

		JSONObject  jsonObject = RestClient.doGet(searchStr);

		msgObject.resultCode = jsonObject.getInt("code");
		msgObject.resultMsg = jsonObject.getString("msg");

		// Success here is WRC_BUSINESS_DATA_SUCCESS; when "obj" is absent, list0 gets an empty
		// list rather than keeping whatever it held before.
		if(msgObject.resultCode == WebResultCode.WRC_BUSINESS_DATA_SUCCESS){

			if(jsonObject.has("obj") ) {

				Class<Comments> c = Comments.class;
				JSONArray comsDicts = jsonObject.getJSONArray("obj");
				List<Comments> comments = JsonUtil.objectsFromJson(c, comsDicts);
				msgObject.list0 = comments;
			}else {

				msgObject.list0 = new ArrayList<Comments>();


			}

		}
	}
}
