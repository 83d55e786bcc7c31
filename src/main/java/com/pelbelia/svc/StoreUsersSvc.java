/*
 * Caches StoreUsers records from CsDao in a static list on first access. Each lookup walks that
 * list comparing IDs, and resetObject inserts or replaces a record there and in CsDao.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.StoreUsers;

import java.util.List;

public class StoreUsersSvc {

	static List<StoreUsers> objs;

	public static List<StoreUsers> loadAll() {
		if (objs == null) {
			objs = (List<StoreUsers>) CsDao.loadAll(StoreUsers.class);
		}
		return objs;
	}

	public static StoreUsers loadById(String id) {
		loadAll();
		for (StoreUsers obj : objs) {
			if (obj.getStoreUsersID().equals(id))
				return obj;
		}
		return null;
	}

	public static int objectIndex(StoreUsers obj) {
		loadAll();
		for (StoreUsers o : objs) {
			if (obj.getStoreUsersID().equals(o.getStoreUsersID()))
				return objs.indexOf(o);
		}
		return -1;
	}

	public static void resetObject(StoreUsers newObj) {

		// The index lookup decides between the two paths: -1 leads to add, and any other value
		// leads to an in-place set plus reset.
		int idx = StoreUsersSvc.objectIndex(newObj);
		if (idx < 0) {
			objs.add(newObj);
			CsDao.add(newObj);
		} else {
			objs.set(idx, newObj);
			CsDao.reset(newObj);
		}
	}
}
