/*
 * Startup screen that logs the stored user in and then opens the main screen. If the "personInfo"
 * preferences hold no team choice, it hands off to team selection and closes. Otherwise it posts
 * the saved mobile number and password to get an auth cookie, which it saves with the user id.
 * Right after queuing that request it checks READ_PHONE_STATE. Once that is granted or refused,
 * one of two near-identical paths fetches the full profile, fills the shared MainApplication,
 * opens MainFanBallActivity and starts NotifyService, while any network failure shows the retry
 * bar.
 */
package com.galmedex.varzeshavval.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.main.MainFanBallActivity;
import com.galmedex.varzeshavval.activity.teams.SelectTeamActivity;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.NotifyService;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Comment;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each launch needs the "UserId" extra in the starting intent; the preferences shared by all steps
 * are held in personInfo.
 */
public class MainPageActivityLoader extends ActionBarActivity {
    /**
     * Filled from the "UserId" intent extra; the permission-refused path builds its profile URL
     * from this field.
     */
    String userId;
    /**
     * Root view of the loader layout, used as the anchor for every Snackbar this screen shows.
     */
    public View mLayout;
    ProgressBar progressBar;
    /**
     * Static so onBackPressed can reach the Volley singleton; it is set only in onResume, from the
     * application context.
     */
    static Context context;
    /**
     * Private "personInfo" preferences; keys read or written here are setteam, mobileNumber, pass,
     * cookie and userID.
     */
    SharedPreferences personInfo;


    /**
     * Request code passed to requestPermissions and matched again in onRequestPermissionsResult.
     */
    private static final int REQUEST_PHONE_STATE = 0;


