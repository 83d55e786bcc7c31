/*
 * Replaces the locally stored product catalogs with the server's list. On the success code, every
 * stored catalog is removed through CsDao, the list from CatalogSvc.loadAll is cleared, and each
 * downloaded catalog is stored through CatalogSvc and returned in list0.
 */
package com.pelbelia.rest;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Catalog;
import com.pelbelia.http.RestClient;
import com.pelbelia.svc.CatalogSvc;
import com.pelbelia.thread.MessageObject;
import com.pelbelia.thread.WebResultCode;
import com.pelbelia.utils.JsonUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 产品分类数据类型访问....
 * 
 */
public class CatalogRest {

	static String SYN_HANDPICK_CATALOG_DATA = "catalog/sync_catalogs.rest";

	/**
	 * 同步产品分类，替换本地已有的分类
	 * 
	 * @param msgObject
	 * @throws Exception
	 */
	public static void doSyncCatalogData(MessageObject msgObject) throws Exception {
		JSONObject jsonObject = RestClient.doGet(SYN_HANDPICK_CATALOG_DATA);
		msgObject.resultCode = jsonObject.getInt("code");
		if (msgObject.resultCode == WebResultCode.WRC_HANDPICK_TOPS_SUCCESS) {
				// A response without an "obj" array throws here, before any stored catalog is
				// removed, so local data is deleted only after the new list has been read.
				JSONArray catalogJsonArray = jsonObject.getJSONArray("obj");
				List<Catalog> catalogs=JsonUtil.objectsFromJson(Catalog.class, catalogJsonArray);
				List<Catalog> oldList= CatalogSvc.loadAll();
				for(Catalog old:oldList){
					CsDao.remove(old);
				}
				
				CatalogSvc.loadAll().clear();
				for(Catalog catalog:catalogs){
					CatalogSvc.resetObject(catalog);
				}
				msgObject.list0 = catalogs;
			
		}
	}
}
