/*
 * Shows a user's profile screen. onCreate picks the profile id from the intent extras, or else the
 * signed-in user's stored id, and requests profile_full. It turns the reply into one header
 * Comment at index 0 of `comments`, then requests pages of related news into newsListDataGrid; one
 * ProfileFanballAdapter shows both lists. The screen also loads a banner, reports a page view
 * through a hidden WebView, and lets the user pick, crop and upload a profile or cover picture
 * through PhotoMultipartRequest. Results from child activities are matched by request and result
 * codes and patched into `comments`. Many methods read comments.get(0) as the header, so the
 * profile reply must arrive first.
 */
package com.galmedex.varzeshavval.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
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
import com.galmedex.varzeshavval.activity.FootbalistShoActivity;
import com.galmedex.varzeshavval.activity.GuestAlarmActivity;
import com.galmedex.varzeshavval.activity.LoginActivity;
import com.galmedex.varzeshavval.activity.MainPageActivityLoader;
import com.galmedex.varzeshavval.activity.PostActivity;
import com.galmedex.varzeshavval.activity.SearchActivity;
import com.galmedex.varzeshavval.activity.UserActivityListActivity;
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
import com.galmedex.varzeshavval.model.Banner;
import com.galmedex.varzeshavval.model.Comment;
import com.galmedex.varzeshavval.model.LikerItem;
import com.galmedex.varzeshavval.model.News;
import com.koushikdutta.ion.Ion;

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

