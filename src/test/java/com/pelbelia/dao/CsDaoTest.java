/*
 * Runs CsDao's static store through add, reset and remove, then drops its in-memory data and reads
 * the records back from the file. It checks that key lookup, field order and nested values survive
 * the round trip. Sixty users go in, u7 is replaced and u3 removed, so 59 are expected back.
 */
package com.pelbelia.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pelbelia.domain.ClientUser;
import com.pelbelia.domain.ImageFile;
import com.pelbelia.domain.Styles;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CsDaoTest {

	/**
	 * Records are written as JSON, found again by their key field for reset and remove, and
	 * read back from the file with their nested objects, lists, dates and Chinese text whole.
	 */
	@Test
	public void storedRecordsAreFoundByKeyAndReadBackFromTheFile() throws Exception {
		for (int i = 0; i < 60; i++) {
			CsDao.add(user("u" + i, "用户" + i));
		}
		ClientUser changed = user("u7", "改名的用户");
		ImageFile face = new ImageFile();
		face.setImageFileId("f7");
		face.setImageUrl("f7.jpg");
		changed.setUserFace(face);
		List<Styles> styles = new ArrayList<Styles>();
		Styles style = new Styles();
		style.setStyleId("s1");
		styles.add(style);
		changed.setAttentionStyles(styles);
		CsDao.reset(changed);
		// Only the key matters for removal: the record passed has a null name.
		CsDao.remove(user("u3", null));

		CsDao.dbData = null; // read again from db.json
		@SuppressWarnings("unchecked")
		List<ClientUser> all = (List<ClientUser>) CsDao.loadAll(ClientUser.class);
		assertEquals(59, all.size());
		ClientUser read = null;
		for (ClientUser u : all) {
			assertTrue(!"u3".equals(u.getUserID()));
			if ("u7".equals(u.getUserID())) read = u;
		}
		assertEquals("改名的用户", read.getUserName());
		assertEquals("f7.jpg", read.getUserFace().getImageUrl());
		assertEquals("s1", read.getAttentionStyles().get(0).getStyleId());
		// 86400000 ms is one day after the epoch; equality checks that the millisecond value
		// survives the JSON round trip.
		assertEquals(new Date(86400000L), read.getBirthDay());
		// Removing u3 shifts every later record up one place, so u59, added sixtieth, sits at
		// index 58.
		assertEquals("用户59", all.get(58).getUserName());
	}

	private static ClientUser user(String id, String name) {
		ClientUser u = new ClientUser();
		u.setUserID(id);
		u.setUserName(name);
		u.setStatus(1);
		u.setBirthDay(new Date(86400000L));
		return u;
	}
}
