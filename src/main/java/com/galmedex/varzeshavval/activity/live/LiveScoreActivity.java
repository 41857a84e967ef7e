/*
 * Shows match scores for one of seven days, from three days before today to three days after,
 * chosen from a row of tabs. onCreate sets up the views and selects the tab for the static
 * dayName. getUrlLive then fetches one flag per day into live[], and only after that calls
 * getScore. getScore picks the endpoint from live[dayIndex], parses the reply into LiveScore rows
 * and appends them to liveScoreListDataGrid, the same list the adapter renders. A tab change
 * resets dayName and dayIndex, empties that list and calls getScore again, while getBanner
 * separately loads a banner sized to the screen and stores its URL in image_url.
 */
package com.galmedex.varzeshavval.activity.live;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.BaseDrawer;
import com.galmedex.varzeshavval.activity.FootbalistShoActivity;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Banner;
import com.galmedex.varzeshavval.model.LiveScore;
import com.koushikdutta.ion.Ion;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

public class LiveScoreActivity extends BaseDrawer {

    /**
     * Shared by reference with liveScoreListAdapter, so rows added or cleared here show up after
     * notifyDataSetChanged without handing the adapter a new list.
     */
    ArrayList<LiveScore> liveScoreListDataGrid;
    /**
     * One flag per day in tab order 0 to 6, filled by getUrlLive; until that reply arrives every
     * entry is "", so getScore uses the url_live_new endpoint.
     */
    private String live[] = {"", "", "", "", "", "", ""};
    private TabLayout tabLayoutDays;
    LiveScoreListAdapter liveScoreListAdapter;
    /**
     * Static, so the day last chosen outlives this activity instance and is restored the next time
     * the screen opens; its value is also appended to the match URL.
     */
    static String dayName = "today";
    /**
     * Index from 0 to 6 into both live[] and the tab row; it must stay in step with dayName.
     */
    int dayIndex = 3;
    StickyListHeadersListView today_list;
    private ImageView img_banner;
    /**
     * Reused by getBanner and getUrlLive; getScore builds its own local request instead.
     */
    StringRequest jsObjRequest;
    ProgressBar progressBarLoading;

