package com.galterio.cagescapade.helpers;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import info.androidhive.slidingmenu.model.MPAttraction;
import info.androidhive.slidingmenu.model.MPDestination;
import info.androidhive.slidingmenu.model.MPShopDineStay;

@RunWith(RobolectricTestRunner.class)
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

	@Test
	public void destinationBookmarkReadsBackInOrderAndDeletesById() {
		MPDestinationHandler db = new MPDestinationHandler(RuntimeEnvironment.getApplication());
		db.addContact(new MPDestination("tokyo_japan", "Tokyo", "Last updated 01 Dec 2025", "img/tokyo.jpg", "TYO"));
		db.addContact(new MPDestination("bangkok_thailand", "Bangkok", "Last updated 02 Dec 2025", "img/bangkok.jpg", "BKK"));
		List<MPDestination> all = db.getAllContacts();
		assertEquals(2, all.size());
		assertEquals("tokyo_japan", all.get(0).getDestinationId());
		assertEquals("TYO", all.get(0).getCityCode());
		assertEquals("Bangkok", all.get(1).getCityName());

		db.deleteContact(new MPDestination("tokyo_japan", "Tokyo", "", "img/tokyo.jpg", "TYO"));
		all = db.getAllContacts();
		assertEquals(1, all.size());
		assertEquals("bangkok_thailand", all.get(0).getDestinationId());
	}

	@Test
	public void attractionBookmarkReadsBackInOrderAndDeletesById() {
		MPAttractionHandler db = new MPAttractionHandler(RuntimeEnvironment.getApplication());
		db.addContact(new MPAttraction("bangkok_thailand", "Grand Palace", "13.75", "100.49", "Palace", "Phra Nakhon",
				"map.png", "header.jpg", "[]", "Bangkok", "bangkok_Grand_Palace"));
		db.addContact(new MPAttraction("bangkok_thailand", "Wat Arun", "13.74", "100.48", "Temple", "Bangkok Yai",
				"map2.png", "header2.jpg", "[]", "Bangkok", "bangkok_Wat_Arun"));
		List<MPAttraction> all = db.getAllContacts();
		assertEquals(2, all.size());
		assertEquals("bangkok_Grand_Palace", all.get(0).getattractionId());
		assertEquals("13.75", all.get(0).getlat());
		assertEquals("Wat Arun", all.get(1).gettitle());

		db.deleteContact(new MPAttraction("bangkok_thailand", "Grand Palace", "", "", "", "", "", "", "", "", "bangkok_Grand_Palace"));
		all = db.getAllContacts();
		assertEquals(1, all.size());
		assertEquals("bangkok_Wat_Arun", all.get(0).getattractionId());
	}
}
