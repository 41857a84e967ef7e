/*
 * Shows one post as the first row of a list, loads that post's comments from the server beneath
 * it, and lets the user send a new comment. onCreate reads the post's fields from the intent
 * extras and seeds a shared comments list with the post. It then queues a Volley GET whose
 * listener appends each returned comment to that same list and notifies the adapter. A text
 * watcher enables the send icon only while the field holds text, and a click on it queues a second
 * GET carrying the URL-encoded text. A network failure on either request calls retry, whose
 * snackbar action restarts the activity with its original intent.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.adapter.CommentAdapter;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Comment;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comment page - view and write comments
 */

public class CommentActivity extends ActionBarActivity {

    /**
     * Cast from getApplicationContext in onCreate, so the manifest's application class must be
     * MainApplication or onCreate throws ClassCastException.
     */
    MainApplication mainApplication;
    /**
     * Root view that retry anchors its snackbar to.
     */
    RelativeLayout mLayout;
    ProgressBarDialog dialog;
    /**
     * Post fields read once from the extras, then copied into the post row and into every comment
     * row built from the server reply.
     */
    String artisName,comment_date,comment_commnet,postImageDetail,like_count,comment_count,profile_image,postId,userType,postUserId  ;
    /**
     * Supplies the "cookie" value put into both request URLs; a missing key yields an empty cookie
     * parameter.
     */
    SharedPreferences personInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mainApplication = (MainApplication) getApplicationContext();

