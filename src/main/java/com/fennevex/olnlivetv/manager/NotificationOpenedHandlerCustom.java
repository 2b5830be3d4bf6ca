/*
 * Reacts when a OneSignal notification is opened. If its additional data holds a "customkey"
 * value, it builds a FragmentReading with stream and website link arguments. It then swaps that
 * fragment into the flContent container, using the fragment manager given at construction, and
 * records the change on the back stack. Button presses are only logged.
 */
package com.fennevex.olnlivetv.manager;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.util.Log;

import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OneSignal;
import com.fennevex.olnlivetv.FragmentReading;
import com.fennevex.olnlivetv.R;

import org.json.JSONObject;

/**
 * OneSignal notification handler that opens a reading fragment when the notification carries a custom key
 */

public class NotificationOpenedHandlerCustom implements OneSignal.NotificationOpenedHandler {
    private FragmentManager fragmentManager;
    private static final String ARG_PARAM_STREAM = "ARG_STREAM_URL";
    private static final String ARG_PARAM_WEBSITE = "ARG_WEBSITE_URL";

    /**
     * Constructor
     * @param fragmentManager manager used to show the reading fragment
     */
    public NotificationOpenedHandlerCustom(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
    }

    @Override
    public void notificationOpened(OSNotificationOpenResult result) {
        OSNotificationAction.ActionType actionType = result.action.type;
        JSONObject data = result.notification.payload.additionalData;

        // additionalData is null when the notification carries no custom data, so it is checked
        // before any key is read.
        if (data != null) {
            // The null fallback makes a missing key return null, so the fragment opens only when
            // "customkey" is present.
            String customKey = data.optString("customkey", null);
            if (customKey != null) {
                Log.i("OneSignalExample", "customkey set with value: " + customKey);
                FragmentReading f = new FragmentReading();
                // Both links put into the arguments are these fixed strings, whatever the
                // notification data holds.
                String streamUrl = "http://media.example/254901-27-Encoded-77044510-1080p.mp4";
                String websiteUrl = "http://www.site.example/video/44537";
                Bundle args = new Bundle();
                args.putString(ARG_PARAM_STREAM, streamUrl);
                args.putString(ARG_PARAM_WEBSITE, websiteUrl);
                f.setArguments(args);
                // replace drops whatever fragment sits in flContent, and addToBackStack lets Back
                // restore it.
                fragmentManager.beginTransaction().replace(R.id.flContent, f).addToBackStack("tag").commit();
            }
        }

        // Runs whether or not a fragment was shown; ActionTaken marks a button press rather than a
        // plain open.
        if (actionType == OSNotificationAction.ActionType.ActionTaken)
            Log.i("OneSignalExample", "Button pressed with id: " + result.action.actionID);
    }
}
