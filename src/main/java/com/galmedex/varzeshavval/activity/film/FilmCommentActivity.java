/*
 * Shows one film's picture, name and comment list, loads the comments from the server page by
 * page, and reports the number of loaded comments when the user leaves. onCreate reads the film
 * id, name and picture URL from the launching intent and builds a custom action bar. It then hands
 * the same list, adapter and progress dialog to JsonUtils, first for the opening page and then for
 * every later page the scroll listener asks for. onBackPressed reads the adapter's size as the
 * comment count. retry and hasConnection choose a message for a snackbar whose action restarts the
 * screen with its original intent.
 */
package com.galmedex.varzeshavval.activity.film;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;
import com.galmedex.varzeshavval.adapter.film.FilmCommentAdapter;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.EndlessScrollListener;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.FilmComment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FilmCommentActivity extends ActionBarActivity  {

/**
 * Static, so one value is shared by every instance of this screen and the most recent onCreate
 * sets it; the scroll listener and onBackPressed both read it.
 */
public static String mFilmid;
    ProgressBarDialog dialog;
    FilmCommentAdapter mAdapter;
    NetworkImageView imagefilm;
    String mFilmname;
    String mFilmpic;

    TextView namefilm;
    RelativeLayout mLayout;
    private ListView mlistview;
    MainApplication mainApplication = null;
    JsonUtils utils;
    public static final String EXTRA_FILM_ID = "EXTRA_FILM_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        // The launching intent must carry extras, because getString is called straight on the
        // bundle; the keys read are "filmid", "filmname" and "picfilm".
        Bundle extras = getIntent().getExtras();
        mFilmid= extras.getString("filmid");
        mFilmname=extras.getString("filmname");
        mFilmpic=extras.getString("picfilm");

       
        mainApplication = (MainApplication) getApplicationContext();
        dialog = new ProgressBarDialog(this);
        // The dialog is shown before the layout is set, and each fetchJsonFromUrl call below
        // receives it along with the adapter and the list.
        dialog.show();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_comment);

        mLayout = (RelativeLayout) findViewById(R.id.activity_film_comment);
        ViewGroup customActionbar = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.setCustomView(customActionbar);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar)));
        ImageView view = (ImageView) customActionbar.findViewById(R.id.search_imageView);
        ImageView add = (ImageView) customActionbar.findViewById(R.id.add_post);
        add.setVisibility(View.GONE);

        ImageView home = (ImageView) customActionbar.findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The home icon opens the signed-in user's profile with the id and role from
                // MainApplication. The intent passes through the startActivity override below,
                // which adds nothing because the intent has no search action.
                Intent intent = new Intent(FilmCommentActivity.this, ProfilePersonalActivity.class);
                intent.putExtra("userProfileId", mainApplication.getUserId_2());
                intent.putExtra("userRoleId", mainApplication.getRoleId());
                FilmCommentActivity.this.startActivity(intent);
            }
        });


        //pic film
        imagefilm=(NetworkImageView) findViewById(R.id.film_pic);
        namefilm=(TextView)findViewById(R.id.film_name);
        namefilm.setText(mFilmname);
        imagefilm.setImageUrl(mFilmpic,VolleySingleton.getInstance(getApplicationContext()).getImageLoader());
        imagefilm.setVisibility(View.VISIBLE);




        mlistview = (ListView) findViewById(R.id.other_comments_list);

        // A single list backs the adapter and is handed to every fetch, both the first one and the
        // paged ones.
        final ArrayList<FilmComment> mlistData =new ArrayList<>();
        // The scroll listener captures this local utils, not the field of the same name.
        final JsonUtils utils = new JsonUtils(this);

        mAdapter = new FilmCommentAdapter(FilmCommentActivity.this, R.layout.detail_film_comment, mlistData);

        Map<String,Object> params = new HashMap<>();
        params.put("Command", "GetFilmComments");
        params.put("UserID", mainApplication.getUserId_2());
        params.put("IMEI", mainApplication.getImei());
        params.put("FilmID", mFilmid);
        // The first request asks for offset "0"; later requests send the page number that
        // EndlessScrollListener passes to onLoadMore.
        params.put("Offset", "0");
        utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetFilmComments, mAdapter, mlistData, params, dialog);



        mlistview.setAdapter(mAdapter);

        mlistview.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Map<String,Object> params = new HashMap<>();
                params.put("Command", "GetFilmComments");
                params.put("UserID", mainApplication.getUserId_2());
                params.put("IMEI", mainApplication.getImei());
                params.put("FilmID", mFilmid);
                // Here the offset is the page index as an Integer, while the first request used
                // the String "0"; both go into the same Object-valued map.
                params.put("Offset", page);
                utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetFilmComments, mAdapter, mlistData, params, dialog);

            }

            });


        final ImageView post = (ImageView) findViewById(R.id.post_imageView);
        // Sending starts disabled and afterTextChanged toggles it, so an empty box never shows an
        // enabled send icon.
        post.setEnabled(false);
        EditText comment = (EditText) findViewById(R.id.post);
        comment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only the exact empty string disables sending; a box holding just " " counts as
                // text and enables the send_ok icon.
                if(s.toString().equals("")){
                    post.setImageResource(R.drawable.send);
                    post.setEnabled(false);
                }else{
                    post.setImageResource(R.drawable.send_ok);
                    post.setEnabled(true);
                }
            }
        });
    }

    /**
     * Back hands the film's comment count to the film list, which waits for result 1364.
     */
    @Override
    public void onBackPressed() {
        Intent result = new Intent();
        // The count is the adapter's current size, so it covers only the comments loaded so far:
        // if 20 rows have been loaded it reports "20", even if the film has more.
        result.putExtra("commentCount", String.valueOf(mAdapter.getCount()));
        result.putExtra("FilmId", mFilmid);
        // setResult has to run before super.onBackPressed finishes the activity, or the caller
        // would not receive the result.
        setResult(1364, result);
        super.onBackPressed();
    }

    @Override
    public void startActivity(Intent intent) {
        // Only search intents get the user's id and role added; every other intent, including the
        // retry restart and the profile intent, passes through unchanged.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("userProfileId", mainApplication.getUserId_2());
            intent.putExtra("userRoleId", mainApplication.getRoleId());
        }

        super.startActivity(intent);
    }

    public void retry() {
        String retry_message;
        // The message separates a missing connection from a server reply with no data; in both
        // cases the snackbar stays until the user acts on it.
        if (!hasConnection()){//no connection
            retry_message=getString(R.string.no_internet_message);
        }else{
            retry_message=getString(R.string.no_data_message);
        }
        Snackbar snackbar = Snackbar
                .make(mLayout, retry_message, Snackbar.LENGTH_INDEFINITE)
                .setAction("\u21ba", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // Restarts this screen with the same intent, so the extras are read again
                        // and the first page is requested afresh.
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }
                });
        View sbView = snackbar.getView();
        TextView actionView = (TextView) sbView.findViewById(R.id.snackbar_action);
        actionView.setTextSize(40);
        actionView.setTextColor(Color.parseColor("#f7a71b"));
        TextView messageView = (TextView) sbView.findViewById(R.id.snackbar_text);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();


    }
    /**
     * Returns true if Wi-Fi, mobile or the active network reports connected, and false only when
     * none of them does; a null NetworkInfo counts as not connected.
     */
    public boolean hasConnection() {
        boolean connected = true;

        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // Wifi first, then mobile, then whatever network is active
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork == null || !wifiNetwork.isConnected()) {
            NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork == null || !mobileNetwork.isConnected()) {
                NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
                if (activeNetwork == null || !activeNetwork.isConnected()) {
                    connected = false;
                }
            }
        }
        return connected;
    }

}
