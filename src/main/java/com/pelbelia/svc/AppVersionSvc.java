/*
 * Caches all AppVersion records in a static list that is loaded from CsDao on the first call and
 * reused afterwards. Every method goes through loadAll, so the list is filled before it is used.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.AppVersion;

import java.util.List;

public class AppVersionSvc {
	static List<AppVersion> objs;
	
	public static List<AppVersion> loadAll(){
		if(objs==null){
			objs=(List<AppVersion>) CsDao.loadAll(AppVersion.class);
		}
		return objs;
	}
	
	public static AppVersion loadById(String id){
		loadAll();
		for(AppVersion obj:objs){
			if(obj.getAppVersionID().equals(id)){
				return obj;
			}
		}
		return null;
	}
	
	public static  int objectIndex(AppVersion obj){
		loadAll();
		for(AppVersion old:objs){
			if(obj.getAppVersionID().equals(old.getAppVersionID() ) ){
				return objs.indexOf(old);
			} 
		}
		return -1;
	}
	
	/**
	 * With a matching appVersionID it replaces the entry in place and calls CsDao.reset; otherwise
	 * it appends the record and calls CsDao.add.
	 */
	public static void resetObject(AppVersion newObj){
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
