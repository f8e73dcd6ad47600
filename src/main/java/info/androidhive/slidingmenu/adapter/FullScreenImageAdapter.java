/*
 * Pages through full-screen gallery images in a ViewPager, one inflated page per map in the list.
 * Each page shows a title built from the entry's "item" and "city" values, an optional
 * picture-credit link that asks before opening the source URL in a browser, and the image fetched
 * from the CDN by the shared Universal Image Loader, with a spinner shown while it loads. The page
 * view itself is the key object, so instantiateItem, isViewFromObject and destroyItem all work on
 * that same view. decodeFile is a static helper that decodes a stream scaled down by a power of
 * two.
 */
package info.androidhive.slidingmenu.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterio.cagescapade.activities.GalleryActivity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.changiareport.cagescapade.views.TouchImageView;
import com.cws.phonegap.cagapp.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FullScreenImageAdapter extends PagerAdapter {

	private Activity _activity;
	/**
	 * Page data; each map is read for "item", "url", "city" and "img", and getCount is its size.
	 */
	private ArrayList<HashMap<String, Object>> name;
	private ArrayList<HashMap<String, String>> listAttractions;
	private LayoutInflater inflater;
	DisplayImageOptions options;
	private int columnWidth;
	private int pos = 0;

	public FullScreenImageAdapter(Activity activity,
			ArrayList<HashMap<String, Object>> names, int columnWidth) {

		this._activity = activity;
		this.name = names;
		
		this.columnWidth = columnWidth;
		// Stores the singleton loader in GalleryActivity's static field, which the pages read, and
		// initialises it with the default configuration for this activity.
		GalleryActivity.imageLoader = ImageLoader.getInstance();
		GalleryActivity.imageLoader.init(ImageLoaderConfiguration
				.createDefault(activity));

		// Caches in memory and on disk, applies EXIF rotation, and decodes as RGB_565, which takes
		// 2 bytes per pixel instead of the 4 of ARGB_8888.
		options = new DisplayImageOptions.Builder().cacheInMemory(true)
				.cacheOnDisc(true).considerExifParams(true)
				.bitmapConfig(Bitmap.Config.RGB_565).build();
	}

	@Override
	public int getCount() {
		return (name.size());
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Works because instantiateItem returns the page's root view; the cast needs that root to
		// be a RelativeLayout.
		return view == ((RelativeLayout) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {

		inflater = (LayoutInflater) _activity
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflated with the container for layout params but not attached, since addView attaches
		// it once it is filled in.
		final View viewLayout = inflater.inflate(
				R.layout.activity_gallerydetail, container, false);
		final ProgressBar progressBar1 = (ProgressBar) viewLayout
				.findViewById(R.id.progressBar1);
		TouchImageView imgDisplay = (TouchImageView) viewLayout
				.findViewById(R.id.imgDisplay);
		Button btnClose = (Button) viewLayout.findViewById(R.id.btnClose);
		TextView lblTitle = (TextView) viewLayout.findViewById(R.id.lblTitle);
		TextView lblUrl = (TextView) viewLayout.findViewById(R.id.lblUrl);
		lblTitle.setTypeface(MuseoSans.getBookTypeface());
		lblUrl.setTypeface(MuseoSans.getLightTypeface());
		try {
			String item = name.get(position).get("item").toString();
			String url = name.get(position).get("url").toString();
			// The literal "null" marks an entry with no item name, so only the city is shown.
			if(item.equals("null")){
				lblTitle.setText(name.get(position).get("city").toString());
			}else{
				// Drops everything up to the first underscore and turns the remaining underscores
				// into spaces: "3_Old_Town" with city "Lisbon" gives "Old Town, Lisbon". With no
				// underscore indexOf gives -1, so substring(0) keeps the whole item.
				int p = item.indexOf("_");
				item = item.substring(p+1,item.length()).replace("_", " ") + ", " + name.get(position).get("city").toString();
				lblTitle.setText(item);
			}
			
			// Both labels open the source only when the URL is neither empty nor the literal
			// "null"; otherwise they get no listeners.
			if (!url.equals("") && !url.equals("null")) {
				lblUrl.setText("picture credit");
				lblUrl.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showAlertDialog(_activity, "Open picture source in browser?", name.get(position).get("url").toString());
					}
				});
				
				lblTitle.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						showAlertDialog(_activity, "Open picture source in browser?", name.get(position).get("url").toString());
					}
				});
			}
			 
			String filename = name.get(position).get("img").toString();

			// Image address is the cdn_server_prefix resource, then "/assets/", then the entry's
			// "img" file name.
			GalleryActivity.imageLoader.displayImage(_activity.getString(R.string.cdn_server_prefix) + "/assets/" + filename,
					imgDisplay, this.options,new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar1.setVisibility(View.VISIBLE);
						}

						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							// Every failure type reaches the default branch, so any failure hides
							// the spinner; posting with zero delay queues that change on the
							// view's thread.
							switch (failReason.getType()) {

							default: {
								progressBar1.postDelayed(new Runnable() {

									@Override
									public void run() {
										progressBar1.setVisibility(View.GONE);
									}
								}, 0);

							}
							}
						}

						@Override
						public void onLoadingComplete(String imageUri,
								final View view, final Bitmap loadedImage) {

							progressBar1.postDelayed(new Runnable() {

								@Override
								public void run() {
									progressBar1.setVisibility(View.GONE);
								}
							}, 0);

						}
					});
		} catch (Exception e) {
			// A missing key lands here with the spinner hidden, but the page is still attached and
			// its close button still works.
			e.printStackTrace();
			progressBar1.setVisibility(View.GONE);
		}

		// close button click event
		btnClose.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing ends the whole hosting activity, not just this page.
				_activity.finish();
			}
		});

		((ViewPager) container).addView(viewLayout);

		// Returning the view as the key lets destroyItem remove exactly this page.
		return viewLayout;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView((RelativeLayout) object);
	}

	/*
	 * Resizing image size
	 */

	public static Bitmap decodeFile(InputStream is, int WIDTH, int HIGHT) {
		// Returns null if decoding throws. The first pass reads only the bounds, and the second
		// decodes at the chosen sample size from the same stream, rewound to where it started.
		Bitmap bitmap = null;
		try {
			is = new BufferedInputStream(is);
			// Marks with Integer.MAX_VALUE so reset() stays valid however many bytes the bounds
			// pass reads.
			is.mark(Integer.MAX_VALUE);

			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			BitmapFactory.decodeStream(is, null, o);

			// The new size we want to scale to
			final int REQUIRED_WIDTH = WIDTH;
			final int REQUIRED_HIGHT = HIGHT;

			// Find the correct scale value. It should be the power of 2.
			int scale = 1;

			// Doubles the sample size while one more halving still meets both targets. For a
			// 1000x800 image with 200x200 wanted: 500x400 passes, so 2; 250x200 passes, so 4;
			// 125x100 fails, leaving 4 and a 250x200 bitmap.
			while (o.outWidth / scale / 2 >= REQUIRED_WIDTH
					&& o.outHeight / scale / 2 >= REQUIRED_HIGHT) {
				scale *= 2;

			}

			// Decode with inSampleSize
			BitmapFactory.Options o2 = new BitmapFactory.Options();
			o2.inSampleSize = scale;
			is.reset();
			bitmap = BitmapFactory.decodeStream(is, null, o2);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return bitmap;
	}

	/**
	 * Holds the URL given at construction, so its click opens that fixed address, whereas the page
	 * listeners read the URL from the list when tapped.
	 */
	private class OnUrlClicked implements View.OnClickListener {

		public String url;

		public OnUrlClicked(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View view) {
			showAlertDialog(_activity, "Open picture source in browser?",
					this.url);

		}

	}
	
	private void showAlertDialog(Context context, String message, String url) {
		android.content.DialogInterface.OnClickListener openUrlListener = new android.content.DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {

				Uri uri = Uri.parse(url);
				Intent intent = new Intent(Intent.ACTION_VIEW, uri);
				_activity.startActivity(intent);
			}
		};
		AlertDialog.Builder alertbox = new AlertDialog.Builder(_activity);
		alertbox.setMessage(message);
		alertbox.setPositiveButton("Yes", openUrlListener);
		alertbox.setNeutralButton("No", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		// The message view exists only after show(), so the typeface is set afterwards.
		AlertDialog diaLog = alertbox.show();
		TextView textView = (TextView) diaLog
				.findViewById(android.R.id.message);
		textView.setTypeface(MuseoSans.getBookTypeface());
	}
	
}
