/*
 * Shows a profile's posts as a three-column grid that loads more posts as the user scrolls, using
 * the profile and role ids passed in the intent extras. Every page is requested through
 * JsonUtils.fetchJsonFromUrl with the same GetPost parameters, differing only in Offset. The
 * results go into the posts list that backs the adapter. The notification frame and badge are held
 * in static fields so that setCountRequest can update them from outside this class. The frame is
 * shown only when viewers look at their own profile, and guests pressing back are routed to the
 * main loader.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.adapter.GridViewPostsAdapter;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.EndlessScrollListener;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.model.Comment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class GridViewPostsActivity extends BaseDrawer {
    GridViewPostsAdapter adapter;
    GridView gridView;
    ArrayList<Comment> posts;
    ProgressBarDialog dialog;
    String userRoleId;
    /**
     * This field is static, so every instance shares it. A grid opened without extras keeps the id
     * left by the previous one.
     */
    static String profileUserId;
    JsonUtils utils;
    /**
     * These statics point at the views of the most recently created instance, and setCountRequest
     * writes to them.
     */
    static FrameLayout notifivation_fl;
    public ImageView search;
    static TextView notfication_count;
    static MainApplication mainApplication = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_grid_view);

        super.onCreateDrawer();
//        Actionbar changes
        ViewGroup viewGroup_actionBar;
        viewGroup_actionBar = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_actionbar, null);

        ImageView search = (ImageView) viewGroup_actionBar.findViewById(R.id.search_imageView);
        ImageView home = (ImageView) viewGroup_actionBar.findViewById(R.id.home);
        notfication_count = (TextView) viewGroup_actionBar.findViewById(R.id.notfication_count);

        ImageView list_view = (ImageView) viewGroup_actionBar.findViewById(R.id.grid_view);
        list_view.setVisibility(View.VISIBLE);
        // The toggle icon is looked up by name at runtime. getIdentifier returns 0 when no
        // drawable has that name.
        int resId = getResources().getIdentifier("ic_equal_box_white_24dp", "drawable", getPackageName());
        list_view.setImageResource(resId);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(viewGroup_actionBar);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        ImageView add_post = (ImageView) viewGroup_actionBar.findViewById(R.id.add_post);
        add_post.setVisibility(View.INVISIBLE);

        list_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Finishing this screen returns to the one that opened the grid, so the toggle
                // acts as a way back to it.
                GridViewPostsActivity.this.finish();
            }
        });

        // The dialog is shown before the first request and is passed to every fetch together with
        // the adapter and the posts list.
        dialog = new ProgressBarDialog(GridViewPostsActivity.this);
        dialog.show();
        utils = new JsonUtils(this);
        Bundle extras = getIntent().getExtras();

        if (extras != null) {
            profileUserId = extras.getString("userProfileId");
            userRoleId = extras.getString("userRoleId");
        }

        mainApplication = (MainApplication)getApplicationContext();

        posts = new ArrayList<Comment>();
        final EditText searchText = (EditText) findViewById(R.id.searchText);

        // The adapter wraps the same posts list that every fetch is given, so items JsonUtils adds
        // to that list show up in the grid through this adapter.
        adapter = new GridViewPostsAdapter(GridViewPostsActivity.this, posts, profileUserId);
        Map params = new HashMap();
        params.put("Command", Utils.Command_type.GetPost);
        params.put("UserID", mainApplication.getUserId_2());
        params.put("IMEI",mainApplication.getImei());
        params.put("ProfileUserID", profileUserId);
        params.put("Type", "1");
        // The first request asks for offset "0" as a string. Later pages put the listener's page
        // number as an Integer instead.
        params.put("Offset", "0");
        gridView = (GridView) findViewById(R.id.GridView);
        gridView.setNumColumns(3);
        gridView.setAdapter(adapter);
        utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetGridViewPosts, adapter, posts, params, dialog);
        gridView.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Map params = new HashMap();
                params.put("Command", Utils.Command_type.GetPost);
                params.put("UserID", mainApplication.getUserId_2());
                params.put("IMEI",mainApplication.getImei());
                params.put("ProfileUserID", profileUserId);
                params.put("Type", "1");
                params.put("Offset", page);
                utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetGridViewPosts, adapter, posts, params, dialog);
            }
        });
        notifivation_fl = (FrameLayout) viewGroup_actionBar.findViewById(R.id.notification_fl);
        // The frame is shown only when the logged-in user id equals the profile being viewed. A
        // null profileUserId makes equals return false, so the frame is hidden.
        if (!mainApplication.getUserId_2().equals(profileUserId)) {
            notifivation_fl.setVisibility(View.GONE);
        } else {
            notifivation_fl.setVisibility(View.VISIBLE);
        }

        notifivation_fl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(GridViewPostsActivity.this,UserActivityListActivity.class);
                intent.putExtra("userProfileId", mainApplication.getUserId_2());
                intent.putExtra("userRoleId", mainApplication.getRoleId());
                startActivity(intent);
            }
        });
    }

    /**
     * Sets the badge text, and hides the badge only for exactly "0". Any other value, including an
     * empty string, leaves it visible. The catch covers a call made before any instance has
     * assigned notfication_count, and a null countRequest, both of which would throw
     * NullPointerException.
     */
    public static void setCountRequest(String countRequest){
        try{
            notfication_count.setText(countRequest);
            if(countRequest.equals("0")) {
                notfication_count.setVisibility(View.GONE);
            } else {
                notfication_count.setVisibility(View.VISIBLE);
            }
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        // For a guest, the main loader is brought to the top with CLOSE set, and then the normal
        // back handling finishes this screen.
        if (mainApplication.getUserId_2().equals("2")){
            Intent intent = new Intent(GridViewPostsActivity.this, MainPageActivityLoader.class);
            //clear the activities above the loader
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("CLOSE", true);
            startActivity(intent);
        }
        super.onBackPressed();
    }
}
