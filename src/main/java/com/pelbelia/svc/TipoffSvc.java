/*
 * Keeps Tipoff records in a static list loaded from CsDao when first needed. The methods look
 * entries up by ID and write additions or replacements through to CsDao.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Tipoff;

import java.util.List;

public class TipoffSvc {

	static List<Tipoff> objs;

	/**
	 * The null check makes the load happen once. After that, every caller shares this list object.
	 */
	public static List<Tipoff> loadAll() {
		if (objs == null) {
			objs = (List<Tipoff>) CsDao.loadAll(Tipoff.class);
		}
		return objs;
	}

	public static Tipoff loadById(String id) {
		loadAll();
		for (Tipoff obj : objs) {
			if (obj.getTipoffID().equals(id))
				return obj;
		}
		return null;
	}

	public static int objectIndex(Tipoff obj) {
		loadAll();
		for (Tipoff o : objs) {
			if (obj.getTipoffID().equals(o.getTipoffID()))
				return objs.indexOf(o);
		}
		return -1;
	}

	public static void resetObject(Tipoff newObj) {

		int idx = TipoffSvc.objectIndex(newObj);
		if (idx < 0) {
			objs.add(newObj);
			CsDao.add(newObj);
		} else {
			objs.set(idx, newObj);
			CsDao.reset(newObj);
		}
	}
}
