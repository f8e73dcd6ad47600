/*
 * Value object for one left-menu row: a title, a drawable resource id, and an optional image path
 * that the adapter uses instead of the icon when set.
 */
package info.androidhive.slidingmenu.model;

public class NavDrawerItem {

	private String title;
	private int icon;
	private String image;

	public NavDrawerItem(String title, int icon) {
		this.title = title;
		this.icon = icon;
	}

	public NavDrawerItem(String title, int icon, String image) {
		this.title = title;
		this.icon = icon;
		this.image = image;
	}

	public String getTitle() {
		return title;
	}

	public int getIcon() {
		return icon;
	}

	/**
	 * The contest icon path, or null for the fixed entries.
	 */
	public String getImage() {
		return image;
	}
}
