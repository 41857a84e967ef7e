/*
 * Lists the films of one category, fetched from the server page by page, and updates a film's
 * comment count when the comment screen returns. onCreate takes the category id from the
 * "category" extra and sets up the drawer and a custom action bar, whose search icon sends guests
 * to an alarm screen instead of search. JsonUtils then fills the shared films list and adapter,
 * first with offset "0" and then with each page the scroll listener asks for. onActivityResult and
 * updatePost edit that same list in place and tell the adapter to redraw.
 */
package com.galmedex.varzeshavval.activity.film;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.galmedex.varzeshavval.adapter.film.FilmAdapter;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.EndlessScrollListener;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.model.Film;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilmListActivity extends BaseDrawer {

    JsonUtils utils;
    Bundle args;
    FilmAdapter adapter;
    ArrayList<Film> films;
    /**
     * Null when the intent has no extras, in which case the requests send a null CatID.
     */
    String catId;
    ListView listView;
    ProgressBar progressBar;
    MainApplication mainApplication = null;
    /**
     * Read once in onCreate and handed to the adapter; it is not reassigned afterwards.
     */
    String profileUserId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        mainApplication = (MainApplication) getApplicationContext();
        mainApplication.getFullName();
        setContentView(R.layout.activity_film_list); //film listview

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        utils = new JsonUtils(this);
        args = getIntent().getExtras();
        if (args != null)
            catId = args.getString("category");

        profileUserId = mainApplication.getUserId_2();
        super.onCreateDrawer();

        ViewGroup customActionbar = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        ImageView search_img = (ImageView) customActionbar.findViewById(R.id.search_imageView);
        ImageView home = (ImageView) customActionbar.findViewById(R.id.home);
        search_img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // user id "2" is the guest account
                if (!mainApplication.getUserId_2().equals("2")) {
                    Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(FilmListActivity.this, GuestAlarmActivity.class);
                    startActivity(intent);
                }
            }
        });
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customActionbar);
        actionBar.setBackgroundDrawable(new ColorDrawable(this.getResources().getColor(R.color.colorPrimary)));
        ImageView add = (ImageView) customActionbar.findViewById(R.id.add_post);
        add.setVisibility(View.INVISIBLE);

        films = new ArrayList<>();
        adapter = new FilmAdapter(this, films,profileUserId);
        Map<String, Object> params = new HashMap<>();
        // Unlike the comment screen, this request puts the enum constant itself into the map as
        // the Command value, not a String.
        params.put("Command", Utils.Command_type.GetFilmByCat);
        params.put("UserID", mainApplication.getUserId_2());
        params.put("IMEI", mainApplication.getImei());
        params.put("CatID", catId);
        params.put("Offset", "0");
        utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetFilmByCat, adapter, films, params, progressBar);
        listView = (ListView) findViewById(R.id.container_list_normal);
        listView.setAdapter(adapter);

        listView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Map<String, Object> params = new HashMap<>();
                params.put("Command", Utils.Command_type.GetFilmByCat);
                params.put("UserID", mainApplication.getUserId_2());
                params.put("IMEI", mainApplication.getImei());
                params.put("CatID", catId);
                // Later pages send the page index supplied by EndlessScrollListener as the offset,
                // replacing the initial "0".
                params.put("Offset", page);
                utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetFilmByCat, adapter, films, params, progressBar);
            }

        });
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // Only a result for request code 1365 that ended with code 1364 is applied; 1364 is the
        // code FilmCommentActivity sets on back. Any other result, such as a plain cancel, is
        // ignored.
        if (requestCode == 1365) {
            if (resultCode == 1364) {
                String commentCount = result.getStringExtra("commentCount");
                String filmId = result.getStringExtra("FilmId");
                updatePost(commentCount, filmId);
            }
        }
    }

    private void updatePost(String commentCount, String filmId) {
        // Every film whose id matches is updated and each match triggers a redraw, so duplicate
        // entries all get the count; with no match nothing changes. The count is stored as the
        // String that was received.
        for (Film film : films) {
            if (film.getFilmID().equals(filmId)) {
                film.setCountComment(commentCount);
                adapter.notifyDataSetChanged();
            }
        }
    }

}
