/*
 * Drives the My Bookmarks screen end to end under Robolectric against the backend the rule starts.
 * Setup bookmarks two attractions and one shop in the Bangkok guide on device "dev1", waits until
 * the backend records the shop, then opens the bookmarks list into the planner field. Tests open
 * the single destination row into its plan list through openPlan and set tags through tag(). They
 * then check what the rows show, what the local handlers hold and what the backend reports. Short
 * later() pauses let the asynchronous storing and list refreshes finish before each assertion.
 */
package com.galterio.cagescapade;

import static com.galterio.cagescapade.AppDriver.backend;
import static com.galterio.cagescapade.AppDriver.text;
import static com.galterio.cagescapade.BookmarkLikeShareJobsTest.attraction;
import static com.galterio.cagescapade.BookmarkLikeShareJobsTest.later;
import static com.galterio.cagescapade.BookmarkLikeShareJobsTest.shopRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TestRule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import com.cws.phonegap.cagapp.R;
import com.galterio.cagescapade.helpers.MPAttractionHandler;
import com.galterio.cagescapade.helpers.MPDestinationHandler;
import com.galterio.cagescapade.helpers.MPShopDineStayHandler;
import com.galterio.cagescapade.helpers.MPTagsHandler;

import info.androidhive.slidingmenu.model.MPTags;

@RunWith(RobolectricTestRunner.class)
public class MyBookmarksJobsTest {
	/**
	 * Starts the backend around every test; the static backend imported from AppDriver is what
	 * saved() and the favourite checks query.
	 */
	@Rule
	public TestRule server = AppDriver.withBackend();
	/**
	 * Set by setup and read by openPlan and the tests, so every test depends on setup having
	 * opened My Bookmarks.
	 */
	Activity planner;

	/** Bookmarks Bangkok's first two attractions and its first shop in the guide, then opens My Bookmarks. */
	@Before
	public void bookmarkBangkok() throws Exception {
		Activity guide = AppDriver.guide(AppDriver.open(AppDriver.startUpOnDevice("dev1")), "Bangkok");
		// Indices 0 and 1 are the attractions later listed as Grand Palace and Wat Arun; closing
		// each detail returns to the guide before the next one opens.
		for (int i = 0; i < 2; i++) {
			Activity detail = attraction(guide, i);
			detail.findViewById(R.id.btnFav).performClick();
			detail.findViewById(R.id.btnClose).performClick();
		}
		// Shop row 1 is the Riverside Night Bazaar, the third bookmark the plan shows.
		shopRow(guide, 1).findViewById(R.id.btnFav).performClick();
		// Waits up to three seconds for the backend to hold the shop as a favourite, so the
		// bookmark calls have landed before any test runs.
		assertTrue(saved("bangkok_Riverside_Night_Bazaar", true));
		planner = AppDriver.open(AppDriver.menu(guide, "MY BOOKMARKS"));
	}

	@Test
	public void manageMyBookmarks() throws Exception {
		ListView list = (ListView) planner.findViewById(R.id.lstPlan);
		View row = list.getChildAt(0);
		// All three bookmarks belong to Bangkok, so they collapse into one destination row.
		assertEquals(1, list.getCount());
		assertEquals("Bangkok", text(row, R.id.lblDestination));
		// The label carries today's date because setup made the bookmarks during this run.
		assertEquals("Last updated " + new SimpleDateFormat("dd MMM yyyy").format(new Date()), text(row, R.id.lblDate));
		AppDriver.assertPicture((ImageView) row.findViewById(R.id.imgDetail));

		ListView plan = openPlan();
		assertEquals("Bangkok", text(((Activity) plan.getContext()).getWindow().getDecorView(), R.id.lblTrip));
		// Two attractions plus one shop give three plan entries.
		assertEquals(3, plan.getCount());

		row.findViewById(R.id.imgDestination).performClick();
		assertEquals("bangkok_thailand", shadowOf(planner).getNextStartedActivity().getStringExtra("id"));

		planner.findViewById(R.id.btnAddTrip).performClick();
		Activity match = AppDriver.open(shadowOf(planner).getNextStartedActivity());
		assertEquals(View.GONE, match.findViewById(R.id.destination_list).getVisibility());

		// Deleting the destination row asks for confirmation; accepting must clear the
		// destination, attraction and shop tables and remove the bookmarks at the backend.
		row.findViewById(R.id.imgDelete).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Remove this destination's and it's attractions' bookmarks?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		later(50);
		assertEquals(0, list.getCount());
		// The sum of the three handler counts is zero only if every local table was emptied.
		assertEquals(0, new MPDestinationHandler(planner).getAllContacts().size() + new MPAttractionHandler(planner).getAllContacts().size()
				+ new MPShopDineStayHandler(planner).getAllContacts().size());
		// saved() waits for the shop's removal; the Grand Palace is then checked directly without
		// waiting.
		assertTrue(saved("bangkok_Riverside_Night_Bazaar", false));
		assertFalse(backend.isFavourite("dev1", "attraction", "bangkok_Grand_Palace"));
	}

