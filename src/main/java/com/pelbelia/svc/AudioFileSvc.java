/*
 * Loads every AudioFile from CsDao into a static list on first access and answers later calls from
 * that list, matching entries by getAudioeFileId.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.AudioFile;

import java.util.List;

public class AudioFileSvc {
	static List<AudioFile> objs;
	
	public static List<AudioFile> loadAll(){
		if(objs==null){
			objs=(List<AudioFile>) CsDao.loadAll(AudioFile.class);
		}
		return objs;
	}
	
	public static AudioFile loadById(String id){
		loadAll();
		for(AudioFile obj:objs){
			if(obj.getAudioeFileId().equals(id)){
				return obj;
			}
		}
		return null;
	}
	
	/**
	 * Returns the position of the first cached file with the same ID, or -1. resetObject uses this
	 * to choose between replacing and appending.
	 */
	public static  int objectIndex(AudioFile obj){
		loadAll();
		for(AudioFile old:objs){
			if(obj.getAudioeFileId().equals(old.getAudioeFileId() ) ){
				return objs.indexOf(old);
			} 
		}
		return -1;
	}
	
	public static void resetObject(AudioFile newObj){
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