        // The dialog is shown before super.onCreate and is dismissed once the comment list's
        // request has ended, whatever its reply.
        dialog = new ProgressBarDialog(CommentActivity.this);
        dialog.show();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_comment);
        personInfo = getSharedPreferences("personInfo",MODE_PRIVATE);

        mLayout = (RelativeLayout) findViewById(R.id.comment_activity);

        //Custom action bar
        final ViewGroup customActionbar = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_actionbar,null);
        ActionBar actionbar = getSupportActionBar();

        actionbar.setDisplayShowTitleEnabled(false);
        actionbar.setDisplayUseLogoEnabled(false);
        actionbar.setDisplayHomeAsUpEnabled(false);
        actionbar.setDisplayShowCustomEnabled(true);
        actionbar.setDisplayShowHomeEnabled(false);
        actionbar.setCustomView(customActionbar);
        actionbar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar)));

        ImageView search = (ImageView) customActionbar.findViewById(R.id.search_imageView);
        ImageView home = (ImageView) customActionbar.findViewById(R.id.home);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CommentActivity.this, ProfilePersonalActivity.class);
                // Opens the profile of the current user held by MainApplication, not the post's
                // author.
                i.putExtra("userProfileId", mainApplication.getUserId_2());
                i.putExtra("userRoleId", mainApplication.getRoleId());
                startActivity(i);
            }
        });
        ImageView send = (ImageView) customActionbar.findViewById(R.id.add_post);
        // GONE also removes the icon's layout space, unlike INVISIBLE in ContactUsActivity.
        send.setVisibility(ImageView.GONE);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ids are compared as strings: exactly "2" opens GuestAlarmActivity and any other
                // value opens SearchActivity. A null id throws NullPointerException here.
                if(!mainApplication.getUserId_2().equals("2")) {
                    Intent i = new Intent(CommentActivity.this, SearchActivity.class);
                    startActivity(i);
                }else
                {
                    Intent i = new Intent(CommentActivity.this, GuestAlarmActivity.class);
                    startActivity(i);
                }
            }
        });
        final ArrayList<Comment> comments = new ArrayList<Comment>();
        // The caller must pass extras; without them getExtras returns null and the next line
        // throws.
        Bundle bundle = getIntent().getExtras();
        postUserId =  bundle.getString("UserID");
        userType   = bundle.getString("userType");
        postId = bundle.getString("postId");
        artisName = bundle.getString("artisName");
        comment_date = bundle.getString("comment_date");
        comment_commnet = bundle.getString("comment_commnet");
        postImageDetail = bundle.getString("postImageDetail");
        like_count = bundle.getString("like_count");
        comment_count = bundle.getString("comment_count");
        profile_image = bundle.getString("profile_image");


        ListView listView = (ListView) findViewById(R.id.other_comments_list);
        // The adapter is given this list, and each later add is followed by notifyDataSetChanged
        // so the rows appear.
        final CommentAdapter adapter = new CommentAdapter(CommentActivity.this, comments,postId);
        listView.setAdapter(adapter);
        listView.setLongClickable(true);


        // The post itself becomes row 0, so a reply with N comments gives the list 1 + N entries.
        Comment postItem = new Comment();
        postItem.setPostFullName(artisName);
        postItem.setPostDate(comment_date);
        postItem.setBody(comment_commnet);
        postItem.setPostImageDetail(postImageDetail);
        postItem.setLikeCount(like_count);
        postItem.setCommentCount(comment_count);
        postItem.setProfileImag(profile_image);
        postItem.setUrl(bundle.getString("url"));
        // postId, UserID and userType must all be decimal integer strings; a null or non-numeric
        // value makes parseInt throw NumberFormatException and ends onCreate.
        postItem.setPostId(Integer.parseInt(postId));
        postItem.setUserId(Integer.parseInt(postUserId));
        postItem.setUserType(Integer.parseInt(userType));

        comments.add(postItem);
        adapter.notifyDataSetChanged();


        final JsonUtils utils = new JsonUtils(this);
        final Map<String, String> commandParams = new HashMap<String, String>();
        // Read only by getParams below.
        commandParams.put("Command","comments_activity");


        // offset=0 and no other offset is ever requested, so only the first batch the server
        // returns is shown. The cookie and postId go in unencoded. The cleanup on the next line
        // only turns spaces into %20 and drops CR and LF, so a cookie "a b\n" is sent as "a%20b".
        String url = Configs.url_login +"get_comment_list/?key="+Configs.key_api+"&cookie="+personInfo.getString("cookie","")+"&activity_id="+postId+"&offset=0";
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url.replaceAll(" ", "%20").replace("\n", "").replace("\r", ""),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {

                            JSONObject responseObject = new JSONObject(response);

                            Log.e("Comments post", response);
                            // Any status other than "ok" leaves just the post row and shows no
                            // message. A missing status key throws and is caught below.
                            if (responseObject.getString("status").equals("ok")) {
                                JSONArray data = responseObject.getJSONArray("comments");


                                // Each comment first repeats the post's header fields from the
                                // extras, then takes its own fields from the JSON element.
                                for (int i = 0; i < data.length(); i++) {
                                    Comment comment = new Comment();
                                    comment.setPostFullName(artisName);
                                    comment.setPostDate(comment_date);
                                    comment.setBody(comment_commnet);
                                    comment.setPostImageDetail(postImageDetail);
                                    comment.setLikeCount(like_count);
                                    comment.setCommentCount(comment_count);
                                    comment.setProfileImag(profile_image);

                                    JSONObject c = data.getJSONObject(i);
                                    // The comment's own id is stored through setPostId, so on
                                    // these rows that field holds the comment id, not the post's.
                                    comment.setPostId(c.getInt("id"));
                                    comment.setUserId(c.getInt("user_id"));
                                    comment.setCommentContent(c.getString("content"));
                                    comment.setCommentDate(c.getString("date_recorded"));

                                    // Each element needs a nested "user" object with all six keys.
                                    // A missing key throws, which ends the loop but keeps the
                                    // comments already added.
                                    comment.setNicename(c.getJSONObject("user").getString("nicename"));
                                    comment.setDisplayname( c.getJSONObject("user").getString("displayname"));
                                    comment.setFirstname(c.getJSONObject("user").getString("firstname"));
                                    comment.setLastname(c.getJSONObject("user").getString("lastname"));
                                    comment.setUserNickname( c.getJSONObject("user").getString("nickname"));
                                    comment.setAvatar(c.getJSONObject("user").getString("avatar"));


                                    comments.add(comment);
                                    // Notifies once per comment rather than once after the loop.
                                    adapter.notifyDataSetChanged();

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Placed after the catch, so the dialog closes on success, on a non-"ok"
                        // status and on a parse failure alike.
                        dialog.dismiss();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // A network or server error shows the retry snackbar.
                        CommentActivity.this.retry();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("command", utils.crateCommand(commandParams));
                return params;
            }
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        // Queue the request
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000,0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // The retry policy above gives a 5000000 ms timeout (about 83 minutes) and 0 retries, so
        // the first failure goes straight to the error listener.
        VolleySingleton.getInstance(CommentActivity.this).getRequestQueue().add(jsObjRequest);


        final ImageView postComment = (ImageView) findViewById(R.id.post_imageView);
        // Starts disabled because the field starts empty; only the watcher below enables it.
        postComment.setEnabled(false);
        final EditText post = (EditText) findViewById(R.id.post);
        post.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Only an exactly empty string disables sending; text of spaces alone enables it.
                if (s.toString().equals("")){
                    postComment.setImageResource(R.drawable.send);
                    postComment.setEnabled(false);
                }else {
                    postComment.setImageResource(R.drawable.send_ok);
                    postComment.setEnabled(true);
                }
            }
        });
        postComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Each click makes its own dialog and request, shadowing the field dialog, so two
                // quick clicks send two comments.
                final ProgressBarDialog dialog = new ProgressBarDialog(CommentActivity.this);
                dialog.show();

                final Map<String, String> commandParams = new HashMap<String, String>();
                commandParams.put("Command", "UploadComment");

                String content = post.getText().toString();

                try {
                    // Encoding turns spaces into "+" and newlines into %0A, so "a b\n" becomes
                    // "a+b%0A". The later space and CR/LF cleanup of the URL therefore leaves the
                    // comment text unchanged.
                    content = URLEncoder.encode(content, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String url = Configs.url_login +"activities_new_comment/?key="+Configs.key_api+"&cookie="+personInfo.getString("cookie","")+"&activity_id="+postId+"&content="+content +"";

                StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url.replaceAll(" ", "%20").replace("\n", "").replace("\r", ""),
                        new Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {
                                try {
                                    JSONObject responseJSONObject = new JSONObject(response);
                                    String status = responseJSONObject.getString("status");


                                    // "ok" clears the field and shows the waiting-for-confirmation
                                    // toast, and "error" shows a problem toast. Any other status
                                    // only closes the dialog, leaving the text in place.
                                    if (status.equals("ok")) {
                                        // The parsed value is discarded, but a missing comment_id
                                        // still throws JSONException. That skips the toast and
                                        // leaves the text in the field. An error reply needs none.
                                        Integer.parseInt(responseJSONObject.getString("comment_id"));


                                        post.setText("");
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.waitForConfirm), Toast.LENGTH_SHORT).show();
                                    } else if (status.equals("error")) {
                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem), Toast.LENGTH_SHORT).show();
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    dialog.dismiss();
                                }
                                dialog.dismiss();

                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                dialog.dismiss();
                                // On failure the typed text stays in the field, so it survives
                                // until the snackbar restart.
                                CommentActivity.this.retry();
                            }
                        }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<String, String>();
                        params.put("command", utils.crateCommand(commandParams));
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<String, String>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        return headers;
                    }
                };

                // Queue the request
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(500000,0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // The retry policy above gives a 500000 ms timeout (about 8.3 minutes) and 0
                // retries.
                VolleySingleton.getInstance(CommentActivity.this).getRequestQueue().add(jsObjRequest);



            }
        });
    }
    /**
     * Every startActivity call made by this activity passes through here, including the restart in
     * retry. Only intents whose action is ACTION_SEARCH get the current user's ids added; explicit
     * intents without an action pass through unchanged.
     */
    @Override
    public void startActivity(Intent intent){
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("userProfileId", mainApplication.getUserId_2());
            intent.putExtra("userRoleId", mainApplication.getRoleId());
        }
        super.startActivity(intent);
    }


    //Retry on no internet or no data modes
    public void retry(){

        // The message depends on hasConnection: no connected network gives the no-internet text,
        // otherwise the no-data text.
        String retry_message;

        if( ! hasConnection() )
            retry_message = getString(R.string.no_internet_message);
        else
            retry_message = getString(R.string.no_data_message);

        // LENGTH_INDEFINITE keeps the snackbar up until its action is used or it is replaced.
        Snackbar snackbar = Snackbar
                .make(mLayout, retry_message, Snackbar.LENGTH_INDEFINITE)
                .setAction("↺", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // getIntent returns the intent that started this instance, so the new
                        // instance gets the same extras and reloads the same post. finish removes
                        // the current instance from the back stack.
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }
                });

        // Changing action button text size and color
        View sbView = snackbar.getView();
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_action);

        // setTextSize(float) uses sp units, so the action symbol is drawn at 40sp.
        textView.setTextSize(40);
        textView.setTextColor(Color.parseColor("#f7a71b"));

        // Changing message text color
        View snackbarView = snackbar.getView();
        TextView snackbarText = (TextView) snackbarView.findViewById(R.id.snackbar_text);
        snackbarText.setTextColor(Color.WHITE);
        snackbarText.setGravity(Gravity.CENTER_HORIZONTAL);

        snackbar.show();

    }


    /**
     * Reports true if Wi-Fi or mobile is connected. Only when neither is connected does it fall
     * back to the active network, which covers other transport types.
     */
    public boolean hasConnection(){

        boolean found = false;

        ConnectivityManager cm = (ConnectivityManager)getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected())
            found = true;

        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected())
            found = true;

        // Neither wifi nor mobile is connected, so check the active network
        if(!found) {
            NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
            if (activeNetwork != null && activeNetwork.isConnected()) {
                found = true;
            }
        }

        return found;
    }

    @Override
    public void onBackPressed() {
        // The key's presence alone triggers this, whatever its value. Back then opens
        // LoginActivity and finishes, so it never returns to the previous screen; getExtras must
        // be non-null here.
        if(getIntent().getExtras().containsKey("dont_back")) {
            Intent intent = new Intent(CommentActivity.this, LoginActivity.class);
            startActivity(intent);
            finish();
        }else{
            super.onBackPressed();
        }
    }
}
