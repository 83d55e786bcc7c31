package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.UserRelations;

import java.util.List;

public class UserRelationsSvc {
	static List<UserRelations> objs;
	
	public static List<UserRelations> loadAll() {
		if (objs == null) {
			objs = (List<UserRelations>) CsDao.loadAll(UserRelations.class);
		}
		return objs;
	}
	
	public static UserRelations loadById(String id) {
		loadAll();
		for (UserRelations obj : objs) {
			if (obj.getRelationId().equals(id)) {
				return obj;
			}
		}
		return null;
	}	

	public static int objectIndex(UserRelations obj) {
		loadAll();
		for (UserRelations old : objs) {
			if (obj.getRelationId().equals(old.getRelationId())) {
				return objs.indexOf(old);
			}	
		}
		return -1;
	}
	
	public static void resetObject(UserRelations newObj) {
		int index = objectIndex(newObj);	
		if (index >= 0 ) {
			objs.set(index, newObj);
			CsDao.reset(newObj);
		}	else {
			objs.add(newObj);
			CsDao.add(newObj);
		}
	}	
}
