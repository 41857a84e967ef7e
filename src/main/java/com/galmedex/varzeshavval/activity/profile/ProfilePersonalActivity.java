/*
 * Shows one user's profile screen: a header row with counts and points, followed by that user's
 * activity posts. Both are loaded from the server with Volley and displayed through
 * ProfilePersonalAdapter. onCreate works out which user to show, builds the custom action bar and
 * requests profile_full. Only when that reply succeeds does it put the header Comment at index 0
 * of the shared comments list and request page 1 of activities_full; later pages come from the
 * list's scroll listener. Replies from the post, comment, like, follow and edit screens return
 * through onActivityResult and update matching list entries in place. Image uploads run through
 * the Crop library, a size check and PhotoMultipartRequest, whose reply updates the header.
 */
package com.galmedex.varzeshavval.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.BaseDrawer;
import com.galmedex.varzeshavval.activity.GuestAlarmActivity;
import com.galmedex.varzeshavval.activity.LoginActivity;
import com.galmedex.varzeshavval.activity.MainPageActivityLoader;
import com.galmedex.varzeshavval.activity.PostActivity;
import com.galmedex.varzeshavval.activity.SearchActivity;
import com.galmedex.varzeshavval.activity.UserActivityListActivity;
import com.galmedex.varzeshavval.activity.news.NewsListAdapter;
import com.soundcloud.android.crop.Crop;
import com.galmedex.varzeshavval.dialog.Confirmdialog;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.EndlessScrollListener;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.NotifyService;
import com.galmedex.varzeshavval.helper.UploadImageToServer;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Comment;
import com.galmedex.varzeshavval.model.LikerItem;
import com.galmedex.varzeshavval.model.News;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import org.acra.ACRA;
import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity that owns the profile list state. It implements Confirmdialog.NoticeDialogListener to
 * act on post-removal confirmations, and UploadImageToServer so uploadFile can start picking a
 * "Profile" or "Cover" image.
 */
public class ProfilePersonalActivity extends BaseDrawer implements Confirmdialog.NoticeDialogListener, UploadImageToServer {


    private static final String SHOWCASE_ID = "profile_activity";

    LinearLayout llFooter;
    /**
     * Id of the profile being shown. A missing, empty or "null" extra falls back to the stored
     * userID, and the final value is appended to every profile and activities URL built here.
     */
    public String profileUserId;
    /**
     * Either "Profile" or "Cover", as passed to uploadFile. beginCrop, handleCrop, both upload
     * callbacks and buildMultipartEntity read it again later, so a change during an upload would
     * make the callbacks touch the other image's progress bar.
     */
    String cropType;
    Bundle args;
    JsonUtils utils;
    /**
     * Backing list for adapter. Index 0 is the profile header built from profile_full and the
     * later indices are activity posts in server order, except that a newly created post is
     * inserted at index 1. Many methods here read comments.get(0) and rely on the header being
     * there.
     */
    ArrayList<Comment> comments;
    String userRoleId;
    ProgressBar progressBar;
    ListView listView;
    ListView listView_news;
    NewsListAdapter newsListAdapter;
    ArrayList<News> newsListDataGrid;
    ArrayList<News> newses;
    static public ViewGroup footer;
    static public ViewGroup private_footer;
    SharedPreferences personInfo;
    private boolean isCrop;
    ProgressBarDialog dialog;
    public ImageView search;
    Button button;
    /**
     * Application object cast in onCreate. It supplies the signed-in user's id (getUserId_2),
     * role, full name and image used by requests, likes and navigation.
     */
    static MainApplication mainApplication = null;
    /**
     * Static so the static setCountRequest can update the badge without an activity reference. It
     * points at the badge inside the action bar view inflated by the most recent onCreate.
     */
    static TextView notfication_count;
    ProfilePersonalAdapter adapter;
    SharedPreferences setareshow_banner;
    boolean isFist;
    static FrameLayout notifivation_fl;
    RelativeLayout mLayout;

    String myPosts = "0";
    static String isPrivatetxt = "0";
    String search_txt = "";
    /**
     * Set to true when an activities reply fails to parse as JSON; this class only ever sets it to
     * true.
     */
    public static boolean flag_pr;

