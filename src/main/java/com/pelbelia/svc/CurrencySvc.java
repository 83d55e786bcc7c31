/*
 * Holds all Currency records from CsDao in a lazily loaded static list and supports lookup,
 * position search and upsert by currency id, keeping list and store in step.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Currency;

import java.util.List;

public class CurrencySvc {
	static List<Currency> objs = null;

	public static List<Currency> loadAll() {
		if (objs == null) {
			objs = (List<Currency>) CsDao.loadAll(Currency.class);
		}
		return objs;
	}

	public static Currency loadById(String id) {
		loadAll();
		for (Currency obj : objs) {
			if (obj.getCurrencyId().equals(id)) {
				return obj;
			}
		}
		// Null when no cached currency has this id; a miss does not reload the list once it is
		// cached.
		return null;
	}

	public static int objectIndex(Currency obj) {
		loadAll();
		for (Currency old : objs) {
			if (obj.getCurrencyId().equals(old.getCurrencyId())) {
				return objs.indexOf(old);
			}
		}
		return -1;
	}

	public static void resetObject(Currency newObj) {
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
