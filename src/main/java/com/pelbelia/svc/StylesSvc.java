/*
 * Keeps Styles records in a static list loaded once from CsDao. Lookups match on style ID, and
 * resetObject mirrors each insert or replacement into CsDao.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Styles;

import java.util.List;

public class StylesSvc {

	static List<Styles> objs;

	/**
	 * Only the first call reaches CsDao; later calls return the cached list, including records
	 * added through resetObject.
	 */
	public static List<Styles> loadAll() {
		if (objs == null) {
			objs = (List<Styles>) CsDao.loadAll(Styles.class);
		}
		return objs;
	}

	public static Styles loadById(String id) {
		loadAll();
		for (Styles obj : objs) {
			if (obj.getStyleId().equals(id))
				return obj;
		}
		return null;
	}

	public static int objectIndex(Styles obj) {
		loadAll();
		for (Styles o : objs) {
			if (obj.getStyleId().equals(o.getStyleId()))
				return objs.indexOf(o);
		}
		return -1;
	}

	public static void resetObject(Styles newObj) {

		int idx = StylesSvc.objectIndex(newObj);
		if (idx < 0) {
			objs.add(newObj);
			CsDao.add(newObj);
		} else {
			objs.set(idx, newObj);
			CsDao.reset(newObj);
		}
	}
}
