/*
 * Shows the comments on one post and lets the user add one. onCreate reads the post id from the
 * launching intent and fills a CommentAdapter by calling JsonUtils.fetchJsonFromUrl with offset 0.
 * An EndlessScrollListener asks for further pages, and every request is given the same comments
 * list the adapter shows. A new comment goes out as a Volley GET: on "ok" the list is cleared and
 * the first page fetched again, and on a network error retry() offers a snackbar that restarts the
 * activity. One ProgressBarDialog is shared by the loads and the send.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Context;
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
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.adapter.CommentAdapter;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.EndlessScrollListener;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Comment;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NotificationCommentActivity extends ActionBarActivity
{
    String userType;
    String postUserId;
    /**
     * Post whose comments are shown; it goes into every GetComments request and becomes the
     * activity_id of a new comment.
     */
    String postId;
    MainApplication mainApplication;
    /**
     * Root layout the retry snackbar is attached to.
     */
    RelativeLayout mLayout;
    /**
     * Progress dialog handed to every fetchJsonFromUrl call and dismissed when a comment send gets
     * its answer.
     */
    ProgressBarDialog dialog;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The application object supplies the logged-in user id, role and IMEI that each request
        // below carries.
        mainApplication = (MainApplication)getApplicationContext();
        dialog = new ProgressBarDialog(this);
        // The dialog is shown before super.onCreate, so it is already up while the layout is built
        // and the first page is requested.
        dialog.show();

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        mLayout = (RelativeLayout) findViewById(R.id.comment_activity);

        ViewGroup customActionbar = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        ActionBar actionBar = getSupportActionBar();

        // Title, logo, up arrow and home icon are switched off so only the inflated custom bar
        // shows.
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        actionBar.setCustomView(customActionbar);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar)));

        ImageView search = (ImageView) customActionbar.findViewById(R.id.search_imageView);
        final ImageView home = (ImageView) customActionbar.findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Home always opens the logged-in user's own profile, not the post author's.
                Intent intent = new Intent(NotificationCommentActivity.this, ProfilePersonalActivity.class);
                intent.putExtra("userProfileId",mainApplication.getUserId_2());
                intent.putExtra("userRoleId",mainApplication.getRoleId());
                NotificationCommentActivity.this.startActivity(intent);
            }
        });

        ImageView add_post = (ImageView)customActionbar.findViewById(R.id.add_post);
        // The add-post button of the shared bar is hidden on this screen.
        add_post.setVisibility(View.GONE);

        search.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // A user id of "2" gets GuestAlarmActivity in place of search; any other id opens
                // SearchActivity. These explicit intents carry no action, so the startActivity
                // override below adds nothing to them.
                if(!mainApplication.getUserId_2().equals("2")) {
                    final Intent intent = new Intent(NotificationCommentActivity.this, SearchActivity.class);
                    NotificationCommentActivity.this.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(NotificationCommentActivity.this, GuestAlarmActivity.class);
                    NotificationCommentActivity.this.startActivity(intent);
                }
            }
        });

        final ArrayList<Comment> comments = new ArrayList<>();

        // The launching intent must carry extras: getExtras() returns null otherwise and the
        // getString calls throw.
        Bundle bundle = getIntent().getExtras();
        this.postUserId = bundle.getString("UserID");
        this.userType = bundle.getString("userType");
        this.postId  = bundle.getString("postId");


        final ListView listView = (ListView)findViewById(R.id.other_comments_list);
        // The adapter and the comments list are passed together to every fetch below, so clearing
        // the list before a refetch also empties what the adapter shows.
        final CommentAdapter adapter = new CommentAdapter(this, comments,postId);
        listView.setAdapter(adapter);
        listView.setLongClickable(true);
        adapter.notifyDataSetChanged();


        JsonUtils utils = new JsonUtils(this);
        // This map is kept: the reload after a successful send reuses it, so that reload also
        // starts at offset "0".
        final Map params = new HashMap();
        params.put("Command", "GetComments");
        params.put("UserID", mainApplication.getUserId_2());
        params.put("IMEI", mainApplication.getImei());
        params.put("PostID", postId);
        params.put("Offset", "0");
        utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetComments, adapter, comments, params, dialog);


        listView.setOnScrollListener(new EndlessScrollListener()
        {
            @Override
            public void onLoadMore(int page, int totalItemsCount)
            {
                final Map params2 = new HashMap();
                params2.put("Command", "GetComments");
                params2.put("UserID", mainApplication.getUserId_2());
                params2.put("IMEI", mainApplication.getImei());
                params2.put("PostID", postId);
                // Later pages put the page number the listener supplies into Offset; a fresh map
                // is built each time so the first-page params keep "0".
                params2.put("Offset", page);
                utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetComments, adapter, comments, params2, dialog);


            }
        });


        final ImageView postComment = (ImageView) findViewById(R.id.post_imageView);
        // Sending stays off until the box holds text; afterTextChanged below switches the icon and
        // the enabled state together.
        postComment.setEnabled(false);

        final EditText post = (EditText) findViewById(R.id.post);

        post.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

            }

            @Override
            public void afterTextChanged(Editable s)
            {
                // Only an empty string counts as empty, so a box holding only spaces still enables
                // sending.
                if(s.toString().equals(""))
                {
                    postComment.setImageResource(R.drawable.send);
                    postComment.setEnabled(false);
                }
                else
                {
                    postComment.setImageResource(R.drawable.send_ok);
                    postComment.setEnabled(true);
                }
            }
        });

        // The reply is sent as CommentActivity sends one; on "ok" the box is cleared and the
        // comments are loaded again.
        postComment.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v) {
                String text = post.getText().toString();
                try {
                    // Encoding keeps spaces, & and = in the comment from breaking the query
                    // string. Java requires every platform to support UTF-8, so the catch is not
                    // expected to run; if it did, the raw text would be sent.
                    text = URLEncoder.encode(text, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // The session cookie comes from the personInfo preferences; with none stored the
                // parameter is sent empty.
                String url = Configs.url_login + "activities_new_comment/?key=" + Configs.key_api + "&cookie="
                        + getSharedPreferences("personInfo", MODE_PRIVATE).getString("cookie", "") + "&activity_id=" + postId + "&content=" + text;
                dialog.show();
                VolleySingleton.getInstance(NotificationCommentActivity.this).getRequestQueue().add(new StringRequest(Request.Method.GET, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                dialog.dismiss();
                                // status starts as "", so a body that is not JSON or has no
                                // "status" matches neither branch below and the dialog closes with
                                // no message.
                                String status = "";
                                try {
                                    status = new JSONObject(response).getString("status");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (status.equals("ok")) {
                                    post.setText("");
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.waitForConfirm), Toast.LENGTH_SHORT).show();
                                    // Clearing first makes the refetch rebuild the list from
                                    // offset 0 instead of adding the first page again after what
                                    // is already shown.
                                    comments.clear();
                                    utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetComments, adapter, comments, params, dialog);
                                } else if (status.equals("error")) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dialog.dismiss();
                                // A transport or HTTP failure leaves the text in the box and shows
                                // the retry snackbar.
                                retry();
                            }
                        }));
            }
        });
    }

    @Override
    public void startActivity(Intent intent)
    {
        // Search intents started from this activity are given the current user's id and role;
        // every other intent, including the explicit ones built in onCreate, passes through
        // unchanged.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            intent.putExtra("userProfileId", mainApplication.getUserId_2());
            intent.putExtra("userRoleId", mainApplication.getRoleId());
        }
        super.startActivity(intent);
    }

    public void retry()
    {
        String retry_message;

        // The message tells apart a device with no network at all from one that is connected but
        // got no data.
        if (!hasConnection()) {
            retry_message = getString(R.string.no_internet_message);
        } else {
            retry_message = getString(R.string.no_data_message);
            }

        // LENGTH_INDEFINITE keeps the bar until the action is tapped. The action reloads by
        // finishing this activity and starting it again with its own launching intent, so the same
        // post id comes back.
        Snackbar snackbar = Snackbar.make(mLayout, retry_message, Snackbar.LENGTH_INDEFINITE).setAction("↺", new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        });

        View sbView = snackbar.getView();

        // The snackbar's action and text views are looked up by the design library's ids so they
        // can be restyled.
        TextView actionView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_action);
        actionView.setTextSize(40);
        actionView.setTextColor(Color.parseColor("#f7a71b"));

        TextView messageView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        messageView.setTextColor(Color.WHITE);
        messageView.setGravity(Gravity.CENTER_HORIZONTAL);

        snackbar.show();
    }

    /**
     * Wi-Fi is checked first, then mobile, then whichever network is active; the first one
     * reported connected gives true, and false comes only when none is.
     */
    public boolean hasConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return false;
    }
}
