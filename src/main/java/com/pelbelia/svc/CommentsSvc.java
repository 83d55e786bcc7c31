/*
 * Caches Comments records in a static list loaded from CsDao once. It finds and saves them by
 * commentsId, and it deletes one from both CsDao and the cache.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Comments;

import java.util.List;

public class CommentsSvc {
	static List<Comments> objs;
	
	public static List<Comments> loadAll(){
		if(objs==null){
			objs=(List<Comments>) CsDao.loadAll(Comments.class);
		}
		return objs;
	}
	
	public static Comments loadById(String id){
		loadAll();
		for(Comments obj:objs){
			if(obj.getCommentsId().equals(id)){
				return obj;
			}
		}
		return null;
	}
	
	public static  int objectIndex(Comments obj){
		loadAll();
		for(Comments old:objs){
			if(obj.getCommentsId().equals(old.getCommentsId() ) ){
				return objs.indexOf(old);
			} 
		}
		return -1;
	}
	
	public static void resetObject(Comments newObj){
		int index=objectIndex(newObj);
		if(index>=0){
			objs.set(index, newObj);
			CsDao.reset(newObj);
		}else{
			objs.add(newObj);
			CsDao.add(newObj);
		}
	}
	
	/**
	 * Deletes through CsDao first, then drops the same object, found by commentsId through
	 * loadById, from the cached list.
	 */
	public static void removeComments(String pid){
		Comments comments=loadById(pid);
		CsDao.remove(comments);
		loadAll().remove(comments);
	}
}
