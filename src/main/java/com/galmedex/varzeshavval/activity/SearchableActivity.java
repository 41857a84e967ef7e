/*
 * Results screen for the "query" extra, framed by a custom action bar and a footer of profile
 * tabs. The userProfileId and userRoleId extras set whose pages the footer tabs open, and which
 * tabs show. The search is sent like SearchByTypeActivity's but without a Type: the first page
 * under the ProgressBarDialog, later pages from EndlessScrollListener with the spinner shown
 * first. The startActivity override gives ACTION_SEARCH intents the signed-in user's id and role.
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
import com.galmedex.varzeshavval.adapter.SearchAdapter;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.EndlessScrollListener;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.model.SearchItem;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SearchableActivity extends ActionBarActivity {

    ArrayList<SearchItem> items;
    SearchAdapter adapter;
    String query;
    ProgressBar progressBar;
    ProgressBarDialog dialog;
    MainApplication mainApplication;
    JsonUtils utils;
    Bundle args;
    /**
     * The profile the footer tabs open and the role that decides which tabs show. Both are read
     * once from the extras in onCreate.
     */
    String profileUserId;
    String userRoleId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        dialog = new ProgressBarDialog(this);
        dialog.show();
        setContentView(R.layout.activity_searchable);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        mainApplication = (MainApplication) getApplicationContext();
        utils = new JsonUtils(this);

        args = getIntent().getExtras();

        if (args != null) {

            profileUserId = args.getString("userProfileId");
            userRoleId = args.getString("userRoleId");

        }


        // Inflated with a null parent, so the layout_* attributes on the custom view's root are
        // not applied from the XML.
        final ViewGroup customActionbar = (ViewGroup) getLayoutInflater()
                .inflate(R.layout.custom_actionbar, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(customActionbar);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));



        final ViewGroup footer = (ViewGroup)findViewById(R.id.footer);
        ImageView profile = (ImageView) footer.findViewById(R.id.profile_profile);
        ImageView profile_news = (ImageView) footer.findViewById(R.id.profile_news);
        ImageView movies = (ImageView) footer.findViewById(R.id.movies);
        ImageView honor = (ImageView) footer.findViewById(R.id.honor);
        ImageView picture = (ImageView) footer.findViewById(R.id.pictures);
        ImageView biography = (ImageView) footer.findViewById(R.id.biography);
        ImageView add_post = (ImageView)customActionbar.findViewById(R.id.add_post);
        // The shared action bar layout's add-post button is hidden on this screen.
        add_post.setVisibility(View.GONE);
        ImageView search = (ImageView)customActionbar.findViewById(R.id.search_imageView);
        ImageView home = (ImageView)customActionbar.findViewById(R.id.home);
        // On the signed-in user's own profile, home does nothing. Otherwise it opens that user's
        // ProfilePersonalActivity with FLAG_ACTIVITY_CLEAR_TOP, so an existing instance in the task is
        // reused and the activities above it are finished.
        if(mainApplication.getUserId_2().equals(profileUserId)){
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                }
            });
        }else {
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(SearchableActivity.this, ProfilePersonalActivity.class);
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
                // For every user id except "2", the icon opens the system search UI through
                // onSearchRequested; id "2" opens GuestAlarmActivity instead.
                if (!mainApplication.getUserId_2().equals("2")) {
                    onSearchRequested();
                } else {
                    Intent intent = new Intent(SearchableActivity.this, GuestAlarmActivity.class);
                    startActivity(intent);
                }
            }
        });
        // The footer tabs pass this screen's profileUserId and userRoleId, not the signed-in
        // user's, so they open that profile's pages.
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SearchableActivity.this, ProfilePersonalActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        profile_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                Intent intent = new Intent(SearchableActivity.this, NewsActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        movies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SearchableActivity.this, MoviesActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });

        honor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(SearchableActivity.this, HonorActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchableActivity.this, PhotosActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                // Only the pictures tab adds a "type" extra, fixed at "6".
                intent.putExtra("type", "6");
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);

            }
        });

        biography.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(SearchableActivity.this, BiographyActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        // Any role other than "3" (the value SearchActivity gives team rows) hides four of the six
        // footer tabs, leaving profile and pictures untouched.
        if(!userRoleId.equals("3")){
            profile_news.setVisibility(View.GONE);
            movies.setVisibility(View.GONE);
            honor.setVisibility(View.GONE);
            biography.setVisibility(View.GONE);
        }

        // The key matches the one SearchManager.QUERY names for search intents.
        query = getIntent().getStringExtra("query");
        Map<String, Object> params1;
        params1 = new HashMap<>();
        params1.put("Command", "Search");
        params1.put("UserID", mainApplication.getUserId_2());
        params1.put("IMEI", mainApplication.getImei());
        params1.put("Keyword", query);
        // No Type entry is sent here, unlike SearchByTypeActivity.
        params1.put("Offset", 0);

        items = new ArrayList<>();

        adapter = new SearchAdapter(this, items);

        ListView listView = (ListView)findViewById(R.id.lv_stars);
        listView.setAdapter(adapter);
        utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.Search, adapter, items, params1, dialog);
        // A tapped row always opens ProfilePersonalActivity with that row's own id and role.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String userProfileId = items.get(i).getUserId();
                String userRoleId = items.get(i).getRoleId();

                Intent intent = new Intent(SearchableActivity.this, ProfilePersonalActivity.class);
                intent.putExtra("userProfileId", userProfileId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        listView.setOnScrollListener(new EndlessScrollListener() {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                Map<String, Object> params1;
                params1 = new HashMap<>();
                params1.put("Command", "Search");
                params1.put("UserID", mainApplication.getUserId_2());
                params1.put("IMEI", mainApplication.getImei());
                params1.put("Keyword", query);
                params1.put("Offset", page);
                // The spinner is shown before the next page is requested. fetchJsonFromUrl then
                // gets progressBar with the same items list and adapter as the first page.
                progressBar.setVisibility(View.VISIBLE);
                utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.Search, adapter, items, params1, progressBar);

            }
        });

    }



    /**
     * Every startActivity from this screen passes here, including the footer tabs and home. Only
     * ACTION_SEARCH intents change: their id and role extras are replaced with the signed-in
     * user's.
     */
    @Override
    public void startActivity(Intent intent) {
        if(Intent.ACTION_SEARCH.equals(intent.getAction())){
            intent.putExtra("userProfileId", mainApplication.getUserId_2());
            intent.putExtra("userRoleId",  mainApplication.getRoleId());

        }
        super.startActivity(intent);
    }
}
