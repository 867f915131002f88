/*
 * Keeps one analytics tracker per TrackerName for the whole process. getTracker builds each
 * tracker the first time it is asked for and returns the cached one after that. onCreate requests
 * the app tracker at startup and turns on advertising-ID collection for it.
 */
package com.velmeria.supertext;

import android.app.Application;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

/**
 * The entry point for Google Analytics
 */
public class MyApplication extends Application {
	
	public static final String PROPERTY_ID = "UA-00000000-0";
	  
	  // Trackers are created lazily by a synchronized getter and cached in a HashMap.

	  public enum TrackerName {
	    APP_TRACKER,
		  GLOBAL_TRACKER,
	}

	  HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();

	  /**
	   * Synchronized, so two callers asking for the same name at once cannot both build a tracker.
	   * Every call also sets the analytics logger to verbose before the lookup.
	   */
	  synchronized Tracker getTracker(TrackerName trackerId) {
	      GoogleAnalytics.getInstance(this).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
	    if (!mTrackers.containsKey(trackerId)) {

	      GoogleAnalytics analytics = GoogleAnalytics.getInstance(this);
	      Tracker t = null;
	      if (trackerId == TrackerName.APP_TRACKER) {
	          t = analytics.newTracker(PROPERTY_ID);
	      } else if (trackerId == TrackerName.GLOBAL_TRACKER) {
	          t = analytics.newTracker(R.xml.global_tracker);
	      }
	      mTrackers.put(trackerId, t);

	    }
	    return mTrackers.get(trackerId);
	  }
	  
	  @Override
	  public void onCreate() {
	      Tracker t = getTracker(TrackerName.APP_TRACKER);
	      t.enableAdvertisingIdCollection(true);
	  }
	  
}
