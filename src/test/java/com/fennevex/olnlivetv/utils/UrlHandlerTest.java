/*
 * Tests UrlHandler against the feed from FeedTestBase. Each call must return the parsed timeline
 * and send exactly the expected query parameters, read back from feed.lastQuery. GetTimeLine must
 * return null once the feed is stopped, and getCategoryName must reject an id above eleven.
 */
package com.fennevex.olnlivetv.utils;

import static org.junit.Assert.*;

import com.fennevex.olnlivetv.FeedTestBase;

import java.util.Arrays;
import java.util.TreeSet;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class UrlHandlerTest extends FeedTestBase {

    @Test
    public void callsSendTheirParametersAndReturnTheParsedFeed() throws Exception {
        UrlHandler url = new UrlHandler();
        assertEquals(10, url.GetTimeLine().getJSONArray(UrlHandler.TIME_LINE_TAG).length());
        assertSent("index=1", "website=1");

        // Category 2 with the index moved on to 2 gives an empty page, and the query gains cat_id.
        url.setCategoryId(2);
        url.updateIndex();
        assertEquals(0, url.GetTimeLine().getJSONArray(UrlHandler.TIME_LINE_TAG).length());
        assertSent("cat_id=2", "index=2", "website=1");

        // After resetIndex the same category returns five items, the last one tagged catgid 2.
        url.resetIndex();
        JSONArray beauty = url.GetTimeLine().getJSONArray(UrlHandler.TIME_LINE_TAG);
        assertEquals(5, beauty.length());
        assertEquals("2", beauty.getJSONObject(4).getString("catgid"));

        // resetCategoryId removes cat_id from the query, while GetTimeLineFilterByCategoryId sends
        // it even for 0.
        url.resetCategoryId();
        assertEquals(10, url.GetTimeLineNews().getJSONArray(UrlHandler.TIME_LINE_NEWS_TAG).length());
        assertSent("index=1", "website=1");
        url.GetTimeLineFilterByCategoryId(0);
        assertSent("cat_id=0", "index=1", "website=1");
    }

    private void assertSent(String... params) {
        // Compared as sets, so the order of parameters does not matter but an extra or missing one
        // fails.
        assertEquals(new TreeSet<>(Arrays.asList(params)), new TreeSet<>(Arrays.asList(feed.lastQuery.split("&"))));
    }

    @Test
    public void callReturnsNullWhenTheFeedCannotBeReached() {
        feed.stop();
        assertNull(new UrlHandler().GetTimeLine());
    }

    @Test(expected = IllegalArgumentException.class)
    public void categoryNameThrowsOutsideZeroToEleven() {
        new UrlHandler().getCategoryName(12, RuntimeEnvironment.getApplication());
    }
}
