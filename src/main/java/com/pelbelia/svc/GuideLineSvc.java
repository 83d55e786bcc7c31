/*
 * Tracks one-time guide steps as GuideLine records cached from CsDao, each keyed by a guide key
 * and flagged executed with 1. isExecuted creates and stores a record with 0 for an unseen key, so
 * it has to run before makeExecuted for that key.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.GuideLine;

import java.util.List;

public class GuideLineSvc {
	static List<GuideLine> objs = null;

	public static List<GuideLine> loadAll() {
		if (objs == null) {
			objs = (List<GuideLine>) CsDao.loadAll(GuideLine.class);
		}
		return objs;
	}

	public static GuideLine loadById(String id) {
		loadAll();
		for (GuideLine obj : objs) {
			if (obj.getGuideLineID().equals(id)) {
				return obj;
			}
		}
		return null;
	}

	public static int objectIndex(GuideLine obj) {
		loadAll();
		for (GuideLine old : objs) {
			if (obj.getGuideLineID().equals(old.getGuideLineID())) {
				return objs.indexOf(old);
			}
		}
		return -1;
	}

	public static void resetObject(GuideLine newObj) {
		int index = objectIndex(newObj);
		if (index >= 0) {
			objs.set(index, newObj);
			CsDao.reset(newObj);
		} else {
			objs.add(newObj);
			CsDao.add(newObj);
		}
	}
	
	public static boolean isExecuted(String guideKey) {
		GuideLine gl = loadById(guideKey);
		if (gl==null) {
			gl = new GuideLine();
			gl.setGuideLineID(guideKey);
			gl.setExecuted(0);
			resetObject(gl);
		}
		// Any value other than 1 counts as not executed.
		return gl.getExecuted() == 1;
	}
	
	public static void makeExecuted(String guideKey) {
		// Expects a record for the key to exist already; for an unknown key gl is null here.
		GuideLine gl = loadById(guideKey);
		gl.setExecuted(1);
		resetObject(gl);
	}
}
