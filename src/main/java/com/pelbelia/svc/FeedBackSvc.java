/*
 * Keeps FeedBack records from CsDao in a static list loaded once, and looks up or upserts them by
 * feedback id in both the list and the store.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.FeedBack;

import java.util.List;

public class FeedBackSvc {
	static List<FeedBack> objs = null;

	public static List<FeedBack> loadAll() {
		if (objs == null) {
			objs = (List<FeedBack>) CsDao.loadAll(FeedBack.class);
		}
		return objs;
	}

	public static FeedBack loadById(String id) {
		loadAll();
		for (FeedBack obj : objs) {
			if (obj.getFeedBackID().equals(id)) {
				return obj;
			}
		}
		return null;
	}

	/**
	 * Returns the position of the first cached record with the same feedback id, or -1, which
	 * resetObject treats as a new record.
	 */
	public static int objectIndex(FeedBack obj) {
		loadAll();
		for (FeedBack old : objs) {
			if (obj.getFeedBackID().equals(old.getFeedBackID())) {
				return objs.indexOf(old);
			}
		}
		return -1;
	}

	public static void resetObject(FeedBack newObj) {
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
