/*
 * Holds Store records in a lazily loaded static cache. loadById and objectIndex scan it in order
 * by store ID, and resetObject keeps the cache and CsDao in step.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Store;

import java.util.List;

public class StoreSvc {

	static List<Store> objs;

	public static List<Store> loadAll() {
		if (objs == null) {
			objs = (List<Store>) CsDao.loadAll(Store.class);
		}
		return objs;
	}

	/**
	 * Returns the first match, or null when no cached store has this ID.
	 */
	public static Store loadById(String id) {
		loadAll();
		for (Store obj : objs) {
			if (obj.getStoreID().equals(id))
				return obj;
		}
		return null;
	}

	public static int objectIndex(Store obj) {
		loadAll();
		for (Store o : objs) {
			if (obj.getStoreID().equals(o.getStoreID()))
				return objs.indexOf(o);
		}
		return -1;
	}

	public static void resetObject(Store newObj) {

		int idx = StoreSvc.objectIndex(newObj);
		if (idx < 0) {
			objs.add(newObj);
			CsDao.add(newObj);
		} else {
			objs.set(idx, newObj);
			CsDao.reset(newObj);
		}
	}
}
