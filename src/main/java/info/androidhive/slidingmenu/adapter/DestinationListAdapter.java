/*
 * Feeds an expandable list of destinations, where each group is a header map whose "destination"
 * value both names the group and keys its children in the child map. Child rows show a city, an
 * asset image and a thumbs-up count whose visibility follows the first Application.Configuration
 * entry, and group rows show only the destination title. Child images are decoded synchronously
 * from assets at full size on each bind.
 */
package info.androidhive.slidingmenu.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class DestinationListAdapter extends BaseExpandableListAdapter {
	 
    private Context _context;
    private ArrayList<HashMap<String, String>> _listDataHeader; // header titles
    /**
     * Holds the children of each group, keyed by the header's "destination" string. Every header's
     * destination must be a key here, or getChild and getChildrenCount dereference a null list.
     */
    private HashMap<String, ArrayList<HashMap<String, String>>> _listDataChild;
 
    public DestinationListAdapter(Context context, ArrayList<HashMap<String, String>> listDataHeader,
            HashMap<String, ArrayList<HashMap<String, String>>> listChildData) {
        this._context = context;
        this._listDataHeader = listDataHeader;
        this._listDataChild = listChildData;
    }
    
    @Override
    public HashMap<String, String> getChild(int groupPosition, int childPosititon) {
        // The lookup goes in two steps: the group index gives the header map, its "destination"
        // value gives the child list, and the child index then picks from that list.
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("destination")).get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }
 
	@Override
    public View getChildView(int groupPosition, final int childPosition,
            boolean isLastChild, View convertView, ViewGroup parent) {
          	
        final HashMap<String, String> map = getChild(groupPosition, childPosition);
        
        String city = map.get("city");
        String image = map.get("image");
        String thumbs =map.get("dest_thumbs_up");
                
	    // A fresh row is inflated only when none is recycled, and a recycled row keeps its views
	    // while every value is overwritten below.
	    if (convertView == null) {
	        LayoutInflater infalInflater = (LayoutInflater) this._context
	                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	        convertView = infalInflater.inflate(R.layout.cell_destination_child, null);
	    } 
	    TextView lbl_destination_city = (TextView) convertView.findViewById(R.id.lbl_destination_city);
        TextView lbl_destination_thumbsup = (TextView) convertView.findViewById(R.id.lbl_destination_thumbsup);
        ImageView img_destination = (ImageView) convertView.findViewById(R.id.img_destination);
        ImageView imgThumbs = (ImageView) convertView.findViewById(R.id.imgThumbs);
        
        // An asset that cannot be opened falls back to the placeholder drawable inside setImage,
        // so the old row's image is not left showing.
        setImage(image, img_destination);
        lbl_destination_city.setText(city);
        lbl_destination_thumbsup.setText(thumbs);
        
        // Visibility is set in both branches so a recycled row never carries the previous setting,
        // and only "1" shows the count.
        if(!Application.Configuration.get(0).get("show_thumbs_up").equals("1")){
        	lbl_destination_thumbsup.setVisibility(View.INVISIBLE);
        	imgThumbs.setVisibility(View.INVISIBLE);
        }else{
        	lbl_destination_thumbsup.setVisibility(View.VISIBLE);
        	imgThumbs.setVisibility(View.VISIBLE);
        }        
        
        // The typeface is fetched from MuseoSans on every bind rather than held in a field.
        lbl_destination_city.setTypeface(MuseoSans.getBookTypeface());
        lbl_destination_thumbsup.setTypeface(MuseoSans.getBookTypeface());
        
        return convertView;
    }
 
    @Override
    public int getChildrenCount(int groupPosition) {
    	
        return this._listDataChild.get(this._listDataHeader.get(groupPosition).get("destination"))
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
            convertView = infalInflater.inflate(R.layout.cell_destination_group, null);
        }
        TextView lbl_destination_title = (TextView) convertView.findViewById(R.id.lbl_destination_title);

        lbl_destination_title.setTypeface(MuseoSans.getBookTypeface());

        // The header's "destination" text is both the shown title and the key used for its
        // children.
        lbl_destination_title.setText(map.get("destination"));
        
        return convertView;
    }
 
    @Override
    public boolean hasStableIds() {
        // Ids are positions rather than item identities, so they change whenever the lists
        // reorder.
        return false;
    }
 
    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
    
    /**
     * Decodes the asset at path with inSampleSize 1, which means no downscaling, on the calling
     * thread. An IOException from open or decode shows R.drawable.placeholder instead, and the
     * stream is closed in finally whether decoding succeeded or not.
     */
    private void setImage(String path,  ImageView img){
    	 InputStream istr = null;
		 Bitmap bit;
		 try 
		 {
			istr = this._context.getAssets().open(path);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize= 1;
			bit = BitmapFactory.decodeStream(istr,null, options);
			img.setImageBitmap(bit);
		} catch (IOException e) 
		{
			e.printStackTrace();
			img.setImageResource(R.drawable.placeholder);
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
