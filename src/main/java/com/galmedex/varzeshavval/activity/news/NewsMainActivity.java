/*
 * Shows a paged news feed under a horizontal category strip. When launched with a userTag extra
 * other than "false", it instead shows a paged list of news related to that user and hides the
 * strip. onCreate wires both views and fires the first requests. getCategories, getNews and
 * getUserNews each build a Volley GET, and on the response they parse JSON into model objects
 * appended to shared lists, then redraw the adapters. Scrolling near the end asks for the next
 * page through the endless scroll listener; picking a category calls back into updateList, which
 * cancels tagged pending pages, empties the list and reloads from page 1.
 */
package com.galmedex.varzeshavval.activity.news;

import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.BaseDrawer;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.EndlessScrollListener;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.News;
import com.galmedex.varzeshavval.model.NewsCategory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the category adapter's callback, so a tap on a category strip item reaches
 * updateList.
 */
public class NewsMainActivity extends BaseDrawer implements CategoryListAdapterRecycler.UpdateAdapterCallback {
    /**
     * Category that the scroll listener pages through. Being static, it is shared by every
     * instance of this activity, reset to "1" in each onCreate and changed by updateList.
     */
    static String catId;
    SharedPreferences personInfo;
    TextView title_txt;
    ArrayList<News> newsListDataGrid;
    ListView news_list;
    NewsListAdapter newsListAdapter;
    CategoryListAdapterRecycler categoryListAdapterRecycler;

