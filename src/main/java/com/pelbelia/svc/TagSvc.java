/*
 * Caches Tag records from CsDao in a static list. loadById and objectIndex search that list by tag
 * ID, and resetObject adds or replaces tags in both places.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Tag;

import java.util.List;

public class TagSvc {

	static List<Tag> objs;

	public static List<Tag> loadAll() {
		if (objs == null) {
			objs = (List<Tag>) CsDao.loadAll(Tag.class);
		}
		return objs;
	}

	public static Tag loadById(String id) {
		loadAll();
		// A linear scan that stops at the first tag whose ID equals id; if the loop finishes
		// without a match, null is returned.
		for (Tag obj : objs) {
			if (obj.getTagId().equals(id))
				return obj;
		}
		return null;
	}

	public static int objectIndex(Tag obj) {
		loadAll();
		for (Tag o : objs) {
			if (obj.getTagId().equals(o.getTagId()))
				return objs.indexOf(o);
		}
		return -1;
	}

	public static void resetObject(Tag newObj) {

		int idx = TagSvc.objectIndex(newObj);
		if (idx < 0) {
			objs.add(newObj);
			CsDao.add(newObj);
		} else {
			objs.set(idx, newObj);
			CsDao.reset(newObj);
		}
	}
}