	@Test
	public void planTrip() throws Exception {
		ListView plan = openPlan();
		// Before any tagging the plan lists entries in the order they were bookmarked.
		assertEquals("[Grand Palace, Wat Arun, Riverside Night Bazaar]", titles(plan).toString());
		// Ticks Must do and Day 2 on the shop row and Attraction and Day 1 on Grand Palace; each
		// ticked box becomes one cell, so the shop's grid shows two.
		tag(plan, 2, R.id.chbMustDo, R.id.chbDay2);
		tag(plan, 0, R.id.chbAttraction, R.id.chbDay1);
		assertEquals(2, ((GridView) plan.getChildAt(2).findViewById(R.id.grdTags)).getCount());

		// A reopened plan lists the Day 1 row, then the Day 2 row, then the untagged Wat Arun.
		plan = openPlan();
		assertEquals("[Grand Palace, Riverside Night Bazaar, Wat Arun]", titles(plan).toString());
		assertEquals(2, ((GridView) plan.getChildAt(1).findViewById(R.id.grdTags)).getCount());
		Activity screen = (Activity) plan.getContext();
		screen.findViewById(R.id.btnSort).performClick();
		// Sorting by priority brings the Must do row to the top.
		screen.findViewById(R.id.btn_priority).performClick();
		later(50);
		assertEquals("[Riverside Night Bazaar, Grand Palace, Wat Arun]", titles(plan).toString());
		screen.findViewById(R.id.btnSort).performClick();
		screen.findViewById(R.id.btn_type).performClick();
		later(50);
		assertEquals("[Grand Palace, Riverside Night Bazaar, Wat Arun]", titles(plan).toString());
		// After this tap sequence the list still reads in the type order, which the assertion
		// below pins down.
		screen.findViewById(R.id.btnSort).performClick();
		screen.findViewById(R.id.btn_priority).performClick();
		screen.findViewById(R.id.btnSort).performClick();
		screen.findViewById(R.id.btnSort).performClick();
		later(50);
		assertEquals("[Grand Palace, Riverside Night Bazaar, Wat Arun]", titles(plan).toString());

		// Tapping an attraction row opens its detail with the bookmark icon in its pressed state.
		plan.performItemClick(plan.getChildAt(0), 0, 0);
		Activity detail = AppDriver.open(shadowOf(screen).getNextStartedActivity());
		assertEquals("Grand Palace", text(detail, R.id.lblTitle));
		assertEquals("Na Phra Lan Road, Phra Nakhon 214", text(detail, R.id.lblLocation) + " " + text(detail, R.id.lblThumbsUp));
		assertEquals(R.drawable.btn_fav_ontap, BookmarkLikeShareJobsTest.icon(detail.findViewById(R.id.btnFav)));
		// Tapping the shop row instead opens the guide; after 700 ms the pager is on page 3 with
		// the shop's toolbar showing.
		plan.performItemClick(plan.getChildAt(1), 1, 1);
		Activity guide = AppDriver.open(shadowOf(screen).getNextStartedActivity());
		later(700);
		assertEquals(3, ((ViewPager) guide.findViewById(R.id.pager)).getCurrentItem());
		ListView shops = (ListView) guide.findViewById(R.id.lstShop);
		// Subtracting the first visible position turns adapter position 1 into an index among the
		// laid-out children.
		View shop = shops.getChildAt(1 - shops.getFirstVisiblePosition());
		assertEquals("Riverside Night Bazaar", text(shop, R.id.lblTitle));
		assertTrue(shop.findViewById(R.id.toolbar).isShown());

		screen.findViewById(R.id.btnAddTrip).performClick();
		assertEquals("bangkok_thailand", shadowOf(screen).getNextStartedActivity().getStringExtra("id"));

		// Deleting the shop row removes it from the list, the local shop table and the backend;
		// one tag row remains, the Grand Palace's, so the shop's tags went with it.
		plan.getChildAt(1).findViewById(R.id.imgDelete).performClick();
		later(50);
		assertEquals("[Grand Palace, Wat Arun]", titles(plan).toString());
		assertEquals(0, new MPShopDineStayHandler(screen).getAllContacts().size());
		assertEquals(1, new MPTagsHandler(screen).getAllContacts().size());
		assertTrue(saved("bangkok_Riverside_Night_Bazaar", false));
	}

