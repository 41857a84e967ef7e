/*
 * A screen listing a profile's activity feed. It reads userProfileId and userRoleId from the
 * launching intent and sends the user to login when the application has no current user id. It
 * wires the action bar and footer icons to other profile screens, passing the same ids along, and
 * hides four footer icons unless the role is "3". Every onResume builds a new list and adapter and
 * has JsonUtils.fetchJsonFromUrl fill them with the FetchActivity command. Static fields keep the
 * request-header views and an application context so that the static setHeader and hideHeader can
 * work without an instance, but only after onCreate has assigned those views.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.adapter.UserActivityListAdapter;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.UserActivityListItem;
import com.galmedex.varzeshavval.view.RoundedNetworkImageView;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserActivityListActivity extends ActionBarActivity {
    JsonUtils utils;
    ArrayList<UserActivityListItem> items;
    UserActivityListAdapter adapter;
    Bundle args;
    String profileUserId, userRoleId;
    ProgressBarDialog dialog;
    ProgressBar progressBar;
    MainApplication mainApplication;
    /**
     * Holds the application context rather than the activity, for the ImageLoader lookup in
     * setHeader.
     */
    static Context context;
    static LinearLayout header_request;
    static TextView req_count;
    static RoundedNetworkImageView user_image;

    /**
     * Static, so one value is shared by every instance in the process and survives recreation of
     * the activity. It starts as an empty string.
     */
    static String count = "";
    static String lastUserImg = "";

    public static String getLastUserImg() {
        return lastUserImg;
    }

    public static void setLastUserImg(String lastUserImg) {
        UserActivityListActivity.lastUserImg = lastUserImg;
    }

    public static String getCount() {
        return count;
    }

    public static void setCount(String count) {
        UserActivityListActivity.count = count;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_activity_list);
        context = getApplicationContext();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mainApplication = (MainApplication) getApplicationContext();
        utils = new JsonUtils(this);
        args = getIntent().getExtras();
        // userRoleId needs to be supplied, because it is dereferenced further down when deciding
        // which footer icons to hide.
        if (args != null) {
            profileUserId = args.getString("userProfileId");
            userRoleId = args.getString("userRoleId");
        }

        // Inflated with no parent and then attached as the action bar's custom view. The search
        // and home icons are looked up inside it.
        ViewGroup actionBarLayout = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(actionBarLayout);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar)));

        ViewGroup footer_profile = (ViewGroup) findViewById(R.id.footer);

        ImageView profile = (ImageView) footer_profile.findViewById(R.id.profile_profile);
        ImageView profile_news = (ImageView) footer_profile.findViewById(R.id.profile_news);
        ImageView movies = (ImageView) footer_profile.findViewById(R.id.movies);
        ImageView honor = (ImageView) footer_profile.findViewById(R.id.honor);
        ImageView picture = (ImageView) footer_profile.findViewById(R.id.pictures);
        ImageView biography = (ImageView) footer_profile.findViewById(R.id.biography);

        ImageView imgSearch = (ImageView) actionBarLayout.findViewById(R.id.search_imageView);
        ImageView homeImage = (ImageView) actionBarLayout.findViewById(R.id.home);

        // Checked before any listener is attached, so the listeners below can call getUserId_2()
        // without a null check.
        if (mainApplication.getUserId_2() == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            // no logged-in user: the rest of the screen cannot be set up
            finish();
            return;
        }

        // When viewing one's own profile the home icon does nothing. For someone else's profile it
        // opens the current user's ProfilePersonalActivity with CLEAR_TOP.
        if (mainApplication.getUserId_2().equals(profileUserId)) {
            homeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
        } else {
            homeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent mainIntent = new Intent(UserActivityListActivity.this, ProfilePersonalActivity.class);
                    mainIntent.putExtra("userProfileId", mainApplication.getUserId_2());
                    mainIntent.putExtra("userRoleId", mainApplication.getRoleId());
                    mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(mainIntent);
                }
            });
        }
        imgSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The current user id "2" opens GuestAlarmActivity, and every other id opens
                // SearchActivity.
                if (!mainApplication.getUserId_2().equals("2")) {
                    Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(UserActivityListActivity.this, GuestAlarmActivity.class);
                    startActivity(intent);
                }
            }
        });
        // Each footer listener forwards the profile's own ids, not the current user's, so the next
        // screen shows the same profile.
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntent = new Intent(UserActivityListActivity.this, ProfilePersonalActivity.class);
                profileIntent.putExtra("userProfileId", profileUserId);
                profileIntent.putExtra("userRoleId", userRoleId);
                startActivity(profileIntent);
            }
        });
        profile_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntent = new Intent(UserActivityListActivity.this, NewsActivity.class);
                profileIntent.putExtra("userProfileId", profileUserId);
                profileIntent.putExtra("userRoleId", userRoleId);
                startActivity(profileIntent);
            }
        });
        movies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntent = new Intent(UserActivityListActivity.this, MoviesActivity.class);
                profileIntent.putExtra("userProfileId", profileUserId);
                profileIntent.putExtra("userRoleId", userRoleId);
                startActivity(profileIntent);
            }
        });
        honor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntent = new Intent(UserActivityListActivity.this, HonorActivity.class);
                profileIntent.putExtra("userProfileId", profileUserId);
                profileIntent.putExtra("userRoleId", userRoleId);
                startActivity(profileIntent);
            }
        });
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntent = new Intent(UserActivityListActivity.this, PhotosActivity.class);
                profileIntent.putExtra("userProfileId", profileUserId);
                // The pictures screen also receives a "type" extra of "6".
                profileIntent.putExtra("type", "6");
                profileIntent.putExtra("userRoleId", userRoleId);
                startActivity(profileIntent);
            }
        });
        biography.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent profileIntent = new Intent(UserActivityListActivity.this, BiographyActivity.class);
                profileIntent.putExtra("userProfileId", profileUserId);
                profileIntent.putExtra("userRoleId", userRoleId);
                startActivity(profileIntent);
            }
        });
        // For any role other than "3", only the profile and pictures icons stay visible.
        if (!userRoleId.equals("3")) {
            profile_news.setVisibility(View.GONE);
            movies.setVisibility(View.GONE);
            honor.setVisibility(View.GONE);
            biography.setVisibility(View.GONE);
        }
        // onResume always runs after onCreate, and it replaces items and adapter with new ones
        // before issuing the fetch.
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Command", "FetchActivity");
        stringMap.put("UserID", mainApplication.getUserId_2());
        progressBar.setVisibility(View.VISIBLE);

        items = new ArrayList<>();
        adapter = new UserActivityListAdapter(this, items);
        ListView mListView = (ListView) findViewById(R.id.lv_stars);
        mListView.setAdapter(adapter);

        user_image = (RoundedNetworkImageView) findViewById(R.id.user_image);
        req_count = (TextView) findViewById(R.id.req_count);

        // The header stays in its layout state until setHeader or hideHeader changes its
        // visibility.
        header_request = (LinearLayout) findViewById(R.id.header_request);
        // Tapping the header opens RequestListActivity for the same profile.
        findViewById(R.id.header_request).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent profileIntent = new Intent(getApplicationContext(), RequestListActivity.class);
                profileIntent.putExtra("userProfileId", profileUserId);
                profileIntent.putExtra("userRoleId", userRoleId);
                startActivity(profileIntent);
            }
        });
    }

    /**
     * Every startActivity from this screen passes through here. Only ACTION_SEARCH intents get the
     * current user's ids added, and the footer intents go through unchanged.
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

    /**
     * Loads the avatar through the shared Volley ImageLoader, shows the count text, and makes the
     * header visible. It relies on onCreate having assigned the static views and context.
     */
    public static void setHeader(String count, String avatar) {
        user_image.setImageUrl(avatar, VolleySingleton.getInstance(context).getImageLoader());
        req_count.setText(count);
        header_request.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        // With a "dont_back" extra, Back opens LoginActivity and closes this screen. Otherwise it
        // resets the request counters of ProfilePersonalActivity and GridViewPostsActivity to "0"
        // before the normal back behaviour.
        if (getIntent().getExtras().containsKey("dont_back")) {
            Intent intent = new Intent(this, LoginActivity.class);
            startActivity(intent);
            finish();
        } else {
            ProfilePersonalActivity.setCountRequest("0");
            GridViewPostsActivity.setCountRequest("0");
            super.onBackPressed();
        }
    }

    /**
     * Refetches on every return to the screen, so the list reflects the server each time rather
     * than keeping old rows.
     */
    @Override
    protected void onResume() {
        super.onResume();

        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Command", "FetchActivity");
        stringMap.put("UserID", mainApplication.getUserId_2());
        progressBar.setVisibility(View.VISIBLE);

        items = new ArrayList<>();
        adapter = new UserActivityListAdapter(this, items);
        ListView mListView = (ListView) findViewById(R.id.lv_stars);
        mListView.setAdapter(adapter);
        // The progress bar made visible above is passed to fetchJsonFromUrl together with the
        // adapter and items, along with the command map sent to Configs.url_command.
        utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.FetchActivity, adapter, items, stringMap, progressBar);
    }

    /**
     * Like setHeader, it needs onCreate to have assigned header_request first.
     */
    public static void hideHeader() {
        header_request.setVisibility(View.GONE);
    }
}
