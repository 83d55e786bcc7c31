/*
 * Fetches pages of products for a catalog or a topic via GET and turns the returned JSON array
 * into a Product list in MessageObject.list0. Both methods treat WRC_BUSINESS_DATA_SUCCESS as
 * success and store only resultCode, leaving resultMsg untouched. The topic variant also returns
 * the Topic itself, but only with page 0.
 */
package com.pelbelia.rest;

import com.pelbelia.domain.Product;
import com.pelbelia.domain.Topic;
import com.pelbelia.http.RestClient;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.JsonUtil;
import com.pelbelia.utils.ValueUtil;

import java.util.List;
import java.util.Locale;

public class ProductRest {
	static String DO_LOAD_BY_CATALOG="product/load_by_catalog.rest";
	static String	SYN_PRODUCT_DATA="product/syn_products_Topic.rest";

	/**
	 * 加载分类下面的产品
	 * @param msgObject
	 * @throws Exception
	 */
	public static void doLoadProducts(MessageObject msgObject) throws Exception
	{
		// Locale.CHINA fixes number formatting regardless of the device locale; num0 is the page
		// index and must be an integral Number, since %d rejects floating-point values.
		String urlStr = String.format(Locale.CHINA, "%s?c=%s&p=%d",
				DO_LOAD_BY_CATALOG, ValueUtil.encode(msgObject.str0),
				msgObject.num0);
		org.json.JSONObject jsonObject = RestClient.doGet(urlStr);

		msgObject.resultCode = jsonObject.getInt("code");
		// When obj is missing, list0 keeps its previous value rather than being set to an empty
		// list.
		if (msgObject.resultCode == WebResultCode.WRC_BUSINESS_DATA_SUCCESS && jsonObject.has("obj")) {
			Class<Product> c = Product.class;
			org.json.JSONArray ProductJsonArray = jsonObject.getJSONArray("obj");
			List<Product> products = JsonUtil.objectsFromJson(c, ProductJsonArray);
			msgObject.list0 = products ;
    	}
	}
	
	/**
	 * 加载专题下面的产品
	 * @param msgObject
	 * @throws Exception
	 */
	public static void doProductsOfTopicData(MessageObject msgObject) throws Exception
	{
		String urlStr = String.format(Locale.CHINA, "%s?tId=%s&pageIndex=%d",
				SYN_PRODUCT_DATA, ValueUtil.encode(msgObject.str0),
				msgObject.num0);
		org.json.JSONObject jsonObject = RestClient.doGet(urlStr);

		msgObject.resultCode = jsonObject.getInt("code");
		if (msgObject.resultCode == WebResultCode.WRC_BUSINESS_DATA_SUCCESS) {
			if (jsonObject.has("obj")) {
				Class<Product> c = Product.class;
				org.json.JSONArray ProductJsonArray = jsonObject.getJSONArray("obj");
				List<Product> products = JsonUtil.objectsFromJson(c, ProductJsonArray);
				msgObject.list0 = products ;
			}
			//专题信息
			if(jsonObject.has("obj1")&&msgObject.num0.intValue()==0){
				Class<Topic> c = Topic.class;
				org.json.JSONObject TopicJsonObject = jsonObject.getJSONObject("obj1");
				Topic topic = JsonUtil.objectFromJson(c, TopicJsonObject);
				msgObject.obj0=topic;
			}		
    	}

	}
}
