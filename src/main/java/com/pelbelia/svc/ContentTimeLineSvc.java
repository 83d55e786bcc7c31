/*
 * Caches all ContentTimeLine records from CsDao in a static list loaded on first call, then looks
 * them up, replaces or appends them by content id, changing the list and CsDao together.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.ContentTimeLine;

import java.util.List;

public class ContentTimeLineSvc {
	/**
	 * Shared by every method here; null until loadAll first fills it.
	 */
	static List<ContentTimeLine> objs = null;

	public static List<ContentTimeLine> loadAll() {
		if (objs == null) {
			objs = (List<ContentTimeLine>) CsDao.loadAll(ContentTimeLine.class);
		}
		return objs;
	}

	public static ContentTimeLine loadById(String id) {
		loadAll();
		for (ContentTimeLine obj : objs) {
			if (obj.getContentId().equals(id)) {
				return obj;
			}
		}
		// Null when no cached record has this content id.
		return null;
	}

	public static int objectIndex(ContentTimeLine obj) {
		loadAll();
		for (ContentTimeLine old : objs) {
			if (obj.getContentId().equals(old.getContentId())) {
				return objs.indexOf(old);
			}
		}
		return -1;
	}

	public static void resetObject(ContentTimeLine newObj) {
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
