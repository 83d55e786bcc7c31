/*
 * Caches all Device records from CsDao in a static list filled on first access, and finds or
 * upserts them by device id in both the list and the store.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Device;

import java.util.List;

public class DeviceSvc {
	static List<Device> objs = null;

	public static List<Device> loadAll() {
		if (objs == null) {
			objs = (List<Device>) CsDao.loadAll(Device.class);
		}
		return objs;
	}

	public static Device loadById(String id) {
		loadAll();
		for (Device obj : objs) {
			if (obj.getDeviceId().equals(id)) {
				return obj;
			}
		}
		return null;
	}

	public static int objectIndex(Device obj) {
		loadAll();
		for (Device old : objs) {
			if (obj.getDeviceId().equals(old.getDeviceId())) {
				return objs.indexOf(old);
			}
		}
		return -1;
	}

	/**
	 * Updates the cached list before CsDao, so later lookups here see the new record from the
	 * list.
	 */
	public static void resetObject(Device newObj) {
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
