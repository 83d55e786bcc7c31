/*
 * Holds Topic records in a static list loaded once from CsDao. Topics can be found by ID or by
 * name, and resetObject adds or replaces topics in both the list and CsDao.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Topic;

import java.util.List;

public class TopicSvc {

	static List<Topic> objs;

	public static List<Topic> loadAll() {
		if (objs == null) {
			objs = (List<Topic>) CsDao.loadAll(Topic.class);
		}
		return objs;
	}

	public static Topic loadById(String id) {
		loadAll();
		for (Topic obj : objs) {
			if (obj.getTopicId().equals(id))
				return obj;
		}
		return null;
	}

	public static int objectIndex(Topic obj) {
		loadAll();
		for (Topic o : objs) {
			if (obj.getTopicId().equals(o.getTopicId()))
				return objs.indexOf(o);
		}
		return -1;
	}

	public static void resetObject(Topic newObj) {

		int idx = TopicSvc.objectIndex(newObj);
		if (idx < 0) {
			objs.add(newObj);
			CsDao.add(newObj);
		} else {
			objs.set(idx, newObj);
			CsDao.reset(newObj);
		}
	}

	/**
	 * Searches the same cached list as loadById but matches on topic name. It returns the first
	 * topic with an equal name, or null if none matches.
	 */
	public static Topic loadByName(String name) {
		loadAll();
		for (Topic obj : objs) {
			if (obj.getTopicName().equals(name))
				return obj;
		}
		return null;
	}
}
