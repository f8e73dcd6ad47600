/*
 * Shows a list of saved planner items. Each row has a header image, a title, a delete button and a
 * grid of tag icons, and the user can delete an item or edit its tags in a dialog. getView binds
 * each row and sets per-row click listeners. Delete removes the item from its local store, the
 * in-memory list and the remote favourites service, then drops its tag. The tag dialog edits an
 * icon list that is also kept in the grid map under the item's title, so each checkbox change
 * shows in the row's grid on the next redraw, and closing the dialog saves the tag.
 */
package info.androidhive.slidingmenu.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.Helpers;
import com.galterio.cagescapade.helpers.MPAttractionHandler;
import com.galterio.cagescapade.helpers.MPShopDineStayHandler;
import com.galterio.cagescapade.helpers.MPTagsHandler;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.galterio.helpers.cagescapade.wshelper.WSHelper;
import com.galterio.helpers.cagescapade.wshelper.WSListener;
import com.changiareport.cagescapade.views.WrappedGridView;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import image.handler.ImageLoaderLocal;

import info.androidhive.slidingmenu.model.MPAttraction;
import info.androidhive.slidingmenu.model.MPShopDineStay;
import info.androidhive.slidingmenu.model.MPTags;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.holoeverywhere.drawable.ColorDrawable;
import org.json.JSONObject;

public class MyPlannerDetailAdapter extends BaseAdapter {
	private LayoutInflater inflater = null;
	/**
	 * Row data keyed by field name; every row needs "title" and "imgHeader", and attraction rows
	 * also carry "lat". Removing an entry here removes its row.
	 */
	private ArrayList<HashMap<String, String>> menuItems;
	private ImageLoaderLocal imageLoader;
	/**
	 * The row map getView is binding now; OnTagClicked copies this field when it is built, so it
	 * must be set before addwidget runs.
	 */
	private HashMap<String, String> map;

	private TextView lblAttrName;
	private Activity activity;
	private WSListener ws;
	private MPTagsHandler tags;
	private TextView lblAttraction, lblDay1, lblShop, lblDine, lblMustdo;
	private MPTags tag;
	/**
	 * Icon lists keyed by item title, each entry a map with "name" and "img" keys. The caller's
	 * map object is kept as given, so changes made here are visible to the caller.
	 */
	private HashMap<String, ArrayList<HashMap<String, Object>>> forgrid;
	/**
	 * Static, so one list is shared by every adapter instance. getDialog reassigns it, and the
	 * checkbox and dismiss listeners read the field, so they act on the list of the most recently
	 * opened dialog.
	 */
	private static ArrayList<HashMap<String, Object>> list;

	int dayClicks = 0;
	/**
	 * 0 means the dialog's tag is already stored and is updated on dismiss; -1 means it is added
	 * instead.
	 */
	int listState = 0;

	public MyPlannerDetailAdapter(Activity context,
			ArrayList<HashMap<String, String>> items,
			HashMap<String, ArrayList<HashMap<String, Object>>> grid) {
		this.menuItems = items;
		imageLoader = new ImageLoaderLocal(context, 1);
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.activity = context;
		// The cast throws ClassCastException unless the activity implements WSListener; that
		// listener receives the favourites web-service results.
		ws = (WSListener) context;
		forgrid = grid;
		tags = new MPTagsHandler(activity);
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the row map.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final View vi;
		// Recycled views are rebound in full, including fresh click listeners, so no earlier
		// position or map stays attached.
		vi = convertView == null ? inflater.inflate(
				R.layout.cell_myplanner_detail1, null) : convertView;
		// Assigned before addwidget because OnTagClicked reads this field in its constructor.
		map = menuItems.get(position);
		addwidget(vi, map, position);
		// addvalue writes to lblAttrName, which addwidget just looked up in this view, so these
		// two calls cannot be swapped.
		addvalue(map);
		return vi;
	}

	private void addwidget(final View vi, HashMap<String, String> map,
			final int position) {

		lblAttrName = (TextView) vi.findViewById(R.id.lblAttrName);
		lblAttrName.setTypeface(MuseoSans.getBookTypeface());
		ImageView imgDelete, imgDestination, imgDetail;

		imgDelete = (ImageView) vi.findViewById(R.id.imgDelete);
		imgDestination = (ImageView) vi.findViewById(R.id.imgDestination);
		
		// The listener keeps this position. After a delete, notifyDataSetChanged rebinds the rows,
		// so each row gets a listener with its current position.
		imgDelete.setOnClickListener(new OnDeleteClicked(position));
		imgDestination.setOnClickListener(new OnTagClicked(map.get("title").toString(),
				vi));
		
		imgDetail = (ImageView) vi.findViewById(R.id.imgDetail);

		String img = map.get("imgHeader").toString();

		imageLoader.DisplayImage(img, imgDetail);

		// Rows with no grid entry get an empty grid, so a recycled view never keeps the icons of a
		// previous row.
		if (forgrid.containsKey(map.get("title").toString())) {
			addGrid(forgrid.get(map.get("title").toString()), vi);
		} else {
			addGrid(new ArrayList<HashMap<String, Object>>(), vi);
		}
	}

