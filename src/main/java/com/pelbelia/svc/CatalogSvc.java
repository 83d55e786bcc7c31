/*
 * Reads all Catalog records from CsDao once into a static list and serves them from there.
 * catalogId identifies an entry both for lookup and for choosing between replace and append on
 * save.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Catalog;

import java.util.List;

public class CatalogSvc {
	static List<Catalog> objs;
	
	public static List<Catalog> loadAll(){
		if(objs==null){
			objs=(List<Catalog>) CsDao.loadAll(Catalog.class);
		}
		return objs;
	}
	
	public static Catalog loadById(String id){
		loadAll();
		for(Catalog obj:objs){
			if(obj.getCatalogId().equals(id)){
				return obj;
			}
		}
		return null;
	}
	
	/**
	 * Returns -1 when no cached catalog shares the ID.
	 */
	public static  int objectIndex(Catalog obj){
		loadAll();
		for(Catalog old:objs){
			if(obj.getCatalogId().equals(old.getCatalogId() ) ){
				return objs.indexOf(old);
			} 
		}
		return -1;
	}
	
	public static void resetObject(Catalog newObj){
		int index=objectIndex(newObj);
		if(index>=0){
			objs.set(index, newObj);
			CsDao.reset(newObj);
		}else{
			objs.add(newObj);
			CsDao.add(newObj);
		}
	}
	
}
