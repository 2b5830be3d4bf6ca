/*
 * Shows a paged list of news items fetched as JSON and opens a tapped item's landing page in
 * FragmentFullWebView. onCreateView starts the first getTimeLineNewsList task, which parses one
 * page off the UI thread and appends it to newsList, the list the adapter renders. Stopping a
 * scroll at the end of the list advances the UrlHandler's index and fetches again, and a
 * pull-to-refresh resets the index and clears the list first. The category shown in analytics
 * comes from the fixed id 11, not from arguments.
 */
package com.fennevex.olnlivetv;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.fennevex.olnlivetv.manager.NewsItem;
import com.fennevex.olnlivetv.manager.NewsItemCustomAdapter;
import com.fennevex.olnlivetv.utils.AnalyticsApplication;
import com.fennevex.olnlivetv.utils.UrlHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentNews extends Fragment {

    //Fragment Param that access to bundle
    private static final String ARG_PARAM_INDEX = "ARG_PARAM_INDEX";
    private static final String ARG_PARAM_CATEGORY_ID = "ARG_PARAM_CATEGORY_ID";
    private static final String ARG_PARAM_STREAM = "ARG_STREAM_URL";
    /**
     * Key under which a tapped item's landing page URL goes to FragmentFullWebView.
     */
    private static final String ARG_PARAM_WEBSITE = "ARG_WEBSITE_URL";

    //Declaring fragment for the use of application
    private OnFragmentInteractionListener mListener;
    /**
     * Shared by the adapter and each fetch task; tasks add to it only in onPostExecute, and
     * refresh clears it in place so the adapter keeps the same list.
     */
    ArrayList<NewsItem> newsList;
    /**
     * Holds the page index that each fetch reads; this fragment sets no category id on it.
     */
    private UrlHandler url;
    Tracker mTracker;
    private NewsItemCustomAdapter adapter;

    //Tracking Activities
    private static final String LOG_TAG = "Refresh Attempt";
    private String pageName = "News Page";
    /**
     * Log tag for the screen name logged in onResume.
     */
    private static final String TAG = "ANALYTICS_TAG";

    public FragmentNews() {
        // Required empty public constructor
    }
    /**
     * Builds and returns a FragmentMainActivity whose arguments hold param1 as the index and
     * param2 as the category id.
     */
    public static FragmentMainActivity newInstance(String param1, String param2) {
        FragmentMainActivity fragment = new FragmentMainActivity();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM_INDEX, param1);
        args.putString(ARG_PARAM_CATEGORY_ID, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //Initialize
        url = new UrlHandler();

        if (getArguments() != null) {

        }
        mTracker = AnalyticsApplication.getDefaultTracker();
    }
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_news, container, false);

        //Get Tracker
        mTracker = AnalyticsApplication.getDefaultTracker();

        //Start Getting Data out from GetTimeLineNewsList
        newsList = new ArrayList<>();
        // The task can start before the adapter exists, because results reach the adapter only in
        // onPostExecute, after this method has returned on the UI thread.
        new getTimeLineNewsList().execute();
        adapter = new NewsItemCustomAdapter(getContext(), newsList);
        final ListView listView = view.findViewById(R.id.listViewNews);

        //Start listeners for custom adapter.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("Pos", position+"");
                // Each event uses the name the handler gives for category 11, with the title and
                // landing URL in the action and the title as label.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(""+url.getCategoryName(11,getContext()))
                        .setAction("News Collection~"+ newsList.get(position).getTitle()+ "url:" + newsList.get(position).getWebsiteUrl())
                        .setLabel(""+newsList.get(position).getTitle())
                        .build());
                // No stream check is made here: every tap replaces the content with
                // FragmentFullWebView, given only the website URL.
                FragmentFullWebView fg = new FragmentFullWebView();
                Bundle bundle = new Bundle();
                bundle.putString(ARG_PARAM_WEBSITE, newsList.get(position).getWebsiteUrl());
                fg.setArguments(bundle);
                changeFragment(fg);
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //Load the next page when scrolling stops at the end of the list
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The end counts as reached when the last visible position minus header and
                    // footer counts is at least the last adapter index, e.g. 12 items, no headers,
                    // position 11 gives 11 >= 11.
                    if (listView.getLastVisiblePosition() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() >= (adapter.getCount() - 1)) {
                        if(newsList.isEmpty()){
                        }else if(newsList.size()>=10) {
                            // The index must advance before execute, so the task requests the next
                            // page rather than the same one again.
                            url.updateIndex();
                            new getTimeLineNewsList().execute();
                        }
                    }
                }
            }
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            }
        });
        SwipeRefreshLayout mySwipeRefreshLayout = view.findViewById(R.id.swiperefresh);

        mySwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener(){
                    @Override
                    public void onRefresh() {
                        Log.i(LOG_TAG, "onRefresh called from SwipeRefreshLayout");
                        // Existing items are dropped and the index goes back to the first page,
                        // so the refetch fills the list afresh instead of appending.
                        if(newsList.isEmpty()){
                        }else{
                            url.resetIndex();
                            newsList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        // Runs whether or not the list was cleared; on an empty list the index is
                        // unchanged and the same page is requested again.
                        new getTimeLineNewsList().execute();

                        // The swipe spinner stops at once; the task's progress dialog covers the
                        // wait instead.
                        if (mySwipeRefreshLayout.isRefreshing()) {
                            mySwipeRefreshLayout.setRefreshing(false);}
                    }
                }
        );
        return view;
    }
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host activity must implement the listener, or attaching throws RuntimeException.
        if (context instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }
    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * Loads one page: onPreExecute shows a modal spinner, doInBackground fills the task's own page
     * list, and onPostExecute appends it to newsList and refreshes the adapter. An AsyncTask runs
     * only once, so every fetch needs a new instance.
     */
    public class getTimeLineNewsList extends AsyncTask<String, String, String> {
        /**
         * Created from the fragment's context when the task is constructed, so it must be built
         * while the fragment is attached.
         */
        ProgressDialog dialog = new ProgressDialog(getContext());
        ArrayList<NewsItem> page = new ArrayList<>();
        protected void onPreExecute() {
            dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
            dialog.setMessage(getResources().getString(R.string.loadingMessage));
            dialog.setIndeterminate(true);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        @Override
        protected String doInBackground(String... args) {
            try {
                JSONObject json = url.GetTimeLineNews();
                // Items come from the array under "News"; every entry needs id, photo, title and
                // landingpg, and a missing key throws JSONException into the catch below.
                String TAG_ALL_POST = "News";
                JSONArray timeline = json.getJSONArray(TAG_ALL_POST);
                if(timeline.length()>0) {
                    for (int i = 0 ; i < timeline.length(); i++ ) {
                        String TAG_ID = "id";
                        String tempId = timeline.getJSONObject(i).getString(TAG_ID);
                        String TAG_THUMB = "photo";
                        String tempThumb = timeline.getJSONObject(i).getString(TAG_THUMB);
                        String TAG_TITLE = "title";
                        String tempTitle = timeline.getJSONObject(i).getString(TAG_TITLE);
                        String TAG_PAGE_URL = "landingpg";
                        String tempWebUrl = timeline.getJSONObject(i).getString(TAG_PAGE_URL);

                        // NewsItem takes id, title, landing URL and thumbnail, an order that
                        // differs from the order in which the keys are read.
                        NewsItem tempList = new NewsItem(
                                tempId,
                                tempTitle,
                                tempWebUrl,
                                tempThumb);
                        page.add(tempList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                // A failure only closes the dialog. Items parsed before the error are still added,
                // and paging is not blocked.
                dialog.dismiss();
            }
            return null;
        }
        /**
         * Runs on the UI thread, so list changes and adapter notifications stay on that one
         * thread.
         */
        protected void onPostExecute(final String result) {
            newsList.addAll(page);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        }
    }
    //Replace the content container with the given fragment and add it to the back stack.
    private void changeFragment(Fragment targetFragment){
        // The back stack entry lets Back return from the opened page to the news list.
        getFragmentManager().beginTransaction()
                .replace(R.id.flContent, targetFragment)
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack("TimeLine")
                .commit();
    }

    //Same as changeFragment, but allows state loss on commit.
    private void changeFragmentAllowingStateLoss(Fragment targetFragment){
        // commitAllowingStateLoss lets the transaction commit even after the activity has saved
        // its state.
        getFragmentManager().beginTransaction()
                .replace(R.id.flContent, targetFragment)
                .setTransitionStyle(FragmentTransaction.TRANSIT_FRAGMENT_FADE)
                .addToBackStack("TimeLine")
                .commitAllowingStateLoss();
    }
    public interface OnFragmentInteractionListener { void onFragmentInteraction(Uri uri); }

    @Override
    public void onResume() {
        super.onResume();
        Log.i(TAG, "Setting screen name: " + pageName);
        // Builds a screen name such as "Screen~News Page Cat: " followed by the name the handler
        // gives for category 11.
        mTracker.setScreenName("Screen~"+pageName+" Cat: "+url.getCategoryName(11, getContext()));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
}
