/*
 * Serves StoreMessage records from a static list that loadAll fills from CsDao only while the list
 * is still null. Every later call returns and shares that same list.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.StoreMessage;

import java.util.List;

public class StoreMessageSvc {

	static List<StoreMessage> objs;

	public static List<StoreMessage> loadAll() {
		if (objs == null) {
			objs = (List<StoreMessage>) CsDao.loadAll(StoreMessage.class);
		}
		return objs;
	}

	public static StoreMessage loadById(String id) {
		loadAll();
		for (StoreMessage obj : objs) {
			if (obj.getStoreMessageID().equals(id))
				return obj;
		}
		return null;
	}

	/**
	 * Returns the list position of the first cached entry whose ID equals obj's, or -1 if there is
	 * none; a match on the third entry gives 2.
	 */
	public static int objectIndex(StoreMessage obj) {
		loadAll();
		for (StoreMessage o : objs) {
			if (obj.getStoreMessageID().equals(o.getStoreMessageID()))
				return objs.indexOf(o);
		}
		return -1;
	}

	public static void resetObject(StoreMessage newObj) {

		int idx = StoreMessageSvc.objectIndex(newObj);
		if (idx < 0) {
			objs.add(newObj);
			CsDao.add(newObj);
		} else {
			objs.set(idx, newObj);
			CsDao.reset(newObj);
		}
	}
}
