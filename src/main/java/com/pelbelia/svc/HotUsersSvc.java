/*
 * Holds HotUsers records from CsDao in a static list fetched on first use and offers lookup and
 * upsert by hot user id, applying each change to the list and CsDao.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.HotUsers;

import java.util.List;

public class HotUsersSvc {
	static List<HotUsers> objs = null;

	public static List<HotUsers> loadAll() {
		if (objs == null) {
			objs = (List<HotUsers>) CsDao.loadAll(HotUsers.class);
		}
		return objs;
	}

	public static HotUsers loadById(String id) {
		loadAll();
		for (HotUsers obj : objs) {
			if (obj.getHotUserID().equals(id)) {
				return obj;
			}
		}
		return null;
	}

	public static int objectIndex(HotUsers obj) {
		loadAll();
		for (HotUsers old : objs) {
			if (obj.getHotUserID().equals(old.getHotUserID())) {
				return objs.indexOf(old);
			}
		}
		return -1;
	}

	/**
	 * Matching is by hot user id alone, so a new object with a known id replaces the cached one
	 * wholesale.
	 */
	public static void resetObject(HotUsers newObj) {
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
