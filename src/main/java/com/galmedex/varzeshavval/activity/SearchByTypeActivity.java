/*
 * Runs a search for the caller's keyword and type through JsonUtils.fetchJsonFromUrl against
 * Configs.url_command, passing it the shared items list and adapter. The first page is requested
 * in onCreate with offset 0 and the ProgressBarDialog. Later pages come from
 * EndlessScrollListener, with its page number as offset and the inline progress bar. Intents
 * started here with ACTION_SEARCH get the signed-in user's id and role.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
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

/**
 * Lists search results for the "keyword" and "type" extras. Tapping a row opens that user's
 * ProfilePersonalActivity.
 */
public class SearchByTypeActivity extends ActionBarActivity {

    ArrayList<SearchItem> items;
    SearchAdapter adapter;
    String type;
    String query;
    ProgressBar progressBar;
    ProgressBarDialog dialog;
    MainApplication mainApplication;
    JsonUtils utils;
    Bundle args;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The dialog is shown before the layout is set, so it is up while the first page loads; it
        // is handed to fetchJsonFromUrl rather than dismissed here.
        dialog = new ProgressBarDialog(this);
        dialog.show();
        setContentView(R.layout.search_by_type_layout);
        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        mainApplication = (MainApplication) getApplicationContext();
        utils = new JsonUtils(this);

        args = getIntent().getExtras();

        // Without extras, query and type stay null and are still put into the request map.
        if (args != null) {

            query = args.getString("keyword");
            type = args.getString("type");

        }
        Map<String, Object> params1;
        params1 = new HashMap<>();
        params1.put("Command", "Search");
        params1.put("UserID", mainApplication.getUserId_2());
        params1.put("IMEI", mainApplication.getImei());
        params1.put("Keyword", query);
        params1.put("Type", type);
        // Offset counts pages, not rows: scrolling sends the listener's page number and ignores
        // totalItemsCount.
        params1.put("Offset", 0);

        items = new ArrayList<>();

        adapter = new SearchAdapter(this, items);

        ListView listView = (ListView)findViewById(R.id.lv_stars);
        listView.setAdapter(adapter);
        utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.Search, adapter, items, params1, dialog);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                String userProfileId = items.get(i).getUserId();
                String userRoleId = items.get(i).getRoleId();

                // Every row opens ProfilePersonalActivity whatever its role, passing the row's id and
                // role.
                Intent intent = new Intent(SearchByTypeActivity.this, ProfilePersonalActivity.class);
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
                params1.put("Type", type);
                params1.put("Offset", page);
                // Later pages pass progressBar instead of the dialog, and this activity does not
                // make it visible before the call.
                utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.Search, adapter, items, params1, progressBar);

            }
        });

    }



    /**
     * Every startActivity from this activity passes here. An ACTION_SEARCH intent has its id and
     * role extras replaced with the signed-in user's. The row clicks above carry no action, so
     * they keep the row's values.
     */
    @Override
    public void startActivity(Intent intent) {
        if(Intent.ACTION_SEARCH.equals(intent.getAction())){
            intent.putExtra("userProfileId", mainApplication.getUserId_2());
            intent.putExtra("userRoleId", mainApplication.getRoleId());

        }
        super.startActivity(intent);
    }
}
