package com.fennevex.olnlivetv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import feed.FeedServer;

import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

/**
 * Runs the feed stand-in with its data file, points the JVM's HTTP proxy at it, runs the
 * fragments' AsyncTasks inline, and starts the app as it starts.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class FeedTestBase {

    protected FeedServer feed;

    @Before
    public void startFeed() throws Exception {
        feed = new FeedServer(Paths.get("stubs/feed.json"));
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "" + feed.port());
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void stopFeed() {
        ShadowPausedAsyncTask.reset();
        feed.stop();
    }

    /** The launcher activity with its first page loaded. */
    protected static MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.flContent);
    }

    /** Each row as the adapter shows it: the title, and " LIVE" where the live mark shows. */
    protected static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView live = row.findViewById(R.id.live);
            rows.add(((TextView) row.findViewById(R.id.title)).getText()
                    + (live.getVisibility() == View.VISIBLE ? " " + live.getText() : ""));
        }
        return rows;
    }

    /** Scrolls to the last row and lets scrolling stop there. */
    protected static void scrollToEnd(ListView list) {
        list.setSelection(list.getAdapter().getCount() - 1);
        idle();
        shadowOf(list).getOnScrollListener().onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
    }

    /** Pulls the list of the screen down. */
    protected static void refresh(Fragment screen) {
        SwipeRefreshLayout swipe = screen.getView().findViewById(R.id.swiperefresh);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
        idle();
    }
}
