/*
 * Keeps Praised records from CsDao in a static list loaded on first access and finds or upserts
 * them by praised id in the list and CsDao.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Praised;

import java.util.List;

public class PraisedSvc {
	static List<Praised> objs = null;

	public static List<Praised> loadAll() {
		if (objs == null) {
			objs = (List<Praised>) CsDao.loadAll(Praised.class);
		}
		return objs;
	}

	public static Praised loadById(String id) {
		loadAll();
		for (Praised obj : objs) {
			if (obj.getPraisedId().equals(id)) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * Gives -1 when no cached record shares the praised id, which makes resetObject append instead
	 * of replace.
	 */
	public static int objectIndex(Praised obj) {
		loadAll();
		for (Praised old : objs) {
			if (obj.getPraisedId().equals(old.getPraisedId())) {
				return objs.indexOf(old);
			}
		}
		return -1;
	}

	public static void resetObject(Praised newObj) {
		int index = objectIndex(newObj);
		if (index >= 0) {
			objs.set(index, newObj);
			CsDao.reset(newObj);
		} else {
			objs.add(newObj);
			CsDao.add(newObj);
		}
	}
}
