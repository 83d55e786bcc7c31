/*
 * Caches TopTopic records from CsDao in one static list. They are looked up by ID, and resetObject
 * either appends a new record or replaces the one with the same ID, in the list and in CsDao.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.TopTopic;

import java.util.List;

public class TopTopicSvc {

	static List<TopTopic> objs;

	public static List<TopTopic> loadAll() {
		if (objs == null) {
			objs = (List<TopTopic>) CsDao.loadAll(TopTopic.class);
		}
		return objs;
	}

	public static TopTopic loadById(String id) {
		loadAll();
		for (TopTopic obj : objs) {
			if (obj.getTopTopicID().equals(id))
				return obj;
		}
		return null;
	}

	public static int objectIndex(TopTopic obj) {
		loadAll();
		// Compares the given object's ID with each cached entry's ID, then returns that entry's
		// position in objs.
		for (TopTopic o : objs) {
			if (obj.getTopTopicID().equals(o.getTopTopicID()))
				return objs.indexOf(o);
		}
		return -1;
	}

	public static void resetObject(TopTopic newObj) {

		int idx = TopTopicSvc.objectIndex(newObj);
		if (idx < 0) {
			objs.add(newObj);
			CsDao.add(newObj);
		} else {
			objs.set(idx, newObj);
			CsDao.reset(newObj);
		}
	}
}
