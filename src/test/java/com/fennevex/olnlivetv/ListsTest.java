/*
 * Drives MainActivity through Robolectric against the FeedServer that FeedTestBase starts. It
 * checks the category and news rows, paging on scroll, pull-to-refresh, the adapters' counts while
 * a fetch is pending, and what a tap on a row opens. AsyncTasks run inline unless a test swaps the
 * executor. idle() after each action lets posted main-thread work finish before the asserts.
 */
package com.fennevex.olnlivetv;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The category and news lists as the launcher activity hosts them, against the feed stand-in. */
public class ListsTest extends FeedTestBase {

    /**
     * The first ten posts of the unfiltered feed, as rows() prints them: each title, followed by "
     * LIVE" where the live mark shows.
     */
    private static final List<String> FIRST_PAGE = Arrays.asList("Runway show LIVE", "Makeup show",
            "Morning article", "Street show LIVE", "Skincare show", "Autumn article", "Home show",
            "Hair article", "Spring show LIVE", "Weekend show");

    @Test
    public void categoryListShowsThePostsOfItsCategory() {
        MainActivity activity = start();
        shadowOf(activity).clickMenuItem(2);
        idle();
        assertEquals(Arrays.asList("Morning article", "Autumn article", "Spring show LIVE", "Jewelry show",
                "Travel show"), rows(activity.findViewById(R.id.listView)));
        // The latest dialog is the loading ProgressDialog. Since the fetch ran inline, it must
        // carry loadingMessage and already be dismissed.
        ProgressDialog loading = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.loadingMessage), shadowOf(loading).getMessage());
        assertFalse(loading.isShowing());
    }

    @Test
    public void categoryListAppendsPagesUntilAFetchFails() throws Exception {
        ListView list = start().findViewById(R.id.listView);
        assertEquals(FIRST_PAGE, rows(list));
        // Reaching the end asks for page 2, which adds five rows to the ten, one short page.
        scrollToEnd(list);
        assertEquals(15, rows(list).size());
        assertEquals("Nails article", rows(list).get(10));

        // With the feed stopped, the next page fetch fails. startFeed then makes a new server with
        // a null lastQuery, so a further scroll must send no request at all.
        feed.stop();
        scrollToEnd(list);
        startFeed();
        scrollToEnd(list);
        assertEquals(15, rows(list).size());
        assertNull("no page is asked for after a failed fetch", feed.lastQuery);
    }

    @Test
    public void refreshGoesBackToTheFirstPageInBothLists() {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.listView);
        scrollToEnd(list);
        // A refresh after page 2 has loaded must drop back to the first ten rows.
        refresh(shown(activity));
        assertEquals(FIRST_PAGE, rows(list));

        shadowOf(activity).clickMenuItem(11);
        idle();
        ListView news = activity.findViewById(R.id.listViewNews);
        scrollToEnd(news);
        // The news feed holds twelve entries: page 2 adds two, and a refresh trims the list back
        // to ten.
        assertEquals(12, rows(news).size());
        refresh(shown(activity));
        assertEquals(10, rows(news).size());
        assertEquals("News item 1", rows(news).get(0));
    }

    @Test
    public void listsStayInStepWithTheirAdaptersWhileAPageLoads() {
        MainActivity activity = start();
        List<Runnable> loading = new ArrayList<>();
        // From here AsyncTasks are queued instead of run. Each fetch's background work runs only
        // at loading.remove(0).run(), and its result reaches the list only at the next idle().
        ShadowPausedAsyncTask.overrideExecutor(loading::add);
        ListView list = activity.findViewById(R.id.listView);
        scrollToEnd(list);
        loading.remove(0).run();
        // Between the fetch and the delivery of its result, the list's count must still match its
        // adapter's.
        assertInStep(list);
        idle();
        assertEquals(15, rows(list).size());
        refresh(shown(activity));
        assertInStep(list);
        loading.remove(0).run();

        shadowOf(activity).clickMenuItem(11);
        idle();
        ListView news = activity.findViewById(R.id.listViewNews);
        loading.remove(0).run();
        assertInStep(news);
        idle();
        assertEquals(10, rows(news).size());
        refresh(shown(activity));
        assertInStep(news);
    }

    @Test
    public void tapOnAStreamStartsWebviewActivityWithTheStream() {
        MainActivity activity = start();
        ListView list = activity.findViewById(R.id.listView);
        // Row 0 has a stream, so the tap starts WebviewActivity with the stream, the page URL and
        // the thumbnail as extras, instead of changing fragments.
        list.performItemClick(null, 0, 0);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://www.site.example/post/1", intent.getStringExtra("ARG_WEBSITE_URL"));
        assertEquals("http://img.example/post1.jpg", intent.getStringExtra("ARG_DEFAULT_THUMB"));
        WebviewActivity player = Robolectric.buildActivity(WebviewActivity.class, intent).setup().get();
        // WebviewActivity sets a bare WebView as its content, so that WebView is the first child
        // of android.R.id.content.
        WebView stream = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("http://media.example/stream1.m3u8", shadowOf(stream).getLastLoadedUrl());
    }

    @Test
    public void tapWithoutAStreamAndNewsTapOpenTheLandingPage() {
        MainActivity activity = start();
        ((ListView) activity.findViewById(R.id.listView)).performItemClick(null, 2, 0);
        idle();
        // Row 2 has no stream, so the tap shows FragmentFullWebView in place of the list and adds
        // one back-stack entry.
        assertLandingPage(activity, "http://www.site.example/post/3");
        assertEquals(1, activity.getSupportFragmentManager().getBackStackEntryCount());

        shadowOf(activity).clickMenuItem(11);
        idle();
        ((ListView) activity.findViewById(R.id.listViewNews)).performItemClick(null, 1, 0);
        idle();
        assertLandingPage(activity, "http://www.site.example/news/2");
    }

    /** ListView throws at its next layout when its count and its adapter's differ. */
    private static void assertInStep(ListView list) {
        assertEquals(list.getAdapter().getCount(), list.getCount());
    }

    private static void assertLandingPage(MainActivity activity, String url) {
        FragmentFullWebView page = (FragmentFullWebView) shown(activity);
        // FragmentFullWebView's view is the WebView itself, so the view can be cast directly.
        assertEquals(url, shadowOf((WebView) page.getView()).getLastLoadedUrl());
    }
}
