/*
 * Lists ranked attractions, numbering each row from its position and showing a name, a thumbs-up
 * count and an image. Images go through DisplayImage: a hit in the adapter's own MemoryCache is
 * shown at once. Otherwise a LoadImage task reads the file from the app's escapades folder, or
 * failing that from the APK assets, and caches what it decodes. Views are tagged with the path
 * they should show, so a late load for a recycled view is dropped. The global configuration
 * decides whether the thumbs-up count is shown.
 */
package info.androidhive.slidingmenu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.Activity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;

import image.handler.ImageLoaderLocal;
import image.handler.MemoryCache;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class TopTenAttractionsAdapter extends BaseAdapter {
    
	/**
	 * The cache belongs to this adapter instance, so a new adapter starts with no images cached.
	 */
	MemoryCache memoryCache = new MemoryCache();
	private Activity activity;
    public ArrayList<HashMap<String, String>> menuItems;
    private LayoutInflater inflater = null;
    private ImageLoaderLocal imageLoader; 

    public TopTenAttractionsAdapter(Activity activity, ArrayList<HashMap<String, String>> arrayList) {
    	this.activity = activity;
        this.menuItems = arrayList;
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageLoader = new ImageLoaderLocal(activity,1);
    }

    public int getCount() {
        return menuItems.size();
    }

    public Object getItem(int position) {
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        View vi = convertView;

        if (convertView == null) {
            vi = inflater.inflate(R.layout.cell_topten_attractions, null);

        }

        // All widgets are rebound on each call, including their visibility, so a recycled view
        // fully takes on this row's state.
        addwidgets(position, vi);
        
        return vi;
    }

    private void addwidgets(int position, View vi) {
        HashMap<String, String> map = menuItems.get(position);

        ImageView img_thumbsup = (ImageView) vi.findViewById(R.id.img_thumbsup);
        TextView lbl_topten_name = (TextView) vi.findViewById(R.id.lbl_topten_name);
        TextView lblRanking = (TextView) vi.findViewById(R.id.lblRanking);
        TextView lbl_topten_thumbsup = (TextView) vi.findViewById(R.id.lbl_topten_thumbsup);
        ImageView img_topten_attractions = (ImageView) vi.findViewById(R.id.img_topten_attractions);

        String img;
        
        // The image path comes from "img" when present, otherwise from "image"; a map with neither
        // makes toString() throw.
        if(map.containsKey("img"))
        	img = map.get("img").toString();
        else
        	img = map.get("image").toString();
        
        DisplayImage(img, img_topten_attractions);
        
        lbl_topten_name.setTypeface(MuseoSans.getBookTypeface());
        
        String title;
        
        // With a title the name reads "title, city", so title A and city B give "A, B"; without
        // one it is just the city. Both paths need a city entry.
        if(map.containsKey("title"))
        	title = map.get("title").toString() + ", " + map.get("city").toString();
        else
        	title = map.get("city").toString();
        
        lbl_topten_name.setText(title);

        lblRanking.setTypeface(MuseoSans.getRomanTypeface());
        // Rank is position plus one, so the first row shows 1 and the order of menuItems is the
        // ranking.
        lblRanking.setText(String.valueOf(position + 1));
        
        lbl_topten_thumbsup.setTypeface(MuseoSans.getBookTypeface());
        lbl_topten_thumbsup.setText(map.get("thumbs_up").toString());

        // Only the exact string "1" in the first configuration entry shows the count and its icon.
        // Any other value hides both with INVISIBLE, which keeps their space.
        if (!Application.Configuration.get(0).get("show_thumbs_up").equals("1")) {
            lbl_topten_thumbsup.setVisibility(View.INVISIBLE);
            img_thumbsup.setVisibility(View.INVISIBLE);
        } else {
            lbl_topten_thumbsup.setVisibility(View.VISIBLE);
            img_thumbsup.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Decodes an asset on the calling thread at full size and falls back to the placeholder
     * drawable when the asset can't be opened; the stream is closed in every case.
     */
    private void setImage(String path, ImageView img) {

        Bitmap bit = null;
        InputStream istr = null;

        try {

            istr = activity.getAssets().open(path);
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize = 1;
            bit = BitmapFactory.decodeStream(istr, null, o2);

            img.setImageBitmap(bit);

        } catch (IOException e) {
            e.printStackTrace();

            img.setImageResource(R.drawable.placeholder);
        } finally {
            try {
                if (istr != null)
                    istr.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }
    
    public void DisplayImage(String url, ImageView imageView)
    {
       // The view remembers the path it shows now, so a load started for an earlier row of a
       // recycled view does not draw over it.
       imageView.setTag(url);
       // Cached bitmaps are keyed by the same path that is used as the tag.
       Bitmap bitmap = memoryCache.get(url);
       if(bitmap != null)
       {
        imageView.setVisibility(View.VISIBLE);
        imageView.setImageBitmap(bitmap);
       }
       else
       {
    	   LoadImage loadImage = new LoadImage(imageView, url);
    	   // AsyncTask.execute runs tasks one after another on a single background thread, so
    	   // uncached images load in the order they are requested.
    	   loadImage.execute();
       }
    }
    
    class LoadImage extends AsyncTask<Object, Void, Bitmap> {
 	   
   	 private ImageView imv;
   	 private String path;
   	 
   	 public LoadImage(ImageView imv, String path) {
   	  this.imv = imv;
   	  this.path = path;
   	 }


   	 @Override
   	 protected Bitmap doInBackground(Object... params) {
   	  
   		 Bitmap bitmap = null;
   		 
   		 // A downloaded copy under the files directory's escapades folder takes priority over the
   		 // bundled asset with the same relative path.
   		 String Fpath = activity.getFilesDir() + "/escapades/";
       	 String destination = Fpath+path;

       	 File IFile = new File(destination);       	 
       	 if(IFile.exists())
       	 {
       		 Log.d("exist","exist");
                   BitmapFactory.Options options = new BitmapFactory.Options();
               	options.inPreferredConfig =   Bitmap.Config.ARGB_8888;
               	
               	// If reading the file fails, control falls through to the asset lookup below.
               	try {
   					FileInputStream in = new FileInputStream(IFile);
   					bitmap = BitmapFactory.decodeStream(in, null, options);
   					in.close();
   					return bitmap;
   				} catch (IOException e) {
   					e.printStackTrace();
   				}
       	 }
   		 
   		 
   		 InputStream istr = null;

   	        try {

   	            // An asset that cannot be opened leaves bitmap null, which onPostExecute treats as
   	            // no image.
   	            istr = activity.getAssets().open(path);
   	            BitmapFactory.Options o2 = new BitmapFactory.Options();
   	            o2.inSampleSize = 1;
   	            bitmap = BitmapFactory.decodeStream(istr, null, o2);


   	        } catch (IOException e) {
   	            
   	        	e.printStackTrace();
   	        	
   	        	
   	        } finally {
   	            try {
   	                if (istr != null)
   	                    istr.close();
   	            } catch (IOException e) {
   	                e.printStackTrace();
   	            }
   	        }
   		 
   	   return bitmap;

   	 }
   	 
   	 @Override
   	 protected void onPostExecute(Bitmap result) {
   	  
   	  // A view that has moved on to another path since this load began is left alone.
   	  if (!path.equals(imv.getTag()))
   	   return;
   	  // On success the view is shown and the bitmap is cached under its path. A null result hides
   	  // the view with GONE, so it takes no space until a later bind shows it again.
   	  if (result != null && imv != null) {
   	   imv.setVisibility(View.VISIBLE);
   	   imv.setImageBitmap(result);
   	   memoryCache.put(path, result);
   	   	  }
   	  else
   	   imv.setVisibility(View.GONE);   
   	 }

   	}
}
