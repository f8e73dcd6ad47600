/*
 * Holds process-wide state for the app: static lists and maps of records (each a map of field name
 * to value) that activities read and fill, plus a single Application instance that offers two ways
 * to run work. runInBackground queues a Runnable on one low-priority daemon thread, so queued jobs
 * run one after another in submit order. runOnUiThread and runOnUiThreadDelay post to a Handler
 * created in the constructor. The static collections are plain HashMap and ArrayList with no
 * locking, so this class does not coordinate access from the background thread and the UI thread.
 */
package com.galterio.cagescapade;

import android.os.Handler;
import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Application extends org.holoeverywhere.app.Application {
	/**
	 * Set by the constructor, so it points at the most recently constructed Application;
	 * getInstance builds one only when none exists yet.
	 */
	private static Application instance = null;
	
	public static boolean found=false;
	public static boolean offlineMode=false;
	
	public static ArrayList<ArrayList<HashMap<String,Object>>> PromotionListNew = new ArrayList<ArrayList<HashMap<String,Object>>>();
	
	public static ArrayList<HashMap<String,String>> Configuration = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String,String>> Contest = new ArrayList<HashMap<String,String>>();
	
	public static ArrayList<HashMap<String,String>> DestinationGroup = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String,Object>> PromotionList = new ArrayList<HashMap<String,Object>>();
	
	/**
	 * Maps from a string key to a list of records; the keys used are chosen by the code that fills
	 * them.
	 */
	public static HashMap< String, ArrayList<HashMap<String,String>> > DestinationChildren = new HashMap< String, ArrayList<HashMap<String,String>> >();
	public static HashMap< String, ArrayList<HashMap<String,String>> > ForFeatured = new HashMap< String, ArrayList<HashMap<String,String>> >();
	public static HashMap< String, ArrayList<HashMap<String,Object>> > PhraseBook = new HashMap< String, ArrayList<HashMap<String,Object>> >();
	public static HashMap< String, ArrayList<HashMap<String,Object>> > About = new HashMap< String, ArrayList<HashMap<String,Object>> >();
	public static HashMap< String, ArrayList<HashMap<String,Object>> > gallery = new HashMap< String, ArrayList<HashMap<String,Object>> >();
	
	public static HashMap< String, ArrayList<HashMap<String,String>> > Attractions = new HashMap< String, ArrayList<HashMap<String,String>> >();
	public static HashMap< String, ArrayList<HashMap<String,Object>> > Itineraries = new HashMap< String, ArrayList<HashMap<String,Object>> >();
	public static HashMap< String, ArrayList<HashMap<String,Object>> > ShopDineStay = new HashMap< String, ArrayList<HashMap<String,Object>> >();
	public static HashMap< String, ArrayList<HashMap<String,Object>> > Event = new HashMap< String, ArrayList<HashMap<String,Object>> >();
	public static HashMap< String, ArrayList<HashMap<String,Object>> > EventActivity = new HashMap< String, ArrayList<HashMap<String,Object>> >();
	public static ArrayList<HashMap<String,String>> featured = new ArrayList<HashMap<String,String>>();
	public static ArrayList<HashMap<String,Object>> MustVisit = new ArrayList<HashMap<String,Object>>();
	
	public static ArrayList<String> TopTenTabtitle = new ArrayList<String>();
	public static ArrayList<String> Allid = new ArrayList<String>();
	public static HashMap<String,ArrayList<HashMap<String,String>>> TopTenList = new HashMap<String,ArrayList<HashMap<String,String>>>();
	
	/**
	 * Created with the no-argument Handler constructor, so it posts to the Looper of the thread
	 * that constructed this object.
	 */
	private Handler handler;
	
	public Application() {
		instance = this;
		handler = new Handler();
		
		// There is only one worker thread, so a long job delays every job queued after it. As a
		// daemon it does not keep the JVM alive, and MIN_PRIORITY keeps it behind the UI thread
		// for CPU time.
		backgroundExecutor = Executors.newSingleThreadExecutor(new ThreadFactory() {
		        @Override
		        public Thread newThread(Runnable runnable) {
		            Thread thread = new Thread(runnable, "Background executor service");
		            thread.setPriority(Thread.MIN_PRIORITY);
		            thread.setDaemon(true);
		            return thread;
		        }
		}); 

	}

	public static Application getInstance() {
        if(instance == null) {
            instance = new Application();
        }
        return instance;
    }
	
	/**
	 * Assigned exactly once, in the constructor above.
	 */
	private final ExecutorService backgroundExecutor;
	
	/**
	 * Exceptions thrown by the job are caught and logged under this class's name rather than left
	 * in the discarded Future, so failures show up in the log.
	 */
	public void runInBackground(final Runnable runnable) {
	    backgroundExecutor.submit(new Runnable() {
	        @Override
	        public void run() {
	            try {
	                runnable.run();
	            } catch (Exception e) {
	                Log.e(Application.class.getName(), "Error running background thread.", e);
	            }
	        }
	    });                         
	}

	public void runOnUiThread(Runnable runnable) {
	    handler.post(runnable);
	}
	
	/**
	 * The delay is in milliseconds, as Handler.postDelayed takes it.
	 */
	public void runOnUiThreadDelay(Runnable runnable,long delay) {
	    handler.postDelayed(runnable,delay);
	}
}
