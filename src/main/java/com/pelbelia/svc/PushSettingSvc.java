/*
 * Caches PushSetting records from CsDao in a static list and upserts them by push setting id into
 * the list and the store.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.PushSetting;

import java.util.List;

public class PushSettingSvc {
	static List<PushSetting> objs = null;

	public static List<PushSetting> loadAll() {
		if (objs == null) {
			objs = (List<PushSetting>) CsDao.loadAll(PushSetting.class);
		}
		return objs;
	}

	/**
	 * Looks up by the owning user's id, not the push setting id, returning that user's first
	 * cached setting or null.
	 */
	public static PushSetting loadById(String id) {
		loadAll();
		for (PushSetting obj : objs) {
			if (obj.getPushSettingFor().getUserID().equals(id)) {
				return obj;
			}
		}
		return null;
	}

	public static int objectIndex(PushSetting obj) {
		loadAll();
		for (PushSetting old : objs) {
			if (obj.getPushSettingId().equals(old.getPushSettingId())) {
				return objs.indexOf(old);
			}
		}
		return -1;
	}

	public static void resetObject(PushSetting newObj) {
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
