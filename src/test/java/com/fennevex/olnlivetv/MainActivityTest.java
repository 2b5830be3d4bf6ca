/*
 * Robolectric tests drive MainActivity through the start, idle, rows and shown helpers inherited
 * from FeedTestBase. They check the first list shown, the 12 menu entries and the switch to news.
 * They also check that only notifications carrying a customkey open a reading screen, and that
 * opening a category and tapping a row produce Google Analytics hits, read back from the dry-run
 * log.
 */
package com.fennevex.olnlivetv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.Menu;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.VideoView;

import com.fennevex.olnlivetv.utils.UrlHandler;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.onesignal.OSNotification;
import com.onesignal.OSNotificationAction;
import com.onesignal.OSNotificationOpenResult;
import com.onesignal.OSNotificationPayload;
import com.onesignal.OneSignal;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The launcher activity: its start, menu, notification handler and analytics. */
public class MainActivityTest extends FeedTestBase {

    @Test
    public void startShowsTheLiveListAndTheMenuReachesEveryList() {
        MainActivity activity = start();
        // The start shows category 0, whose feed yields ten rows.
        assertEquals(10, rows(activity.findViewById(R.id.listView)).size());
        Menu menu = shadowOf(activity).getOptionsMenu();
        assertEquals(12, menu.size());
        for (int id = 0; id < 12; id++) {
            assertEquals(new UrlHandler().getCategoryName(id, activity), menu.getItem(id).getTitle().toString());
        }
        // Id 11 is NEWS_ID, so this swaps in FragmentNews, and idle lets the transaction commit
        // before the rows are read.
        shadowOf(activity).clickMenuItem(11);
        idle();
        assertEquals("News item 1", rows(activity.findViewById(R.id.listViewNews)).get(0));

        ((FragmentNews) shown(activity)).onButtonPressed(Uri.parse("http://www.site.example/"));
        // The pressed URI must come back as the data of a started ACTION_VIEW intent, which is
        // what onFragmentInteraction starts.
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://www.site.example/", view.getDataString());
    }

    @Test
    public void openedNotificationShowsReadingOnlyWithCustomKey() throws Exception {
        MainActivity activity = start();
        // The handler MainActivity registered is read back from the builder's private field, so
        // the test can call it directly without a real notification.
        OneSignal.NotificationOpenedHandler handler =
                ReflectionHelpers.getField(OneSignal.getCurrentOrNewInitBuilder(), "mNotificationOpenedHandler");
        // Without customkey, the opened notification leaves the list fragment in place.
        handler.notificationOpened(opened(new JSONObject().put("other", "1")));
        idle();
        assertTrue(shown(activity) instanceof FragmentMainActivity);

        // With customkey set, the shown fragment becomes FragmentReading, whose video and web
        // views must hold the expected stream and page URLs.
        handler.notificationOpened(opened(new JSONObject().put("customkey", "1")));
        idle();
        View reading = ((FragmentReading) shown(activity)).getView();
        assertEquals("http://media.example/254901-27-Encoded-77044510-1080p.mp4",
                shadowOf((VideoView) reading.findViewById(R.id.videoView)).getVideoURIString());
        assertEquals("http://www.site.example/video/44537",
                shadowOf((WebView) reading.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /**
     * Builds the smallest open result the handler needs: an Opened action and a payload holding
     * the given additional data.
     */
    private static OSNotificationOpenResult opened(JSONObject additionalData) {
        OSNotificationOpenResult result = new OSNotificationOpenResult();
        result.action = new OSNotificationAction();
        result.action.type = OSNotificationAction.ActionType.Opened;
        result.notification = new OSNotification();
        result.notification.payload = new OSNotificationPayload();
        result.notification.payload.additionalData = additionalData;
        return result;
    }

    @Test
    public void screensSendAScreenViewAndTapsAnEventOfTheirCategory() throws Exception {
        // In dry run the analytics library logs each hit under the GAv4 tag instead of sending it,
        // and awaitHit reads those log lines.
        GoogleAnalytics.getInstance(RuntimeEnvironment.getApplication()).setDryRun(true);
        MainActivity activity = start();
        // Menu id 3 is the category the expected hits name Lifestyle, and the tap on row 0 sends
        // the event for its show.
        shadowOf(activity).clickMenuItem(3);
        idle();
        ((ListView) activity.findViewById(R.id.listView)).performItemClick(null, 0, 0);
        awaitHit("cd=Screen~Category Page Cat: Lifestyle, ");
        awaitHit("ea=Category Collection~Street showurl:http://www.site.example/post/4, ec=Lifestyle, el=Street show, ");
    }

    /**
     * Polls the log up to 100 times at 100 ms, about ten seconds, because hits may be logged after
     * the tap returns, and fails if no dry-run line contains part.
     */
    private static void awaitHit(String part) throws InterruptedException {
        for (int tries = 0; tries < 100; tries++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("GAv4")) {
                if (item.msg.startsWith("Dry run enabled. Would have sent hit") && item.msg.contains(part)) {
                    return;
                }
            }
            Thread.sleep(100);
        }
        fail("no hit with " + part);
    }
}
