package com.fennevex.olnlivetv.utils;

import android.app.Application;

import com.fennevex.olnlivetv.R;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.Tracker;

/**
 * The app's Application: holds the one Google Analytics Tracker that the screens report to.
 */
public class AnalyticsApplication extends Application {

    private static AnalyticsApplication instance;
    private Tracker mTracker;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    /**
     * The tracker of the running application, made on first use from R.xml.global_tracker.
     */
    synchronized public static Tracker getDefaultTracker() {
        if (instance.mTracker == null) {
            instance.mTracker = GoogleAnalytics.getInstance(instance).newTracker(R.xml.global_tracker);
        }
        return instance.mTracker;
    }
}
