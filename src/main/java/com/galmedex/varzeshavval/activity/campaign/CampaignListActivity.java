/*
 * Shows a paged list of campaigns. onCreate builds a custom action bar and binds a
 * CampaignListAdapter to an initially empty list. It then asks JsonUtils to fetch the GetCampaign
 * command at offset 0. Each time EndlessScrollListener asks for more rows, the same adapter, list
 * and progress bar are passed again, so every page goes into one shared list.
 */
package com.galmedex.varzeshavval.activity.campaign;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.BaseDrawer;
import com.galmedex.varzeshavval.activity.GuestAlarmActivity;
import com.galmedex.varzeshavval.activity.SearchActivity;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.EndlessScrollListener;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.model.Campaign;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class CampaignListActivity extends BaseDrawer {
    ProgressBar progressBar;
    CampaignListAdapter mAdapter;
    ListView mlistview;
    /**
     * This field is assigned in onCreate after the search listener is set. The listener reads it
     * only on a later click, and by then it has been assigned.
     */
    MainApplication mainApplication = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_campaign_list);
        onCreateDrawer();

        //actionbar
        ViewGroup customActionbar = (ViewGroup) this.getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        ImageView search = (ImageView) customActionbar.findViewById(R.id.search_imageView);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User ID "2" is sent to GuestAlarmActivity instead of search; any other ID opens
                // SearchActivity.
                if (!mainApplication.getUserId_2().equals("2")) {
                    Intent intent = new Intent(CampaignListActivity.this, SearchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(CampaignListActivity.this, GuestAlarmActivity.class);
                    startActivity(intent);
                }
            }
        });
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);

        actionBar.setCustomView(customActionbar);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));


        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mainApplication = (MainApplication) getApplicationContext();
        mlistview = (ListView) findViewById(R.id.campaign_list);

        // The list starts empty. The adapter wraps this same list, and it is handed to each fetch
        // together with the adapter.
        ArrayList<Campaign> mlistData = new ArrayList<>();

        JsonUtils mJsonUtils= new JsonUtils();
        mAdapter = new CampaignListAdapter(this, R.layout.campaign, mlistData);


        Map params = new HashMap();
        params.put("Command", "GetCampaign");
        params.put("UserID", mainApplication.getUserId_2());
        // The first page sends the string "0". Later pages put the page number from
        // EndlessScrollListener, an Integer, under the same key.
        params.put("Offset", "0");
        mJsonUtils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetCampaign, mAdapter, mlistData, params, progressBar);

        mlistview.setAdapter(mAdapter);
        // Each onLoadMore builds a fresh params map with the page index as Offset and reuses the
        // same adapter, list and progress bar.
        mlistview.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Map params = new HashMap<>();
                params.put("Command", "GetCampaign");
                params.put("UserID", mainApplication.getUserId_2());
                params.put("Offset", page);
                mJsonUtils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetCampaign, mAdapter, mlistData, params, progressBar);
            }
        });

    }


}