    ArrayList<NewsCategory> catNewslistDataGrid = new ArrayList<NewsCategory>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_main);
        // Holds the stored cookie that getUserNews puts into its request URL.
        personInfo      = getSharedPreferences("personInfo", MODE_PRIVATE);
        onCreateDrawer();
        // ****** Footer-Bar
        catId = "1";
        // The footer's news button is shown selected and disabled, so tapping it on this screen
        // does nothing.
        ImageView myFooterImage = (ImageView) findViewById(R.id.gallery_f);
        myFooterImage.setImageResource(R.drawable.news_sel);
        myFooterImage.setEnabled(false);

        title_txt = (TextView) findViewById(R.id.title);

        catNewslistDataGrid = new ArrayList<>();
        // category list
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);
        // The adapter holds the same list object that getCategories fills, so appending to that
        // list and notifying is enough to show new categories.
        categoryListAdapterRecycler = new CategoryListAdapterRecycler(this.getApplicationContext(), catNewslistDataGrid);
        RecyclerView myList = (RecyclerView) findViewById(R.id.category_recycler);
        myList.setLayoutManager(layoutManager);
        // The spacing dimension is applied on both the left and the right of every item, so
        // neighbouring items end up twice that distance apart.
        int spacingInPixels = getResources().getDimensionPixelSize(R.dimen.spacing);
        myList.addItemDecoration(new SpacesItemDecoration(spacingInPixels));
        // Set before the categories arrive, so the adapter can report a tap back through
        // updateList.
        categoryListAdapterRecycler.setCallback(this);
        myList.setAdapter(categoryListAdapterRecycler);
        getCategories(catNewslistDataGrid);


        news_list = (ListView)findViewById(R.id.news_list);
        newsListDataGrid = new ArrayList<>();
        // Like the category adapter, this one shares newsListDataGrid with the loaders and with
        // updateList, which clears it in place rather than replacing it.
        newsListAdapter = new NewsListAdapter(this, R.layout.item_news, newsListDataGrid);
        news_list.setAdapter(newsListAdapter);
        // The userTag extra picks the mode: the literal "false" means category news, and any other
        // value is passed as the user id for related news.
        if( getIntent().getStringExtra("userTag").equals("false")) {
            // The first page is requested directly as page 1; later pages use the listener's page
            // number plus one.
            getNews(newsListDataGrid, catId, 1);
            news_list.setOnScrollListener(new EndlessScrollListener() {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    // Reads the static catId on every call, so after updateList changes it,
                    // further pages come from the new category.
                    getNews(newsListDataGrid, catId, page + 1);
                }
            });

        }else {
            // The category strip is hidden because the user mode never pages by category.
            myList.setVisibility(View.GONE);
            getUserNews(newsListDataGrid, getIntent().getStringExtra("userTag"), 1);
            news_list.setOnScrollListener(new EndlessScrollListener() {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {

                    // The user id is read again from the intent on each page, so every page
                    // targets the same user as the first.
                    getUserNews(newsListDataGrid, getIntent().getStringExtra("userTag"), page + 1);
                }
            });
        }
    }


    /**
     * Fetches the category list once and appends each entry as a NewsCategory to the adapter's
     * backing list. The request is not tagged, so updateList's cancelAll leaves it alone. Network
     * errors are ignored, which leaves the strip empty.
     */
    private void getCategories(final ArrayList<NewsCategory> catNewslistDataGrid_) {
        String categoriesUrl = Configs.url_news_categories;
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET,
                categoriesUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // The body must be a bare JSON array of objects with id, name and img.
                            // A missing key throws and ends the loop but keeps the entries already
                            // added; for example, if the fourth entry lacks img, only three
                            // categories appear.
                            JSONArray result = new JSONArray(response);
                            ArrayList<NewsCategory> resultSearch = new ArrayList<NewsCategory>();
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject entry = result.getJSONObject(i);
                                NewsCategory item = new NewsCategory();
                                item.setId(entry.getString("id"));
                                item.setTitle(entry.getString("name"));
                                item.setImg(entry.getString("img"));
                                catNewslistDataGrid_.add(item);
                                // Volley delivers responses on the main thread, so the adapter can
                                // be notified here directly.
                                categoryListAdapterRecycler.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

        };
        // Sets a timeout of 5,000,000 ms, about 83 minutes, with zero retries, so a failed request
        // is never resent.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(jsObjRequest);
    }

    /**
     * Requests one page of news for catId and appends it to the given list; offset is the page
     * number sent to the server, starting at 1.
     */
    private void getNews(final ArrayList<News> newslistDataGrid_, String catId, int offset) {
        // For example, catId "4" and offset 2 give ?categories=4&per_page=3&page=2&order=desc,
        // which asks for three items per page in descending order.
        String newsUrl = Configs.url_news+"?" +
                "categories="+catId+
                "&per_page=3" +
                "&page="+offset +
                "&order=desc";
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET,
                newsUrl,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Expects a bare JSON array. A missing id, title, date, content or
                            // excerpt throws, stops the loop and keeps the items added before it.
                            JSONArray result = new JSONArray(response);
                            ArrayList<News> resultSearch = new ArrayList<News>();
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject entry = result.getJSONObject(i);
                                News item = new News();
                                item.setId(entry.getString("id"));
                                item.setTitle(entry.getString("title"));
                                item.setDate(entry.getString("date"));
                                item.setContent(entry.getString("content"));
                                item.setExcerption(entry.getString("excerpt"));
                                // A missing featured_image_src alone does not drop the item; the
                                // item gets a fixed fallback image URL instead.
                                try {
                                    item.setFeatured_image_src(entry.getString("featured_image_src"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    item.setFeatured_image_src("http://static2.farakav.com/files/picture/thumb/01167264.jpg");
                                }

                                // Items are appended, never replaced, so pages accumulate in the
                                // order their responses arrive.
                                newslistDataGrid_.add(item);
                                newsListAdapter.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {

        };
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Tagged so that updateList can cancel a page still pending for the previous category.
        jsObjRequest.setTag(this);
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(jsObjRequest);
    }

    /**
     * Requests one page of news related to user, five items per page, using the cookie from
     * personInfo, and appends the items. Unlike getNews, this request is not tagged, so
     * updateList's cancelAll does not affect it.
     */
    private void getUserNews(final ArrayList<News> newslistDataGrid_, final String user , int offset) {
        final Map<String, String> params1 = new HashMap<>();
        final JsonUtils utils;
        utils = new JsonUtils(this);
        // The Command entry is turned by JsonUtils.crateCommand into the single command parameter
        // that getParams returns.
        params1.put("Command","Related_news");
        // Building the request URL
        String relatedNewsUrl = Configs.url_login+"related_news/?key="+Configs.key_api +
                "&cookie="+personInfo.getString("cookie", "") +
                "&user_id="+user+
                "&self_news=false&limit=5" +
                "&page="+offset;
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, relatedNewsUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    // Here the array is wrapped in an object. Items are read only when status is
                    // "ok"; any other status leaves the list unchanged.
                    JSONObject responseObject = new JSONObject(response);
                    Log.e("Related_news",response);

                    if(responseObject.getString("status").equals("ok")) {

                        JSONArray news = responseObject.getJSONArray("news");
                        for (int i = 0; i < news.length(); i++) {
                            JSONObject c = news.getJSONObject(i);
                            News item = new News();
                            // This endpoint uses different key names than getNews: ID, post_date,
                            // excerption, post_title and post_content.
                            item.setId(c.getString("ID"));
                            item.setDate(c.getString("post_date"));
                            item.setExcerption(c.getString("excerption"));
                            item.setTitle(c.getString("post_title"));
                            item.setContent(c.getString("post_content"));
                            // As in getNews, a missing featured_image falls back to the fixed
                            // image URL and keeps the item.
                            try {
                                item.setFeatured_image_src(c.getString("featured_image"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                item.setFeatured_image_src("http://static2.farakav.com/files/picture/thumb/01167264.jpg");
                            }
                            newslistDataGrid_.add(item);
                            newsListAdapter.notifyDataSetChanged();
                        }
                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            // Supplies one form parameter, command, built from params1 at the time Volley asks for
            // it.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("command", JsonUtils.crateCommand(params1));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }
        };
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).getRequestQueue().add(jsObjRequest);
    }

    /**
     * Called by the category adapter with the chosen category id and its display title.
     */
    @Override
    public void updateList(String catid,String Title) {
        // Cleared and redrawn at once, so the old category's items are not shown while the new
        // page loads.
        // A page still pending for the old category is cancelled, so it cannot append to the new one.
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().cancelAll(this);
        newsListDataGrid.clear();
        newsListAdapter.notifyDataSetChanged();
        // catId must change before loading, so that later pages requested by the scroll listener
        // follow the new category.
        catId=catid;
        // Jumps back to the top of the emptied list before the new first page arrives.
        news_list.setSelection(0);
        getNews(newsListDataGrid,catid,1);
        // The header title switches to the chosen category's name right away, before its news
        // loads.
        title_txt.setText(Title);
    }


    /**
     * Pads each item by space pixels on the left and right; top and bottom stay zero.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            outRect.left = space;
            outRect.right = space;
        }
    }
}
