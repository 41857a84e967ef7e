/*
 * Shows a paged list of the accounts that a profile follows, or that follow it, chosen by the
 * followType extra: "1" for followings and "2" for followers. onCreate reads the extras, sets up a
 * custom action bar and a footer of profile shortcuts, then queues a Volley GET for the first ten
 * rows. Each response is parsed into FollowItem objects that are appended to the shared items
 * list, which FollowAdapter displays. An EndlessScrollListener fetches further pages of ten by
 * offset as the user scrolls. Callbacks from the two confirm dialogs either reload the whole
 * screen or drop one row from items.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.adapter.FollowAdapter;
import com.galmedex.varzeshavval.dialog.FollowerConfirmDialog;
import com.galmedex.varzeshavval.dialog.FollowingConfirmDialog;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.EndlessScrollListener;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.FollowItem;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements both dialog listener interfaces so the follower and following confirm dialogs can
 * report back here. The state those callbacks change is the items list and its adapter.
 */
public class FollowerActivity extends ActionBarActivity implements
        FollowerConfirmDialog.FollowerDialogListener,
        FollowingConfirmDialog.FollowingDialogListener {
    MainApplication mainApplication;
    ProgressBar progressBar;
    SharedPreferences personInfo ;
    FollowAdapter adapter;
    /**
     * Backing list, passed by reference to the adapter. Every response handler appends here and
     * the dialog callbacks remove from here, each followed by notifyDataSetChanged so the ListView
     * redraws.
     */
    ArrayList<FollowItem> items;
    /**
     * Taken from the extras, put into params and forwarded unchanged when the screen reloads
     * itself.
     */
    String userId;
    /**
     * "1" lists followings and "2" lists followers. Any other value queues no request and leaves
     * the header text as the layout set it.
     */
    String followType;
    /**
     * Profile whose list is shown. It is sent as user_id in every request URL and handed to the
     * adapter.
     */
    String userProfileId;
    /**
     * Replaced before each request is built. Every getParams override reads this field when Volley
     * calls it, so it uses whichever instance was assigned last.
     */
    JsonUtils utils;
    ProgressBarDialog dialog;
    /**
     * Per-row skip marker used by three of the four parsers. It is set back to false at the start
     * and end of each row.
     */
    boolean flag = false;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() must be non-null and followType present, because followType is compared with
        // equals below without a null check.
        followType = getIntent().getExtras().getString("followType");
        userProfileId = getIntent().getExtras().getString("userProfileId");
        userId = getIntent().getExtras().getString("userId");
         dialog = new ProgressBarDialog (FollowerActivity.this);
        setContentView(R.layout.activity_follower);
        // The cookie stored in this file is read again for every request URL; when no cookie is
        // stored, an empty value is sent.
        personInfo = getSharedPreferences("personInfo",
                MODE_PRIVATE);
        TextView follow = (TextView) findViewById(R.id.follow);
        // Picks the header text from followType; the same two codes choose which list is requested
        // further down.
        if (followType.equals("1"))
            follow.setText(getResources().getString(R.string.followings));
        else if (followType.equals("2"))
            follow.setText(getResources().getString(R.string.followers));
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // INVISIBLE keeps the bar's space in the layout, unlike GONE used for the footer.
        progressBar.setVisibility(View.INVISIBLE);
        mainApplication = (MainApplication) getApplicationContext();
        // With no user id stored, LoginActivity is started with CLEAR_TOP. onCreate keeps running
        // after this call, so the remaining setup still happens.
        if (mainApplication.getUserId_2() == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        utils = new JsonUtils(FollowerActivity.this);

        // The inflated custom action bar replaces the default title, logo and home button, which
        // are all turned off below.
        ViewGroup customActionbar = (ViewGroup) getLayoutInflater()
                .inflate(R.layout.custom_actionbar, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(customActionbar);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources()
                .getColor(R.color.colorPrimary)));

        // The footer is hidden from the start; its listeners below are still attached.
        ViewGroup footer = (ViewGroup) findViewById(R.id.footer);
        footer.setVisibility(View.GONE);
        ImageView profile = (ImageView) footer
                .findViewById(R.id.profile_profile);
        ImageView profile_news = (ImageView) footer
                .findViewById(R.id.profile_news);
        ImageView movies = (ImageView) footer.findViewById(R.id.movies);
        ImageView honor = (ImageView) footer.findViewById(R.id.honor);
        ImageView picture = (ImageView) footer.findViewById(R.id.pictures);
        ImageView biography = (ImageView) footer.findViewById(R.id.biography);

        // The add-post button of the shared action bar layout is not offered on this screen.
        ImageView send = (ImageView) customActionbar.findViewById(R.id.add_post);
        send.setVisibility(View.GONE);
        ImageView search = (ImageView) customActionbar
                .findViewById(R.id.search_imageView);
        search.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A user id of "2" is sent to GuestAlarmActivity instead of SearchActivity.
                if (!mainApplication.getUserId_2().equals("2")) {
                    Intent intent = new Intent(getApplicationContext(),
                            SearchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FollowerActivity.this,
                            GuestAlarmActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Each footer shortcut opens a screen for the signed-in user, not for userProfileId,
        // passing the application's own user id and role id.
        profile.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FollowerActivity.this,
                        ProfilePersonalActivity.class);
                intent.putExtra("userProfileId", mainApplication
                        .getUserId_2());
                intent.putExtra("userRoleId", mainApplication
                        .getRoleId());
                startActivity(intent);
            }
        });
        profile_news.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FollowerActivity.this,
                        NewsActivity.class);
                intent.putExtra("userProfileId", mainApplication
                        .getUserId_2());
                intent.putExtra("userRoleId", mainApplication
                        .getRoleId());

                startActivity(intent);

            }
        });
        movies.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FollowerActivity.this,
                        MoviesActivity.class);
                intent.putExtra("userProfileId", mainApplication
                        .getUserId_2());
                intent.putExtra("userRoleId", mainApplication
                        .getRoleId());

                startActivity(intent);

            }
        });
        honor.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FollowerActivity.this,
                        HonorActivity.class);
                intent.putExtra("userProfileId", mainApplication
                        .getUserId_2());
                intent.putExtra("userRoleId", mainApplication
                        .getRoleId());

                startActivity(intent);

            }
        });
        picture.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FollowerActivity.this,
                        PhotosActivity.class);
                intent.putExtra("userProfileId", mainApplication
                        .getUserId_2());
                intent.putExtra("userRoleId", mainApplication
                        .getRoleId());

                startActivity(intent);

            }
        });
        biography.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FollowerActivity.this,
                        BiographyActivity.class);
                intent.putExtra("userProfileId", mainApplication
                        .getUserId_2());
                intent.putExtra("userRoleId", mainApplication
                        .getRoleId());
                startActivity(intent);

            }
        });
        // Role "3" keeps all six shortcuts. Any other role keeps only profile and pictures.
        if (!mainApplication.getRoleId().equals("3")) {
            profile_news.setVisibility(View.GONE);
            movies.setVisibility(View.GONE);
            honor.setVisibility(View.GONE);
            biography.setVisibility(View.GONE);

        }

        // Final so the anonymous requests can capture it. Command is overwritten by each branch
        // before its request is built. Offset stays 0 here, while the page offset is carried in
        // the URL.
        final Map<String, Object> params = new HashMap<String, Object>();
        params.put("Command", "GetFollowList");
        params.put("UserID", userId);
        params.put("ProfileUserID", userProfileId);
        params.put("IMEI", mainApplication.getImei());
        params.put("Status", followType);
        params.put("Offset", 0);


        items = new ArrayList<FollowItem>();
        // The adapter also receives userProfileId and followType, alongside the same list
        // reference held in items.
        adapter = new FollowAdapter(this, items, userProfileId, followType);
        adapter.notifyDataSetChanged();
        if (followType.equals("1")) {
            utils = new JsonUtils(FollowerActivity.this);
            params.put("Command", "Following list_Activity");
            // The query string carries the API key, the stored cookie, the profile's user_id and a
            // first page of limit=10 at offset=0.
            String url = Configs.url_login
                    + "following_list/?key="+Configs.key_api+"&cookie="
                    + personInfo.getString("cookie", "") + "&user_id="
                    + userProfileId + "&limit=10&offset=0";
            // The logged path leaves out the key and the cookie.
            Log.e("following_list post", "following_list/?user_id="
                    + userProfileId + "&limit=10&offset=0");
            StringRequest jsObjRequest = new StringRequest(com.android.volley.Request.Method.GET,
                    url,
                    new Response.Listener<String>() {

                         @Override
                        public void onResponse(String response) {

                            // Volley delivers responses on the main thread, so items and the
                            // adapter are changed directly here.
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                Log.e("following_list post", response);
                                // Only status "ok" fills the list. Any other status, or a body
                                // that is not JSON, leaves the list as it is.
                                if (responseObject.getString("status").equals("ok")) {
                                    JSONArray users = responseObject
                                            .getJSONArray("respond");
                                    for (int i = 0; i < users.length(); i++) {
                                        flag = false;
                                        JSONObject c = users.getJSONObject(i);
                                        FollowItem followItem = new FollowItem();
                                        // org.json's getString turns a JSON null into the text
                                        // "null", so that text and the empty string both mark a
                                        // row to skip.
                                        if (String.valueOf(c.getString("user_id") )== null||"null".equals(String.valueOf(c.getString("user_id") ))||"".equals(String.valueOf(c.getString("user_id") ))){
                                            flag = true;
                                        }
                                        if (!flag) {

                                            followItem
                                                    .setUserId(String
                                                            .valueOf(c.getString("user_id")));
                                            followItem.setName(c.getString("display_name"));

                                            // A missing avatar key makes getString throw; the
                                            // catch stores an empty image so the row is still
                                            // added.
                                            try {
                                                followItem.setImage(c.getString("avatar"));
                                            } catch (Exception e) {
                                                followItem.setImage("");
                                            }
                                            // getBoolean throws JSONException when is_followed,
                                            // is_team or is_player is missing. The outer catch
                                            // then ends parsing, so later rows are not added and
                                            // this loop's notify call is skipped.
                                            followItem.setStatus(c.getBoolean("is_followed"));
                                            // Teams get role "1" plus their sport as parent
                                            // league, and players get role "2". A row that is
                                            // neither keeps FollowItem's default role.
                                            if (c.getBoolean("is_team")) {
                                                followItem.setParentLeague(c.getString("sport"));
                                                followItem.setRoleId("1");
                                            } else if (c.getBoolean("is_player")) {
                                                followItem.setRoleId("2");
                                            }
                                            items.add(followItem);
                                            flag = false;
                                        }
                                    }
                                    // Notified once after the loop, so all rows of the page appear
                                    // together.
                                    adapter.notifyDataSetChanged();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                // A failed request leaves the list unchanged and shows nothing to the user.
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            })
            {
                // Builds a single "command" entry by passing the shared params map to
                // utils.crateCommand when Volley asks this request for its parameters.
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params2 = new HashMap<String, String>();
                    params2.put("command", utils.crateCommand(params));
                    return params2;
                }

                // Declares a form-urlencoded content type on the request.
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }


            };
            // A timeout of 5000000 ms, about 83 minutes, with 0 retries, so each request is tried
            // once and may wait a long time.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Uses the app-wide queue from VolleySingleton, so the request is not tied to this
            // activity's lifecycle.
            VolleySingleton.getInstance(FollowerActivity.this).getRequestQueue().add(jsObjRequest);
        }

        // Same flow as the followings request, but against followers_list, and the parser below
        // sets no role id or league.
        if (followType.equals("2")) {

            utils = new JsonUtils(FollowerActivity.this);
            params.put("Command", "Follower list_Activity");
            String url = Configs.url_login
                    + "followers_list/?key="+Configs.key_api+"&cookie="
                    + personInfo.getString("cookie", "") + "&user_id="
                    + userProfileId + "&limit=10&offset=0";
            Log.e("follower_list post", "followers_list/?user_id="
                    + userProfileId + "&limit=10&offset=0");

            StringRequest jsObjRequest = new StringRequest(com.android.volley.Request.Method.GET,
                    url,
                    new Response.Listener<String>() {


                        @Override
                        public void onResponse(String response) {

                            try {
                                JSONObject responseObject = new JSONObject(response);
                                Log.e("follower_list post", response);
                                // As with followings, a non-"ok" status or an unparsable body
                                // leaves the list empty.
                                if (responseObject.getString("status").equals("ok")) {
                                    JSONArray users = responseObject
                                            .getJSONArray("respond");
                                    for (int i = 0; i < users.length(); i++) {
                                        flag = false;
                                        JSONObject c = users.getJSONObject(i);
                                        FollowItem followItem = new FollowItem();
                                        // Rows whose user_id is the text "null" or empty are
                                        // skipped by setting flag.
                                        if (String.valueOf(c.getString("user_id") )== null||"null".equals(String.valueOf(c.getString("user_id") ))||"".equals(String.valueOf(c.getString("user_id") ))){
                                            flag = true;
                                        }
                                        if (!flag) {

                                            followItem
                                                    .setUserId(String
                                                            .valueOf(c.getString("user_id")));
                                            followItem.setName(c
                                                    .getString("display_name"));

                                            try {
                                                followItem.setImage(c
                                                        .getString("avatar"));
                                            } catch (Exception e) {
                                                followItem.setImage("");
                                            }
                                            // A missing is_followed key throws here and stops the
                                            // loop through the outer catch.
                                            followItem.setStatus(c
                                                    .getBoolean("is_followed"));
                                            items.add(followItem);
                                            flag = false;
                                        }

                                    }
                                    // Single notify after the whole page has been appended.
                                    adapter.notifyDataSetChanged();
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {

                }
            })
            {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params2 = new HashMap<String, String>();
                    params2.put("command", utils.crateCommand(params));
                    return params2;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }


            };
            // Same single-attempt, long-timeout policy as the followings request.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                    5000000,
                    0,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            VolleySingleton.getInstance(FollowerActivity.this).getRequestQueue().add(jsObjRequest);

        }

        // The adapter is bound after both requests are queued. Their rows arrive later and show up
        // through notifyDataSetChanged.
        ListView listView = (ListView) findViewById(R.id.followers);

        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Asks for the next page of ten at offset page * 10; for example, page 2 requests
        // offset=20. Each page is its own request, and its rows are appended whenever its response
        // is delivered.
        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // Same request and parsing as the first followings page; only the offset in the
                // URL differs.
                if (followType.equals("1")) {

                    utils = new JsonUtils(FollowerActivity.this);
                    params.put("Command", "Following list_Activity");
                    String url = Configs.url_login
                            + "following_list/?key="+Configs.key_api+"&cookie="
                            + personInfo.getString("cookie", "") + "&user_id="
                            + userProfileId + "&limit=10&offset=" + page * 10;
                            StringRequest jsObjRequest = new StringRequest(com.android.volley.Request.Method.GET,
                                    url,
                                    new Response.Listener<String>() {

                                        @Override
                                        public void onResponse(String response) {

                                            try {
                                                // The body is logged in full before the status is
                                                // checked.
                                                JSONObject responseObject = new JSONObject(response);
                                                Log.e("following_list post", response);
                                                if (responseObject.getString("status").equals("ok")) {
                                                    JSONArray users = responseObject
                                                            .getJSONArray("respond");
                                                    for (int i = 0; i < users.length(); i++) {
                                                        flag = false;
                                                        JSONObject c = users.getJSONObject(i);
                                                        FollowItem followItem = new FollowItem();
                                                        if (String.valueOf(c.getString("user_id") )== null||"null".equals(String.valueOf(c.getString("user_id") ))||"".equals(String.valueOf(c.getString("user_id") ))){
                                                            flag = true;
                                                        }

                                                        // Skipped rows add nothing, so a page can add fewer
                                                        // than ten items.
                                                        if (!flag) {

                                                            followItem
                                                                    .setUserId(String
                                                                            .valueOf(c.getString("user_id")));
                                                            followItem.setName(c.getString("display_name"));

                                                            try {
                                                                followItem.setImage(c.getString("avatar"));
                                                            } catch (Exception e) {
                                                                followItem.setImage("");
                                                            }
                                                            followItem.setStatus(c.getBoolean("is_followed"));
                                                            // Same role rule as the first page: teams get "1"
                                                            // and a league, players get "2".
                                                            if (c.getBoolean("is_team")) {
                                                                followItem.setRoleId("1");
                                                                followItem.setParentLeague(c.getString("sport"));
                                                            } else if (c.getBoolean("is_player")) {
                                                                followItem.setRoleId("2");
                                                            }
                                                            items.add(followItem);
                                                            flag = false;
                                                        }

                                                    }
                                                    // One notify per page, after all rows are appended.
                                                    adapter.notifyDataSetChanged();
                                                }

                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {

                                }
                            })
                            {
                                @Override
                                protected Map<String, String> getParams() {
                                    Map<String, String> params2 = new HashMap<String, String>();
                                    params2.put("command", utils.crateCommand(params));
                                    return params2;
                                }

                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                                    return headers;
                                }


                            };
                            // Once again a single attempt with a very long timeout.
                            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                                    5000000,
                                    0,
                                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                            VolleySingleton.getInstance(FollowerActivity.this).getRequestQueue().add(jsObjRequest);

                }

                // Followers page: same URL shape as the first followers request, with offset page
                // * 10.
                if (followType.equals("2")) {

                    utils = new JsonUtils(FollowerActivity.this);
                    params.put("Command", "Follower list_Activity");
                    String url = Configs.url_login
                            + "followers_list/?key="+Configs.key_api+"&cookie="
                            + personInfo.getString("cookie", "") + "&user_id="
                            + userProfileId + "&limit=10&offset=" + page * 10;
                    StringRequest jsObjRequest = new StringRequest(com.android.volley.Request.Method.GET,
                            url,
                            new Response.Listener<String>() {

                                @Override
                                public void onResponse(String response) {

                                    try {
                                        JSONObject responseObject = new JSONObject(response);
                                        Log.e("following_list post", response);
                                        if (responseObject.getString("status").equals("ok")) {
                                            JSONArray users = responseObject
                                                    .getJSONArray("respond");
                                            // As the other three parsers, this one skips rows
                                            // whose user_id is "null" or empty, and a missing
                                            // avatar is left empty. The adapter is notified after
                                            // every row rather than once at the end.
                                            for (int i = 0; i < users.length(); i++) {

                                                JSONObject c = users.getJSONObject(i);
                                                FollowItem followItem = new FollowItem();
                                                // continue replaces the flag variable used in the
                                                // other three parsers.
                                                if ("null".equals(c.getString("user_id")) || "".equals(c.getString("user_id")))
                                                    continue;
                                                followItem
                                                        .setUserId(String
                                                                .valueOf(c.getString("user_id")));
                                                followItem.setName(c
                                                        .getString("display_name"));

                                                followItem.setImage(c.optString("avatar"));

                                                // A missing is_followed key throws JSONException and
                                                // stops the loop. Rows added before it stay and have
                                                // already been shown.
                                                followItem.setStatus(c
                                                        .getBoolean("is_followed"));
                                                items.add(followItem);
                                                adapter.notifyDataSetChanged();

                                            }

                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {

                        }
                    })
                    {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params2 = new HashMap<String, String>();
                            params2.put("command", utils.crateCommand(params));
                            return params2;
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Content-Type", "application/x-www-form-urlencoded");
                            return headers;
                        }


                    };
                    // Same single-attempt policy as the other three requests.
                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                            5000000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    VolleySingleton.getInstance(FollowerActivity.this).getRequestQueue().add(jsObjRequest);


                }

            }
        });

    }

    /**
     * Reloads the screen from scratch. A new FollowerActivity is started with the same three
     * extras and this one is finished, so the list is fetched again from offset 0.
     */
    @Override
    public void onPositiveClicked(String UserID) {
        Intent intent = new Intent(this, FollowerActivity.class);
        intent.putExtra("followType", followType);
        intent.putExtra("userProfileId", userProfileId);
        intent.putExtra("userId", userId);
        startActivity(intent);
        finish();
    }

    /**
     * Finds the row by user id and removes it locally, without sending a request from this class.
     * The loop keeps the last matching index, and each row's user id must be non-null for the
     * equals call.
     */
    @Override
    public void onNegativeClicked(String UserID) {
        int deleteNum = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUserId().equals(UserID))
                deleteNum = i;
        }
        items.remove(deleteNum);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same local removal as onNegativeClicked: a confirmation from the following dialog drops the
     * matching row and redraws the list.
     */
    @Override
    public void followingOnPositiveClicked(String UserID) {
        int deleteNum = 0;
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).getUserId().equals(UserID))
                deleteNum = i;
        }
        items.remove(deleteNum);
        adapter.notifyDataSetChanged();
    }

    /**
     * Every startActivity call in this class goes through this override, including the footer and
     * login ones. Only ACTION_SEARCH intents get the current user's id and role added, which needs
     * mainApplication to be set already.
     */
    @Override
    public void startActivity(Intent intent) {
        // check if search intent
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("userProfileId", mainApplication.getUserId_2());
            intent.putExtra("userRoleId", mainApplication.getRoleId());
        }
        super.startActivity(intent);
    }



}
