/*
 * Lists the users who liked one post, given by the "postId" extra, and opens a liker's profile
 * when the liker is tapped. onCreate shows a blocking progress dialog and then builds the layout.
 * It wires the action bar and the footer tabs for the profile passed in the extras, then requests
 * the first page of GetPeopleLikePost into the items list. The scroll listener fetches further
 * pages into that same list and adapter. The startActivity override adds the logged-in user's id
 * and role to search intents.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.adapter.LikerAdapter;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.EndlessScrollListener;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.model.LikerItem;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LikerActivity extends ActionBarActivity {
    Bundle args;
    String profileUserId;
    /**
     * Role of the profile passed in, used only to decide which footer tabs are visible and
     * forwarded to each tab.
     */
    String userRoleId;

    ProgressBar progressBar;
    LikerAdapter adapter;
    /**
     * Backing list shared by the adapter, every page fetch and the item click handler, which reads
     * a liker's id and role from it by position.
     */
    ArrayList<LikerItem> items;

    /**
     * Read with getInt, so it is 0 when the extra is missing or there are no extras at all.
     */
    int postId;
    MainApplication mainApplication;
    ProgressBarDialog dialog;
    JsonUtils utils;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new ProgressBarDialog(LikerActivity.this);
        // The dialog is shown before setContentView, and the first fetch receives this dialog in
        // place of the inline progress bar.
        dialog.show();
        setContentView(R.layout.activity_searchable);

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mainApplication = (MainApplication) getApplicationContext();
        utils = new JsonUtils(this);

        args = getIntent().getExtras();
        if (args != null) {
            profileUserId = args.getString("userProfileId");
            userRoleId = args.getString("userRoleId");
            postId = args.getInt("postId");
        }
        ViewGroup customActionbar = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(customActionbar);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar)));

        ViewGroup footer = (ViewGroup) findViewById(R.id.footer);
        ImageView profile = (ImageView) footer.findViewById(R.id.profile_profile);
        ImageView profile_news = (ImageView) footer.findViewById(R.id.profile_news);
        ImageView movies = (ImageView) footer.findViewById(R.id.movies);
        ImageView honor = (ImageView) footer.findViewById(R.id.honor);
        ImageView picture = (ImageView) footer.findViewById(R.id.pictures);
        ImageView biography = (ImageView) footer.findViewById(R.id.biography);

        ImageView send = (ImageView) customActionbar.findViewById(R.id.add_post);
        // This screen offers no posting, so the send icon is removed from the layout with GONE.
        send.setVisibility(View.GONE);
        ImageView search = (ImageView) customActionbar.findViewById(R.id.search_imageView);
        ImageView home = (ImageView) customActionbar.findViewById(R.id.home);

        // When the profile passed in is the logged-in user's own, the home icon does nothing.
        // Otherwise it returns to the logged-in user's own profile.
        if (mainApplication.getUserId_2().equals(profileUserId)) {
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        } else {
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // CLEAR_TOP reuses a ProfilePersonalActivity already in the task and finishes the
                    // activities above it, instead of stacking another copy.
                    Intent intent = new Intent(LikerActivity.this, ProfilePersonalActivity.class);
                    intent.putExtra("userProfileId", mainApplication.getUserId_2());
                    intent.putExtra("userRoleId", mainApplication.getRoleId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logged-in id "2" is sent to GuestAlarmActivity instead of SearchActivity.
                if (!mainApplication.getUserId_2().equals("2")) {
                    Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(LikerActivity.this, GuestAlarmActivity.class);
                    startActivity(intent);
                }
            }
        });
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LikerActivity.this, ProfilePersonalActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });

        profile_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LikerActivity.this, NewsActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        movies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LikerActivity.this, MoviesActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        honor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LikerActivity.this, HonorActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        // Unlike the same tab in HonorActivity, no "type" extra is passed here.
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LikerActivity.this, PhotosActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        biography.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(LikerActivity.this, BiographyActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        // Tabs follow the role of the profile passed in: any role other than "3" hides the news,
        // movies, honor and biography tabs.
        if (userRoleId.equals("3") == false) {
            profile_news.setVisibility(View.GONE);
            movies.setVisibility(View.GONE);
            honor.setVisibility(View.GONE);
            biography.setVisibility(View.GONE);
        }

        // ProfileUserID is filled with the logged-in user's id, not the profileUserId from the
        // extras; only PostID selects whose likers come back.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Command", "GetPeopleLikePost");
        params.put("ProfileUserID", mainApplication.getUserId_2());
        params.put("IMEI", mainApplication.getImei());
        params.put("PostID", postId);
        // The first page uses the int 0 as its offset, and onLoadMore later sends the listener's
        // page number in the same way.
        params.put("Offset", 0);
        items = new ArrayList<>();
        adapter = new LikerAdapter(this, items);
        ListView list = (ListView) findViewById(R.id.lv_stars);
        list.setAdapter(adapter);
        // The response is parsed with the GetLikers command type while the request command string
        // is "GetPeopleLikePost"; both must stay paired for the results to fill the items list.
        utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetLikers, adapter, items, params, dialog);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Opens the tapped liker's own profile using that liker's id and role, not the
                // profile this screen was opened for.
                String userId = items.get(position).getUserId();
                String userroleId = items.get(position).getRoleId();
                Intent intent = new Intent(LikerActivity.this, ProfilePersonalActivity.class);
                intent.putExtra("userProfileId", userId);
                intent.putExtra("userRoleId", userroleId);
                startActivity(intent);
            }
        });
        list.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Map<String, Object> params1 = new HashMap<String, Object>();
                params1.put("Command", "GetPeopleLikePost");
                params1.put("ProfileUserID", mainApplication.getUserId_2());
                params1.put("IMEI", mainApplication.getImei());
                params1.put("PostID", postId);
                params1.put("Offset", page);
                // Later pages show the small inline progress bar rather than the dialog, so the
                // list stays usable while more likers load.
                progressBar.setVisibility(View.VISIBLE);
                utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetLikers, adapter, items, params1, progressBar);
            }
        });
    }

    @Override
    public void startActivity(Intent intent) {
        // Only ACTION_SEARCH intents are changed, getting the logged-in user's id and role; every
        // other launch from this activity passes through untouched.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("userProfileId", mainApplication.getUserId_2());
            intent.putExtra("userRoleId", mainApplication.getRoleId());
        }
        super.startActivity(intent);
    }
}
