package com.fennevex.olnlivetv;

import android.widget.ListView;

import org.junit.Test;

/**
 * Starts the app in its host, Robolectric, against the feed stand-in in stubs/, and prints the
 * rows that its first screen shows. Not one of the tests: run it with mvn -q test -Dtest=AppLauncher
 */
public class AppLauncher extends FeedTestBase {

    @Test
    public void launch() {
        MainActivity activity = start();
        for (String row : rows((ListView) activity.findViewById(R.id.listView))) {
            System.out.println(row);
        }
    }
}
