/*
 * Shows celebrities in a grid filled from the server with the GetCellebrity command, with
 * endless-scroll paging, keyword search, and a tap that opens a profile. The first load, the
 * scroll loads and the search all call fetchJsonFromUrl with the current adapter, the artists list
 * and the progress dialog. A search replaces the list and the adapter with new ones. Because the
 * listeners read the fields, later page loads and item clicks then use the new list.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.adapter.ArtistsAdapter;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.EndlessScrollListener;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.model.Artist;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ArtistsActivity extends ActionBarActivity  {
    GridView gridView;
    /**
     * Backing list for the grid; item clicks index into it by position, so it must stay the list
     * that the current adapter shows.
     */
    ArrayList<Artist> artists;

    JsonUtils utils;
    MainApplication mainApplication=null;
    ArtistsAdapter adapter;
    ProgressBarDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_artists);
        dialog=new ProgressBarDialog(ArtistsActivity.this);
        // Shown before the first request and passed to fetchJsonFromUrl together with the results.
        dialog.show();
        utils=new JsonUtils(this);
        mainApplication=(MainApplication)getApplicationContext();
        artists=new ArrayList<>();
        final EditText searchText=(EditText)findViewById(R.id.searchText);
        adapter=new ArtistsAdapter(ArtistsActivity.this,artists);
        // Request for the first page: the keyword is whatever the search box holds at creation,
        // and the offset starts as the string "0".
        Map<String,Object > params = new HashMap<String, Object>();
        params.put("Command", Utils.Command_type.GetCellebrity);
        params.put("UserID",mainApplication.getUserId_2());
        params.put("IMEI", mainApplication.getImei());
        params.put("Keyword", searchText.getText().toString());
        params.put("Offset", "0");



        gridView = (GridView) findViewById(R.id.gridView);
        gridView.setAdapter(adapter);
        utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetCellebrity, adapter, artists, params, dialog);
        gridView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Map<String,Object > params = new HashMap<String, Object>();
                params.put("Command", Utils.Command_type.GetCellebrity);
                params.put("UserID",mainApplication.getUserId_2());
                params.put("IMEI", mainApplication.getImei());
                // The keyword is read at load time, so paging follows the text currently in the
                // search box.
                params.put("Keyword", searchText.getText().toString());
                // The offset here is the page number from EndlessScrollListener as an Integer, not
                // the string sent for the first request.
                params.put("Offset", page);
                utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetCellebrity, adapter, artists, params, dialog);
            }
        });

       ImageView imageView=(ImageView)findViewById(R.id.search);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.show();
                // A fresh list and adapter drop the earlier results; the scroll and click
                // listeners read these fields, so they pick up the new list.
                artists=new ArrayList<>();

                adapter=new ArtistsAdapter(ArtistsActivity.this,artists);
                Map<String,Object > params = new HashMap<String, Object>();
                params.put("Command", Utils.Command_type.GetCellebrity);
                params.put("UserID",mainApplication.getUserId_2());
                params.put("IMEI", mainApplication.getImei());
                params.put("Keyword", searchText.getText().toString());
                params.put("Offset", "0");

                // The grid gets the new adapter before the fetch, so the results fill the adapter
                // the grid is showing.
                gridView.setAdapter(adapter);
                utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetCellebrity, adapter, artists, params, dialog);

            }
        });
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String userProfileId=artists.get(position).getUserId();
                Intent intent=new Intent(ArtistsActivity.this,ProfilePersonalActivity.class);
                intent.putExtra("userProfileId",userProfileId);
                // Role "3" is sent for every profile opened from this grid.
                intent.putExtra("userRoleId","3");
                startActivity(intent);
            }
        });
    }
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // When the stored user ID is "2", MainPageActivityLoader is started with CLEAR_TOP and a
        // CLOSE extra before the normal Back handling closes this screen.
        if (mainApplication.getUserId_2().equals("2")) {
            Intent i = new Intent(this, MainPageActivityLoader.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.putExtra("CLOSE", true);
            startActivity(i);
        }
        super.onBackPressed();
    }


}
