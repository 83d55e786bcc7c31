/*
 * Caches all Page records from CsDao in a static list loaded on first call and finds or upserts
 * them by page id, keeping the list and CsDao in step.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Page;

import java.util.List;

public class PageSvc {
	static List<Page> objs = null;

	public static List<Page> loadAll() {
		if (objs == null) {
			objs = (List<Page>) CsDao.loadAll(Page.class);
		}
		return objs;
	}

	public static Page loadById(String id) {
		loadAll();
		for (Page obj : objs) {
			if (obj.getPageID().equals(id)) {
				return obj;
			}
		}
		// Null when the page id is not cached.
		return null;
	}

	public static int objectIndex(Page obj) {
		loadAll();
		for (Page old : objs) {
			if (obj.getPageID().equals(old.getPageID())) {
				return objs.indexOf(old);
			}
		}
		return -1;
	}

	public static void resetObject(Page newObj) {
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