    private TextView txt_msg;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_live_score_main);
        onCreateDrawer();

        // Maps dayName to the tab and live[] index. A value outside the seven names leaves
        // dayIndex at its previous value.
        switch (dayName) {
            case "prethree":
                dayIndex = 0;
                break;
            case "pretwo":
                dayIndex = 1;
                break;
            case "pre":
                dayIndex = 2;
                break;
            case "today":
                dayIndex = 3;
                break;
            case "next":
                dayIndex = 4;
                break;
            case "nexttwo":
                dayIndex = 5;
                break;
            case "nextthree":
                dayIndex = 6;
                break;
        }

        txt_msg = (TextView) findViewById(R.id.txt_msg);

        img_banner = (ImageView) findViewById(R.id.img_banner);
        img_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), FootbalistShoActivity.class);
                startActivity(intent);
            }
        });
        // A banner URL stored by an earlier getBanner reply is shown at once from image_url.
        if (!BaseDrawer.image_url.equals("")) {
            Ion.with(img_banner).load(BaseDrawer.image_url);
        } else {
            getBanner();
        }

        getBanner();


        // The footer's live icon is shown as selected and disabled, so it takes no clicks while
        // this screen is open.
        ImageView myFooterImage = (ImageView) findViewById(R.id.live_f);
        myFooterImage.setImageResource(R.drawable.live_sel);
        myFooterImage.setEnabled(false);


        LinearLayoutManager linearLayoutManagers = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false);

        today_list = (StickyListHeadersListView) findViewById(R.id.today_list);

        tabLayoutDays = (TabLayout) findViewById(R.id.tablayout_livescore_days);
        progressBarLoading = (ProgressBar) findViewById(R.id.progressbar_livescore_loading);

        // initialTab selects the starting tab before it attaches its listener, so no fetch runs
        // and the list is not touched here, before the list and adapter below exist.
        initialTab();

        liveScoreListDataGrid = new ArrayList<>();
        liveScoreListAdapter = new LiveScoreListAdapter(getApplicationContext(), liveScoreListDataGrid);
        today_list.setAdapter(liveScoreListAdapter);


        // Starts the first load: the match list is fetched only from inside this reply, once
        // live[] holds real flags.
        getUrlLive();

    }

    private void getScore() {
        String matchUrl;
        // The flag picks the endpoint; for example, with dayName "today" and live[3] equal to "1"
        // the URL is url_live + "sport/match/today", and any other value gives url_live_new +
        // "today".
        if (live[dayIndex].equals("1")) {
            matchUrl = Configs.url_live + "sport/match/" + dayName;
        } else {
            matchUrl = Configs.url_live_new + dayName;
        }
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, matchUrl, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                {
                    try {

                        // The reply must be a JSON array of match objects; if any listed key is
                        // missing, a JSONException ends the loop, and rows already added stay in
                        // the list.
                        JSONArray matches = new JSONArray(response);

                        JSONObject c;
                        for (int j = 0; j < matches.length(); j++) {
                            c = matches.getJSONObject(j);
                            LiveScore liveScore = new LiveScore();
                            liveScore.setStagename(c.getString("leg"));
                            liveScore.setStageId(c.getString("legid"));
                            liveScore.setStageImg(c.getString("legimg"));
                            liveScore.setId(c.getString("id"));
                            liveScore.setTeamnameright(c.getString("teama"));
                            liveScore.setTeamnameleft(c.getString("teamb"));
                            liveScore.setTeamrightimg(c.getString("teamimga"));
                            liveScore.setTeamleftimg(c.getString("teamimgb"));
                            liveScore.setScoreright(c.getString("teamscorea"));
                            liveScore.setScoreleft(c.getString("teamscoreb"));
                            liveScore.setMatchstatus(c.getString("status"));
                            liveScore.setStarttime(c.getString("time"));
                            // Rows without both team names are dropped, so the empty message below
                            // can appear even when the reply had entries.
                            if (!liveScore.getTeamnameright().isEmpty() && !liveScore.getTeamnameleft().isEmpty())
                                liveScoreListDataGrid.add(liveScore);
                            // Called once per parsed entry, inside the loop, so the list redraws
                            // as rows arrive.
                            liveScoreListAdapter.notifyDataSetChanged();
                        }
                        progressBarLoading.setVisibility(View.GONE);
                        if (liveScoreListDataGrid.isEmpty()) {
                            txt_msg.setVisibility(View.VISIBLE);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }

            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e("Here is error", "error");
                progressBarLoading.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), R.string.no_data_message, Toast.LENGTH_SHORT).show();
            }
        }) {
        };
        // The timeout is in milliseconds, about 83 minutes here; with 0 retries, a failed request
        // reaches the error listener just once.
        int socketTimeout = 5000000;

        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsObjRequest.setRetryPolicy(policy);

        // Only the last day asked for may fill the list: an earlier day's match request still
        // pending is cancelled, so its late reply is never delivered.
        jsObjRequest.setTag(this);
        // Only this method tags its requests, so the untagged banner and flag requests are not
        // cancelled.
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().cancelAll(this);
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(jsObjRequest);
    }

    private void initialTab() {

        // Tab positions must match the day keys and the live[] order used in onTabSelected and
        // getUrlLive.
        tabLayoutDays.addTab(tabLayoutDays.newTab().setText("سه روز قبل")); //0
        tabLayoutDays.addTab(tabLayoutDays.newTab().setText("دو روز قبل"));  //1
        tabLayoutDays.addTab(tabLayoutDays.newTab().setText("دیروز"));       //2
        tabLayoutDays.addTab(tabLayoutDays.newTab().setText("امروز"));       //3
        tabLayoutDays.addTab(tabLayoutDays.newTab().setText("فردا"));        //4
        tabLayoutDays.addTab(tabLayoutDays.newTab().setText("دو روز بعد"));  //5
        tabLayoutDays.addTab(tabLayoutDays.newTab().setText("سه روز بعد")); //6

        switch (dayName) {
            case "prethree":
                dayIndex = 0;
                break;
            case "pretwo":
                dayIndex = 1;
                break;
            case "pre":
                dayIndex = 2;
                break;
            case "today":
                dayIndex = 3;
                break;
            case "next":
                dayIndex = 4;
                break;
            case "nexttwo":
                dayIndex = 5;
                break;
            case "nextthree":
                dayIndex = 6;
                break;
        }

        // The tab must already exist here, so all seven are added before it is looked up by
        // dayIndex.
        TabLayout.Tab tab = tabLayoutDays.getTabAt(dayIndex);
        tab.select();

        // Each selection sets dayName and dayIndex together, hides the empty message, shows the
        // spinner, empties the list and refetches. Reselecting the current tab does nothing.
        tabLayoutDays.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Any position that is not 0 to 5 falls to the last branch and loads "nextthree".
                if (tab.getPosition() == 0) {
                    dayName = "prethree";
                    dayIndex = 0;
                } else if (tab.getPosition() == 1) {
                    dayName = "pretwo";
                    dayIndex = 1;
                } else if (tab.getPosition() == 2) {
                    dayName = "pre";
                    dayIndex = 2;
                } else if (tab.getPosition() == 3) {
                    dayName = "today";
                    dayIndex = 3;
                } else if (tab.getPosition() == 4) {
                    dayName = "next";
                    dayIndex = 4;
                } else if (tab.getPosition() == 5) {
                    dayName = "nexttwo";
                    dayIndex = 5;
                } else {
                    dayName = "nextthree";
                    dayIndex = 6;
                }
                // The empty message is hidden and the list cleared before the fetch, so rows from
                // the previous day never mix with the new day's rows.
                txt_msg.setVisibility(View.GONE);
                progressBarLoading.setVisibility(View.VISIBLE);
                liveScoreListDataGrid.clear();
                liveScoreListAdapter.notifyDataSetChanged();
                getScore();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });


    }

    private void getBanner() {
        jsObjRequest = new StringRequest(Request.Method.GET, Configs.BANNER, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                {
                    try {

                        JSONObject result = new JSONObject(response);
                        Banner banner = new Banner();
                        banner.setImg960(result.getString("img960"));
                        banner.setImg640(result.getString("img640"));
                        banner.setImg480(result.getString("img480"));
                        banner.setLink(result.getString("link"));
                        // banner_url keeps the banner's link; it is set before the image branch,
                        // so it is stored even when no image is loaded.
                        banner_url = banner.getLink();
                        // Masking screenLayout keeps only the size bucket: small, normal, large or
                        // extra large.
                        int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

                        // Large screens get the 960 image, normal screens the 640 and small
                        // screens the 480; any other bucket loads nothing and leaves image_url
                        // unchanged.
                        switch (screenSize) {
                            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                                Ion.with(img_banner).load(banner.getImg960());
                                image_url = banner.getImg960();
                                break;
                            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                                Ion.with(img_banner).load(banner.getImg640());
                                image_url = banner.getImg640();
                                break;
                            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                                Ion.with(img_banner).load(banner.getImg480());
                                image_url = banner.getImg480();
                                break;
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
        };
        int socketTimeout = 5000000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(jsObjRequest);
    }

    private void getUrlLive() {
        jsObjRequest = new StringRequest(Request.Method.GET, Configs.get_url_live, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {

                {
                    try {

                        // The reply is one object keyed by the same seven names dayName takes; a
                        // missing key throws before getScore runs, leaving the spinner showing and
                        // the list empty.
                        JSONObject result = new JSONObject(response);


                        live[0] = result.getString("prethree");
                        live[1] = result.getString("pretwo");
                        live[2] = result.getString("pre");
                        live[3] = result.getString("today");
                        live[4] = result.getString("next");
                        live[5] = result.getString("nexttwo");
                        live[6] = result.getString("nextthree");
                        // Called only after all seven flags are stored, so the first match request
                        // uses the correct endpoint for the current day.
                        getScore();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
        };
        int socketTimeout = 5000000;
        DefaultRetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        jsObjRequest.setRetryPolicy(policy);
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(jsObjRequest);
    }
}
