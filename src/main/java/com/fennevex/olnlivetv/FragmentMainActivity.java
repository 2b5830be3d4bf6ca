/*
 * Shows one category's broadcasts as a paged list loaded from a remote JSON timeline. newInstance
 * puts an index and a category id into the arguments, and onCreate parses the id into the
 * UrlHandler that builds each request. onCreateView creates the list and starts the first
 * getTimeLineList task, which parses a page off the UI thread and appends it to broadcastList, the
 * list the adapter renders. Stopping a scroll at the end advances the handler's index and fetches
 * the next page, and a pull-to-refresh resets the index and clears the list first. A tap opens the
 * item either in WebviewActivity or in FragmentFullWebView.
 */
package com.fennevex.olnlivetv;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.fennevex.olnlivetv.manager.BroadcastItem;
import com.fennevex.olnlivetv.manager.BroadcastItemCustomAdapter;
import com.fennevex.olnlivetv.utils.AnalyticsApplication;
import com.fennevex.olnlivetv.utils.UrlHandler;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class FragmentMainActivity extends Fragment {

    //Fragment Param that access to bundle
    private static final String ARG_PARAM_INDEX = "ARG_PARAM_INDEX";
    /**
     * Holds the category id as a string; onCreate passes it to Integer.parseInt, so it must be
     * numeric.
     */
    private static final String ARG_PARAM_CATEGORY_ID = "ARG_PARAM_CATEGORY_ID";
    /**
     * The stream, website and thumbnail keys name the values handed to WebviewActivity as extras
     * or to FragmentFullWebView as arguments when an item is tapped.
     */
    private static final String ARG_PARAM_STREAM = "ARG_STREAM_URL";
    private static final String ARG_PARAM_WEBSITE = "ARG_WEBSITE_URL";
    private static final String ARG_PARAM_THUMB = "ARG_DEFAULT_THUMB";

    //Param for fragment
    private String mIndex;
    /**
     * Stays "0" only when the fragment has no arguments; if arguments exist without the id key,
     * onCreate sets this to null, and the later parseInt calls in onItemClick and onResume would
     * throw.
     */
    private String mCategory = "0";

    //Declaring for the use of application
    private OnFragmentInteractionListener mListener;
    /**
     * Shared by the adapter and each fetch task; tasks add to it only in onPostExecute, on the UI
     * thread, and refresh clears it in place so the adapter keeps the same list.
     */
    ArrayList<BroadcastItem> broadcastList;
    /**
     * Carries the category id, the current page index and a max-index flag, and every fetch reads
     * them, so any index change must happen before a task is started.
     */
    private UrlHandler url;
    private Tracker mTracker;
    private BroadcastItemCustomAdapter adapter;

    //Tracking Activities
    private static final String LOG_TAG = "Refresh Attempt";
    private String pageName = "Category Page";

    public FragmentMainActivity() {
        // Required empty public constructor
    }
    /**
     * Stores param1 as the index and param2 as the category id, e.g. newInstance("0", "3") leads
     * onCreate to call url.setCategoryId(3).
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
            mIndex = getArguments().getString(ARG_PARAM_INDEX);
            mCategory = getArguments().getString(ARG_PARAM_CATEGORY_ID);
            url.setCategoryId(Integer.parseInt(mCategory));
        }
    }
    /**
     * Each call makes a new empty broadcastList and adapter, so a rebuilt view starts empty and
     * fetches again.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_main_activity, container, false);

        //Get tracker
        mTracker = AnalyticsApplication.getDefaultTracker();

        //Start Getting Data out from GetTimeLineList
        broadcastList = new ArrayList<>();
        // Starting the task before the adapter exists works because results reach the adapter only
        // in onPostExecute, which cannot run on the UI thread until this method has returned.
        new getTimeLineList().execute();
        adapter = new BroadcastItemCustomAdapter(getContext(), broadcastList);
        final ListView listView = view.findViewById(R.id.listView);

        //Start listeners for custom adapter.
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.d("Pos", position+"");
                // Sends an analytics event with the category name as category, the title and
                // website URL as action, and the title as label.
                mTracker.send(new HitBuilders.EventBuilder()
                        .setCategory(""+url.getCategoryName(Integer.parseInt(mCategory),getContext()))
                        .setAction("Category Collection~"+ broadcastList.get(position).getTitle()+ "url:" + broadcastList.get(position).getWebsiteUrl())
                        .setLabel(""+broadcastList.get(position).getTitle())
                        .build());
                // Built on every tap but shown only when the item has no stream URL.
                FragmentFullWebView fg = new FragmentFullWebView();

                //Stream URL of the selected item
                String mStream = broadcastList.get(position).getStreamUrl();
                //Sending Bundle Inside Fragment
                Bundle bundle = new Bundle();
                bundle.putString(ARG_PARAM_STREAM, mStream);
                bundle.putString(ARG_PARAM_WEBSITE, broadcastList.get(position).getWebsiteUrl());
                bundle.putString(ARG_PARAM_THUMB, broadcastList.get(position).getImageUrl());
                // A non-empty stream URL opens WebviewActivity with stream, website and thumbnail
                // as extras; a null or empty one opens the landing page in FragmentFullWebView
                // with the same three values as arguments.
                if(mStream!=null&&mStream.length()>0) {
                    //Start Activity and pass value
                    Intent intent = new Intent(getActivity(), WebviewActivity.class);
                    //Pass URLs via intent
                    intent.putExtra(ARG_PARAM_STREAM, mStream);
                    intent.putExtra(ARG_PARAM_WEBSITE, broadcastList.get(position).getWebsiteUrl());
                    intent.putExtra(ARG_PARAM_THUMB, broadcastList.get(position).getImageUrl());
                    startActivity(intent);
                }else{
                    //No stream: open the landing page in the full web view fragment
                    fg.setArguments(bundle);
                    changeFragment(fg);
                }
            }
        });
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //Load the next page when scrolling stops at the end of the list
                if (scrollState == SCROLL_STATE_IDLE) {
                    // The end counts as reached when the last visible position minus header and
                    // footer counts is at least the last adapter index, e.g. with 10 items and no
                    // headers, position 9 gives 9 >= 9.
                    if (listView.getLastVisiblePosition() - listView.getHeaderViewsCount() - listView.getFooterViewsCount() >= (adapter.getCount() - 1)) {
                        if(broadcastList.isEmpty()){
                        }else if(broadcastList.size()>=10&&!url.isReachMaxIndex()) {
                            // The index advances before execute, so the new task requests the next
                            // page instead of repeating the current one.
                            url.updateIndex();
                            new getTimeLineList().execute();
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
                        // On an empty list the index is left as it is, so the refetch repeats the
                        // same request.
                        if(broadcastList.isEmpty()){

                        }else{
                            url.resetIndex();
                            broadcastList.clear();
                            adapter.notifyDataSetChanged();
                        }
                        new getTimeLineList().execute();

                        // The swipe spinner stops at once rather than when the task ends; the
                        // task's progress dialog covers the wait.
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
     * list, and onPostExecute appends it to broadcastList and refreshes the adapter. An AsyncTask
     * can run only once, so every fetch creates a new instance.
     */
    public class getTimeLineList extends AsyncTask<String, String, String> {
        /**
         * Built from the fragment's context when the task object is constructed, so tasks must be
         * created while the fragment is attached.
         */
        ProgressDialog dialog = new ProgressDialog(getContext());
        ArrayList<BroadcastItem> page = new ArrayList<>();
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
                // Runs off the UI thread. Items are collected in page, and onPostExecute adds them
                // to the list the adapter reads on the UI thread.
                JSONObject json = url.GetTimeLine();
                JSONArray timeline = json.getJSONArray(TAG_ALL_POST);
                // An empty array adds nothing. A missing key in any entry throws, and entries
                // read before it are still added.
                if(timeline.length()>0) {
                    for (int i = 0 ; i < timeline.length(); i++ ) {
                        String tempId = timeline.getJSONObject(i).getString(TAG_ID);
                        String tempThumb = timeline.getJSONObject(i).getString(TAG_THUMB);
                        String tempTitle = timeline.getJSONObject(i).getString(TAG_TITLE);
                        String tempVlink = timeline.getJSONObject(i).getString(TAG_VIDEO_LINK);
                        boolean tempIslive = timeline.getJSONObject(i).getBoolean(TAG_IS_LIVE);
                        String tempWebUrl = timeline.getJSONObject(i).getString(TAG_PAGE_URL);
                        String tempSubId = timeline.getJSONObject(i).getString(TAG_SUB_ID);
                        // The constructor takes id, thumbnail, title, video link, live flag,
                        // landing page and sub id in that order.
                        BroadcastItem tempList = new BroadcastItem(
                                tempId,
                                tempThumb,
                                tempTitle,
                                tempVlink,
                                tempIslive,
                                tempWebUrl,
                                tempSubId);
                        page.add(tempList);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                dialog.dismiss();
                // Setting the max-index flag stops scroll paging; returning normally still lets
                // onPostExecute add what was parsed before the failure.
                url.reachMaxIndex(true);
            }
            return null;
        }
        /**
         * Runs on the UI thread, which keeps every change to broadcastList and each adapter
         * notification on that one thread.
         */
        protected void onPostExecute(final String result) {
            broadcastList.addAll(page);
            adapter.notifyDataSetChanged();
            dialog.dismiss();
        }
    }
    /**
     * Saves nothing of its own, so the loaded items and page index are not restored when the
     * fragment is recreated.
     */
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }
    //Replace the content container with the given fragment and add it to the back stack.
    private void changeFragment(Fragment targetFragment){
        // The back stack entry lets Back return from the opened page to this list.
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
        // Builds a screen name such as "Screen~Category Page Cat: " followed by the name the
        // handler returns for the parsed category id.
        mTracker.setScreenName("Screen~"+pageName+" Cat: "+url.getCategoryName(Integer.parseInt(mCategory), getContext()));
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());
    }
    /**
     * JSON keys: the top-level array sits under "All Posts", and each entry holds the listed
     * fields.
     */
    private static final String TAG_ALL_POST = "All Posts";
    private static final String TAG_ID = "id";
    private static final String TAG_THUMB = "photo";
    private static final String TAG_TITLE = "title";
    private static final String TAG_VIDEO_LINK = "videolnk";
    private static final String TAG_IS_LIVE = "islive";
    private static final String TAG_PAGE_URL = "landingpg";
    private static final String TAG_SUB_ID = "catgid";
}
