/*
 * Caches ShareCred records in a static list that is loaded from CsDao once. It finds entries by
 * share-cred ID and writes new or changed records to both the list and CsDao.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.ShareCred;

import java.util.List;

public class ShareCredSvc {

	static List<ShareCred> objs;

	public static List<ShareCred> loadAll() {
		if (objs == null) {
			objs = (List<ShareCred>) CsDao.loadAll(ShareCred.class);
		}
		return objs;
	}

	public static ShareCred loadById(String id) {
		loadAll();
		for (ShareCred obj : objs) {
			if (obj.getShareCredId().equals(id))
				return obj;
		}
		return null;
	}

	public static int objectIndex(ShareCred obj) {
		loadAll();
		for (ShareCred o : objs) {
			if (obj.getShareCredId().equals(o.getShareCredId()))
				return objs.indexOf(o);
		}
		return -1;
	}

	public static void resetObject(ShareCred newObj) {

		// A result of -1 means no cached entry has this ID, so the record is appended and added.
		// Otherwise it replaces that slot and is reset.
		int idx = ShareCredSvc.objectIndex(newObj);
		if (idx < 0) {
			objs.add(newObj);
			CsDao.add(newObj);
		} else {
			objs.set(idx, newObj);
			CsDao.reset(newObj);
		}
	}
}
