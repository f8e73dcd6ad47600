// Stands in for the Google Maps marker icon: served maps are AndroidX-only and need Play Services.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
	public final int resourceId;

	BitmapDescriptor(int resourceId) {
		this.resourceId = resourceId;
	}
}