	private void addvalue(HashMap<String, String> map) {
		lblAttrName.setText(map.get("title").toString());
	}

	/**
	 * Deletes one row's item from its store, from the list and remotely, then deletes the tag
	 * stored under its title.
	 */
	private class OnDeleteClicked implements View.OnClickListener {

		private int pos = -1;
		HashMap<String, String> map;

		public OnDeleteClicked(int position) {
			pos = position;
			// Captures the row map when the row is bound, so the click acts on that item even
			// after menuItems shifts.
			map = menuItems.get(pos);
		}

		@Override
		public void onClick(View v) {

			// Rows with a "lat" key are attractions. Other rows go through the shop/dine/stay
			// store, whose record takes a position and type instead of coordinates.
			if (map.containsKey("lat")) {

				try {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("id", map.get("attractionsid"));
					articleParams.put("type", "attraction");

					// Analytics failures are printed and ignored, so they never stop the deletion.
					FlurryAgent.logEvent("Bookmark deleted", articleParams);
				} catch (Exception e) {
					e.printStackTrace();
				}

				MPAttraction mp = new MPAttraction(map.get("id"),
						map.get("title"), map.get("lat"), map.get("lng"),
						map.get("des"), map.get("location"), map.get("imgMap"),
						map.get("imgHeader"), map.get("img_att"),
						map.get("dest"), map.get("attractionsid"));
				MPAttractionHandler db = new MPAttractionHandler(activity);
				db.deleteContact(mp);

				// remove(int) shifts later rows down by one; the redraw gives them listeners with
				// their new positions.
				menuItems.remove(pos);
				notifyDataSetChanged();

				try {
					// The remote request is sent only when the connection check passes. device_id
					// falls back to "" when no "android_id" preference is stored.
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(activity);
					JSONObject json = new JSONObject();
					json.put("category", "attraction");
					json.put("item", map.get("attractionsid"));
					json.put("device_id",
							prefs.getString("android_id", ""));
					json.put("delete_all", "0");
					if (Helpers.checkConnectionAndShowAlert(activity))
						WSHelper.getFavResults(ws, json);
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {

				try {
					Map<String, String> articleParams = new HashMap<String, String>();
					articleParams.put("id", map.get("attractionsid"));
					articleParams.put("type", "attraction");

					FlurryAgent.logEvent("Bookmark deleted", articleParams);
				} catch (Exception e) {
					e.printStackTrace();
				}

				// Built from the row's "position" and "type" fields instead of coordinates.
				MPShopDineStay mp = new MPShopDineStay(map.get("id"),
						map.get("title"), map.get("position"), map.get("type"),
						map.get("imgHeader"), map.get("attractionsid"));
				MPShopDineStayHandler db = new MPShopDineStayHandler(activity);
				db.deleteContact(mp);

				menuItems.remove(pos);
				notifyDataSetChanged();

				try {
					SharedPreferences prefs = PreferenceManager
							.getDefaultSharedPreferences(activity);
					JSONObject json = new JSONObject();
					json.put("category", "attraction");
					json.put("item", map.get("attractionsid"));
					json.put("device_id",
							prefs.getString("android_id", ""));
					json.put("delete_all", "0");
					if (Helpers.checkConnectionAndShowAlert(activity))
						WSHelper.getFavResults(ws, json);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			// Tags are stored by title, so both branches end here. Any failure in reading or
			// deleting the tag is printed and ignored.
			try {
				MPTags tag = tags.getContact(map.get("title"));
				tags.deleteContact(tag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Opens the tag dialog for one row; the title and row view are fixed when the row is bound.
	 */
	private class OnTagClicked implements View.OnClickListener {

		private String title = "";
		private View vi;
		// The row's map is captured when the listener is built, as in OnDeleteClicked.
		private HashMap<String, String> map = MyPlannerDetailAdapter.this.map;

		public OnTagClicked(String title, View v) {
			this.title = title;
			vi = v;
		}

		@Override
		public void onClick(View v) {
			// A new dialog is built on each click, so the stored tag and icon list are read
			// afresh.
			Dialog d = getDialog(title, vi, map);
			// A transparent window background, so only the layout's own background shows.
			d.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			// Touching outside closes the dialog, which also runs the dismiss listener that saves
			// the tag.
			d.setCanceledOnTouchOutside(true);
			d.show();
		}
	}

	/**
	 * Builds the tag editor for the item with the given title. Each checkbox adds or removes one
	 * icon entry in the shared list, and sets the matching field on the tag. Closing the dialog
	 * saves, updates or deletes the stored tag.
	 */
	private Dialog getDialog(final String title, View vi, final HashMap<String, String> map) {
		// custom dialog
		final Dialog d = new Dialog(activity);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setContentView(R.layout.dialog_tags);

		// Starts with all fields empty, so the contains checks below still work if the stored tag
		// can't be read.
		tag = new MPTags();
		tag.setPosition(title);
		tag.setMustdo("");
		tag.setAttraction("");
		tag.setDay("");
		tag.setDine("");
		tag.setShop("");
		try {
			// Replaces the defaults with the stored tag; if the call throws, the empty defaults
			// stay.
			tag = tags.getContact(title);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			// HashMap.get returns null for a title that has no icons yet, and the next check
			// handles that case.
			list = forgrid.get(title);
		} catch (Exception e) {
		}
		// -1 marks a new tag entry that has to be added instead of updated
		if (list == null) {
			list = new ArrayList<HashMap<String, Object>>();
			listState = -1;
		} else {
			// An icon list can exist while no tag record is stored (ID 0); then the tag is still
			// added rather than updated.
			listState = tag.getID() == 0 ? -1 : 0;
		}

		TextView lblMustDo = (TextView) d.findViewById(R.id.lblMustDo);
		TextView lblShop = (TextView) d.findViewById(R.id.lblShop);
		TextView lblDine = (TextView) d.findViewById(R.id.lblDine);
		TextView lblAttraction = (TextView) d.findViewById(R.id.lblAttraction);
		TextView lblDay1 = (TextView) d.findViewById(R.id.lblDay1);
		TextView lblDay2 = (TextView) d.findViewById(R.id.lblDay2);
		TextView lblDay3 = (TextView) d.findViewById(R.id.lblDay3);
		TextView lblDay4 = (TextView) d.findViewById(R.id.lblDay4);

		final CheckBox chbMustDo = (CheckBox) d.findViewById(R.id.chbMustDo);
		final CheckBox chbShop = (CheckBox) d.findViewById(R.id.chbShop);
		final CheckBox chbDine = (CheckBox) d.findViewById(R.id.chbDine);
		final CheckBox chbAttraction = (CheckBox) d
				.findViewById(R.id.chbAttraction);
		final CheckBox chbDay1 = (CheckBox) d.findViewById(R.id.chbDay1);
		final CheckBox chbDay2 = (CheckBox) d.findViewById(R.id.chbDay2);
		final CheckBox chbDay3 = (CheckBox) d.findViewById(R.id.chbDay3);
		final CheckBox chbDay4 = (CheckBox) d.findViewById(R.id.chbDay4);

		lblMustDo.setTypeface(MuseoSans.getLightTypeface());
		lblShop.setTypeface(MuseoSans.getLightTypeface());
		lblDine.setTypeface(MuseoSans.getLightTypeface());
		lblAttraction.setTypeface(MuseoSans.getLightTypeface());
		lblDay1.setTypeface(MuseoSans.getLightTypeface());
		lblDay2.setTypeface(MuseoSans.getLightTypeface());
		lblDay3.setTypeface(MuseoSans.getLightTypeface());
		lblDay4.setTypeface(MuseoSans.getLightTypeface());

		// Boxes are restored before any listener is attached, so restoring adds no duplicate icons
		// to the list.
		if (tag.getMustdo().contains("Must do"))
			chbMustDo.setChecked(true);

		if (tag.getAttraction().contains("Attraction"))
			chbAttraction.setChecked(true);

		if (tag.getShop().contains("Shop"))
			chbShop.setChecked(true);

		if (tag.getDine().contains("Dine"))
			chbDine.setChecked(true);

		// At most one day box is restored, testing Day 1 through Day 4 in that order.
		if (tag.getDay().contains("Day")) {
			if (tag.getDay().contains("Day 1"))
				chbDay1.setChecked(true);
			else if (tag.getDay().contains("Day 2"))
				chbDay2.setChecked(true);
			else if (tag.getDay().contains("Day 3"))
				chbDay3.setChecked(true);
			else if (tag.getDay().contains("Day 4"))
				chbDay4.setChecked(true);
		}

		d.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// A non-empty icon list means at least one box is on, so the tag is saved. It is
				// updated when listState is 0 and added otherwise.
				if (list.size() != 0) {
					if (listState == 0)
						tags.updateContact(tag);
					else
						tags.addContact(tag);

					try {
						Map<String, String> articleParams = new HashMap<String, String>();
						articleParams.put("id", map.get("attractionsid"));
						articleParams.put("type", "attraction");
						// Joins the five fields with ", " and drops ", , " runs left by empty
						// fields. With all fields set, the result is "Attraction, Day 1, Shop,
						// Dine, Must do".
						articleParams.put(
								"tag",
								(tag.getAttraction() + ", "
										+ tag.getDay() + ", " + tag.getShop()
										+ ", " + tag.getDine() + ", " + tag
										.getMustdo()).replace(", , ", ""));

						FlurryAgent.logEvent("Bookmark tag set", articleParams);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// With no icons and every field empty, the stored tag is reloaded by title,
					// logged and deleted. A failure in any of these is printed and ignored.
					if (tag.getAttraction().equals("") && tag.getDay().equals("")
							&& tag.getShop().equals("") && tag.getDine().equals("")
							&& tag.getMustdo().equals("")) {
						try {
							tag = tags.getContact(title);

							try {
								Map<String, String> articleParams = new HashMap<String, String>();
								articleParams.put("id", map.get("attractionsid"));
								articleParams.put("type", "attraction");
								articleParams.put(
										"tag",
										(tag.getAttraction() + ", "
												+ tag.getDay() + ", " + tag.getShop()
												+ ", " + tag.getDine() + ", " + tag
												.getMustdo()).replace(", , ", ""));

								FlurryAgent.logEvent("Bookmark tag set",
										articleParams);
							} catch (Exception e) {
								e.printStackTrace();
							}

							tags.deleteContact(tag);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}
				// Redraws the rows so each grid shows its current icon list.
				notifyDataSetChanged();
			}
		});

		// Each category box adds or removes one icon map and sets or clears the matching tag
		// field. The list is put back under the title, so a list created in getDialog becomes
		// visible to the rows.
		chbMustDo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", "Must do");
					map.put("img", R.drawable.i_pmustdo);
					list.add(map);
					forgrid.put("" + title, list);
					notifyDataSetChanged();
					tag.setMustdo("Must do");
				} else {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", "Must do");
					map.put("img", R.drawable.i_pmustdo);
					// Removing a freshly built map works because HashMap equality compares
					// entries, so the same name and img match the stored icon.
					list.remove(map);
					forgrid.put("" + title, list);
					notifyDataSetChanged();
					tag.setMustdo("");
				}
			}
		});

		chbShop.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", "Shop");
					map.put("img", R.drawable.i_pshop);
					list.add(map);
					forgrid.put("" + title, list);
					notifyDataSetChanged();
					tag.setShop("Shop");
				} else {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", "Shop");
					map.put("img", R.drawable.i_pshop);
					list.remove(map);
					forgrid.put("" + title, list);
					notifyDataSetChanged();
					tag.setShop("");
				}
			}
		});

