/*
 * Shows one list fragment at a time in flContent. On a fresh start it shows category "0", and each
 * options menu entry replaces that fragment with its category's list, or with the news list for
 * the last id. It registers a handler for opened notifications with OneSignal, giving it the
 * support fragment manager, and opens any URI the fragments report in an external viewer.
 */
package com.fennevex.olnlivetv;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.fennevex.olnlivetv.manager.NotificationOpenedHandlerCustom;
import com.fennevex.olnlivetv.utils.UrlHandler;
import com.onesignal.OneSignal;

/**
 * Launcher: hosts the list fragments in flContent, switches category through the options menu
 * and registers the handler of opened notifications.
 */
public class MainActivity extends FragmentActivity implements
        FragmentMainActivity.OnFragmentInteractionListener, FragmentNews.OnFragmentInteractionListener {

    //Menu ids 0 to 10 are the categories, 11 is the news list
    private static final int NEWS_ID = 11;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        OneSignal.startInit(this)
                .setNotificationOpenedHandler(new NotificationOpenedHandlerCustom(getSupportFragmentManager()))
                .init();
        // Runs only on a fresh start, because after recreation the fragment manager restores the
        // fragment that was shown and adding one here would replace it.
        if (savedInstanceState == null) {
            showFragment(FragmentMainActivity.newInstance("0", "0"));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        UrlHandler url = new UrlHandler();
        // Ids 0 through NEWS_ID inclusive make 12 entries, and each id also serves as the entry's
        // order.
        for (int id = 0; id <= NEWS_ID; id++) {
            menu.add(Menu.NONE, id, id, url.getCategoryName(id, this));
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Any other id becomes a category list with that id as both arguments, so id 3 gives
        // newInstance("3", "3").
        showFragment(id == NEWS_ID ? new FragmentNews() : FragmentMainActivity.newInstance("" + id, "" + id));
        return true;
    }

    private void showFragment(Fragment fragment) {
        // replace drops whatever fragment flContent held, so only one list is ever attached there.
        getSupportFragmentManager().beginTransaction().replace(R.id.flContent, fragment).commit();
    }

    @Override
    public void onFragmentInteraction(Uri uri) {
        startActivity(new Intent(Intent.ACTION_VIEW, uri));
    }
}
