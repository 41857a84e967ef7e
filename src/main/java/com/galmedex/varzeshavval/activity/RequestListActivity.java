/*
 * Lists pending follow requests for the signed-in user, loading them page by page into a ListView,
 * and offers footer shortcuts into sections of the profile named by the intent extras. onCreate
 * sets up a custom action bar and sends users with no stored id to LoginActivity. It then wires
 * the home, search and footer icons and hides some icons for roles other than "3". Finally it
 * requests page 0 and attaches an EndlessScrollListener for later pages. Each fetch goes through
 * JsonUtils.fetchJsonFromUrl with the same adapter, items list and progress bar. startActivity is
 * overridden so that search intents carry the current user's id and role.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.adapter.RequestListAdapter;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.EndlessScrollListener;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.model.RequestListItem;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class RequestListActivity extends ActionBarActivity {

    RequestListAdapter adapter;
    ArrayList<RequestListItem> items;
    Bundle args;
    String profileUserId;
    String userRoleId;
    ProgressBar progressBar;
    JsonUtils utils ;
    ProgressBarDialog dialog;
    MainApplication mainApplication ;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchable);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mainApplication = (MainApplication) getApplicationContext();
        utils = new JsonUtils(this);
        args = getIntent().getExtras();
        // Both ids stay null without extras; the role check further down calls equals on
        // userRoleId, so callers must pass it.
        if (args != null) {
            profileUserId = args.getString("userProfileId");
            userRoleId = args.getString("userRoleId");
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

        final ViewGroup footer = (ViewGroup) findViewById(R.id.footer);
        ImageView profile = (ImageView) footer.findViewById(R.id.profile_profile);
        ImageView profile_news = (ImageView) footer.findViewById(R.id.profile_news);
        ImageView movies = (ImageView) footer.findViewById(R.id.movies);
        ImageView honor = (ImageView) footer.findViewById(R.id.honor);
        ImageView picture = (ImageView) footer.findViewById(R.id.pictures);
        ImageView biography = (ImageView) footer.findViewById(R.id.biography);


        ImageView search = (ImageView) customActionbar.findViewById(R.id.search_imageView);
        ImageView home = (ImageView) customActionbar.findViewById(R.id.home);

        // Without a stored user id the login screen is opened with CLEAR_TOP and onCreate returns
        // before any listener or the list is set up.
        if(mainApplication.getUserId_2() == null){
            Intent i = new Intent(this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            return;
        }

        // On one's own profile the home icon gets an empty listener; on anyone else's it leads
        // back to the current user's profile, clearing the activities above it.
        if (mainApplication.getUserId_2().equals(profileUserId)) {
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        } else {
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(RequestListActivity.this, ProfilePersonalActivity.class);
                    intent.putExtra("userProfileId", mainApplication.getUserId_2());
                    intent.putExtra("userRoleId", mainApplication.getRoleId());
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A user id of exactly "2" is sent to GuestAlarmActivity instead of
                // SearchActivity.
                if (!mainApplication.getUserId_2().equals("2")) {
                    Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(RequestListActivity.this, GuestAlarmActivity.class);
                    startActivity(intent);

                }
            }
        });
        // Each footer icon opens a section for the profile being viewed and passes profileUserId
        // and userRoleId on; the pictures screen also receives type "6".
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RequestListActivity.this, ProfilePersonalActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        profile_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RequestListActivity.this, NewsActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        movies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RequestListActivity.this, MoviesActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        honor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RequestListActivity.this, HonorActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RequestListActivity.this, PhotosActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("type", "6");
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        biography.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RequestListActivity.this, BiographyActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });

        //remove unnecessary profile data
        if(!userRoleId.equals("3")){
            // Roles other than "3" hide news, movies, honor and biography, leaving profile and
            // pictures visible.
            profile_news.setVisibility(View.GONE);
            movies.setVisibility(View.GONE);
            honor.setVisibility(View.GONE);
            biography.setVisibility(View.GONE);
        }

        // The first page is requested with Offset 0 as soon as the screen opens, with the progress
        // bar shown before the call.
        final Map<String, Object> params = new HashMap();

        params.put("Command", "RequestFollowList");
        params.put("UserID", mainApplication.getUserId_2());
        params.put("IMEI", mainApplication.getImei());
        params.put("Offset", 0);
        progressBar.setVisibility(View.VISIBLE);
        items = new ArrayList<>();
        // items is shared by the adapter and every fetch, so each later page is handed the same
        // list.
        adapter = new RequestListAdapter(this, items);
        ListView listView = (ListView) findViewById(R.id.lv_stars);
        listView.setAdapter(adapter);
        utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.RequestFollowList, adapter, items, params, progressBar);


        // Later pages reuse the same command and take Offset from the page number the listener
        // supplies; a fresh parameter map is built for each call.
        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                final Map<String, Object> params = new HashMap();
                params.put("Command", "RequestFollowList");
                params.put("UserID", mainApplication.getUserId_2());
                params.put("IMEI",mainApplication.getImei());
                params.put("Offset", page);
                progressBar.setVisibility(View.VISIBLE);
                utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.RequestFollowList, adapter, items, params, progressBar);

            }
        });
    }

    /**
     * Every startActivity call from this activity passes through here; only intents whose action
     * is ACTION_SEARCH gain the current user's id and role, so the search icon's intent, which has
     * no action, goes on unchanged.
     */
    @Override
    public void startActivity(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("userProfileId", mainApplication.getUserId_2());
            intent.putExtra("userRoleId", mainApplication.getRoleId());

        }
        super.startActivity(intent);
    }
}
