/*
 * Caches Product records from CsDao in a static list and looks up, upserts or removes them by
 * product id, applying every change to both the list and CsDao.
 */
package com.pelbelia.svc;

import com.pelbelia.dao.CsDao;
import com.pelbelia.domain.Product;

import java.util.List;

public class ProductSvc {
	static List<Product> objs = null;

	public static List<Product> loadAll() {
		if (objs == null) {
			objs = (List<Product>) CsDao.loadAll(Product.class);
		}
		return objs;
	}

	public static Product loadById(String id) {
		loadAll();
		for (Product obj : objs) {
			if (obj.getProductId().equals(id)) {
				return obj;
			}
		}
		return null;
	}

	public static int objectIndex(Product obj) {
		loadAll();
		for (Product old : objs) {
			if (obj.getProductId().equals(old.getProductId())) {
				return objs.indexOf(old);
			}
		}
		return -1;
	}

	public static void resetObject(Product newObj) {
		int index = objectIndex(newObj);
		if (index >= 0) {
			objs.set(index, newObj);
			CsDao.reset(newObj);
		} else {
			objs.add(newObj);
			CsDao.add(newObj);
		}
	}

	public static void removeObject(Product prod) {
		int index = objectIndex(prod);
		if (index >= 0) {
			// The cached instance, not the argument, is passed to CsDao.remove; an unknown product
			// id removes nothing.
			Product old = loadAll().get(index);
			loadAll().remove(index);
			CsDao.remove(old);
		}
	}
}