    public FloatingActionButton fab;
    static String onePageLoad = "0";
    /**
     * Display width in pixels, stored statically at the end of onCreate so getScreenW can return
     * it without an activity instance. It stays 0 until an onCreate reaches that point.
     */
    static int screenW = 0;
    public static void setScreenW(int screenW) {
        ProfilePersonalActivity.screenW = screenW;
    }
    public static int getScreenW() {
        return screenW;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object is the source of the signed-in user's id, role and name used
        // throughout this screen.
        mainApplication = (MainApplication) getApplicationContext();
        String userName = mainApplication.getFullName();
        // personInfo holds the stored "userID" used as the own-profile fallback and the session
        // "cookie" that every request URL carries.
        personInfo = getSharedPreferences("personInfo", MODE_PRIVATE);

        isCrop = false;
        isFist = true;
        // loads the UI
        setContentView(R.layout.activity_profile_personal);

        super.onCreateDrawer();
        mLayout = (RelativeLayout)findViewById(R.id.profile_layout);
        llFooter = (LinearLayout) findViewById(R.id.footer);



        // Starts NotifyService every time the screen is created. Calling startService on a service
        // that is already running only delivers another start command to it.
        Intent intent_service = new Intent(this, NotifyService.class);
        startService(intent_service);


        // tracking pixel for the profile page view
        String webData = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head><title>Profile</title></head>\n" +
                "<body>\n\n" +
                "<img src=\"http://stats.example/stats/piwik.php?&idsite=2&rec=1&action_name=profile:" + Uri.encode(userName) + "\" style=\"border:0\" alt=\"\" /></body>\n" +
                "</html>\n";
        // Loading the page into the WebView makes it fetch the embedded image. The user's full
        // name is URL-encoded into its query, so spaces or non-ASCII letters don't break the
        // request.
        WebView linkWebView = (WebView) findViewById(R.id.webView);
        linkWebView.loadData(webData, "text/html", null);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        utils = new JsonUtils(this);
        // obtain arguments
        args = getIntent().getExtras();
        if (args != null) {
            profileUserId = args.getString("userProfileId");
            userRoleId = args.getString("userRoleId");
            // Role "2" hides the footer layout and any other role shows it. Whenever extras exist
            // they are expected to carry userRoleId, since it is dereferenced directly here.
            if (userRoleId.equals("2")) {
                llFooter.setVisibility(View.GONE);
            } else
                llFooter.setVisibility(View.VISIBLE);

            // myPosts keeps its default of "0" unless the extra is present and non-null.
            if (args.getString("myPosts") != null)
                myPosts = args.getString("myPosts");

            if (args.containsKey("search_txt")) {
                search_txt = args.getString("search_txt");
            }
        }




        if (mainApplication.getUserId_2() == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            // CLEAR_TOP brings an existing LoginActivity instance forward and drops the activities
            // above it in the task.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // no logged-in user: the rest of the screen cannot be set up
            finish();
            return;
        }
        // A signed-in id of "2" shows the quest_alarm3 toast. The same id makes the search icon
        // open GuestAlarmActivity instead of SearchActivity.
        if (mainApplication.getUserId_2().equals("2")) {
            Toast.makeText(getApplicationContext(), R.string.quest_alarm3, Toast.LENGTH_LONG).show();
        }
        // A missing, empty or literal "null" id means the signed-in user's own profile, so the
        // stored "userID" is used.
        if (profileUserId == null || profileUserId.equals("") || profileUserId.length() == 0 || profileUserId.equals("null") || profileUserId.equals(null)) {
            profileUserId = personInfo.getString("userID", "");
        }

        // The custom action bar is inflated without a parent and later handed to setCustomView.
        // The search icon, notification badge, notification frame and add_post icon are all looked
        // up inside this view, not in the activity layout.
        ViewGroup vg = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        search = (ImageView) vg.findViewById(R.id.search_imageView);
        ImageView drawer_menu = (ImageView) vg.findViewById(R.id.home);
        notfication_count = (TextView) vg.findViewById(R.id.notfication_count);

        // The floating button starts hidden. The profile_full reply makes it visible only for a
        // player who is viewing their own profile.
        fab = (FloatingActionButton) findViewById(R.id.fab);
        if (!profileUserId.equals(personInfo.getString("userID", ""))) {
            fab.setVisibility(View.INVISIBLE);
        } else {
            fab.setVisibility(View.INVISIBLE);
        }


        // Both this button and the add_post icon open PostActivity with type "1" under request
        // code 1363. onActivityResult reads a new post back from result code 1362.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfilePersonalActivity.this, PostActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1363);
            }
        });




        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The id check runs at click time, so a signed-in id that changes after onCreate
                // is respected.
                if (!mainApplication.getUserId_2().equals("2")) {
                    Intent intent = new Intent(ProfilePersonalActivity.this, SearchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ProfilePersonalActivity.this, GuestAlarmActivity.class);
                    startActivity(intent);
                }


            }
        });

        // getSupportActionBar is used without a null check, so the theme must provide an action
        // bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(vg);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        actionBar.setTitle("");


        ImageView add_post = (ImageView) vg.findViewById(R.id.add_post);
        add_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ProfilePersonalActivity.this, PostActivity.class);
                intent.putExtra("type", "1");



                startActivityForResult(intent, 1363);
            }
        });

        if (!"3".equals(userRoleId)) {
        }

        if (profileUserId.equals("1")) {
        }
        // The notification frame always opens the activity list of the signed-in user (getUserId_2
        // and getRoleId), not that of the profile being shown.
        notifivation_fl = (FrameLayout) vg.findViewById(R.id.notification_fl);
        notifivation_fl.setVisibility(View.VISIBLE);
        notifivation_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent_service = new Intent(ProfilePersonalActivity.this, UserActivityListActivity.class);
                intent_service.putExtra("userProfileId", mainApplication.getUserId_2());
                intent_service.putExtra("userRoleId", mainApplication.getRoleId());
                startActivity(intent_service);


            }
        });

        comments = new ArrayList<>();
        // The adapter is created over the still-empty list now, but it is attached to listView
        // only after the profile header has been added.
        adapter = new ProfilePersonalAdapter(this, comments, profileUserId);

        listView = (ListView) findViewById(R.id.container_list);
        // Loads the next page of 10 activities as the list scrolls. Page 1 is requested once the
        // profile arrives, after the header row, and this listener asks for page+1.
        listView.setOnScrollListener(new EndlessScrollListener(1) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Map<String, String> params1 = new HashMap<String, String>();
                final JsonUtils utils = new JsonUtils(ProfilePersonalActivity.this);
                params1.put("Command", "ProfileFAnball_Activity");
                // Example: when the listener reports page 1, this asks for page=2 with limit=10,
                // which is the batch after the one already loaded with page=1.
                String url_activities = Configs.url_login + "activities_full/?key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie", "")
                        + "&user_id=" + profileUserId + "&limit=10&page=" + (page+1);

                StringRequest jsObjRequest = new StringRequest
                        (Request.Method.GET, url_activities, new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject responseObject = new JSONObject(response);
                                    Log.e("Activities-Full post", response);
                                    // Only a status of "ok" is used; any other status leaves the
                                    // list unchanged and shows nothing to the user.
                                    if (responseObject.getString("status").equals("ok")) {
                                            JSONArray results = responseObject.getJSONArray("activities");
                                            for (int i = 0; i < results.length(); i++) {
                                                // Each activity becomes a Comment whose author
                                                // fields come from the first element of its "user"
                                                // array. A missing key throws JSONException, which
                                                // ends the loop at that item while the items added
                                                // before it stay in the list.
                                                JSONObject c = results.getJSONObject(i);
                                                Comment comment = new Comment();
                                                comment.setPostId(Integer.parseInt(c.getString("activity_id")));
                                                comment.setBody(c.getString("content"));
                                                comment.setPostDate(c.getString("time"));
                                                comment.setLikeCount(c.getString("like_count"));
                                                comment.setCommentCount(c.getString("comment_count"));
                                                comment.setTime_since(c.getString("time_since"));
                                                comment.setPostImageDetai(c.getString("image_post"));
                                                comment.setUrl(c.getString("url"));
                                                comment.setUserId(c.getJSONArray("user").getJSONObject(0).getInt("user_id"));
                                                Log.e("user Id",String.valueOf(comment.getUserId()));
                                                comment.setPostImage(c.getJSONArray("user").getJSONObject(0).getString("avatar"));
                                                comment.setPostFullName(c.getJSONArray("user").getJSONObject(0).getString("display_name"));
                                                comments.add(comment);
                                                // The adapter is notified after each appended item,
                                                // not once per page.
                                                adapter.notifyDataSetChanged();
                                            }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    flag_pr = true;
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener() {
                            // Network errors on later pages are ignored, so the list simply stops
                            // growing without a message.
                            @Override
                            public void onErrorResponse(VolleyError error) {

                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        // The captured params1 map is turned into a single "command" form field by
                        // JsonUtils.crateCommand, matching the form-urlencoded header below.
                        params.put("command", JsonUtils.crateCommand(params1));
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> params = new HashMap<String, String>();
                        params.put("Content-Type", "application/x-www-form-urlencoded");
                        return params;
                    }
                };
                // A timeout of 5,000,000 ms (about 83 minutes) with zero retries: each page is
                // requested exactly once, and a slow server is waited on rather than asked again.
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                VolleySingleton.getInstance(ProfilePersonalActivity.this).getRequestQueue().add(jsObjRequest);
            }
        });








        /// Profile/
        Map<String, String> params1 = new HashMap<String, String>();
        final JsonUtils utils = new JsonUtils(this);
        // The getParams override of the request below captures this map and turns it into the
        // "command" field.
        params1.put("Command", "profile_full_Activity");
        // The session cookie from personInfo and the target user id go into the query string. A
        // missing cookie becomes an empty value, not an absent parameter.
        String url_profile = Configs.url_login + "profile_full/?key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie", "")
                + "&user_id=" + profileUserId;

        StringRequest jsObjRequest = new StringRequest
                (Request.Method.GET, url_profile, new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            Log.e("Profile-Full post", response);
                            // A reply whose status isn't "ok" leaves the screen empty. Unlike a
                            // parse or network error, it does not call retry().
                            if (responseObject.getString("status").equals("ok")) {
                                final Comment comment = new Comment();
                                comment.setFollowersCount(responseObject.getString("followers"));
                                Log.e("Followers", comment.getFollowersCount());
                                comment.setFollowingsCount(responseObject.getString("following"));
                                Log.e("Following", comment.getFollowingsCount());

                                // id arrives as a string and is parsed to int. A non-numeric id
                                // throws NumberFormatException, which is not a JSONException and
                                // so is not caught by the handler below.
                                comment.setUserId(Integer.parseInt(responseObject.getString("id")));
                                comment.setProfileFullame(responseObject.getString("displayname"));
                                comment.setProfileImag(responseObject.getString("avatar"));
                                comment.setDaily_point(responseObject.getString("daily_point"));
                                comment.setWeekly_point(responseObject.getString("weekly_point"));
                                comment.setVerified(responseObject.getBoolean("verified"));
                                comment.setIs_team(responseObject.getString("is_team"));
                                Log.e("Is team",responseObject.getString("is_team"));
                                comment.setIs_player(responseObject.getString("is_player"));
                                Log.e("Is player",responseObject.getString("is_player"));
                                // is_player is read both as a string for the model and as a
                                // boolean for this check. The button becomes visible only for a
                                // player whose profile id equals the stored userID, and it is
                                // hidden for non-players.
                                if (responseObject.getBoolean("is_player")) {
                                    if (profileUserId.equals(personInfo.getString("userID", ""))) {
                                        fab.setVisibility(View.VISIBLE);
                                    }
                                } else {
                                    fab.setVisibility(View.INVISIBLE);
                                }

                                comment.setDaily_point(responseObject.getString("daily_point"));
                                comment.setIs_followed(responseObject.getString("is_followed"));
                                comment.setPosts(responseObject.getString("posts"));

                                // The header is added before any activity row so that it sits at
                                // index 0. For that reason page 1 is requested only from inside
                                // this success branch.
                                comments.add(comment);
                                adapter.notifyDataSetChanged();




                                Map<String, String> params1 = new HashMap<String, String>();
                                final JsonUtils utils = new JsonUtils(ProfilePersonalActivity.this);
                                params1.put("Command", "ProfileFAnball_Activity");
                                String url_activities = Configs.url_login + "activities_full/?key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie", "")
                                        + "&user_id=" + profileUserId + "&limit=10&page=1";

                                StringRequest jsObjRequest = new StringRequest
                                        (Request.Method.GET, url_activities, new com.android.volley.Response.Listener<String>() {
                                            @Override
                                            public void onResponse(String response) {
                                                try {
                                                    JSONObject responseObject = new JSONObject(response);
                                                    Log.e("Activities-Full post", response);
                                                    if (responseObject.getString("status").equals("ok")) {
                                                        JSONArray results = responseObject.getJSONArray("activities");
                                                        for (int i = 0; i < results.length(); i++) {
                                                            JSONObject c = results.getJSONObject(i);
                                                            Comment comment = new Comment();
                                                            comment.setPostId(Integer.parseInt(c.getString("activity_id")));
                                                            comment.setBody(c.getString("content"));
                                                            comment.setPostDate(c.getString("time"));
                                                            comment.setLikeCount(c.getString("like_count"));
                                                            comment.setCommentCount(c.getString("comment_count"));
                                                            comment.setTime_since(c.getString("time_since"));
                                                            comment.setPostImageDetai(c.getString("image_post"));
                                                            comment.setUrl(c.getString("url"));
                                                            comment.setUserId(c.getJSONArray("user").getJSONObject(0).getInt("user_id"));
                                                            Log.e("user Id",String.valueOf(comment.getUserId()));
                                                            comment.setPostImage(c.getJSONArray("user").getJSONObject(0).getString("avatar"));
                                                            comment.setPostFullName(c.getJSONArray("user").getJSONObject(0).getString("display_name"));
                                                            comments.add(comment);
                                                            adapter.notifyDataSetChanged();
                                                        }

                                                    }
                                                } catch (JSONException e) {
                                                    // As in the scroll listener, a parse error only sets
                                                    // flag_pr; rows already appended stay in the list.
                                                    e.printStackTrace();
                                                    flag_pr = true;
                                                }
                                            }
                                        }, new com.android.volley.Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {

                                            }
                                        }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<String, String>();
                                        params.put("command", JsonUtils.crateCommand(params1));
                                        return params;
                                    }

                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        HashMap<String, String> params = new HashMap<String, String>();
                                        params.put("Content-Type", "application/x-www-form-urlencoded");
                                        return params;
                                    }
                                };
                                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                VolleySingleton.getInstance(ProfilePersonalActivity.this).getRequestQueue().add(jsObjRequest);




                                // The adapter is attached only after the header is in the list.
                                // The page-1 reply is delivered later on the main thread and
                                // appends below the header.
                                listView.setAdapter(adapter);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // A malformed profile reply offers the retry snackbar, which restarts
                            // the whole activity.
                            retry();
                        }
                    }
                }, new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network failure on the profile request, including the long timeout,
                        // shows the retry snackbar.
                        retry();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                // Same "command" wrapping as the activities requests, built from the
                // profile_full_Activity map.
                params.put("command", JsonUtils.crateCommand(params1));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/x-www-form-urlencoded");
                return params;
            }
        };
        // Same long timeout and no retries as the other requests; a failure offers the retry
        // snackbar.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).getRequestQueue().add(jsObjRequest);



        // Reads the default display size in pixels; only the width is stored, through setScreenW.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        setScreenW(width);
    }

    /**
     * Fetches posts for one category from the WordPress REST API at Configs.url_news, newest
     * first, seven at a time starting at offset, and appends them to the given list. Example:
     * offset "14" skips the 14 newest posts in that category and returns up to the next 7.
     */
    private void getNews(final ArrayList<News> newslistDataGrid_, final String catId, final String offset) {
        String newsUrl = Configs.url_news + "/wp-json/wp/v2/posts?categories=" + catId + "&per_page=7&offset=" + offset + "&order=desc";
        StringRequest jsObjRequest = new StringRequest
                (Request.Method.GET, newsUrl, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // The reply is a bare JSON array. A parse error at any item stops the
                            // loop and keeps the items added before it.
                            JSONArray result = new JSONArray(response);
                            ArrayList<News> List = new ArrayList<>();
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject newsObject = result.getJSONObject(i);
                                News item = new News();
                                item.setId(newsObject.getString("id"));
                                item.setTitle(newsObject.getString("title"));
                                item.setDate(newsObject.getString("date"));
                                item.setContent(newsObject.getString("excerpt"));
                                // A missing featured_image_src object or original_image_src key
                                // does not drop the item; its image source becomes an empty string
                                // instead.
                                try {
                                    item.setFeatured_image_src(newsObject.getJSONObject("featured_image_src").getString("original_image_src"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    item.setFeatured_image_src("");
                                }
                                newslistDataGrid_.add(item);

                                // newsListAdapter must be set before any reply arrives, since it
                                // is notified after every appended item.
                                newsListAdapter.notifyDataSetChanged();
                            }


                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            // Errors are ignored, so a failed fetch leaves the list unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
        };
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(jsObjRequest);
    }


    /**
     * Slides a view from one parent width to the right into its own place over 240 ms. The
     * accelerating curve starts slow and speeds up.
     */
    public Animation inFromRightAnimation() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromRight.setDuration(240);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Moves a view from its own place to one parent width to the right over 240 ms, with the same
     * accelerating curve.
     */
    public Animation inFromLeftAnimation() {
        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromRight.setDuration(240);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }


    /**
     * Slides a view from one parent width to the left into its own place over 240 ms.
     */
    public Animation outToRightAnimation() {
        Animation outtoLeft = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        outtoLeft.setDuration(240);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * Hides the static footer for "private_profile" and shows it for any other value. The footer
     * must already be assigned, because it is dereferenced directly.
     */
    public void removePictureIcon(String isPrivate) {
        if (isPrivate.equals("private_profile")) {
            footer.setVisibility(View.GONE);
        } else
            footer.setVisibility(View.VISIBLE);


    }

    /**
     * Static entry point for the notification badge. The text is set first, then the badge is
     * hidden for "0" and shown for anything else. Exceptions, such as a null badge view or a null
     * count, are caught and printed.
     */
    public static void setCountRequest(String countRequest) {
        try {
            notfication_count.setText(countRequest);
            if (countRequest.equals("0")) {
                notfication_count.setVisibility(View.GONE);
            } else
                notfication_count.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the value in the static isPrivatetxt, shared by every instance of this screen.
     */
    public static void isPrivate(String IsPrivate) {
        isPrivatetxt = IsPrivate;
    }

    /**
     * Handles confirmation of "RemovePost" and ignores any other action. The loop keeps the last
     * index whose post id matches, that entry is removed, and the header's posts counter drops by
     * one; for example, "12" becomes "11".
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog, int postId, String action) {
        if (action.equals("RemovePost")) {
            int index = 0;
            for (int i=0; i<comments.size(); i++) {
                if (comments.get(i).getPostId() == postId)
                    index = i;
            }
            comments.remove(index);
            int postCount = Integer.parseInt(comments.get(0).getPosts())-1;
            comments.get(0).setPosts(postCount+"");
            adapter.notifyDataSetChanged();
        }
    }
    @Override
    public void onDialogNegativeClick(DialogFragment dialog, int postId, String action) {
    }

    /**
     * Remembers which image is being replaced, then opens the Crop library's image picker. The
     * chosen image comes back through onActivityResult.
     */
    @Override
    public void uploadFile(String type) {
        this.cropType = type;
        Crop.pickImage(this);
    }

    /**
     * Routes results by request code. Codes 9162 and 6709 drive the picking and cropping steps.
     * The others patch entries in comments from the post, comment, like, follow and edit screens,
     * and result codes that don't match are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        if (requestCode == 9162 && resultCode == RESULT_OK) {
            // A picked image is handled only with RESULT_OK. Its Uri becomes the crop source, so
            // cancelling the picker does nothing.
            beginCrop(result.getData());
        } else if (requestCode == 6709) {
            // The crop result is passed on whatever its result code, so handleCrop can report a
            // 404 error as well as process success.
            handleCrop(resultCode, result);
        } else if (requestCode == 1365) {
            // Request 1365 returns either a new comment count (result 1364) or a like state and
            // count (result 1363) for one post. The post id key is "PostId" in the first case and
            // "postId" in the second.
            if (resultCode == 1364) {
                String count = result.getStringExtra("commentCount");
                int PostId = result.getIntExtra("PostId", 0);
                updatePost(count, PostId);
            } else if (resultCode == 1363) {
                String count = result.getStringExtra("likeCount");
                boolean isLike = result.getBooleanExtra("isLike", false);
                int PostId = result.getIntExtra("postId", 0);
                updatePost(count, PostId, isLike);
            }
        } else if (requestCode == 1363) {
            // A post created in PostActivity returns under 1362 as a serialized Comment and is
            // placed under the header.
            if (resultCode == 1362) {
                Comment post = (Comment) result.getSerializableExtra("Post");
                updatePost(post);
            }
        } else if (requestCode == 1360) {
            // Follow counts are applied only when the signed-in user is viewing their own profile.
            if (resultCode == 1359 && mainApplication.getUserId_2().equals(profileUserId)) {
                updateCounts(result.getStringExtra("followCount"),
                        result.getStringExtra("followersCount"));
            }
        } else if (requestCode == 1300) {
            // Edits update the shown body only on the signed-in user's own profile; the post is
            // located by its id.
            if (resultCode == 1362 && mainApplication.getUserId_2().equals(profileUserId)) {
                Comment post = (Comment) result.getSerializableExtra("Post");
                editPost(post.getBody(), post.getPostId());
            }
        }
    }

    /**
     * Writes the crop output to a randomly named PNG in the cache directory, with a number below
     * 99999999. Profile images are cropped square; cover images use a 6:4 aspect, so a crop 600
     * pixels wide is 400 tall.
     */
    private void beginCrop(Uri source) {
        Random random = new Random();
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), random.nextInt(99999999) + ".png"));
        isCrop = true;

        if (cropType.equals("Profile")) {
            new Crop(source).output(outputUri).asSquare().start(this);
        } else {
            new Crop(source).output(outputUri).withAspect(6, 4).start(this);
        }
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            // The cropped file's Uri is read from the "output" extra of the crop result.
            Uri resultUri = (Uri) result.getExtras().getParcelable("output");
            try {
                final String filePath = Utils.getPath(this, resultUri);
                // When the Uri can't be resolved to a file path, nothing is uploaded and no
                // message is shown.
                if (filePath != null) {
                    if (isValidImageSize(filePath)) {
                        if (cropType.equals("Profile")) {
                            // The Comment at index 0 is expected to hold references to the
                            // header's image and progress views. Each one gets a placeholder image
                            // and a visible spinner while the upload runs.
                            comments.get(0).getProfileProgressBar().setVisibility(View.VISIBLE);
                            comments.get(0).getProfileImage().setImageResource(R.drawable.template);
                        } else if (cropType.equals("Cover")) {
                            comments.get(0).getCoverProgressBar().setVisibility(View.VISIBLE);
                            comments.get(0).getCoverImage1().setImageResource(R.drawable.template);
                        }

                        // Only the session cookie identifies the user in the URL; the user id and
                        // image travel in the multipart body.
                        String url_post = Configs.url_login + "avatar_upload/?key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie", "");
                        VolleySingleton.getInstance(this).getRequestQueue().add(new ProfilePersonalActivity.PhotoMultipartRequest(url_post,
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        try {
                                            // The upload failure is reported silently through
                                            // ACRA. If the reporter itself throws, the exception
                                            // is logged and handling continues.
                                            ACRA.getErrorReporter().handleSilentException(error);
                                        } catch (Exception e) {
                                            Log.e("Upload image error", "Yes");
                                        }
                                        if (cropType.equals("Profile")) {
                                            comments.get(0).getProfileProgressBar().setVisibility(View.INVISIBLE);
                                        } else if (cropType.equals("Cover")) {
                                            comments.get(0).getCoverProgressBar().setVisibility(View.INVISIBLE);
                                        }
                                        if (dialog != null) {
                                            dialog.cancel();
                                        }
                                        // After hiding the spinner and any dialog, the retry
                                        // snackbar is shown; its action restarts the activity.
                                        retry();
                                    }
                                }, new com.android.volley.Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject responseObject = null;
                                String imgUrl = null;
                                // status starts at 0, so a reply that can't be parsed or lacks
                                // Response.Status falls through to the size-error branch below.
                                int imgFlag = 0, status = 0;
                                try {
                                    responseObject = new JSONObject(response);
                                    responseObject = responseObject.getJSONObject("Response");
                                    status = responseObject.getInt("Status");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                if (status == 1) {

                                    try {
                                        imgUrl = responseObject.getString("Image");
                                        imgFlag = responseObject.getInt("property");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    // property 0 updates the profile image URL and 1 updates the
                                    // cover. Any other value changes nothing, but the adapter is
                                    // still refreshed.
                                    if (imgFlag == 0)
                                        comments.get(0).setProfileImag(imgUrl);
                                    else if (imgFlag == 1)
                                        comments.get(0).setCoverImag(imgUrl);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // A non-1 status is treated as a rejected image: the imageSize
                                    // message is shown and both header spinners are hidden,
                                    // whichever image was uploaded.
                                    Toast.makeText(getApplicationContext(), ProfilePersonalActivity.this.getResources()
                                            .getString(R.string.imageSize), Toast.LENGTH_SHORT).show();
                                    comments.get(0).getProfileProgressBar().setVisibility(View.GONE);
                                    comments.get(0).getCoverProgressBar().setVisibility(View.GONE);
                                }
                            }
                        }, filePath)
                        );
                    } else {
                        // Images whose PNG re-encoding is over the size limit are never sent.
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.imageSize), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }
        } else if (resultCode == 404) {
            // On result code 404, the message from Crop.getError is shown; other non-OK codes are
            // ignored.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static void isPrivateForYou(String status) {
        if (status.equals("deny")) {
        }
    }

    /**
     * Every startActivity call from this activity passes through here, including the restart in
     * retry(). Only ACTION_SEARCH intents get the signed-in user's id and role added as extras.
     */
    @Override
    public void startActivity(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("userProfileId", mainApplication.getUserId_2());
            intent.putExtra("userRoleId", mainApplication.getRoleId());
        }
        super.startActivity(intent);
    }

    /**
     * Sets the new comment count on every entry with the given post id and refreshes the adapter
     * for each one.
     */
    private void updatePost(String commentCount, int postId) {
        for (Comment c: comments) {
            if (c.getPostId() == postId) {
                c.setCommentCount(commentCount);
                adapter.notifyDataSetChanged();
            }
        }
    }

    private void updatePost(String likeCount, int postId, boolean isLike) {
        for (Comment c: comments) {
            if (c.getPostId() == postId) {
                c.setLikeCount(likeCount);
                c.setLike(isLike);
                // A like inserts a LikerItem for the signed-in user at the front of the post's
                // likers. An unlike removes the first liker, which is where a like from this
                // screen is placed.
                if (isLike) {
                    LikerItem likerItem = new LikerItem();
                    likerItem.setRoleId(mainApplication.getRoleId());
                    likerItem.setUserId(mainApplication.getUserId_2());
                    likerItem.setImageUrl(mainApplication.getUserImage());
                    likerItem.setName(mainApplication.getFullName());
                    c.getLikers().add(0, likerItem);
                } else {
                    c.getLikers().remove(0);
                }

                adapter.notifyDataSetChanged();
            }
        }
    }

    private void updatePost(Comment comment) {
        // The new post goes to index 1, directly under the header, and the header's posts counter
        // rises by one; for example, "5" becomes "6". The counter must hold an integer string.
        comments.add(1, comment);
        int postCount = Integer.parseInt(comments.get(0).getPosts())+1;
        comments.get(0).setPosts(postCount+"");
        adapter.notifyDataSetChanged();
    }
    /**
     * Replaces the body of every entry whose post id matches and refreshes the adapter.
     */
    private void editPost(String body, int postId) {
        for (Comment c: comments) {
            if (c.getPostId() == postId) {
                c.setBody(body);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The first argument is the following count and the second the followers count.
     * onActivityResult passes followCount and then followersCount to match this order.
     */
    private void updateCounts(String followingCount, String followersCount) {
        Comment c = comments.get(0);
        c.setFollowingsCount(followingCount);
        c.setFollowersCount(followersCount);
        adapter.notifyDataSetChanged();
    }


    /**
     * Decodes the file and re-encodes it as PNG at quality 100 to measure its size. For example, a
     * 1,200,000-byte result is rejected and a 900,000-byte one is accepted, because the limit is
     * 1,000,000 bytes.
     */
    private boolean isValidImageSize(String path) {
        File imgFile = new File(path);
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), bmOptions);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
        byte[] ba = bao.toByteArray();
        return ba.length <= 1000000;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed first, without leaving the screen.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // On the signed-in user's own profile, back also launches MainPageActivityLoader with
            // CLEAR_TOP and a CLOSE extra before this activity finishes.
            if (profileUserId.equals(mainApplication.getUserId_2())) {
                Intent intent = new Intent(this, MainPageActivityLoader.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("CLOSE", true);
                startActivity(intent);
            }

            super.onBackPressed();
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows an indefinite snackbar whose text depends on connectivity: no_internet_message when no
     * network is connected, and no_data_message otherwise.
     */
    public void retry() {
        String message;
        if (!hasConnection())
            message = getString(R.string.no_internet_message);
        else
            message = getString(R.string.no_data_message);

        Snackbar snackbar = Snackbar
                .make(mLayout, message, Snackbar.LENGTH_INDEFINITE)
                .setAction("↺", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The ↺ action finishes this activity and starts it again with the same
                        // intent, so all extras, and therefore the same profile, are reused.
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }
                });

        // Changing message text color
        View sbView = snackbar.getView();
        // The action and message views are found by the support design library's snackbar ids. The
        // action glyph is enlarged to 40 and colored, and the message is white and centered.
        TextView actionText = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_action);
        actionText.setTextSize(40);
        actionText.setTextColor(Color.parseColor("#f7a71b"));
        TextView messageText = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        messageText.setTextColor(Color.WHITE);
        messageText.setGravity(Gravity.CENTER_HORIZONTAL);

        snackbar.show();
    }
    /**
     * Returns true when Wi-Fi is connected, otherwise when mobile data is connected, otherwise
     * when any active network is connected.
     */
    public boolean hasConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }



    // Send image
    public class PhotoMultipartRequest extends Request<String> {
        /**
         * Receives the server reply from deliverResponse; it is the success listener passed to the
         * constructor.
         */
        private Response.Listener mListener;
        private HttpEntity mHttpEntity;
        protected Map<String, String> headers;

        /**
         * The multipart entity is built once, here in the constructor, so cropType and the file
         * are captured when the request is created. The same long timeout with zero retries
         * applies.
         */
        public PhotoMultipartRequest(String url, Response.ErrorListener errorListener, com.android.volley.Response.Listener<String> listener, String filePath) {
            super(Method.POST, url, errorListener);
            setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mListener = listener;
            mHttpEntity = buildMultipartEntity(filePath);
        }

        /**
         * A null path leads to a null file, and then no binary part is added.
         */
        private HttpEntity buildMultipartEntity(String filePath) {
            File file = null;
            if (filePath != null)
                file = new File(filePath);
            return buildMultipartEntity(file);
        }

        /**
         * Returns an empty map; the request body comes entirely from getBody.
         */
        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<>();
            return params;
        }

        /**
         * Builds the body: a "command" text field made by JsonUtils.crateCommand from a map with
         * the user id, the device IMEI and either the avatar file or an UploadCoverImage command.
         * When a file exists, it is also sent as an "avatar" binary part named after the file.
         */
        private HttpEntity buildMultipartEntity(File mImageFile) {
            MultipartEntityBuilder mBuilder = MultipartEntityBuilder.create();
            final ContentType contentType = ContentType.create("text/plain", "UTF-8");
            Map params1 = new HashMap<>();
            if (cropType.equals("Profile"))
                params1.put("avatar", mImageFile);
            else if (cropType.equals("Cover"))
                params1.put("Command", "UploadCoverImage");

            params1.put("UserID", mainApplication.getUserId_2());
            params1.put("IMEI", mainApplication.getImei());

            if (mImageFile != null)
                mBuilder.addBinaryBody("avatar", mImageFile, ContentType.create("image/jpeg"), mImageFile.getName());

            mBuilder.addTextBody("command", JsonUtils.crateCommand(params1), contentType);
            mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            // Uses browser-compatible lax mode with the fixed boundary "xx" and a UTF-8 charset.
            mBuilder.setLaxMode().setBoundary("xx").setCharset(Charset.forName("UTF-8"));
            return mBuilder.build();
        }

        @Override
        public String getBodyContentType() {
            // The entity's content type carries the multipart boundary, so the server can split
            // the parts.
            return mHttpEntity.getContentType().getValue();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                // The entity is written into memory in full. On an IOException the error is logged
                // and whatever bytes were written are still returned.
                mHttpEntity.writeTo(bos);
            } catch (IOException e) {
                VolleyLog.e("IOException writing to ByteArrayOutputStream");
            }
            return bos.toByteArray();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                // The reply is decoded with the charset from its headers, falling back to the
                // platform default if that charset is unsupported. Cache headers are parsed into
                // the success result.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                parsed = new String(response.data);
            }
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            // Forwards the decoded reply to the success listener; Volley calls this on the main
            // thread.
            mListener.onResponse(response);
        }
    }
}
