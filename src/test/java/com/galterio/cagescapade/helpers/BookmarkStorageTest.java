package com.galterio.cagescapade.helpers;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import info.androidhive.slidingmenu.model.MPShopDineStay;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BookmarkStorageTest {

	@Test
	public void shopDineStayBookmarkReadsBackAndDeletesByTitle() {
		MPShopDineStayHandler db = new MPShopDineStayHandler(RuntimeEnvironment.getApplication());
		db.addContact(new MPShopDineStay("bangkok_thailand", "Chatuchak Market", "0", "budget", "img/a.jpg", "bangkok_chatuchak"));
		db.addContact(new MPShopDineStay("bangkok_thailand", "Sky Bar", "1", "luxe", "img/b.jpg", "bangkok_skybar"));
		List<MPShopDineStay> all = db.getAllContacts();
		assertEquals(2, all.size());
		assertEquals("Chatuchak Market", all.get(0).gettitle());
		assertEquals("bangkok_chatuchak", all.get(0).getattractionsid());

		db.deleteContact(new MPShopDineStay("bangkok_thailand", "Chatuchak Market", "", "", "", ""));
		all = db.getAllContacts();
		assertEquals(1, all.size());
		assertEquals("Sky Bar", all.get(0).gettitle());
	}
}
