/*
 * Serves ArtIndex records from a static list that loadAll fills from CsDao once and then keeps.
 * Each lookup compares indexId in list order and stops at the first match.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.ArtIndex;

import java.util.List;

public class ArtIndexSvc {
	static List<ArtIndex> objs;
	
	public static List<ArtIndex> loadAll(){
		if(objs==null){
			objs=(List<ArtIndex>) CsDao.loadAll(ArtIndex.class);
		}
		return objs;
	}
	
	public static ArtIndex loadById(String id){
		loadAll();
		for(ArtIndex obj:objs){
			if(obj.getIndexId().equals(id)){
				return obj;
			}
		}
		return null;
	}
	
	public static  int objectIndex(ArtIndex obj){
		loadAll();
		for(ArtIndex old:objs){
			if(obj.getIndexId().equals(old.getIndexId() ) ){
				return objs.indexOf(old);
			} 
		}
		return -1;
	}
	
	/**
	 * Writes to both the cache and CsDao, using reset for a known indexId and add for a new one.
	 */
	public static void resetObject(ArtIndex newObj){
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