	@Test
	public void tagsKeepOneDayAndSurviveClearing() throws Exception {
		ListView plan = openPlan();
		// Day 1 and Day 3 ticked in one dialog leave only Day 3, so a row holds a single day.
		tag(plan, 0, R.id.chbDay1, R.id.chbDay3);
		// A second dialog on the same row adds Must do to the kept day, giving "Must do Day 3".
		tag(plan, 0, R.id.chbMustDo);
		assertEquals("Must do Day 3", stored(plan));
		plan.getChildAt(0).findViewById(R.id.imgDestination).performClick();
		Dialog tags = ShadowDialog.getLatestDialog();
		assertTrue(((CheckBox) tags.findViewById(R.id.chbDay3)).isChecked() && !((CheckBox) tags.findViewById(R.id.chbDay1)).isChecked());
		// Unticking both boxes empties the tags, and the stored tag row disappears entirely.
		tags.findViewById(R.id.chbDay3).performClick();
		tags.findViewById(R.id.chbMustDo).performClick();
		tags.dismiss();
		later(50);
		assertEquals(0, new MPTagsHandler(planner).getAllContacts().size());
		// A row whose tags were cleared can be tagged again from scratch.
		tag(plan, 0, R.id.chbShop);
		assertEquals("Shop", stored(plan));
	}

	@Test
	public void deletedRowTakesItsTagsAlong() throws Exception {
		ListView plan = openPlan();
		// Tags Grand Palace, then deletes it; Wat Arun moves into row 0 and must show no tags.
		tag(plan, 0, R.id.chbMustDo, R.id.chbDay2);
		plan.getChildAt(0).findViewById(R.id.imgDelete).performClick();
		later(50);
		assertEquals("[Wat Arun, Riverside Night Bazaar]", titles(plan).toString());
		assertEquals(0, ((GridView) plan.getChildAt(0).findViewById(R.id.grdTags)).getCount());
	}

	/** The tags stored for the first row's title. */
	private static String stored(ListView plan) {
		// Looks up the tag record by the title shown in the first row.
		MPTags tag = new MPTagsHandler(plan.getContext()).getContact(text(plan.getChildAt(0), R.id.lblAttrName));
		// Joins the five fields, trims and collapses runs of spaces so empty fields vanish: Must
		// do and Day 3 with three empty fields give "Must do Day 3".
		return (tag.getMustdo() + " " + tag.getShop() + " " + tag.getDine() + " " + tag.getAttraction() + " " + tag.getDay()).trim().replaceAll(" +", " ");
	}

	/**
	 * Each call clicks the planner's only row and opens a new plan activity, so callers must use
	 * the returned list and drop any earlier one.
	 */
	private ListView openPlan() throws Exception {
		ListView list = (ListView) planner.findViewById(R.id.lstPlan);
		list.performItemClick(list.getChildAt(0), 0, 0);
		Activity plan = AppDriver.open(shadowOf(planner).getNextStartedActivity());
		return (ListView) plan.findViewById(R.id.lstDetail);
	}

	/** Ticks the boxes in the row's tag dialog and closes it. */
	private static void tag(ListView plan, int row, int... boxes) throws Exception {
		// In a plan row this image opens the tag dialog, unlike the planner row where it opens the
		// guide.
		plan.getChildAt(row).findViewById(R.id.imgDestination).performClick();
		Dialog tags = ShadowDialog.getLatestDialog();
		for (int box : boxes) {
			tags.findViewById(box).performClick();
		}
		// Pauses after ticking, then after dismissing, so storing and the list refresh complete
		// before the caller asserts.
		later(10);
		tags.dismiss();
		later(50);
	}

	/**
	 * Reads only the laid-out children, so rows off screen would be missing; the three-row plans
	 * here fit.
	 */
	private static List<String> titles(ListView plan) {
		List<String> titles = new ArrayList<String>();
		for (int i = 0; i < plan.getChildCount(); i++) {
			titles.add(text(plan.getChildAt(i), R.id.lblAttrName));
		}
		return titles;
	}

	/**
	 * Polls up to 3000 ms until the backend's favourite state equals the expected one and returns
	 * false on timeout; it always asks with type "attraction", including for the shop.
	 */
	private boolean saved(final String item, final boolean saved) throws Exception {
		return AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.isFavourite("dev1", "attraction", item) == saved;
			}
		}, 3000);
	}
}
