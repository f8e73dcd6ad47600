/*
 * Decodes one image from the app assets on a background thread and sets it on the given ImageView
 * once done. The asset path is the first argument passed to execute().
 */
package info.androidhive.slidingmenu.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.galterio.cagescapade.helpers.Activity;

import java.io.IOException;
import java.io.InputStream;

public class DecodeTask extends AsyncTask<String, Void, Bitmap> {

    public ImageView v;
    public Activity activity;

    public DecodeTask(ImageView imageView, Activity act) {
        this.v = imageView;
        this.activity = act;
    }

    @Override
    protected Bitmap doInBackground(String... params) {
        InputStream istr = null;
		try 
		{
			istr = this.activity.getAssets().open(params[0]);
			BitmapFactory.Options options = new BitmapFactory.Options();
			// Paths containing "destinations" are subsampled, and BitmapFactory rounds 3 down to
			// 2, so a 1200x900 asset decodes at 600x450.
			if(params[0].contains("destinations"))
				options.inSampleSize = 3;
			else
				options.inSampleSize = 1;
			return BitmapFactory.decodeStream(istr,null, options);
		} catch (IOException e) 
		{
			e.printStackTrace();
		}
		finally
		{
			if (istr != null)
				try 
			 	{
					istr.close();
			 	} catch (IOException e) 
			 	{
							
			 		e.printStackTrace();
				}
		}
        // This line is reached only after an IOException, so onPostExecute receives null and
        // passes it to the view.
        return null;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (v != null) {
            v.setImageBitmap(bitmap);
        }
    }
}