		chbDine.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", "Dine");
					map.put("img", R.drawable.i_pdine);
					list.add(map);
					forgrid.put("" + title, list);
					notifyDataSetChanged();
					tag.setDine("Dine");
				} else {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", "Dine");
					map.put("img", R.drawable.i_pdine);
					list.remove(map);
					forgrid.put("" + title, list);
					notifyDataSetChanged();
					tag.setDine("");
				}
			}
		});

		chbAttraction.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", "Attraction");
					map.put("img", R.drawable.i_pattract);
					list.add(map);
					forgrid.put("" + title, list);
					notifyDataSetChanged();
					tag.setAttraction("Attraction");
				} else {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", "Attraction");
					map.put("img", R.drawable.i_pattract);
					list.remove(map);
					forgrid.put("" + title, list);
					notifyDataSetChanged();
					tag.setAttraction("");
				}
			}
		});

		// The four day boxes act as a single choice: checking one replaces the day icon and
		// unchecks the others.
		chbDay1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					// dayClicks is only counted here; nothing reads it.
					dayClicks++;
					// Removes the first icon whose name contains "Day", so the list keeps at most
					// one day icon.
					for (int k = 0; k < list.size(); k++) {
						if (list.get(k).get("name").toString().contains("Day")) {
							list.remove(k);
							break;
						}
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", "Day 1");
					map.put("img", R.drawable.i_pdayone);
					list.add(map);
					forgrid.put("" + title, list);
					notifyDataSetChanged();

					// setDay is posted so it runs after this handler returns. Unchecking the other
					// day boxes below runs their else branches, which clear the day, and the
					// posted call then sets "Day 1" last. Without the post, switching from Day 2
					// to Day 1 would end with an empty day.
					chbDay1.postDelayed(new Runnable() {
						@Override
						public void run() {
							tag.setDay("Day 1");
						}
					}, 0);
					// Unchecking a box that is already off fires no listener. A box that was on
					// runs its else branch, whose list.remove finds nothing because its icon was
					// removed above.
					chbDay2.setChecked(false);
					chbDay3.setChecked(false);
					chbDay4.setChecked(false);
				} else {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", "Day 1");
					map.put("img", R.drawable.i_pdayone);
					list.remove(map);
					forgrid.put("" + title, list);
					notifyDataSetChanged();
					// Unchecking the chosen day by hand clears the day field, leaving no day icon.
					tag.setDay("");
				}
			}
		});

		// Same steps as Day 1, for Day 2 and its icon.
		chbDay2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					dayClicks++;
					for (int k = 0; k < list.size(); k++) {
						if (list.get(k).get("name").toString().contains("Day")) {
							list.remove(k);
							break;
						}
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", "Day 2");
					map.put("img", R.drawable.i_pdaytwo);
					list.add(map);
					forgrid.put("" + title, list);
					notifyDataSetChanged();

					// Deferred for the same reason as Day 1, so the other boxes' else branches
					// can't clear it.
					chbDay2.postDelayed(new Runnable() {
						@Override
						public void run() {
							tag.setDay("Day 2");
						}
					}, 0);
					chbDay1.setChecked(false);
					chbDay3.setChecked(false);
					chbDay4.setChecked(false);
				} else {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", "Day 2");
					map.put("img", R.drawable.i_pdaytwo);
					list.remove(map);
					forgrid.put("" + title, list);
					notifyDataSetChanged();
					tag.setDay("");
				}
			}
		});

		// Same steps as Day 1, for Day 3 and its icon.
		chbDay3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					dayClicks++;
					for (int k = 0; k < list.size(); k++) {
						if (list.get(k).get("name").toString().contains("Day")) {
							list.remove(k);
							break;
						}
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", "Day 3");
					map.put("img", R.drawable.i_pdaythree);
					list.add(map);
					forgrid.put("" + title, list);
					notifyDataSetChanged();

					chbDay3.postDelayed(new Runnable() {
						@Override
						public void run() {
							tag.setDay("Day 3");
						}
					}, 0);
					chbDay2.setChecked(false);
					chbDay1.setChecked(false);
					chbDay4.setChecked(false);
				} else {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", "Day 3");
					map.put("img", R.drawable.i_pdaythree);
					list.remove(map);
					forgrid.put("" + title, list);
					notifyDataSetChanged();
					tag.setDay("");
				}
			}
		});

		// Same steps as Day 1, for Day 4 and its icon.
		chbDay4.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					dayClicks++;
					for (int k = 0; k < list.size(); k++) {
						if (list.get(k).get("name").toString().contains("Day")) {
							list.remove(k);
							break;
						}
					}
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", "Day 4");
					map.put("img", R.drawable.i_pdayfour);
					list.add(map);
					forgrid.put("" + title, list);
					notifyDataSetChanged();

					chbDay4.postDelayed(new Runnable() {
						@Override
						public void run() {
							tag.setDay("Day 4");
						}
					}, 0);
					chbDay1.setChecked(false);
					chbDay2.setChecked(false);
					chbDay3.setChecked(false);
				} else {
					HashMap<String, Object> map = new HashMap<String, Object>();
					map.put("name", "Day 4");
					map.put("img", R.drawable.i_pdayfour);
					list.remove(map);
					forgrid.put("" + title, list);
					notifyDataSetChanged();
					tag.setDay("");
				}
			}
		});

		return d;
	}

	/**
	 * Builds a new GridAdapter_Tags over the given list object on each bind, so later edits to
	 * that list show after the next notifyDataSetChanged.
	 */
	private void addGrid(ArrayList<HashMap<String, Object>> list, View vi) {
		WrappedGridView grdTags = (WrappedGridView) vi
				.findViewById(R.id.grdTags);
		GridAdapter_Tags adapter = new GridAdapter_Tags(activity, list);
		grdTags.setAdapter(adapter);
	}
}
