// Stands in for the Google Maps marker: served maps are AndroidX-only and need Play Services.
// It keeps what the marker was added with.
package com.google.android.gms.maps.model;

public final class Marker {
	public final LatLng position;
	public final String title;
	public final String snippet;
	public final BitmapDescriptor icon;

	public Marker(MarkerOptions options) {
		position = options.position;
		title = options.title;
		snippet = options.snippet;
		icon = options.icon;
	}
}
