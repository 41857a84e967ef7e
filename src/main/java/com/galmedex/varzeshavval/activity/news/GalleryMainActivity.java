/*
 * Shows a three-column grid of player results from a keyword search against a remote endpoint,
 * above a banner that opens another screen when tapped. onCreate binds views, reads an optional
 * keyword and state from the launching intent, builds the grid adapter over the teams list and
 * runs a first search. After that, each search-button tap and each text change in the search box
 * URL-encodes the box's text into keyWord and calls getResponse again. getResponse empties the
 * shared list, shows the spinner and refills the list from the JSON reply. getBanner fetches the
 * banner and caches its image URL and link in BaseDrawer's static fields, so a later onCreate can
 * load the image directly.
 */
package com.galmedex.varzeshavval.activity.news;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.BaseDrawer;
import com.galmedex.varzeshavval.activity.FootbalistShoActivity;
import com.galmedex.varzeshavval.adapter.GalleryAdapterView;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Banner;
import com.galmedex.varzeshavval.model.TeamModel;
import com.koushikdutta.ion.Ion;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GalleryMainActivity extends BaseDrawer {
    /**
     * Screen size in pixels, read in onCreate; the width is passed to the grid adapter.
     */
    int HEIGHTSCREEN, WIDTHSCREEN;
    GalleryAdapterView Adapter;
    private RecyclerView recyclerView;
    /**
     * Shared by reference with Adapter; getResponse clears and refills it, then notifies the
     * adapter.
     */
    private ArrayList<TeamModel> teams;
    static String catId;
    TextView tvError;
    EditText etxtSearch;
    ProgressBar progressBar;
    SharedPreferences personInfo;
    ImageView btnSearch;
    /**
     * Holds the URL-encoded search term that is appended to Configs.search_url; it starts as
     * "default".
     */
    String keyWord = "default";
    /**
     * A value of "1" or "2" from the launching intent hides the footer and the search controls;
     * any other value leaves them shown.
     */
    String state = "0";
    /**
     * Used by getBanner; getResponse builds its own local request instead.
     */
    StringRequest jsObjRequest;
    private ImageView img_banner;
    LinearLayout llFooter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery_main);
        img_banner = (ImageView) findViewById(R.id.img_banner);
        img_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), FootbalistShoActivity.class);
                startActivity(intent);
            }

        });
        // getBanner fills image_url after a successful fetch. While it is non-empty, the banner
        // loads straight from that URL and no banner request is made.
        if (!image_url.equals("")) {
            Ion.with(img_banner).load(image_url);
        } else
            getBanner();
        progressBar = (ProgressBar) findViewById(R.id.progressbar_news_profile);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_selectteam_teams);
        tvError = (TextView) findViewById(R.id.tv_gallery_error);
        etxtSearch = (EditText) findViewById(R.id.etxt_gallery_keyword);
        btnSearch = (ImageView) findViewById(R.id.img_gallery_search);
        llFooter = (LinearLayout) findViewById(R.id.footer);
        try {
            keyWord = URLEncoder.encode(keyWord, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Intent extras replace the default keyword and state; the keyword from the extras is used
        // as given.
        Bundle args = getIntent().getExtras();
        if (args != null) {
            keyWord = args.getString("keyword");
            state = args.getString("state");
        }

        if (state.equals("1") || state.equals("2")) {
            llFooter.setVisibility(View.GONE);
            btnSearch.setVisibility(View.GONE);
            etxtSearch.setVisibility(View.GONE);
        }
        // Declares that adapter changes do not change the RecyclerView's own size, and keeps up to
        // 20 off-screen item views cached.
        recyclerView.setHasFixedSize(true);
        recyclerView.setItemViewCacheSize(20);
        recyclerView.setDrawingCacheEnabled(true);
        recyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        HEIGHTSCREEN = displayMetrics.heightPixels;
        WIDTHSCREEN = displayMetrics.widthPixels;

        // Three columns per row; the adapter receives the screen width for sizing its cells.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(GalleryMainActivity.this, 3);
        recyclerView.setLayoutManager(gridLayoutManager);
        teams = new ArrayList<TeamModel>();
        Adapter = new GalleryAdapterView(teams, GalleryMainActivity.this, WIDTHSCREEN);
        recyclerView.setAdapter(Adapter);
        personInfo = getSharedPreferences("personInfo", MODE_PRIVATE);
        onCreateDrawer();
        catId = "1";

        // The footer icon for this screen is shown selected and disabled, which marks this screen
        // as the current one.
        ImageView myFooterImage = (ImageView) findViewById(R.id.gallery_f);
        myFooterImage.setImageResource(R.drawable.news_sel);
        myFooterImage.setEnabled(false);
        // This first search must run after Adapter, progressBar and tvError are assigned, because
        // getResponse uses all three.
        getResponse();
        btnSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    keyWord = URLEncoder.encode(String.valueOf(etxtSearch.getText()), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                InputMethodManager inputManager = (InputMethodManager)
                        getApplicationContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // Hides the keyboard; the null check covers the case where no view has focus.
                inputManager.hideSoftInputFromWindow((null == getCurrentFocus()) ? null : getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                getResponse();

            }
        });
        etxtSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence cs, int arg1, int arg2, int arg3) {
                // Cancels every pending request on the app-wide queue, not only searches, so a
                // search still in flight from the previous keystroke stops before the next one is
                // sent.
                VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                });
                // When user changed the Text
                try {
                    keyWord = URLEncoder.encode(String.valueOf(etxtSearch.getText()), "UTF-8");

                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // A request is sent on every character change. For example, typing three letters
                // runs three searches, and each one cancels the one before it.
                getResponse();

            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
    }

    private void getResponse() {
        // Clearing and notifying first empties the grid while the spinner shows, so old results do
        // not stay on screen under a new query.
        teams.clear();
        Adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        tvError.setVisibility(View.GONE);
        // keyWord is appended directly, so it must already be URL-encoded; for example, "ab c" is
        // stored as "ab+c".
        final String searchUrl = Configs.search_url + keyWord;
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET,
                searchUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                JSONArray result = null;
                try {
                    JSONObject output = new JSONObject(response);
                    // Cleared again on arrival so that only this reply's rows remain.
                    teams.clear();
                    // If "results" is missing or parsing throws, the spinner stops and the error
                    // text shows, as on a network error.
                    if (output.has("results")) {
                        result = output.getJSONArray("results");

                        // Each entry needs "id", "image" and "player" strings. A missing key
                        // throws JSONException, which ends parsing and goes to the error path
                        // below.
                        for (int i = 0; i < result.length(); i++) {
                            JSONObject c = result.getJSONObject(i);
                            TeamModel team = new TeamModel();
                            team.setId(c.getString("id"));
                            team.setAvatar(c.getString("image"));
                            team.setName(c.getString("player"));
                            teams.add(team);
                        }
                        // An empty results array still hides the spinner, but shows the error text
                        // over an empty grid.
                        if (result.length() <= 0) {
                            tvError.setVisibility(View.VISIBLE);
                        } else
                            tvError.setVisibility(View.GONE);
                        progressBar.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        Adapter.notifyDataSetChanged();
                    } else {
                        tvError.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    tvError.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                tvError.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // This is a GET request, so the empty parameter map adds nothing and the term
                // travels only in the URL.
                Map<String, String> params = new HashMap<String, String>();
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };
        // Timeout of 5,000,000 ms with zero retries, so the request is sent once and waits a long
        // time for its reply.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(GalleryMainActivity.this).getRequestQueue().add(jsObjRequest);
    }

    /**
     * Fetches the banner description; on success it fills BaseDrawer.banner_url and
     * BaseDrawer.image_url, which let onCreate skip this request next time.
     */
    private void getBanner() {
        jsObjRequest = new StringRequest(Request.Method.GET, Configs.BANNER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    Banner banner = new Banner();
                    // All four keys are required. A missing one throws before anything is cached,
                    // so no banner is shown.
                    banner.setImg960(result.getString("img960"));
                    banner.setImg640(result.getString("img640"));
                    banner.setImg480(result.getString("img480"));
                    banner.setLink(result.getString("link"));
                    BaseDrawer.banner_url = banner.getLink();
                    // Picks the image by screen size class: large uses img960, normal uses img640
                    // and small uses img480. Other classes, such as extra-large, match no case, so
                    // no image loads and image_url keeps its earlier value.
                    int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
                    switch (screenSize) {
                        case Configuration.SCREENLAYOUT_SIZE_LARGE:
                            Ion.with(img_banner)
                                    .load(banner.getImg960());
                            BaseDrawer.image_url = banner.getImg960();
                            break;
                        case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                            Ion.with(img_banner)
                                    .load(banner.getImg640());
                            BaseDrawer.image_url = banner.getImg640();
                            break;
                        case Configuration.SCREENLAYOUT_SIZE_SMALL:
                            Ion.with(img_banner)
                                    .load(banner.getImg480());
                            BaseDrawer.image_url = banner.getImg480();
                            break;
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
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(jsObjRequest);
    }

}
