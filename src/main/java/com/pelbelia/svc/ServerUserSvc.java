/*
 * Keeps ServerUser records in one static list that is filled from CsDao on first use. Lookups scan
 * that list by user ID, and resetObject writes each change to both the list and CsDao.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.ServerUser;

import java.util.List;

public class ServerUserSvc {

	static List<ServerUser> objs;

	public static List<ServerUser> loadAll() {
		if (objs == null) {
			objs = (List<ServerUser>) CsDao.loadAll(ServerUser.class);
		}
		return objs;
	}

	public static ServerUser loadById(String id) {
		loadAll();
		for (ServerUser obj : objs) {
			if (obj.getUserID().equals(id))
				return obj;
		}
		return null;
	}

	public static int objectIndex(ServerUser obj) {
		loadAll();
		for (ServerUser o : objs) {
			if (obj.getUserID().equals(o.getUserID()))
				return objs.indexOf(o);
		}
		return -1;
	}

	public static void resetObject(ServerUser newObj) {

		// objectIndex calls loadAll first, so objs is already loaded when add or set runs below.
		int idx = ServerUserSvc.objectIndex(newObj);
		if (idx < 0) {
			objs.add(newObj);
			CsDao.add(newObj);
		} else {
			objs.set(idx, newObj);
			CsDao.reset(newObj);
		}
	}
}
