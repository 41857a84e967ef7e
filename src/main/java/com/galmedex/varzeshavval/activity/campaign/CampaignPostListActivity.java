/*
 * Shows the winning posts of one campaign in a three-column grid. The campaign ID arrives in the
 * launching Intent under "camp_id", as set by CampaignListAdapter. onCreate shows a progress
 * dialog, binds a GridViewPostsAdapter to an empty list and asks JsonUtils for the
 * GetCampaignWiner command at offset 0. Further pages are requested through EndlessScrollListener
 * with the same adapter, list and dialog, so all pages collect in one list.
 */
package com.galmedex.varzeshavval.activity.campaign;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.BaseDrawer;
import com.galmedex.varzeshavval.activity.GuestAlarmActivity;
import com.galmedex.varzeshavval.activity.SearchActivity;
import com.galmedex.varzeshavval.adapter.GridViewPostsAdapter;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.EndlessScrollListener;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.model.Comment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CampaignPostListActivity extends BaseDrawer {
    GridView gridView;
    JsonUtils utils;
    ArrayList<Comment> posts ;
    GridViewPostsAdapter adapter_grid;
    MainApplication mainApplication;
    /**
     * The dialog is created and shown once in onCreate, then handed to every fetch, including
     * later pages.
     */
    ProgressBarDialog dialog;
    Bundle args;
    /**
     * Stays null when the Intent has no extras or no "camp_id", and is then put into every params
     * map as null.
     */
    String camp_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_post_list);

        onCreateDrawer();

        //actionbar
        ViewGroup customActionbar = (ViewGroup) this.getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        ImageView search = (ImageView) customActionbar.findViewById(R.id.search_imageView);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same guest check as the campaign list: ID "2" goes to GuestAlarmActivity, and
                // any other ID opens search.
                if (!mainApplication.getUserId_2().equals("2")) {
                    Intent intent = new Intent(CampaignPostListActivity.this, SearchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CampaignPostListActivity.this, GuestAlarmActivity.class);
                    startActivity(intent);
                }
            }
        });
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setCustomView(customActionbar);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));



        args = getIntent().getExtras();

        if (args != null) {
            camp_id = args.getString("camp_id");
        }


        gridView = (GridView) findViewById(R.id.GridView);
        mainApplication = (MainApplication) getApplicationContext();
        // Unlike in CampaignListActivity, this JsonUtils is built with the activity passed in.
        utils = new JsonUtils(this);



        dialog = new ProgressBarDialog(this);
        // The dialog is shown before the first request is queued, so it covers the initial load.
        dialog.show();
        Map params = new HashMap<>();
        params.put("Command", "GetCampaignWiner");
        params.put("UserID", mainApplication.getUserId_2());
        params.put("CampID", camp_id);
        // Offset is an Integer here from the start, the same type as the page numbers sent later.
        params.put("Offset", 0);

        gridView.setVisibility(View.VISIBLE);

        posts = new ArrayList<>();
        adapter_grid = new GridViewPostsAdapter(CampaignPostListActivity.this, posts, mainApplication.getUserId_2());

        // Three posts per row.
        gridView.setNumColumns(3);
        gridView.setAdapter(adapter_grid);
        utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetCampaignWiner, adapter_grid, posts, params, dialog);


        // Each page repeats the same command and campaign ID, with the listener's page number as
        // Offset.
        gridView.setOnScrollListener(new EndlessScrollListener(){
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                Map params = new HashMap<>();
                params.put("Command", "GetCampaignWiner");
                params.put("UserID", mainApplication.getUserId_2());
                params.put("CampID", camp_id);
                params.put("Offset", page);
                utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetCampaignWiner, adapter_grid, posts, params, dialog);

            }
        });


    }


}
