/*
 * Caches Brand records from CsDao in a static list and answers two queries on it: a newest-first
 * list of dated brands, and adding a brand only when its name is new. Saving replaces by brandId
 * or appends.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Brand;
import com.pelbelia.utils.ValueUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class BrandSvc {
	static List<Brand> objs;
	
	public static List<Brand> loadAll(){
		if(objs==null){
			objs=(List<Brand>) CsDao.loadAll(Brand.class);
		}
		return objs;
	}
	
	public static Brand loadById(String id){
		loadAll();
		for(Brand obj:objs){
			if(obj.getBrandId().equals(id)){
				return obj;
			}
		}
		return null;
	}
	
	public static  int objectIndex(Brand obj){
		loadAll();
		for(Brand old:objs){
			if(obj.getBrandId().equals(old.getBrandId() ) ){
				return objs.indexOf(old);
			} 
		}
		return -1;
	}
	
	public static void resetObject(Brand newObj){
		int index=objectIndex(newObj);
		if(index>=0){
			objs.set(index, newObj);
			CsDao.reset(newObj);
		}else{
			objs.add(newObj);
			CsDao.add(newObj);
		}
	}
	
	public static List<Brand> myBrands(){
		List<Brand> results=new ArrayList<Brand>();
		for(Brand oldObj:loadAll()){
			// Brands without an ID or a creation date are skipped, which also keeps null dates out
			// of the comparator below.
			if(ValueUtil.isEmpty(oldObj.getBrandId()) || oldObj.getCreateDate()==null){
				continue;
			}
			results.add(oldObj);
		}
		// The sort is descending, so a brand created later comes ahead of an earlier one.
		Collections.sort(results,new Comparator<Brand>(){
			@Override
			public int compare(Brand l, Brand r) {
				return r.getCreateDate().compareTo(l.getCreateDate());
			}});
		return results;
	}
	
	public static void addNew(Brand brand){
		// Names are compared exactly, case included. A match means nothing is saved, and a new
		// brand gets status 2 before it is stored.
		boolean exists=false;
		for(Brand oldObj:loadAll()){
			if(oldObj.getBrandName().equals(brand.getBrandName())){
				exists=true;
				break;
			}
		}
		if( !exists){
			brand.setStatus(2);
			resetObject(brand);
		}
	}
	
}
