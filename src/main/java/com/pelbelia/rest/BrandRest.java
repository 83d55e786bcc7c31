/*
 * Queries the server for brands and for a brand's products and returns them through a
 * MessageObject. Keyword search and sync send the same k and pi query to different endpoints and
 * put a brand list in list0. The brand page call uses num0 as page index and num1 as list type,
 * and which fields it fills depends on both. resultCode is copied from the response; other fields
 * change only on OPERATION_SUCCESS.
 */
package com.pelbelia.rest;

import com.pelbelia.domain.Brand;
import com.pelbelia.domain.Product;
import com.pelbelia.http.RestClient;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.JsonUtil;
import com.pelbelia.utils.ValueUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 品牌访问....
 * 
 */
public class BrandRest {
	
	static String LOAD_BY_KEYWORDS     = "brand/load_by_keywords.rest";
	static String SYNC_BY_KEYWORDS     = "brand/sync_by_keywords.rest";
	static String SHOW_BRAND_PRODS  = "brand/show_brand_prods.rest";
	
    /**
     * 搜索品牌。。。
     * 
     * @param msgObject
     * @throws Exception
     */
    public static void doSearchBrands(MessageObject msgObject) throws Exception {
     	// str0 is the URL-encoded keyword and num0 the page index, written with Locale.CHINA
     	// formatting.
     	String urlStr = String.format(Locale.CHINA, "%s?k=%s&pi=%d", LOAD_BY_KEYWORDS, ValueUtil.encode(msgObject.str0), msgObject.num0);
     	JSONObject jsonObject = RestClient.doGet(urlStr);
     	int code=jsonObject.getInt("code");
     	msgObject.resultCode = code;
    	if (code == WebResultCode.OPERATION_SUCCESS) {
    		// Starting with an empty list means a success response without "obj" still gives
    		// callers a non-null list0 to iterate.
    		List<Brand> brands=new ArrayList<Brand>();
    		if(jsonObject.has("obj")){
    			brands=JsonUtil.objectsFromJson(Brand.class, jsonObject.getJSONArray("obj"));
    		}
    		msgObject.list0 = brands;
    	}
    }
	
	// 同步品牌...
	public static void doSyncBrands(MessageObject msgObject) throws Exception {

     	String urlStr = String.format(Locale.CHINA, "%s?k=%s&pi=%d", SYNC_BY_KEYWORDS, ValueUtil.encode(msgObject.str0), msgObject.num0);
     	JSONObject jsonObject = RestClient.doGet(urlStr);
     	int code=jsonObject.getInt("code");
     	msgObject.resultCode = code;
    	if (code == WebResultCode.OPERATION_SUCCESS) {
    		// Same handling as the search: an empty list when "obj" is absent, so list0 is never
    		// left null on success.
    		List<Brand> brands=new ArrayList<Brand>();
    		if(jsonObject.has("obj")){
    			brands=JsonUtil.objectsFromJson(Brand.class, jsonObject.getJSONArray("obj"));
    		}
    		msgObject.list0 = brands;
    	}
	
	}

	// brandHomePage...
	public static void doBrandsShow(MessageObject msgObject) throws Exception {
		
		String bString=ValueUtil.encode(msgObject.str0);
     	// The query sends num1 as t and num0 as pi; num0 and num1 are unboxed in the comparisons
     	// below, so both must be set.
     	String  urlStr = SHOW_BRAND_PRODS + "?b="+bString + "&t="+msgObject.num1+"&pi="+msgObject.num0;
    	JSONObject jsonObject = RestClient.doGet(urlStr);
     	int code=jsonObject.getInt("code");
     	msgObject.resultCode = code;
    	if (code == WebResultCode.OPERATION_SUCCESS) {
    		// Page 0 returns the whole brand page: the Brand in obj goes to obj0, the obj1 array
    		// to list0 and the obj2 array to list1.
    		if(msgObject.num0==0){
    			if(jsonObject.has("obj")){
        			Brand b=JsonUtil.objectFromJson(Brand.class, jsonObject.getJSONObject("obj"));
        		    msgObject.obj0 = b;
    			}
    			if(jsonObject.has("obj1")){
        			List<Product> productsNew=JsonUtil.objectsFromJson(Product.class, jsonObject.getJSONArray("obj1"));
        		    msgObject.list0 = productsNew;
    			}
    			if(jsonObject.has("obj2")){
        			List<Product> productsHot=JsonUtil.objectsFromJson(Product.class, jsonObject.getJSONArray("obj2"));
        		    msgObject.list1 = productsHot;
    			}
    		} else if(msgObject.num1==0){
    			if(jsonObject.has("obj")){
        			List<Product> productsNew=JsonUtil.objectsFromJson(Product.class, jsonObject.getJSONArray("obj"));
        		    msgObject.list0 = productsNew;
    			}
    		}else if(msgObject.num1==1){
    			if(jsonObject.has("obj")){
        			List<Product> productsHot=JsonUtil.objectsFromJson(Product.class, jsonObject.getJSONArray("obj"));
        		    msgObject.list0 = productsHot;
    			}
    		}
	    }			
	}

}
