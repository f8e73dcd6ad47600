/*
 * Feeds an expandable list of events grouped by month, where each header map's "month" value keys
 * its child list and its "month_all" value is the shown title. Each child row picks one of two
 * layouts depending on whether the event has an image. Then addwidget looks up and styles the
 * row's text views into shared fields, and addvalue fills them from the event map. Images come
 * from a downloaded copy under the app's files directory when one exists, and otherwise from the
 * bundled assets.
 */
package info.androidhive.slidingmenu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class EventListAdapter extends BaseExpandableListAdapter {
	 
    private Context _context;
    private ArrayList<HashMap<String, String>> _listDataHeader; // header titles
    /**
     * Child values are Objects, so every read in addvalue goes through toString(), and a key
     * missing from the map throws NullPointerException there.
     */
    private HashMap<String, ArrayList<HashMap<String, Object>>> _listDataChild;
    /**
     * These are scratch references filled by addwidget and read by addvalue, and they point at the
     * most recently bound row, so the two calls must stay paired and in that order.
     */
    TextView txt_title,lbl_detailview,lbl_date,lblCity;
    public EventListAdapter(Context context, ArrayList<HashMap<String, String>> listDataHeader,
            HashMap<String, ArrayList<HashMap<String, Object>>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }
    
    @Override
    public HashMap<String, Object> getChild(int groupPosition, int childPosititon) {
        // This is the same lookup as in getChildrenCount: the header's "month" value selects the
        // list, and childPosititon indexes into it.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("month")).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
 
	@Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
          	
        final HashMap<String, Object> map = getChild(groupPosition, childPosition);

        // The literal text "null" is treated like an empty value, so an img of "null" or "" gets
        // the layout without an image.
        String img = map.get("img").toString();
	    LayoutInflater infalInflater = (LayoutInflater) this._context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    if (convertView == null) {	     
	        convertView = infalInflater.inflate(R.layout.cell_event_activity_withoutimg, null);
	    } 
	    // The row is inflated again whichever branch runs, so the recycled or just-inflated
	    // convertView is replaced by a fresh view of the matching layout.
	    if (!img.equals("null") && !img.equals("")) {	     
	        convertView = infalInflater.inflate(R.layout.cell_event_activity, null);
	        ImageView img_detail = (ImageView) convertView.findViewById(R.id.img_detail);
	        setImage(map.get("img").toString(), img_detail);
	    }else if (map.get("img").equals("null") || img.equals("")) {	     
	        convertView = infalInflater.inflate(R.layout.cell_event_activity_withoutimg, null);
	    }
	    addwidget(convertView);
	    addvalue(map);
        return convertView;
    }
    private void addwidget(View vi){
    	
    	
        txt_title = (TextView) vi.findViewById(R.id.txt_title);
        lbl_detailview = (TextView) vi.findViewById(R.id.lbl_detailview);
        lbl_date = (TextView) vi.findViewById(R.id.lbl_date);
        lblCity = (TextView) vi.findViewById(R.id.lblCity);
        lbl_date.setTypeface(MuseoSans.getMediumTypeface());
        txt_title.setTypeface(MuseoSans.getBookTypeface());
        lbl_detailview.setTypeface(MuseoSans.getLightTypeface());
        lblCity.setTypeface(MuseoSans.getBookTypeface());
    }
    
    private void addvalue(HashMap<String, Object> map){
        
        this. txt_title.setText(map.get("title").toString());
        this.lbl_date.setText(map.get("date").toString());
        this.lbl_detailview.setText(map.get("event_detail").toString());
        // City and country are joined with a bare comma, so "Lyon" and "France" show as
        // "Lyon,France".
        this.lblCity.setText(map.get("city").toString()+","+map.get("country").toString());
        
        
    }
    @Override
    public int getChildrenCount(int groupPosition) {
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("month"))
                .size();
    }
 
    @Override
    public HashMap<String, String> getGroup(int groupPosition) {
        return this._listDataHeader.get(groupPosition);
    }
 
    @Override
    public int getGroupCount() {
        return this._listDataHeader.size();
    }
 
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }
 
    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
            ViewGroup parent) {
    	final HashMap<String, String> map = getGroup(groupPosition);
        if (convertView == null) {
            LayoutInflater infalInflater = (LayoutInflater) this._context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Month headers reuse the destination group layout and its lbl_destination_title view.
            convertView = infalInflater.inflate(R.layout.cell_destination_group, null);
        }
        TextView lbl_destination_title = (TextView) convertView.findViewById(R.id.lbl_destination_title);

        lbl_destination_title.setTypeface(MuseoSans.getBookTypeface());

        // The title comes from "month_all" while the children are keyed by "month", so the two
        // values can differ.
        lbl_destination_title.setText(map.get("month_all"));
        
        return convertView;
    }
 
    @Override
    public boolean hasStableIds() {
        return false;
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    // Prefers a downloaded copy in files/escapades/, falls back to the bundled asset
    private void setImage(String path,  ImageView img){
    	
    	// For a path of "ev1.jpg", the downloaded copy is looked for at
    	// <filesDir>/escapades/ev1.jpg.
    	String Fpath=_context.getFilesDir()+"/escapades/";
    	 String  destination=Fpath+path;
  	   
  		File IFile=new File(destination);
  		if(IFile.exists()){
  			Log.d("exist", "exist");
  			BitmapFactory.Options bmOptions = new BitmapFactory.Options();
  			// If the file exists but cannot be read, the IOException is only logged and the
  			// ImageView is left unchanged.
  			bmOptions.inPreferredConfig=Bitmap.Config.ARGB_8888;
  			try {
				FileInputStream in = new FileInputStream(IFile);
				Bitmap bitmapIFile = BitmapFactory.decodeStream(in,null,bmOptions);
				in.close();
				img.setImageBitmap(bitmapIFile);
			} catch (IOException e) {
				
				e.printStackTrace();
			}
  		}else{
		 InputStream istr = null;
		 Bitmap bit;
		 try 
		 {
			// The asset fallback decodes at full size, and an asset that cannot be opened shows
			// R.drawable.picturenotfound instead.
			istr = this._context.getAssets().open(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize= 1;
			bit = BitmapFactory.decodeStream(istr,null, options);
			img.setImageBitmap(bit);
		} catch (IOException e) 
		{
			e.printStackTrace();
			img.setImageResource(R.drawable.picturenotfound);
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
  		}
    }
}