    /**
     * Chooses between team selection and login, then starts the cookie request and the permission
     * check one after the other without waiting on either.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_page_loader);
        mLayout = findViewById(R.id.activity_main_page_loader);

        // Must be loaded before the team check, because every later step and the request callbacks
        // read or write it.
        personInfo = getSharedPreferences("personInfo", MODE_PRIVATE);
        //////////////check for choose teams/////////////////////////////////////////
        String checkTeam = personInfo.getString("setteam", "");
        // An empty or missing "setteam" means no team was ever chosen; finishing keeps Back from
        // returning to this loader.
        if (checkTeam.equals("")) {
            Intent intent = new Intent(this, SelectTeamActivity.class);
            startActivity(intent);
            finish();
        }

        else {
            // getExtras() is dereferenced directly, so the starting intent must carry extras, not
            // just be non-null.
            userId = getIntent().getExtras().getString("UserId");
           JsonUtils utils = new JsonUtils(MainPageActivityLoader.this);
            final Map<String, String> commandParams = new HashMap<>();
            // Command map handed to JsonUtils.crateCommand inside getParams when Volley builds the
            // POST body.
            commandParams.put("Command", "generate_auth_cookie");
            
           // The API key rides in the query string, while the credentials go in the form body
           // below.
           String generate_cookie = Configs.url_login + "generate_auth_cookie/?key="+Configs.key_api;
            StringRequest jsObjRequest;
            // POST that trades the stored credentials for an auth cookie; its callback runs later
            // on the main thread, after onCreate has returned.
            jsObjRequest = new StringRequest(Request.Method.POST, generate_cookie, new Response.Listener<String>()
            {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject responseObject = new JSONObject(response);
                        // Nothing is stored unless the reply has a "user" object and status "ok";
                        // any other reply is ignored without a retry prompt.
                        if(responseObject.has("user")) {
                            JSONObject user = responseObject.getJSONObject("user");
                            String id = user.getString("id");
                            String msg = responseObject.getString("status");
                            if (msg.equals("ok")) {
                                SharedPreferences.Editor editor = personInfo.edit();

                                // The cookie and user id saved here are what the profile request
                                // reads from the same preferences.
                                String cookie=  responseObject.getString("cookie");
                                editor.putString("cookie",cookie);
                                editor.putString("userID", id);

                                // commit() writes synchronously, so the values are in place as
                                // soon as this callback returns.
                                editor.commit();
                            }
                        }
                    } catch (JSONException e) {
                        // A reply that isn't valid JSON is only logged; the user sees nothing and
                        // the permission path goes on regardless.
                        e.printStackTrace();
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Timeouts and HTTP errors both end in the retry bar, whose action restarts
                    // this activity.
                    retry();
                }

            }) {
                @Override
                protected Map<String, String> getParams() {
                    Map<String, String> params = new HashMap<>();
                    params.put("command", utils.crateCommand(commandParams));
                    params.put("username", personInfo.getString("mobileNumber",""));
                    params.put("password", personInfo.getString("pass",""));
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<>();

                    // Matches the form-encoded body Volley builds from getParams.
                    headers.put("Content-Type","application/x-www-form-urlencoded");

                    return headers;
                }
            };
            // Lets Volley cache the response; ResumeonCreate clears that cache when a network is
            // up.
            jsObjRequest.setShouldCache(true);
            VolleySingleton.getInstance(MainPageActivityLoader.this).getRequestQueue().add(jsObjRequest);

            // Runs straight after queuing the cookie request, so the profile step may start before
            // the cookie reply has been stored.
            int permissionCheck1 = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
            if (permissionCheck1 != PackageManager.PERMISSION_GRANTED) {
                // If permission is missing, the flow resumes in onRequestPermissionsResult.
                requestPhone_StatePermission(); }

            else {

                // Permission already held, so the device id can be read.
                ResumeonCreate();
            }
        }
    }

        /**
         * Permission-granted path: loads the profile with the device id available, then hands off
         * to the main screen.
         */
        private void ResumeonCreate() {

            // Either the EXIT or the CLOSE extra makes this launch only close the loader, with no
            // request sent.
            if (getIntent().getBooleanExtra("EXIT", false)) {
                finish();
            }
            else if (getIntent().getBooleanExtra("CLOSE", false)) {
                finish();
            }else {
                // Clearing the request cache only when a network exists forces fresh replies, and
                // cached ones stay usable offline.
                if (Utils.isNetworkAvailable(MainPageActivityLoader.this)) {
                    VolleySingleton.getInstance(MainPageActivityLoader.this).getRequestQueue().getCache().clear();


                }

                // The intent's user id overwrites the stored "userID", so the profile URL built
                // below reads back this value and not the one saved by the cookie reply.
                userId = getIntent().getExtras().getString("UserId");
                SharedPreferences.Editor editor = personInfo.edit();
                editor.putString("userID",userId);
                editor.commit();
                final ProgressBarDialog dialog = new ProgressBarDialog(MainPageActivityLoader.this);
                final MainApplication mainApplication = (MainApplication) getApplicationContext();

                TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
                String versionName = "";
                try {
                    versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
                mainApplication.setUserId(userId);

                // getDeviceId needs READ_PHONE_STATE, which is why this path runs only after the
                // permission is confirmed.
                mainApplication.setImei(telephonyManager.getDeviceId());
            final Map<String, String> commandParams = new HashMap<>();
            final JsonUtils utils = new JsonUtils(MainPageActivityLoader.this);

            commandParams.put("Command", "profile_full_Activity");
            // Reads the cookie preference when the URL is built; if the cookie reply hasn't
            // arrived yet, it holds whatever an earlier launch stored, or an empty string.
            String profileUrl = Configs.url_login + "profile_full/?key="+Configs.key_api+"&cookie="+personInfo.getString("cookie","")+"&user_id="+personInfo.getString("userID","");
            StringRequest jsObjRequest;
                jsObjRequest = new StringRequest(Request.Method.GET, profileUrl, new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            String msg = "";
                            Log.e("Profile-Full post",response);
                             msg = responseObject.getString("status");
                            // Credit is reset to "0" for every reply that parses, before the
                            // status is checked.
                            mainApplication.setUsrCredit("0");
                            // Only an "ok" status copies the avatar and display name into
                            // MainApplication; other statuses still lead to the main screen below.
                            if(msg.equals("ok")){
                                Comment comment = new Comment();


                                comment.setFollowersCount(responseObject.getString("followers"));
                                Log.e("Followers", comment.getFollowersCount());
                                comment.setFollowingsCount(responseObject.getString("following"));
                                Log.e("Following", comment.getFollowingsCount());
                                comment.setUserId(Integer.parseInt(responseObject.getString("id")));
                                comment.setProfileFullame(responseObject.getString("displayname"));
                                comment.setProfileImag(responseObject.getString("avatar"));
                                comment.setDaily_point(responseObject.getString("daily_point"));
                                comment.setWeekly_point(responseObject.getString("weekly_point"));

                                comment.setVerified(responseObject.getBoolean("verified"));
                                comment.setIs_team(responseObject.getString("is_team"));
                                Log.e("Is team", responseObject.getString("is_team"));
                                comment.setIs_player(responseObject.getString("is_player"));
                                Log.e("Is player", responseObject.getString("is_player"));
                                comment.setDaily_point(responseObject.getString("daily_point"));
                                comment.setIs_followed(responseObject.getString("is_followed"));

                                // Role and rate are set to the literal text "null", not to a null
                                // reference, and this value is passed on as the userRoleId extra.
                                mainApplication.setRoleId("null");
                                mainApplication.setUserImage(responseObject.getString("avatar"));
                                mainApplication.setFullName(responseObject.getString("displayname"));
                                mainApplication.setUsrRate("null");
                                mainApplication.setSetareshow("");

                            }
                            // Reached for every parseable reply, whatever its status; only a JSON
                            // error skips the hand-off to the main screen.
                            Intent intent = new Intent(MainPageActivityLoader.this, MainFanBallActivity.class);
                            intent.putExtra("userProfileId", mainApplication.getUserId_2());
                            intent.putExtra("userRoleId", mainApplication.getRoleId());
                            startActivity(intent);
                            // Finishing removes the loader, so Back from the main screen does not
                            // come back here.
                            finish();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // The dialog is dismissed here and again below; dismissing twice is
                            // harmless.
                            dialog.dismiss();
                        }


                        dialog.dismiss();
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed profile fetch leaves the user on the loader with the retry bar,
                        // which restarts it.
                        error.printStackTrace();
                        dialog.dismiss();
                        retry();
                    }

                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        Map<String, String> params = new HashMap<>();
                        params.put("command", utils.crateCommand(commandParams));
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<>();
                        return headers;
                    }
                };
                // Timeout of 5,000,000 ms, about 83 minutes, and 0 retries: one attempt, with a
                // failure going straight to the retry bar.
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                        5000000,
                        0,
                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                VolleySingleton.getInstance(MainPageActivityLoader.this).getRequestQueue().add(jsObjRequest);
                // The notification service starts as soon as the request is queued, without
                // waiting for the profile reply.
                Intent intent_service = new Intent(MainPageActivityLoader.this, NotifyService.class);
                startService(intent_service);
            }
        }


        //////not get permission from user/////////////////////////////////////
        private void ResumeonCreate_blank_IMEI() {

                // Permission-refused path: same flow as ResumeonCreate, but it stores an empty
                // device id and does not rewrite the "userID" preference.
                if (getIntent().getBooleanExtra("EXIT", false)) {
                    finish();
                }
                else if (getIntent().getBooleanExtra("CLOSE", false)) {
                    finish();
                }else {
                    // Same cache rule as the granted path: cleared only while a network is
                    // available.
                    if (Utils.isNetworkAvailable(MainPageActivityLoader.this)) {
                        VolleySingleton.getInstance(MainPageActivityLoader.this).getRequestQueue().getCache().clear();


                    }

                    userId = getIntent().getExtras().getString("UserId");
                    final ProgressBarDialog dialog = new ProgressBarDialog(MainPageActivityLoader.this);
                    final MainApplication mainApplication = (MainApplication) getApplicationContext();

                    TelephonyManager telephonyManager = (TelephonyManager) getApplicationContext().getSystemService(TELEPHONY_SERVICE);
                    String versionName = "";
                    try {
                        versionName = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }
                    mainApplication.setUserId(userId);
                    // An empty string stands in the device id slot, since reading it needs the
                    // refused permission.
                    mainApplication.setImei("");
                    final Map<String, String> commandParams = new HashMap<>();
                    final JsonUtils utils = new JsonUtils(MainPageActivityLoader.this);

                    commandParams.put("Command", "profile_full_Activity");
                    // Uses the userId field directly rather than reading the "userID" preference
                    // back.
                    String profileUrl = Configs.url_login + "profile_full/?key="+Configs.key_api+"&cookie="+personInfo.getString("cookie","")+"&user_id="+userId;
                    StringRequest jsObjRequest;
                    jsObjRequest = new StringRequest(Request.Method.GET, profileUrl, new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {
                            try {
                                JSONObject responseObject = new JSONObject(response);
                                String msg = "";
                                Log.e("Profile-Full post",response);
                                msg = responseObject.getString("status");
                                // As on the granted path, the credit reset happens for any reply
                                // that parses.
                                mainApplication.setUsrCredit("0");
                                if(msg.equals("ok")){
                                    Comment comment = new Comment();


                                    comment.setFollowersCount(responseObject.getString("followers"));
                                    Log.e("Followers", comment.getFollowersCount());
                                    comment.setFollowingsCount(responseObject.getString("following"));
                                    Log.e("Following", comment.getFollowingsCount());
                                    comment.setUserId(Integer.parseInt(responseObject.getString("id")));
                                    comment.setProfileFullame(responseObject.getString("displayname"));
                                    comment.setProfileImag(responseObject.getString("avatar"));
                                    comment.setDaily_point(responseObject.getString("daily_point"));
                                    comment.setWeekly_point(responseObject.getString("weekly_point"));

                                    comment.setVerified(responseObject.getBoolean("verified"));
                                    comment.setIs_team(responseObject.getString("is_team"));
                                    Log.e("Is team", responseObject.getString("is_team"));
                                    comment.setIs_player(responseObject.getString("is_player"));
                                    Log.e("Is player", responseObject.getString("is_player"));
                                    comment.setDaily_point(responseObject.getString("daily_point"));
                                    comment.setIs_followed(responseObject.getString("is_followed"));

                                    mainApplication.setRoleId("null");
                                    mainApplication.setUserImage(responseObject.getString("avatar"));
                                    mainApplication.setFullName(responseObject.getString("displayname"));
                                    mainApplication.setUsrRate("null");
                                    mainApplication.setSetareshow("");

                                }
                                // Unlike the granted path, the loader is not finished after this
                                // start, so it stays beneath the main screen in the back stack.
                                Intent intent = new Intent(MainPageActivityLoader.this, MainFanBallActivity.class);
                                intent.putExtra("userProfileId", mainApplication.getUserId_2());
                                intent.putExtra("userRoleId", mainApplication.getRoleId());
                                startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                dialog.dismiss();
                            }


                            dialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            dialog.dismiss();
                            // Same failure handling as the granted path: dismiss the dialog, then
                            // offer a restart.
                            retry();
                        }

                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("command", utils.crateCommand(commandParams));
                            return params;
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<>();
                            // This request declares a form-encoded content type, unlike the
                            // granted path's empty header map.
                            headers.put("Content-Type","application/x-www-form-urlencoded");

                            return headers;
                        }
                    };
                    // One attempt with a timeout of about 83 minutes, as on the granted path.
                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                            5000000,
                            0,
                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    VolleySingleton.getInstance(MainPageActivityLoader.this).getRequestQueue().add(jsObjRequest);
                    Intent intent_service = new Intent(MainPageActivityLoader.this, NotifyService.class);
                    startService(intent_service);
                }
            }




        /**
         * If the user denied the permission before, an indefinite Snackbar explains it first and
         * requests only when OK is tapped; otherwise the system dialog opens at once.
         */
        private void requestPhone_StatePermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE)) {
            Snackbar.make(mLayout, "Phone State Permission is needed for some of the processes.",
                    Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(MainPageActivityLoader.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
                }
            }).show();

        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
        }
    }

    /**
     * Both outcomes continue into a profile load; the only difference is whether the device id can
     * be read.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PHONE_STATE) {
            // The grant counts only if exactly one result comes back and it is granted; an empty
            // array, as when the dialog is dismissed, falls to the refused path.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(mLayout, "Phone State Permission has been granted.",
                        Snackbar.LENGTH_SHORT).show();

                ResumeonCreate();

            } else {
                Snackbar.make(mLayout, "Permissions were not granted.", Snackbar.LENGTH_SHORT).show();
                ResumeonCreate_blank_IMEI();

            }

        } else {
            // Other request codes are left to the superclass.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        }
    }

    @Override
    protected void onResume() {
        // Refreshed on every resume so the static field points at a live context before Back can
        // be pressed.
        context = getApplicationContext();
        super.onResume();

    }

    @Override
    public void onBackPressed() {
        // Clears cached Volley replies on leaving, so the next launch can't reuse them.
        VolleySingleton.getInstance(context).getRequestQueue().getCache().clear();

        super.onBackPressed();
    }

    /**
     * Shows an indefinite Snackbar whose action restarts the loader; the message depends on
     * whether any network is connected.
     */
    public void retry() {

        String retry_message;
        // No connection gets the no-internet text; a connection that still failed gets the no-data
        // text.
        if (!hasConnection()) {
            retry_message = getString(R.string.no_internet_message);
        } else {
            retry_message = getString(R.string.no_data_message);
        }

        Snackbar snackbar = Snackbar.make(mLayout, retry_message, Snackbar.LENGTH_INDEFINITE)
                .setAction("↺", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Reusing the current intent keeps its extras, including "UserId", so the
                        // restarted loader follows the same path again.
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);

                    }
                });
        // Changing message text color
        View sbView = snackbar.getView();

        // The action and text views are found by the design library's own ids so they can be
        // restyled.
        TextView textView = (TextView) sbView.findViewById(R.id.snackbar_action);
        textView.setTextSize(40);
        textView.setTextColor(Color.parseColor("#f7a71b"));

        TextView snackbarText = (TextView) sbView.findViewById(R.id.snackbar_text);
        snackbarText.setTextColor(Color.WHITE);
        snackbarText.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();

    }

    /**
     * Returns true as soon as Wi-Fi, then mobile, then the active network reports connected; false
     * only if all three are missing or disconnected.
     */
    public boolean hasConnection() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo wifiNetwork = cm
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }

        NetworkInfo mobileNetwork = cm
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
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
