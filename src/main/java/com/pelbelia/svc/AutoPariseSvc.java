/*
 * Caches AutoParise records in a static list the first time loadAll runs and reuses that list
 * afterwards. All searches compare autoPariseID in list order.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.AutoParise;

import java.util.List;

public class AutoPariseSvc {
	static List<AutoParise> objs;
	
	public static List<AutoParise> loadAll(){
		if(objs==null){
			objs=(List<AutoParise>) CsDao.loadAll(AutoParise.class);
		}
		return objs;
	}
	
	public static AutoParise loadById(String id){
		loadAll();
		for(AutoParise obj:objs){
			if(obj.getAutoPariseID().equals(id)){
				return obj;
			}
		}
		return null;
	}
	
	public static  int objectIndex(AutoParise obj){
		loadAll();
		for(AutoParise old:objs){
			if(obj.getAutoPariseID().equals(old.getAutoPariseID() ) ){
				return objs.indexOf(old);
			} 
		}
		return -1;
	}
	
	/**
	 * Saves one record: with an existing ID it takes that slot and goes to CsDao.reset, and
	 * otherwise it is appended and goes to CsDao.add.
	 */
	public static void resetObject(AutoParise newObj){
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
