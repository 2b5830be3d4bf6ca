/*
 * Builds query parameters for three feed requests (timeline, news and posts by category) and sends
 * each as a GET call through a JSONParser, returning the parsed JSONObject or null. Paging state
 * lives in the instance. index starts at 1, grows through updateIndex and returns to 1 through
 * resetIndex. The caller sets a max-index flag through reachMaxIndex to decide when to stop
 * paging. A category stored with setCategoryId narrows GetTimeLine until resetCategoryId clears it
 * to 0, and getCategoryName maps category numbers 0 to 11 to string resources.
 */
package com.fennevex.olnlivetv.utils;

import android.content.Context;
import android.util.Log;

import com.fennevex.olnlivetv.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Builds and runs the timeline and news list requests.
 * Keeps the paging index, which needs to be reset once the maximum index is reached.
 */
public class UrlHandler {

    private static final String basicURL = "http://feed.example/json/";

    // Posts File Names
    private static final String GET_TIMELINE_LIST = "http://feed.example/json/PostsByCat.aspx";
    private static final String GET_TIMELINE_NEWS_LIST = "http://feed.example/json/news.aspx";
    /**
     * Same endpoint as GET_TIMELINE_LIST; only the cat_id parameter narrows the results.
     */
    private static final String GET_TIMELINE_FILTER_BY_CATEGORY_LIST = "http://feed.example/json/PostsByCat.aspx";

    //Type
    public static final String TIME_LINE_TAG = "All Posts";
    public static final String TIME_LINE_NEWS_TAG = "News";
    public static final String TIME_LINE_BY_CATEGORY_TAG = "PostsByCategory";

    // JSON parser class
    JSONParser jsonParser = new JSONParser();

    private static final String TAG_SUCCESS = "success";
    private static final String TAG_MESSAGE = "message";
    private int success = 0;
    private String message = "";

    /**
     * Page number sent as the index parameter; it changes only through updateIndex and resetIndex.
     */
    private int index = 1;
    /**
     * 0 means no category filter in GetTimeLine.
     */
    private int categoryId = 0;
    /**
     * Sent as the website parameter on every request; nothing here changes it from 1.
     */
    private int websiteId = 1;
    /**
     * Only stored and read back for the caller; this class never changes index based on it.
     */
    private boolean mReachMaxIndex = false;

    public UrlHandler(){
    }

    public JSONObject GetTimeLine() {
        HashMap<String, String> myLiveListParams = new HashMap<String, String>();
        // Example: after two updateIndex calls with categoryId 3, the parameters are index=3,
        // cat_id=3 and website=1.
        myLiveListParams.put("index", "" + index);
        // With no category set, cat_id is left out of the request rather than sent as 0.
        if(categoryId!=0) {
            myLiveListParams.put("cat_id", categoryId + "");
        }
        myLiveListParams.put("website", ""+websiteId);
        JSONObject json = getData(GET_TIMELINE_LIST, myLiveListParams);
        return json;
    }

    public JSONObject GetTimeLineNews() {
        HashMap<String, String> myLiveListParams = new HashMap<String, String>();
        myLiveListParams.put("index", "" + index);
        myLiveListParams.put("website", ""+websiteId);
        JSONObject json = getData(GET_TIMELINE_NEWS_LIST, myLiveListParams);
        return json;
    }

    /**
     * Uses its argument, not the stored categoryId, so setCategoryId has no effect here; index and
     * website still come from instance state.
     */
    public JSONObject GetTimeLineFilterByCategoryId(int categoryId) {
        HashMap<String, String> myLiveListParams = new HashMap<String, String>();
        myLiveListParams.put("cat_id", "" + categoryId);
        myLiveListParams.put("index", "" + index);
        myLiveListParams.put("website", ""+websiteId);

        JSONObject json = getData(GET_TIMELINE_FILTER_BY_CATEGORY_LIST, myLiveListParams);
        return json;
    }

    /**
     * Tries the call once and, if the parser returns null, once more with the same parameters. The
     * second result is returned even when it is also null. An exception from either call is
     * printed and becomes a null return, so callers must null-check the result.
     */
    private JSONObject getData(final String url, final HashMap<String, String> params) {
        try {
            JSONObject json = jsonParser.makeServiceCall(url,"GET",params);
            if(json!=null) {
                Log.d("JSON result", String.valueOf(json));
                if (success == 1) {
                    Log.d("Success! http", message);
                } else {
                    Log.d("Failure http", message);
                }
            }else{
                // retry once when the first call returned nothing
                json = jsonParser.makeServiceCall(url,"GET", params);
                Log.d("JSON result", String.valueOf(json));
                if (success == 1) {
                    Log.d("Success! https", message);
                } else {
                    Log.d("Failure https", message);
                }
            }
            return json;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public void updateIndex(){
        // There is no upper bound; the caller must check isReachMaxIndex and call resetIndex
        // itself.
        index = index + 1;
    }

    public void reachMaxIndex(boolean reached){
        mReachMaxIndex = reached;
    }

    public boolean isReachMaxIndex(){
        return mReachMaxIndex;
    }

    /**
     * Does not clear mReachMaxIndex; call reachMaxIndex(false) separately when restarting paging.
     */
    public void resetIndex() {
        index = 1;
    }
    /**
     * Takes effect on the next GetTimeLine call and stays until resetCategoryId sets it back to 0.
     */
    public void setCategoryId(int categoryId){
        this.categoryId = categoryId;

    }

    public void resetCategoryId() {
        categoryId = 0;
    }

    /**
     * Resolves a category number to a string resource; for example, 4 gives menu_business. Any
     * value outside 0 to 11 throws IllegalArgumentException, so callers must pass only numbers in
     * that range.
     */
    public String getCategoryName(int category, Context ctx) {
        String categoryName;
        switch (category) {
            case 0:
                categoryName = ctx.getResources().getString(R.string.menu_live);
                break;
            case 1:
                categoryName = ctx.getResources().getString(R.string.menu_fashion);
                break;
            case 2:
                categoryName = ctx.getResources().getString(R.string.menu_beauty);
                break;
            case 3:
                categoryName = ctx.getResources().getString(R.string.menu_lifestyle);
                break;
            case 4:
                categoryName = ctx.getResources().getString(R.string.menu_business);
                break;
            case 5:
                categoryName = ctx.getResources().getString(R.string.menu_health_sport);
                break;
            case 6:
                categoryName = ctx.getResources().getString(R.string.menu_etiquette);
                break;
            case 7:
                categoryName = ctx.getResources().getString(R.string.menu_reality_tv);
                break;
            case 8:
                categoryName = ctx.getResources().getString(R.string.menu_famous);
                break;
            case 9:
                categoryName = ctx.getResources().getString(R.string.menu_love_relation);
                break;
            case 10:
                categoryName = ctx.getResources().getString(R.string.menu_cooking);
                break;
            case 11:
                categoryName = ctx.getResources().getString(R.string.menu_news_collection);
                break;
            default:
                throw new IllegalArgumentException("Invalid category id: " + category);
        }
        return categoryName;
    }
}
