/*
 * Mirrors AutoBrowse records in a static list loaded lazily from CsDao. Finding, indexing and
 * saving all match on autoBrowseID, and saving updates the list before CsDao.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.AutoBrowse;

import java.util.List;

public class AutoBrowseSvc {
	static List<AutoBrowse> objs;
	
	public static List<AutoBrowse> loadAll(){
		if(objs==null){
			objs=(List<AutoBrowse>) CsDao.loadAll(AutoBrowse.class);
		}
		return objs;
	}
	
	/**
	 * A null id never matches any entry, so the result is null.
	 */
	public static AutoBrowse loadById(String id){
		loadAll();
		for(AutoBrowse obj:objs){
			if(obj.getAutoBrowseID().equals(id)){
				return obj;
			}
		}
		return null;
	}
	
	public static  int objectIndex(AutoBrowse obj){
		loadAll();
		for(AutoBrowse old:objs){
			if(obj.getAutoBrowseID().equals(old.getAutoBrowseID() ) ){
				return objs.indexOf(old);
			} 
		}
		return -1;
	}
	
	public static void resetObject(AutoBrowse newObj){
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
