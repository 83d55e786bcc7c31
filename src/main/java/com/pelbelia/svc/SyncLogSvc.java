/*
 * Serves SyncLog records from a cached static list loaded from CsDao on first use. Entries are
 * found by ID, and updates go to both the list and CsDao.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.SyncLog;

import java.util.List;

public class SyncLogSvc {

	static List<SyncLog> objs;

	public static List<SyncLog> loadAll() {
		if (objs == null) {
			objs = (List<SyncLog>) CsDao.loadAll(SyncLog.class);
		}
		return objs;
	}

	public static SyncLog loadById(String id) {
		loadAll();
		for (SyncLog obj : objs) {
			if (obj.getSyncLogID().equals(id))
				return obj;
		}
		return null;
	}

	public static int objectIndex(SyncLog obj) {
		loadAll();
		for (SyncLog o : objs) {
			if (obj.getSyncLogID().equals(o.getSyncLogID()))
				return objs.indexOf(o);
		}
		return -1;
	}

	/**
	 * If a cached log with the same ID exists, the new object replaces it at that index and
	 * CsDao.reset runs; otherwise it is appended and CsDao.add runs.
	 */
	public static void resetObject(SyncLog newObj) {

		int idx = SyncLogSvc.objectIndex(newObj);
		if (idx < 0) {
			objs.add(newObj);
			CsDao.add(newObj);
		} else {
			objs.set(idx, newObj);
			CsDao.reset(newObj);
		}
	}
}
