/*
 * Holds TimeLine records in a static cache that loadAll fills from CsDao once. Searches compare
 * timeline IDs, and resetObject keeps the cache and CsDao matching.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.TimeLine;

import java.util.List;

public class TimeLineSvc {

	static List<TimeLine> objs;

	public static List<TimeLine> loadAll() {
		if (objs == null) {
			objs = (List<TimeLine>) CsDao.loadAll(TimeLine.class);
		}
		return objs;
	}

	public static TimeLine loadById(String id) {
		loadAll();
		for (TimeLine obj : objs) {
			if (obj.getTimeLineID().equals(id))
				return obj;
		}
		return null;
	}

	public static int objectIndex(TimeLine obj) {
		loadAll();
		for (TimeLine o : objs) {
			if (obj.getTimeLineID().equals(o.getTimeLineID()))
				return objs.indexOf(o);
		}
		return -1;
	}

	public static void resetObject(TimeLine newObj) {

		// The sign of the index picks the write path. For example, with three cached entries and a
		// match at position 1, set(1, newObj) and reset run.
		int idx = TimeLineSvc.objectIndex(newObj);
		if (idx < 0) {
			objs.add(newObj);
			CsDao.add(newObj);
		} else {
			objs.set(idx, newObj);
			CsDao.reset(newObj);
		}
	}
}
