/*
 * Shows a contest banner built from two asset images named in the first entry of
 * Application.Contest, plus a button that opens ContestActivity. addWidgets loads both images,
 * then sizes the front image and places the button from the screen width, so it needs an attached
 * activity. mContent is static, so newInstance and the restore in onCreate set it for every
 * instance of the class.
 */
package com.galterio.cagescapade.fragment;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galterio.cagescapade.Application;
import com.galterio.cagescapade.activities.ContestActivity;
import com.galterio.cagescapade.helpers.MuseoSans;
import com.cws.phonegap.cagapp.R;
import com.flurry.android.FlurryAgent;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public final class ContestFragment extends Fragment
{
    private Button btnContest;
    private RelativeLayout backscroll;
    private ImageView imgFront, imgBack;
    
    private final String KEY_CONTENT = "";
    /**
     * Static, so one value is shared by all ContestFragment instances.
     */
    private static String mContent = "";
    
    public ContestFragment newInstance(String content)
    {
        ContestFragment fragment = new ContestFragment();
        ContestFragment.mContent = content;
        return fragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        
        if ((savedInstanceState != null) && savedInstanceState.containsKey(KEY_CONTENT))
        {
            mContent = savedInstanceState.getString(KEY_CONTENT);
        }
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.fragment_contest, container, false);
        
        addWidgets(rootView);
        
        return rootView;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_CONTENT, mContent);
    }
    
    private void addWidgets(View rootView)
    {
        this.backscroll = (RelativeLayout) rootView.findViewById(R.id.frame);
        this.btnContest = (Button) rootView.findViewById(R.id.btnContest);
        
        TextView lblMustVisit = (TextView) rootView.findViewById(R.id.lblMustVisit);
        lblMustVisit.setTypeface(MuseoSans.getBookTypeface());
        
        this.imgBack = (ImageView) rootView.findViewById(R.id.imgBack);
        this.imgFront = (ImageView) rootView.findViewById(R.id.imgFront);
        
        // Application.Contest must have at least one entry; both values are asset paths passed to
        // setImage.
        setImage(Application.Contest.get(0).get("contest_img"), this.imgBack);
        setImage(Application.Contest.get(0).get("contest_img_front"), this.imgFront);
        
        Display display = getActivity().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        Resources r = this.getResources();
        
        float padding = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, r.getDisplayMetrics());
        // The usable width is the screen width less 20dp.
        padding = width - padding;
        // The front image height is 78% of that width. Example: a 1080px screen at density 3 gives
        // 1080 - 60 = 1020, so the height is (int) 795.6 = 795.
        imgFront.getLayoutParams().height = (int) (padding * 0.78);
        
        // Copies only the button's width and height; its other layout rules are replaced by the
        // single BELOW rule set below.
        ViewGroup.MarginLayoutParams marginParams = new ViewGroup.MarginLayoutParams(this.btnContest.getLayoutParams());
        // The left margin is 18% of the image height, 143px in the example above (1020 × 0.78 ×
        // 0.18 = 143.2). The top margin of -10dp (-30px at density 3) pulls the button up over the
        // image's lower edge.
        marginParams.setMargins((int) (padding * 0.78 * 0.18),
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, -10, r.getDisplayMetrics()), 0, 0);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(marginParams);
        layoutParams.addRule(RelativeLayout.BELOW, this.imgFront.getId());
        this.btnContest.setLayoutParams(layoutParams);
        this.btnContest.setTypeface(MuseoSans.getBookTypeface());
        this.btnContest.setOnClickListener(new OnStartClicked());
    }
    
    /**
     * Returns the root frame, which is null until onCreateView has run.
     */
    public RelativeLayout getRelativeLayout()
    {
        return this.backscroll;
    }
    
    private void setImage(String path, ImageView img)
    {
        InputStream ims = null;
        try
        {
            // The path is relative to the app's assets folder; inSampleSize 1 decodes the bitmap
            // at full size with no downsampling.
            ims = getActivity().getAssets().open(path);
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // If the data cannot be decoded, decodeStream returns null and the view is left with
            // no image.
            Bitmap bmp = BitmapFactory.decodeStream(ims, null, options);
            img.setImageBitmap(bmp);
        }
        catch (IOException e)
        {
            e.printStackTrace();
            // A missing or unreadable asset shows the placeholder instead, and the finally block
            // closes the stream in either case.
            img.setImageResource(R.drawable.placeholder);
        } finally {
        	if (ims != null)
				try {
					ims.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
        }
    }
    
    private class OnStartClicked implements View.OnClickListener
    {
        @Override
        public void onClick(View view)
        {
        	// Analytics failures are printed and swallowed, so the button still opens the contest.
        	try {
	            Map<String, String> articleParams = new HashMap<String, String>();
	        	articleParams.put("name", Application.Contest.get(0).get("name"));
	        	FlurryAgent.logEvent("Contest homepage button clicked", articleParams);
        	} catch (Exception e) {e.printStackTrace();}
        	Intent i = new Intent(getActivity(), ContestActivity.class);
        	i.putExtra("goback", "");
        	// Started from the fragment with request code 1, so the result comes back to this
        	// fragment's onActivityResult.
        	startActivityForResult(i, 1);
        }
    }
}
