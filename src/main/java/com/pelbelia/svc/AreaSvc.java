/*
 * Holds all Area records in a static list that is fetched from CsDao only while it is still null.
 * Lookups scan the list by areaId and return null or -1 when nothing matches.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Area;

import java.util.List;

public class AreaSvc {
	static List<Area> objs;
	
	public static List<Area> loadAll(){
		if(objs==null){
			objs=(List<Area>) CsDao.loadAll(Area.class);
		}
		return objs;
	}
	
	public static Area loadById(String id){
		loadAll();
		for(Area obj:objs){
			if(obj.getAreaId().equals(id)){
				return obj;
			}
		}
		return null;
	}
	
	public static  int objectIndex(Area obj){
		loadAll();
		for(Area old:objs){
			if(obj.getAreaId().equals(old.getAreaId() ) ){
				return objs.indexOf(old);
			} 
		}
		return -1;
	}
	
	/**
	 * A record with an existing areaId is overwritten in place, and a new one is appended, so list
	 * order follows insertion.
	 */
	public static void resetObject(Area newObj){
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