public class ProfileFanBallActivity extends BaseDrawer implements Confirmdialog.NoticeDialogListener, UploadImageToServer {
    /**
     * Static, so it is shared by every instance of this screen. removePictureIcon toggles its
     * visibility and needs it set before it is called.
     */
    public static ViewGroup footer;
    public static ViewGroup private_footer;
    public static boolean flag_pr;
    /**
     * Both notification views are static and are assigned in onCreate from the custom action bar,
     * so setCountRequest can update the badge without an instance. The most recently created
     * screen's views are the ones written.
     */
    static FrameLayout notifivation_fl;
    static TextView notfication_count;
    static String onePageLoad = "0";
    /**
     * Holds the display width in pixels, stored by onCreate through setScreenW.
     */
    static int screenW = 0;
    ProfileFanballAdapter adapter;
    ProgressBar progressBar;
    /**
     * Set false in onCreate and true once beginCrop starts a crop.
     */
    private boolean isCrop;
    /**
     * Either "Profile" or "Cover", set by uploadFile. beginCrop, handleCrop, the upload listeners
     * and PhotoMultipartRequest all branch on it, so uploadFile must run before a pick result
     * arrives.
     */
    String cropType;
    public FloatingActionButton fab;
    private ImageView img_banner;
    Button button;
    boolean isFist;
    /**
     * Static and reassigned on each onCreate from the application context; it supplies the
     * signed-in user's id, role, name, picture and IMEI.
     */
    static MainApplication mainApplication = null;
    /**
     * Id of the profile being shown. It comes from the "userProfileId" extra, or from the stored
     * "userID" when that is absent, empty or the text "null".
     */
    public  String profileUserId;
    JsonUtils utils;
    LinearLayout llFooter;
    private static final String SHOWCASE_ID = "profile_activity";
    RelativeLayout mLayout;
    /**
     * Role from the "userRoleId" extra; "2" hides the footer bar.
     */
    String userRoleId;
    ProgressBarDialog dialog;
    /**
     * Only getBanner stores its request here; onCreate and getUserNews declare local requests of
     * the same name.
     */
    StringRequest jsObjRequest;
    /**
     * Index 0 is the profile header built from profile_full. Entries after it are posts, and new
     * posts go in at index 1.
     */
    ArrayList<Comment> comments;
    ArrayList<News> newses;
    ListView listView;
    static String isPrivatetxt = "0";
    ListView listView_news;
    /**
     * Private preferences "personInfo"; this screen reads "userID" (the signed-in user) and
     * "cookie" (sent on every server URL) from it.
     */
    SharedPreferences personInfo;
    Bundle args;
    public static void setScreenW(int screenW) {
        ProfileFanBallActivity.screenW = screenW;
    }
    SharedPreferences setareshow_banner;
    String myPosts = "0";
    String search_txt = "";
    /**
     * Writes the count into the badge, hiding it for exactly "0" and showing it otherwise. Any
     * exception, such as the badge view not yet being assigned, is caught and only printed.
     */
    public static void setCountRequest(String countRequest) {
        try {
            notfication_count.setText(countRequest);
            if (countRequest.equals("0")) {
                notfication_count.setVisibility(View.GONE);
            } else {
                notfication_count.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ImageView search;

    /**
     * Related-news items shared with the adapter. getUserNews appends to this same list, so the
     * adapter sees new pages after notifyDataSetChanged.
     */
    ArrayList<News> newsListDataGrid = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Order matters below: the layout and drawer come first, then views are looked up, then
        // the login check may end the screen before any profile request is queued.
        super.onCreate(savedInstanceState);
        mainApplication = (MainApplication) getApplicationContext();
        String userName = mainApplication.getFullName();
        personInfo = ProfileFanBallActivity.this.getSharedPreferences("personInfo", Context.MODE_PRIVATE);
        isCrop = false;
        isFist = true;
        setContentView(R.layout.activity_profile_fanball);
        super.onCreateDrawer();
        img_banner = (ImageView) findViewById(R.id.img_banner);
        img_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), FootbalistShoActivity.class);
                startActivity(intent);
            }
        });
        // If a banner URL is already held, for example one set by an earlier getBanner, it is
        // loaded at once; otherwise getBanner fetches one and fills image_url.
        if (!image_url.equals(""))
            Ion.with(img_banner).load(image_url);
        else
            getBanner();

        mLayout = (RelativeLayout) findViewById(R.id.profile_layout);
        llFooter = (LinearLayout) findViewById(R.id.footer);

        // Start the service
        Intent intent_service = new Intent(this, NotifyService.class);
        startService(intent_service);

        // A minimal page whose only content is an image tag. Loading it makes the WebView request
        // the stats URL, recording a view named "profile:" plus the URL-encoded user name, so "Ali
        // Reza" is sent as "Ali%20Reza".
        String body = "<!DOCTYPE html>\n" +
                "<html>\n" +
                "<head><title>Profile</title></head>\n" +
                "<body>\n" +
                "\n" +
                "<img src=\"http://mon.analytics.example/stats/piwik.php?" +
                "&idsite=2" +
                "&rec=1" +
                "&action_name=profile:" + Uri.encode(userName) + "\" style=\"border:0\" alt=\"\" /></body>\n" +
                "</html>\n";


        WebView webView = (WebView) findViewById(R.id.webView);
        webView.loadData(body, "text/html", null);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        utils = new JsonUtils(this);
        // Extras are optional; without them the screen shows the signed-in user's own profile,
        // with myPosts "0" and an empty search_txt.
        args = this.getIntent().getExtras();
        if (args != null) {
            profileUserId = args.getString("userProfileId");
            userRoleId = args.getString("userRoleId");
            // When extras are present they must carry "userRoleId". Role "2" hides the footer, and
            // any other role shows it.
            if (userRoleId.equals("2"))
                llFooter.setVisibility(View.GONE);
            else
                llFooter.setVisibility(View.VISIBLE);

            if (args.getString("myPosts") != null){
                myPosts = args.getString("myPosts");
            }

            if (args.containsKey("search_txt")) {
                search_txt = args.getString("search_txt");
            }
        }

        if (mainApplication.getUserId_2() == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // no logged-in user: the rest of the screen cannot be set up
            finish();
            return;
        }
        // User id "2" is treated as a guest on this screen: it gets this toast, and the search
        // button sends it to GuestAlarmActivity instead of search.
        if (mainApplication.getUserId_2().equals("2")) {
            Toast.makeText(getApplicationContext(), R.string.quest_alarm3, Toast.LENGTH_LONG).show();
        }

        // A missing, empty or literal "null" id falls back to the stored "userID", so a launch
        // with no userProfileId shows the signed-in user; the fallback is "" when nothing is
        // stored.
        if (profileUserId == null || profileUserId.equals("") || profileUserId.length() == 0 || profileUserId.equals("null") || profileUserId.equals(null)) {
            profileUserId = personInfo.getString("userID", "");
        }
        // Inflated without a parent; its search, home and badge views are wired up here and the
        // view is then installed as the action bar's custom view.
        ViewGroup customActionbar = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_actionbar, null);

        search = (ImageView) customActionbar.findViewById(R.id.search_imageView);
        ImageView view = (ImageView) customActionbar.findViewById(R.id.home);
        notfication_count = (TextView) customActionbar.findViewById(R.id.notfication_count);

        // The button starts hidden. The profile reply shows it only when the profile is a player
        // and belongs to the signed-in user.
        fab = (FloatingActionButton) findViewById(R.id.fab);
        if (profileUserId.equals(personInfo.getString("userID", ""))) {
            fab.setVisibility(View.INVISIBLE);
        } else {
            fab.setVisibility(View.INVISIBLE);
        }
        // Both this button and add_post open PostActivity with type "1" under request code 1363. A
        // result of 1362 returns the new post, which onActivityResult inserts after the header.
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileFanBallActivity.this, PostActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1363);
            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mainApplication.getUserId_2().equals("2")) {
                    Intent intent = new Intent(ProfileFanBallActivity.this, SearchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(ProfileFanBallActivity.this, GuestAlarmActivity.class);
                    startActivity(intent);
                }
            }
        });


        // getSupportActionBar is used without a null check, so the drawer base must provide an
        // action bar.
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customActionbar);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        actionBar.setTitle("");

        ImageView add_post = (ImageView) customActionbar.findViewById(R.id.add_post);
        add_post.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileFanBallActivity.this, PostActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1363);
            }
        });
        if ("3".equals(userRoleId)) {
        }
        if (profileUserId.equals("1")) {
        }
        // The badge always opens the activity list of the signed-in user, not of the profile being
        // viewed.
        notifivation_fl = (FrameLayout) customActionbar.findViewById(R.id.notification_fl);
        notifivation_fl.setVisibility(View.VISIBLE);
        notifivation_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProfileFanBallActivity.this, UserActivityListActivity.class);
                intent.putExtra("userProfileId", mainApplication.getUserId_2());
                intent.putExtra("userRoleId", mainApplication.getRoleId());
                startActivity(intent);
            }
        });

        comments = new ArrayList<>();
        // The adapter receives both lists by reference, so later changes to comments and
        // newsListDataGrid reach it through notifyDataSetChanged.
        adapter = new ProfileFanballAdapter(ProfileFanBallActivity.this, comments, newsListDataGrid, profileUserId);
        listView = (ListView) findViewById(R.id.container_list);
        // Further pages of related news load as the list scrolls. EndlessScrollListener counts the
        // extra pages from 1, and page 1 is requested with the profile, so the next is page + 1.
        // The header row stands in the list before page 1 arrives.
        listView.setOnScrollListener(new EndlessScrollListener(1) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                getUserNews(newsListDataGrid, profileUserId, page + 1);
            }
        });

        // params1 only feeds the "command" form field built by JsonUtils.crateCommand in
        // getParams; the query string carries key, cookie and user_id.
        Map params1 = new HashMap<String, String>();
        JsonUtils utils = new JsonUtils(ProfileFanBallActivity.this);
        params1.put("Command", "profile_full_Activity");

        // For user 57 the URL ends "...profile_full/?key=<key>&cookie=<cookie>&user_id=57"; the
        // cookie part is empty when none is stored.
        String url = Configs.url_login + "profile_full/?key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie", "") + "&user_id=" + profileUserId;
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    Log.e("Profile-Full post", response);
                    // Only a status of "ok" builds the header; any other status leaves the list
                    // empty with no retry offered.
                    if (responseObject.getString("status").equals("ok")) {

                        Comment comment = new Comment();
                        comment.setFollowersCount(responseObject.getString("followers"));
                        Log.e("Followers", comment.getFollowersCount());

                        comment.setFollowingsCount(responseObject.getString("following"));
                        Log.e("Following", comment.getFollowingsCount());

                        // The id arrives as a string and is parsed into the header's int user id.
                        comment.setUserId(Integer.parseInt(responseObject.getString("id")));
                        comment.setProfileFullame(responseObject.getString("displayname"));
                        comment.setProfileImag(responseObject.getString("avatar"));
                        comment.setCoverImag(responseObject.getString("cover"));
                        comment.setDaily_point(responseObject.getString("daily_point"));

                        comment.setWeekly_point(responseObject.getString("weekly_point"));
                        // org.json getBoolean accepts a JSON boolean or the strings "true"/"false"
                        // in any case, and otherwise throws JSONException, which ends this handler
                        // before the header is added.
                        comment.setVerified(responseObject.getBoolean("verified"));
                        comment.setIs_team(responseObject.getString("is_team"));
                        Log.e("Is team", responseObject.getString("is_team"));
                        comment.setIs_player(responseObject.getString("is_player"));
                        Log.e("Is player", responseObject.getString("is_player"));

                        // is_player is stored as a string on the header and read again here as a
                        // boolean. A player viewed by its own owner gets a visible button; a
                        // non-player always has it hidden.
                        if (responseObject.getBoolean("is_player")) {
                            if (profileUserId.equals(personInfo.getString("userID", ""))) {
                                fab.setVisibility(View.VISIBLE);
                            }
                        } else {
                            fab.setVisibility(View.INVISIBLE);
                        }

                        comment.setDaily_point(responseObject.getString("daily_point"));
                        comment.setIs_followed(responseObject.getString("is_followed"));
                        // The header is added before the first news page is requested. Volley
                        // delivers responses on the main thread, so that page cannot arrive before
                        // this handler has set the adapter.
                        comments.add(comment);
                        adapter.notifyDataSetChanged();
                        getUserNews(newsListDataGrid, profileUserId, 1);
                        listView.setAdapter(adapter);


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Any network or server error shows the indefinite retry snackbar, which restarts
                // the screen.
                retry();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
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

        // 5,000,000 ms is about 83 minutes of timeout. With 0 retries, a failure goes straight to
        // the error listener, which offers the retry snackbar.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Queued on the shared queue; onResponse and onErrorResponse run later on the main thread.
        VolleySingleton.getInstance(this).getRequestQueue().add(jsObjRequest);


        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        // Only the width is kept, through setScreenW, for code that reads screenW.
        display.getSize(size);
        int width = size.x;
        int height = size.y;
        setScreenW(width);


    }

    /**
     * Fetches the banner JSON, keeps its link in banner_url, and loads the image variant that
     * matches the screen size class. Errors are ignored, leaving the banner view as it was.
     */
    private void getBanner() {
        jsObjRequest = new StringRequest(Request.Method.GET, Configs.BANNER, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    Banner banner = new Banner();
                    banner.setImg960(result.getString("img960"));
                    banner.setImg640(result.getString("img640"));
                    banner.setImg480(result.getString("img480"));
                    banner.setLink(result.getString("link"));
                    banner_url = banner.getLink();
                    // Masks screenLayout down to the size class. Only large, normal and small map
                    // to the 960, 640 and 480 images; any other class loads nothing and leaves
                    // image_url unchanged.
                    int screenSize = ProfileFanBallActivity.this.getResources().getConfiguration().screenLayout &
                            Configuration.SCREENLAYOUT_SIZE_MASK;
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
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
        };
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(jsObjRequest);


    }

    /**
     * Requests one page of three news items for a category and appends each item to the given
     * list, notifying the adapter after every item. Errors are ignored.
     */
    private void getNews(final ArrayList<News> newslistDataGrid_, String catId, int offset) {
        // For catId "5" and offset 2 the query is "?categories=5&per_page=3&page=2&order=desc";
        // offset is a page number, not an item count.
        String newsUrl = Configs.url_news + "?categories=" + catId + "&per_page=3&page=" + offset + "&order=desc";
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, newsUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONArray result = new JSONArray(response);

                    ArrayList<String> filterImageUrls = new ArrayList<>();
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject newsObject = result.getJSONObject(i);
                        News item = new News();
                        item.setId(newsObject.getString("id"));

                        item.setTitle(newsObject.getString("title"));
                        item.setDate(newsObject.getString("date"));
                        item.setContent(newsObject.getString("content"));
                        item.setExcerption(newsObject.getString("excerpt"));
                        // A missing featured image does not drop the item; a fixed thumbnail URL
                        // is used instead.
                        try {
                            item.setFeatured_image_src(newsObject.getString("featured_image_src"));
                        } catch (JSONException e) {
                            e.printStackTrace();
                            item.setFeatured_image_src("http://static2.farakav.com/files/picture/thumb/01167264.jpg");
                        }
                        newslistDataGrid_.add(item);
                        adapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                }

        ) {

        };
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(jsObjRequest);
    }

    /**
     * Requests one page of five related news items for a user and appends those whose ids are not
     * already in the list. Page 1 is asked for by the profile reply, and later pages by the scroll
     * listener. Errors are ignored.
     */
    private void getUserNews(final ArrayList<News> newslistDataGrid_, String user, int offset) {
        Map params1 = new HashMap<String, String>();
        JsonUtils utils = new JsonUtils(ProfileFanBallActivity.this);
        params1.put("Command", "Related_news");

        // For user 57 and offset 2 the query ends "&user_id=57&self_news=false&limit=5&page=2".
        String url = Configs.url_login + "related_news/?key=" + Configs.key_api + "&cookie=" +
                personInfo.getString("cookie", "") + "&user_id=" + user + "&self_news=false&limit=5&page=" + offset;
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    Log.e("Related_news", response);
                    // A status other than "ok" adds nothing to the list.
                    if (responseObject.getString("status").equals("ok")) {

                        JSONArray news = responseObject.getJSONArray("news");
                        for (int i = 0; i < news.length(); i++) {
                            JSONObject c = news.getJSONObject(i);

                            News newsItem = new News();
                            // This reply uses different keys from getNews ("ID", "post_date",
                            // "post_title" and so on), so the two parsers cannot be swapped.
                            newsItem.setId(c.getString("ID"));
                            newsItem.setDate(c.getString("post_date"));
                            newsItem.setExcerption(c.getString("excerption"));
                            newsItem.setTitle(c.getString("post_title"));
                            newsItem.setContent(c.getString("post_content"));
                            try {
                                newsItem.setFeatured_image_src(c.getString("featured_image"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                newsItem.setFeatured_image_src("http://static2.farakav.com/files/picture/thumb/01167264.jpg");
                            }

                            // skip news items that are already in the list
                            boolean flag = false;
                            // Every existing item is compared, so with ids 10 and 11 listed and a
                            // page returning 11 and 12, only 12 is added. The adapter is notified
                            // for every parsed item, added or not.
                            for (int j = 0; j < newslistDataGrid_.size(); j++) {
                                if (newslistDataGrid_.get(j).getId().equals(newsItem.getId())) {
                                    flag = true;
                                }
                            }
                            if (!flag)
                                newslistDataGrid_.add(newsItem);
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
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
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
        VolleySingleton.getInstance(ProfileFanBallActivity.this).getRequestQueue().add(jsObjRequest);

    }

    /**
     * Slides a view horizontally from one parent width to the right back to its own place, over
     * 240 ms, speeding up as it goes.
     */
    public Animation inFromRightAnimation() {

        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromRight.setDuration(240);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Moves a view from its place to one parent width to the right, over 240 ms with acceleration.
     */
    public Animation inFromLeftAnimation() {

        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f
        );
        inFromRight.setDuration(240);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Moves a view from one parent width to the left back to its own place, over 240 ms with
     * acceleration.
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
     * Exactly "private_profile" hides the static footer; any other value shows it.
     */
    public void removePictureIcon(String isPrivate) {
        if (isPrivate.equals("private_profile")) {
            footer.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);
        }


    }

    public static void isPrivate(String IsPrivate) {

        if (isPrivatetxt.equals(IsPrivate))
            IsPrivate = "0";
        else {
            IsPrivate = "1";
        }
    }

    /**
     * For "RemovePost", the loop keeps the last entry whose post id matches. That entry is removed
     * and the header's post count is lowered by one, so "12" becomes "11". Other actions are
     * ignored.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog, int postId, String action) {
        if (action.equals("RemovePost")) {
            int index=0;
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).getPostId() == postId){
                    index = i;
                }
            }
            comments.remove(index);
            int postCount = Integer.parseInt(comments.get(0).getPosts()) - 1;
            comments.get(0).setPosts("" + postCount);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog, int postId, String action) {

    }

    /**
     * Entry point for a picture change, called with "Profile" or "Cover". It records the type,
     * then opens the image picker, whose result returns through onActivityResult.
     */
    @Override
    public void uploadFile(String cropType) {
        this.cropType = cropType;
        Crop.pickImage(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A successful pick (9162) starts the crop. The crop's own result (6709) goes to
        // handleCrop whatever its result code, so both success and error are handled there.
        if (requestCode == 9162 && resultCode == RESULT_OK) {
            beginCrop(result.getData());
        } else if (requestCode == 6709) {
            handleCrop(resultCode, result);
        } else if (requestCode == 1365) {
            // Request 1365 returns from a post's detail screen. Result 1364 carries a new comment
            // count under "PostId", and 1363 carries a like count and state under "postId".
            if (resultCode == 1364) {
                String commentCount = result.getStringExtra("commentCount");
                int postId = result.getIntExtra("PostId", 0);
                updatePost(commentCount, postId);
            } else if (resultCode == 1363) {
                String likeCount = result.getStringExtra("likeCount");
                boolean isLike = result.getBooleanExtra("isLike", false);
                int postId = result.getIntExtra("postId", 0);
                updatePost(likeCount, postId, isLike);
            }
        } else if (requestCode == 1363) {
            if (resultCode == 1362) {
                Comment post = (Comment) result.getSerializableExtra("Post");
                updatePost(post);
            }
        } else if (requestCode == 1360) {
            if (resultCode == 1359) {
                if (mainApplication.getUserId_2().equals(profileUserId)) {
                    updateCounts(result.getStringExtra("followCount"), result.getStringExtra("followersCount"));
                }
            }
        } else if (requestCode == 1300) {
            if (resultCode == 1362) {
                if (mainApplication.getUserId_2().equals(profileUserId)) {
                    Comment post = (Comment) result.getSerializableExtra("Post");
                    editPost(post.getBody() , post.getPostId());
                }
            }
        }
    }


    /**
     * Crops into a cache file with a random name such as "4821337.png". A profile picture is
     * cropped square; a cover uses a 6:4 ratio, for example 600 by 400. cropType must already be
     * set by uploadFile.
     */
    private void beginCrop(Uri source) {
        Random r = new Random();
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), r.nextInt(99999999) +".png"));
        isCrop = true;
        if (cropType.equals("Profile"))
            new Crop(source).output(outputUri).asSquare().start(this);
        else
            new Crop(source).output(outputUri).withAspect(6, 4).start(this);

    }

    /**
     * On success it resolves the cropped file to a path, rejects files that are too large, shows a
     * spinner and placeholder on the header, then uploads. Result code 404 shows Crop's error
     * message; other codes, such as a cancel, do nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri uri = (Uri) result.getExtras().getParcelable("output");

            try {
                // Utils.getPath may throw URISyntaxException, which is only printed. A null path
                // skips the upload with no message.
                String filePath = Utils.getPath(ProfileFanBallActivity.this, uri);
                if (filePath != null) {
                    if (isValidImageSize(filePath)) {
                        if (cropType.equals("Profile")) {
                            // The header row's views are reached through comments.get(0), so the
                            // profile must already be loaded.
                            comments.get(0).getProfileProgressBar().setVisibility(View.VISIBLE);
                            comments.get(0).getProfileImage().setImageResource(R.drawable.template);

                        } else if (cropType.equals("Cover")) {
                            comments.get(0).getCoverProgressBar().setVisibility(View.VISIBLE);
                            comments.get(0).getCoverImage1().setImageResource(R.drawable.template);
                        }
                        // The upload URL carries key and cookie; the user id and IMEI travel
                        // inside the multipart "command" field.
                        String url = Configs.url_login + "avatar_upload/?key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie", "");

                        VolleySingleton.getInstance(this).getRequestQueue().add(new PhotoMultipartRequest(url, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // The failure is reported silently to ACRA. A failure of the
                                // reporter itself is only logged, so the spinner is still cleared
                                // and the retry snackbar still shown.
                                try {
                                    ACRA.getErrorReporter().handleSilentException(error);
                                } catch (Exception e) {
                                    Log.e("Upload image error", "Yes");
                                }
                                if (cropType.equals("Profile"))
                                    comments.get(0).getProfileProgressBar().setVisibility(View.INVISIBLE);
                                else if (cropType.equals("Cover"))
                                    comments.get(0).getCoverProgressBar().setVisibility(View.INVISIBLE);
                                if (dialog != null)
                                    dialog.cancel();
                                retry();

                            }
                        }, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // status stays 0 when the reply cannot be parsed, so a malformed
                                // reply takes the same path as a rejected one.
                                JSONObject responseObject = null;
                                int status = 0;
                                String imgUrl = null;
                                int imgFlag = 0;
                                try {
                                    responseObject = new JSONObject(response).getJSONObject("Response");
                                    status = responseObject.getInt("Status");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                                // Status 1 is success. "property" 0 puts the new URL on the
                                // profile picture and 1 on the cover. If property cannot be read,
                                // imgFlag stays 0 and the URL is treated as a profile picture.
                                if (status == 1) {

                                    try {
                                        imgUrl = responseObject.getString("Image");
                                        imgFlag = responseObject.getInt("property");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    if (imgFlag == 0)
                                        comments.get(0).setProfileImag(imgUrl);
                                    else if (imgFlag == 1)
                                        comments.get(0).setCoverImag(imgUrl);
                                    adapter.notifyDataSetChanged();
                                } else {
                                    // Any non-success status shows the image-size message and
                                    // hides both spinners.
                                    Toast.makeText(getApplicationContext(),
                                            getResources().getString(R.string.imageSize), Toast.LENGTH_SHORT).show();
                                    comments.get(0).getProfileProgressBar().setVisibility(View.GONE);
                                    comments.get(0).getCoverProgressBar().setVisibility(View.GONE);
                                }
                            }
                        }, filePath));
                    } else
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.imageSize), Toast.LENGTH_SHORT).show();
                }

            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        } else if (resultCode == 404) {
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static void isPrivateForYou(String status) {
        if (status.equals("deny")) {
        }
    }

    /**
     * Every startActivity call from this class passes through here, including the retry restart.
     * Search intents get the signed-in user's id and role added as extras.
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
     * A Volley POST whose body is a prebuilt multipart entity. As an inner class it reads the
     * outer screen's cropType and mainApplication when it is built, so a later uploadFile call
     * does not change a request already made.
     */
    public class PhotoMultipartRequest extends com.android.volley.Request<String> {

        private HttpEntity mHttpEntity;
        private Response.Listener mListener;
        protected Map<String, String> headers;

        public PhotoMultipartRequest(final String url, Response.ErrorListener errorListener, Response.Listener<String> listener, final String filePath) {
            super(Method.POST, url, errorListener);
            setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mListener = listener;
            // The entity is built once in the constructor; getBodyContentType and getBody both
            // read this one object.
            mHttpEntity = buildMultipartEntity(filePath);
        }

        /**
         * A null path yields a null file, which leaves out the binary "avatar" part.
         */
        private HttpEntity buildMultipartEntity(final String filePath) {
            File file = null;
            if (filePath != null) {
                file = new File(filePath);
            }
            return buildMultipartEntity(file);
        }

        @Override
        protected Map<String, String> getParams() throws AuthFailureError {
            Map<String, String> params = new HashMap<String, String>();
            return params;
        }

        private HttpEntity buildMultipartEntity(File mImageFile) {

            MultipartEntityBuilder mBuilder = MultipartEntityBuilder.create();

            ContentType contentType = ContentType.create("text/plain", "UTF-8");

            // The command map differs by type. A profile upload puts the File under "avatar",
            // while a cover upload adds Command "UploadCoverImage"; both add UserID and IMEI
            // before the map is encoded into the "command" text part.
            Map params1 = new HashMap<>();
            if (cropType.equals("Profile"))
                params1.put("avatar", mImageFile);
            else if (cropType.equals("Cover")) {
                params1.put("Command", "UploadCoverImage");
            }
            params1.put("UserID", mainApplication.getUserId_2());
            params1.put("IMEI", mainApplication.getImei());

            if (mImageFile != null) {
                // The file is sent as part "avatar" with its own file name, labelled image/jpeg.
                mBuilder.addBinaryBody("avatar", mImageFile, ContentType.create("image/jpeg"), mImageFile.getName());

            }
            mBuilder.addTextBody("command", JsonUtils.crateCommand(params1), contentType);


            mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            // The boundary is fixed at "xx"; getBodyContentType reports it, so the header and body
            // always agree.
            mBuilder.setLaxMode().setBoundary("xx").setCharset(Charset.forName("UTF-8"));

            return mBuilder.build();
        }

        @Override
        public String getBodyContentType() {
            // Returns the entity's multipart content type, including the "xx" boundary the server
            // needs to split the parts.
            return mHttpEntity.getContentType().getValue();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            // Writes the whole entity into memory. An IOException is only logged, and whatever was
            // written so far is sent.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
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
                // The charset comes from the response headers, falling back to Volley's default
                // when none is given; an unknown charset falls back to the platform default.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                parsed = new String(response.data);
            }
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }

        /**
         * Hands the reply to the listener, which puts the new picture on the header row.
         */
        @Override
        protected void deliverResponse(String response) {
            mListener.onResponse(response);
        }

    }

    /**
     * Sets the new comment count on every entry with that post id, notifying the adapter for each
     * match.
     */
    private void updatePost(String commentCount, int postId) {
        for (Comment profileComment : comments) {
            if (profileComment.getPostId() == postId) {
                profileComment.setCommentCount(commentCount);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Updates the like count and state for the matching post. A like puts the signed-in user first
     * among the likers, and an unlike removes the first liker, which is where a like made here is
     * placed.
     */
    private void updatePost(String likeCount, int postId, boolean isLike) {
        LikerItem likerItem;
        for (Comment profileComment : comments) {
            if (profileComment.getPostId() == postId) {
                profileComment.setLikeCount(likeCount);
                profileComment.setLike(isLike);
                if (isLike) {
                    likerItem = new LikerItem();
                    likerItem.setRoleId(mainApplication.getRoleId());
                    likerItem.setUserId(mainApplication.getUserId_2());
                    likerItem.setImageUrl(mainApplication.getUserImage());
                    likerItem.setName(mainApplication.getFullName());
                    profileComment.getLikers().add(0, likerItem);
                } else {
                    profileComment.getLikers().remove(0);
                }
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Puts the new post at index 1, right after the header, and raises the header's post count, so
     * "4" becomes "5".
     */
    private void updatePost(Comment comment) {
        comments.add(1, comment);
        int postCount = Integer.parseInt(comments.get(0).getPosts()) + 1;
        comments.get(0).setPosts("" + postCount);
        adapter.notifyDataSetChanged();
    }

    /**
     * Replaces the body text of each entry whose post id matches.
     */
    private void editPost(String body, int postId) {
        for (Comment profileComment : comments) {
            if (profileComment.getPostId() == postId) {
                profileComment.setBody(body);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Writes both follow counts into the header at index 0.
     */
    private void updateCounts(String followingCount, String followersCount) {
        Comment comment = comments.get(0);
        comment.setFollowingsCount(followingCount);
        comment.setFollowersCount(followersCount);
        adapter.notifyDataSetChanged();
    }

    /**
     * Decodes the whole image and re-encodes it as PNG, which is lossless and ignores the quality
     * of 100. Anything over 1,000,000 bytes is refused, so a 1,200,000-byte encoding fails and
     * 900,000 passes.
     */
    private boolean isValidImageSize(String filePath) {
        boolean valid = true;
        File image = new File(filePath);
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(image.getAbsolutePath(), bmOptions);
        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);
        byte[] ba = bao.toByteArray();
        if (ba.length > 1000000)
            valid = false;
        return valid;
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // An open drawer is closed first, and the screen stays.
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // On the user's own profile, the main page is opened with CLEAR_TOP and a CLOSE extra
            // before this screen finishes.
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
     * Chooses the no-internet or no-data message by hasConnection. The snackbar stays until acted
     * on; its "↺" action finishes the screen and restarts it with the same intent, so every
     * request runs again.
     */
    public void retry() {
        String retry_message;
        if (!hasConnection()) {
            retry_message = getString(R.string.no_internet_message);
        } else {
            retry_message = getString(R.string.no_data_message);
        }
        Snackbar snackbar = Snackbar
                .make(mLayout, retry_message, Snackbar.LENGTH_INDEFINITE)
                .setAction("↺", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);

                    }
                });


// Changing message text color
        View sbView = snackbar.getView();
        TextView snack_action = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_action);
        // Enlarges and tints the "↺" action glyph, and centres the message in white.
        snack_action.setTextSize(40);
        snack_action.setTextColor(Color.parseColor("#f7a71b"));
        TextView messageText = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        messageText.setTextColor(Color.WHITE);
        messageText.setGravity(Gravity.CENTER_HORIZONTAL);


        snackbar.show();
    }

    /**
     * Returns true when Wi-Fi, mobile or the active network reports connected, checked in that
     * order; false only when none does.
     */
    public boolean hasConnection() {

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }

}
