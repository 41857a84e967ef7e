/*
 * Runs the app's main news screen: a tab strip whose first tab shows the signed-in user's own feed
 * and whose other tabs, added once the category list arrives, show news for one category each, all
 * drawn by one NewsListAdapter over the shared newsListDataGrid list. Each loader queues a GET
 * request on the VolleySingleton queue, parses the JSON reply, appends News items to that list and
 * then swaps the progress bar for the list. Tab changes cancel pending requests and clear the list
 * before page 1 of the new source is fetched. onCreate also builds the custom action bar (search,
 * new post, notification badge), loads a banner sized to the screen class and starts
 * NotifyService. Helpers cover image picking and cropping through the Crop library, a size check
 * on image files, a retry snackbar and pixel conversions.
 */
package com.galmedex.varzeshavval.activity.main;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.design.widget.Snackbar;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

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
import com.galmedex.varzeshavval.model.Banner;
import com.galmedex.varzeshavval.model.News;
import com.galmedex.varzeshavval.model.NewsCategory;
import com.koushikdutta.ion.Ion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainFanBallActivity extends BaseDrawer implements Confirmdialog.NoticeDialogListener, UploadImageToServer {
    private static final String SHOWCASE_ID = "profile_activity";
    JsonUtils utils;
    ArrayList<News> newses;
    List<News> newses1;
    /**
     * Screen width in pixels, set at the end of onCreate from the default display and shared
     * through the static accessors; it stays 0 until an instance has run onCreate.
     */
    static int screenW=0;
    public static int getScreenW() {
        return screenW;
    }
    public static void setScreenW(int screenW) {
        MainFanBallActivity.screenW = screenW;
    }

    /**
     * Static so that setCountRequest can update the badge without an instance; it is null until
     * onCreate inflates the custom action bar.
     */
    static TextView notfication_count;
    public static ViewGroup footer, private_footer;
    private boolean isCrop;
    public ImageView search;
    static FrameLayout notifivation_fl;
    ProgressBarDialog dialog;
    Button button;
    private ProgressBar progressBarLodingNews;
    static String isPrivatetxt = "0";
    public String profileUserId;
    Bundle args;
    RelativeLayout mLayout;
    static MainApplication mainApplication = null;
    boolean isFist;
    SharedPreferences personInfo;

    StringRequest jsObjRequest;
    public static String getOnePageLoad() {
        return onePageLoad;
    }
    public static void setOnePageLoad(String onePageLoad) {
        MainFanBallActivity.onePageLoad = onePageLoad;
    }

    static String onePageLoad = "0";
    String myPosts = "0", userRoleId;
    String search_txt = "";
    String cropType;
    Handler myHandler;
    private TabLayout tabLayoutNews;
    private List<NewsCategory> items;
    private String category = "18";
    private ImageView img_banner;
    ListView listView_news;
    NewsListAdapter newsListAdapter;
    /**
     * Backing list of newsListAdapter. Every loader appends to this same list, and switching tabs
     * clears it, so it only ever holds the pages of the current tab.
     */
    ArrayList<News> newsListDataGrid;
    /**
     * When posted to a Handler, this Runnable redraws the list from newsListDataGrid.
     */
    private Runnable mMyRunnable = new Runnable() {
        @Override
        public void run() {
            newsListAdapter.notifyDataSetChanged();
        }
    };
    /**
     * When posted, this Runnable does the same progress-bar-to-list swap the response handlers
     * perform.
     */
    private Runnable mMyRunnable2 = new Runnable() {
        @Override
        public void run() {
            progressBarLodingNews.setVisibility(View.GONE);
            listView_news.setVisibility(View.VISIBLE);
        }
    };
    SharedPreferences setareshow_banner;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Application object is cast to MainApplication; the static field lets the static
        // helpers and the listeners reach the user id and role.
        mainApplication = (MainApplication) getApplicationContext();
        mainApplication.getFullName();

        isCrop = false;
        isFist = true;

        // The layout must be set before onCreateDrawer and before any findViewById call below,
        // because they look views up in it.
        setContentView(R.layout.activity_main_fanball);
        super.onCreateDrawer();

        personInfo = getSharedPreferences("personInfo", MODE_PRIVATE);
        mLayout = (RelativeLayout) findViewById(R.id.profile_layout);
        progressBarLodingNews = (ProgressBar) findViewById(R.id.progressbar_loading_news);
        // This adds and selects the first tab before the selection listener is registered, so no
        // tab event fires here; page 1 of the first tab is requested explicitly further down.
        bindWidgetsWithAnEvent();
        img_banner = (ImageView) findViewById(R.id.img_banner);
        img_banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainFanBallActivity.this, FootbalistShoActivity.class);
                startActivity(intent);
            }
        });
        // image_url keeps the URL chosen by an earlier getBanner reply. When it is set, the image
        // loads straight from it and no banner request is made.
        if (!image_url.equals("")) {
            Ion.with(img_banner)
                    .load(image_url);
        } else {
            getBanner();
        }

        ImageView myFooterImage = (ImageView) findViewById(R.id.home_f);
        myFooterImage.setImageResource(R.drawable.home_sel);
        myFooterImage.setEnabled(false);


        // Starts NotifyService each time the screen is created.
        Intent intent_service = new Intent(this, NotifyService.class);
        startService(intent_service);

        utils = new JsonUtils(this);
        // Optional extras from the caller: the profile and role ids, plus "myPosts" and
        // "search_txt", which replace their defaults only when present.
        args = getIntent().getExtras();
        if (args != null) {
            profileUserId = args.getString("userProfileId");
            userRoleId = args.getString("userRoleId");
            if (args.getString("myPosts") != null) {
                myPosts = args.getString("myPosts");
            }
            if (args.containsKey("search_txt")) {
                search_txt = args.getString("search_txt");
            }

        }

        // With no stored user id, the login screen is launched with CLEAR_TOP. onCreate still runs
        // on to its end.
        if (mainApplication.getUserId_2() == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }

        // User id "2" is the guest account: it gets a toast here, and the search button sends it
        // to GuestAlarmActivity instead of SearchActivity.
        if ("2".equals(mainApplication.getUserId_2())) {
            Toast.makeText(getApplicationContext(), R.string.quest_alarm3, Toast.LENGTH_LONG).show();
        }

        ViewGroup customActionbar = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        search = (ImageView) customActionbar.findViewById(R.id.search_imageView);

        ImageView homeView = (ImageView) customActionbar.findViewById(R.id.home);

        notfication_count = (TextView) customActionbar.findViewById(R.id.notfication_count);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mainApplication.getUserId_2().equals("2")) {
                    Intent intent = new Intent(MainFanBallActivity.this, SearchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MainFanBallActivity.this, GuestAlarmActivity.class);
                    startActivity(intent);
                }
            }
        });

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customActionbar);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        actionBar.setTitle("");


        ImageView send = (ImageView) customActionbar.findViewById(R.id.add_post);
        // The new-post button opens PostActivity with type "1" under request code 1363, so its
        // result comes back through onActivityResult.
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainFanBallActivity.this, PostActivity.class);
                intent.putExtra("type", "1");
                startActivityForResult(intent, 1363);
            }
        });


        if (!"3".equals(userRoleId)) {
        }


        if ("1".equals(profileUserId)) {
        }

        // The notification frame opens the activity list for the current user, passing the same id
        // and role extras the search override adds.
        notifivation_fl = (FrameLayout) customActionbar.findViewById(R.id.notification_fl);
        notifivation_fl.setVisibility(View.VISIBLE);
        notifivation_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainFanBallActivity.this, UserActivityListActivity.class);
                intent.putExtra("userProfileId", mainApplication.getUserId_2());
                intent.putExtra("userRoleId", mainApplication.getRoleId());
                startActivity(intent);
            }
        });

        listView_news = (ListView) findViewById(R.id.container_list_news);
        newsListDataGrid = new ArrayList<>();
        newsListAdapter = new NewsListAdapter(MainFanBallActivity.this, R.layout.item_news, newsListDataGrid);

        // The request is queued before the adapter is attached; this works because Volley delivers
        // the reply later on the main thread, after setAdapter has run.
        getNews(newsListDataGrid, 1);
        listView_news.setAdapter(newsListAdapter);
        // EndlessScrollListener reports a page number, and page + 1 is requested. Example: a
        // report of page 1 fetches page 2, which the server returns with limit=10.
        listView_news.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                getNews(newsListDataGrid, page + 1);
            }
        });

        // Only the width is kept. It comes from Display.getSize, in pixels.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        int width = size.x;
        int height = size.y;
       setScreenW(width);
    }

    /**
     * Fetches one page of the user's own feed (self_news=true, ten items) and appends the parsed
     * items to the given list. The offset argument is the page number, starting at 1.
     */
    private void getNews(final ArrayList<News> newslistDataGrid_, int offset) {
        final Map<String, String> params1 = new HashMap<String, String>();
        JsonUtils utils = new JsonUtils(this);
        params1.put("Command", "Related_news");
        // The session cookie and user id come from the "personInfo" preferences. Missing values
        // become empty strings in the query.
        String url = Configs.url_login +
                "related_news/?key=" +
                Configs.key_api + "&cookie=" +
                personInfo.getString("cookie", "") + "&user_id=" +
                personInfo.getString("userID", "") + "&self_news=true&limit=10&page="+offset;

        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            Log.e("Related_news",response);

                            // A reply whose status is not "ok" adds nothing and leaves the
                            // progress bar and list visibility as they were.
                            if (responseObject.getString("status").equals("ok")) {
                                JSONArray news = responseObject.getJSONArray("news");
                                for (int i = 0; i < news.length(); i++) {
                                    // A missing required field throws JSONException into the outer
                                    // catch. That ends the loop, and items added earlier in the
                                    // same reply stay in the list.
                                    JSONObject newsObject = news.getJSONObject(i);
                                    News item = new News();
                                    item.setId(newsObject.getString("ID"));
                                    item.setDate(newsObject.getString("post_date"));
                                    item.setExcerption(newsObject.getString("excerption"));
                                    item.setTitle(newsObject.getString("post_title"));
                                    item.setContent(newsObject.getString("post_content"));
                                    // Only featured_image may be absent: a fixed fallback image
                                    // address is used in its place, and the item is still added.
                                    try {
                                        item.setFeatured_image_src(newsObject.getString("featured_image"));
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        item.setFeatured_image_src("http://static2.farakav.com/files/picture/thumb/01167264.jpg");
                                    }
                                    newslistDataGrid_.add(item);
                                    newsListAdapter.notifyDataSetChanged();
                                }
                                progressBarLodingNews.setVisibility(View.GONE);
                                listView_news.setVisibility(View.VISIBLE);

                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBarLodingNews.setVisibility(View.GONE);
                retry();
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
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        // DefaultRetryPolicy takes (initial timeout in ms, max retries, backoff multiplier): a
        // very long timeout and 0 retries, so each failure reaches the error listener once.
        jsObjRequest.setRetryPolicy( new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).getRequestQueue().add(jsObjRequest);


    }

    /**
     * Slides the view in horizontally from one parent width to the right (x = +1.0) to its own
     * place, over 240 ms with accelerating speed.
     */
    public Animation inFromRightAnimation() {

        Animation inFromRight = new TranslateAnimation(
                Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT,
                0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        inFromRight.setDuration(240);
        inFromRight.setInterpolator(new AccelerateInterpolator());
        return inFromRight;
    }

    /**
     * Moves the view from its own place to one parent width to the right, over the same 240 ms
     * with acceleration.
     */
    public Animation inFromLeftAnimation() {

        Animation inFromLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, +1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);

        inFromLeft.setDuration(240);
        inFromLeft.setInterpolator(new AccelerateInterpolator());
        return inFromLeft;
    }

    /**
     * Moves the view from one parent width to the left (x = -1.0) into its own place.
     */
    public Animation outToRightAnimation() {
        Animation outtoLeft = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, -1.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f);
        outtoLeft.setDuration(240);
        outtoLeft.setInterpolator(new AccelerateInterpolator());
        return outtoLeft;
    }

    /**
     * The static footer is hidden only for the exact value "private_profile" and shown for any
     * other value.
     */
    public void removePictureIcon(String isPrivate) {

        if (isPrivate.equals("private_profile")) {
            footer.setVisibility(View.GONE);
        } else {
            footer.setVisibility(View.VISIBLE);
        }

    }

    // to show user notification count ...
    public static void setCountRequest(String countRequest) {
        // Exceptions are caught so that a call before onCreate has set notfication_count (a
        // NullPointerException) is only logged. A count of "0" hides the badge, and any other text
        // shows it.
        try {
            notfication_count.setText(countRequest);
            if (countRequest.equals("0")) {
                notfication_count.setVisibility(View.GONE);
            } else {
                notfication_count.setVisibility(View.VISIBLE);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, int postId, String action) {
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog, int postId, String action) {
        // just close dialog!!
    }

    /**
     * Keeps the crop type for beginCrop, which reads it to pick the aspect ratio, then opens the
     * Crop library's image picker. Its result returns through onActivityResult.
     */
    @Override
    public void uploadFile(String cropType) {
        this.cropType = cropType;
        Crop.pickImage(this);
    }

    private void beginCrop(Uri source) {
        Random rand = new Random();

        // The output file goes in the app cache directory, named with a random number in [0,
        // 99999999) plus ".png". Two crops can draw the same name.
        Uri outputUri = Uri.fromFile(new File(getCacheDir(), rand.nextInt(99999999) + ".png"));
        isCrop = true;
        // Crop type "Profile" gives a square crop; any other type gives a 6:4 crop. cropType must
        // be set by uploadFile first.
        if (cropType.equals("Profile")) {
            new Crop(source).output(outputUri).asSquare().start(this);
        } else {
            new Crop(source).output(outputUri).withAspect(6, 4).start(this);
        }

    }

    /**
     * On RESULT_OK, the cropped image's Uri is read from the MediaStore.EXTRA_OUTPUT extra,
     * resolved to a file path, and checked against the size limit. A toast is shown when the image
     * is too big.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == RESULT_OK) {
            Uri uri = (Uri) result.getExtras().getParcelable(MediaStore.EXTRA_OUTPUT);

            try {
                String file = Utils.getPath(this, uri);
                if (file != null) {
                    if (!isValidImageSize(file)) {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.imageSize), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
            }

        } else if (resultCode == 404) {
            // Result code 404 is treated as a crop failure, and the library's error message from
            // the result is shown. Any other result code is ignored.
            Toast.makeText(this, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public static void isPrivate(String IsPrivate) {

        isPrivatetxt.equals(IsPrivate);
    }

    public static void isPrivateForYou(String status) {

        if (status.equals("deny")) {
        }

    }

    /**
     * Every startActivity call from this activity, including the snackbar restart, passes through
     * here. Only ACTION_SEARCH intents get the current user id and role added as extras.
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
     * Decodes the file and re-encodes it as PNG. PNG is lossless, so the quality argument of 100
     * has no effect. The check is on the re-encoded byte count: for example, 1,200,000 bytes
     * returns false and 800,000 returns true, and the limit itself (1000000) still passes.
     */
    private boolean isValidImageSize(String file) {
        File f = new File(file);
        BitmapFactory.Options bmOptions = new BitmapFactory.Options();
        Bitmap bitmap = BitmapFactory.decodeFile(f.getAbsolutePath(), bmOptions);

        ByteArrayOutputStream bao = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, bao);

        byte[] ba = bao.toByteArray();
        if (ba.length > 1000000) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Back first closes an open drawer. Otherwise, when the viewed profile is the user's own,
     * MainPageActivityLoader is started with CLEAR_TOP and a CLOSE extra before the whole task is
     * finished.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            if (profileUserId.equals(mainApplication.getUserId_2())) {
                Intent intent = new Intent(this, MainPageActivityLoader.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("CLOSE", true);
                startActivity(intent);
            }

            finishAffinity();
            super.onBackPressed();

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows an indefinite snackbar whose text depends on hasConnection: a no-internet message when
     * no network is connected, otherwise a no-data message.
     */
    public void retry() {
        String retry_message;
        if (!hasConnection()) {
            retry_message = getString(R.string.no_internet_message);
        } else {
            retry_message = getString(R.string.no_data_message);
        }
        Snackbar snackbar = Snackbar.make(mLayout, retry_message, Snackbar.LENGTH_INDEFINITE).setAction("\u21ba", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The restart reuses this activity's own intent, so the same extras (profile,
                // role, search text) apply again, and the first tab reloads from page 1.
                Intent intent = getIntent();
                finish();
                startActivity(intent);

            }
        });
        // The action and text views are found by their support-library ids inside the snackbar
        // view to restyle them: a larger coloured action glyph and centred white text.
        View sbView = snackbar.getView();
        TextView snackbarActionTextView = (TextView) sbView.findViewById(R.id.snackbar_action);
        snackbarActionTextView.setTextSize(40);

        snackbarActionTextView.setTextColor(Color.parseColor("#f7a71b"));
        TextView snackbarTextView = (TextView) sbView.findViewById(R.id.snackbar_text);
        snackbarTextView.setTextColor(Color.WHITE);
        snackbarTextView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

    /**
     * Returns true as soon as the Wi-Fi, mobile, or active network reports connected, checked in
     * that order. It returns false only when all three are null or disconnected.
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
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }


    private void bindWidgetsWithAnEvent() {
        /**
         * Tab of News setup
         * Getting News Categories and their News Lists
         */

        tabLayoutNews = (TabLayout) findViewById(R.id.tablayout_new_mainpage);
        // Tab 0 is the personal feed and is added selected. Category tabs are appended after it by
        // getCategories, so category tab n maps to items.get(n - 1).
        tabLayoutNews.addTab(tabLayoutNews.newTab().setText("اخبار من"), true);
        getCategories(null);
        tabLayoutNews.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(final TabLayout.Tab tab) {
                progressBarLodingNews.setVisibility(View.VISIBLE);
                // Both branches clear the shared list first, so rows from the previous tab never
                // mix with the new first page.
                if (tab.getPosition() == 0) {
                    newsListDataGrid.clear();
                    getNews(newsListDataGrid, 1);
                    myHandler = new Handler();
                    listView_news.setAdapter(newsListAdapter);
                    listView_news.setOnScrollListener(new EndlessScrollListener() {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount) {
                            getNews(newsListDataGrid, page + 1);
                        }
                    });
                } else {

                    // items is filled in the same loop that adds the category tabs, so it holds an
                    // entry for every category tab.
                    Log.e("Current tab is", items.get(tab.getPosition() - 1).getId());
                    listView_news.setVisibility(View.GONE);
                    progressBarLodingNews.setVisibility(View.VISIBLE);
                    newsListDataGrid.clear();
                    newsListAdapter.notifyDataSetInvalidated();
                    getOtherNews(newsListDataGrid, items.get(tab.getPosition() - 1).getId(), 1, tab.getText().toString());
                    listView_news.setAdapter(newsListAdapter);
                    listView_news.setOnScrollListener(new EndlessScrollListener() {
                        @Override
                        public void onLoadMore(int page, int totalItemsCount) {
                            // The category id is looked up again on each scroll, from the tab's
                            // current position, before fetching page + 1.
                            getOtherNews(newsListDataGrid, items.get(tab.getPosition() - 1).getId(), page + 1, tab.getText().toString());
                        }
                    });
                }
            }

            @Override
            public void onTabUnselected(final TabLayout.Tab tab) {
                // The filter matches every request, so leaving a tab cancels all pending requests
                // in the shared queue, including banner or category requests still in flight. This
                // keeps late pages from the old tab out of the cleared list.
                VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                });
            }

            @Override
            public void onTabReselected(final TabLayout.Tab tab) {


            }
        });

    }

    /**
     * Fetches the category list as a bare JSON array. For each entry it builds a NewsCategory into
     * items and adds a matching tab. The argument is not read.
     */
    private void getCategories(final ArrayList<NewsCategory> catNewslistDataGrid_) {
        String url = Configs.url_news_categories;

        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            // items is replaced on each reply, and tabs are appended without
                            // removing existing ones, so a second call would add the categories to
                            // the tabs a second time.
                            JSONArray result = new JSONArray(response);
                            items = new ArrayList<>();
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject categoryObject = result.getJSONObject(i);
                                NewsCategory item = new NewsCategory();
                                item.setId(categoryObject.getString("id"));
                                item.setTitle(categoryObject.getString("name"));
                                item.setImg(categoryObject.getString("img"));
                                // The tab is added before items.add in the same step, so tab order
                                // and list order stay in step.
                                tabLayoutNews.addTab(tabLayoutNews.newTab().setText(categoryObject.getString("name")));
                                items.add(item);
                            }
                            // This reply also reveals the list, so the first tab's rows become
                            // visible even if its own reply has not arrived.
                            listView_news.setVisibility(View.VISIBLE);
                            progressBarLodingNews.setVisibility(View.GONE);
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
     * Fetches one page of a category's news (ten per page, newest first) and appends the items to
     * the given list. catId is also stamped on every item. title is not used.
     */
    private void getOtherNews(final ArrayList<News> newslistDataGrid_, final String catId, int offset, final String title) {
        // Example: category "7", page 2 gives "?categories=7&per_page=10&page=2&order=desc" after
        // Configs.url_news.
        String url = Configs.url_news + "?categories=" + catId + "&per_page=" + 10 + "&page=" + offset + "&order=desc";

        jsObjRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONArray result = new JSONArray(response);
                            ArrayList<News> news = new ArrayList<>();
                            for (int i = 0; i < result.length(); i++) {
                                JSONObject newsObject = result.getJSONObject(i);
                                News item = new News();
                                item.setCatid(catId);
                                item.setId(newsObject.getString("id"));
                                item.setTitle(newsObject.getString("title"));
                                item.setDate(newsObject.getString("date"));
                                item.setContent(newsObject.getString("content"));
                                item.setExcerption(newsObject.getString("excerpt"));
                                // Each item must carry a "categories" JSON object. Without it, a
                                // JSONException ends the loop, and items already added stay.
                                newsObject.getJSONObject("categories");
                                try {
                                    // A missing featured_image_src falls back to the same fixed
                                    // image address as the personal feed.
                                    item.setFeatured_image_src(newsObject.getString("featured_image_src"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    item.setFeatured_image_src("http://static2.farakav.com/files/picture/thumb/01167264.jpg");
                                }
                                newslistDataGrid_.add(item);
                                newsListAdapter.notifyDataSetChanged();

                            }
                            progressBarLodingNews.setVisibility(View.GONE);
                            listView_news.setVisibility(View.VISIBLE);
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
     * Requests the banner JSON, stores its link in banner_url, and loads the image variant
     * matching the screen size class into img_banner.
     */
    private void getBanner() {
        jsObjRequest = new StringRequest(Request.Method.GET, Configs.BANNER,
                new Response.Listener<String>() {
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

                            // Masking screenLayout with SCREENLAYOUT_SIZE_MASK gives just the size
                            // class. Small maps to the 480 image, normal to 640 and large to 960.
                            int screenSize = getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;

                            switch (screenSize) {
                                case Configuration.SCREENLAYOUT_SIZE_SMALL:
                                    Ion.with(img_banner)
                                            .load(banner.getImg480());
                                    image_url = banner.getImg480();
                                    break;
                                case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                                    Ion.with(img_banner)
                                            .load(banner.getImg640());
                                    image_url = banner.getImg640();
                                    break;
                                case Configuration.SCREENLAYOUT_SIZE_LARGE:
                                    Ion.with(img_banner)
                                            .load(banner.getImg960());
                                    image_url = banner.getImg960();
                                    break;
                                // Other size classes, such as xlarge, load no image and leave
                                // image_url unchanged, so the next onCreate requests the banner
                                // again.
                                default:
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
     * Scales by the horizontal physical dpi rather than the density bucket. Example: 10 dp with
     * xdpi 480 gives 10 × (480 / 160) = 30 px, rounded to the nearest int.
     */
    public int dpToPx(int dp) {
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        int px = Math.round(dp * (displayMetrics.xdpi / DisplayMetrics.DENSITY_DEFAULT));
        return px;
    }

    /**
     * Divides by the logical density of the given context. Example: 30 px at density 2.0 gives 15
     * dp.
     */
    public float pxTodp(Context context, float px) {
        return px / context.getResources().getDisplayMetrics().density;
    }

    // Multiplies by the system display density
    private final int px2dp(int px)
    {
        // Uses the system resources rather than this activity's, and truncates the product.
        // Example: px 3 at density 1.5 gives 4.5, returned as 4.
        return (int) (px * Resources.getSystem().getDisplayMetrics().density);
    }


}
