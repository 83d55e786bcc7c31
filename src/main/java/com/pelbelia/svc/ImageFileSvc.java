/*
 * Caches ImageFile records from CsDao in a static list loaded lazily and finds or upserts them by
 * image file id, writing changes to the list first and then to CsDao.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.ImageFile;

import java.util.List;

public class ImageFileSvc {
	static List<ImageFile> objs = null;

	public static List<ImageFile> loadAll() {
		if (objs == null) {
			objs = (List<ImageFile>) CsDao.loadAll(ImageFile.class);
		}
		return objs;
	}

	/**
	 * Linear scan of the cache; returns null when the id is absent.
	 */
	public static ImageFile loadById(String id) {
		loadAll();
		for (ImageFile obj : objs) {
			if (obj.getImageFileId().equals(id)) {
				return obj;
			}
		}
		return null;
	}

	public static int objectIndex(ImageFile obj) {
		loadAll();
		for (ImageFile old : objs) {
			if (obj.getImageFileId().equals(old.getImageFileId())) {
				return objs.indexOf(old);
			}
		}
		return -1;
	}

	public static void resetObject(ImageFile newObj) {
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
