/*
 * Collects a mobile number, registers the device with the server, then hands off to code
 * validation. onCreate inflates the layout and calls ResumeonCreate, which gathers device details,
 * opens preference files and fires a GET whose reply is stored in ip. That callback and the
 * register button share the same fields, so ip is filled only once the lookup returns. A register
 * tap reads the number, checks it with localvalidation, saves the details to UserInfo and posts
 * the registration; the reply leads to CodeValidationActivity, an error on the number field, or a
 * toast. retry and hasConnection build a snackbar whose action restarts the activity.
 */
package com.galmedex.varzeshavval.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Teams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends ActionBarActivity {

    /**
     * Public address written by the lookup callback in ResumeonCreate; it is null until that reply
     * arrives, and it is read both when the register URL is built and when it is saved to
     * UserInfo.
     */
    String ip;
    LinearLayoutManager layoutManager;
    GridLayoutManager gridLayoutManager;
    RecyclerView teamRecyclerView;
    LinearLayout mmLayout;
    EditText mobileNumberEditText;
    /**
     * Both are overwritten on each register tap; prefix keeps at most the first four characters,
     * e.g. "09121234567" gives "0912" while "09" stays "09".
     */
    String mobileNumber = "";
    String prefix = "";
    private static final int REQUEST_PHONE_STATE = 0;
    public View mLayout;
    String Imei;
    String UA;
    ProgressBar progressBar;
    /**
     * statusnotactive receives the REG_USER_ID and PREF_STATUS keys after an ok or warning reply,
     * while UserInfo receives the registration details before the request is sent.
     */
    SharedPreferences statusnotactive;
    SharedPreferences UserInfo;
    SharedPreferences personCookie;
    ArrayList<Teams> teamses = new ArrayList<>();
    /**
     * Keys into statusnotactive, always written together: the user id and the status NOTACTIVE.
     */
    public static String REG_USER_ID = "UserID";
    public static String PREF_STATUS = "STATUS";
    String manufacturer ;
    String model;
    String opName ;
    String version;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.acitity_register);
        // mmLayout is the view retry anchors its snackbar to, so it must be set before retry can
        // run.
        mmLayout = (LinearLayout) findViewById(R.id.register);
        ResumeonCreate();



    }
    /**
     * Reads device details, opens the three preference files, sets up the team grid, starts the
     * public IP lookup and wires the register button. Any exception is caught by the outer catch
     * and only printed. A throw partway through skips every later step, including attaching the
     * register listener; a refused device id is not such a throw.
     */
    private void ResumeonCreate() {
        try {

            TelephonyManager telemamanger = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);

            manufacturer = Build.MANUFACTURER;
            model = Build.MODEL;
            opName = telemamanger.getNetworkOperatorName();
            // getDeviceId needs the phone-state permission. Without it Imei stays null.
            try {
                Imei =  telemamanger.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }

            // The MAC address read here becomes UA, sent as the mac query parameter and stored
            // under ua.
            WifiManager wifiManager = (WifiManager)getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wInfo = wifiManager.getConnectionInfo();
            UA = wInfo.getMacAddress();
            // version starts empty so it stays "" when the package lookup throws
            // NameNotFoundException.
            version  = "";
            try {
                version = getApplicationContext().getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            statusnotactive = getSharedPreferences("statusnotactive",Context.MODE_PRIVATE);
            UserInfo = getSharedPreferences("UserInfo",Context.MODE_PRIVATE);
            personCookie = getSharedPreferences("personCookie",Context.MODE_PRIVATE);
            // find view by id
            mobileNumberEditText = (EditText) findViewById(R.id.mobileNumber);
            progressBar = (ProgressBar) findViewById(R.id.progressBar3);
            teamRecyclerView = (RecyclerView) findViewById(R.id.teams_recycler);
            teamRecyclerView.setHasFixedSize(true);
            teamRecyclerView.setItemViewCacheSize(20);
            teamRecyclerView.setDrawingCacheEnabled(true);
            teamRecyclerView.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
            // Two columns per row for the team list.
            gridLayoutManager = new GridLayoutManager(this,2);
            teamRecyclerView.setLayoutManager(gridLayoutManager);


            // params1 is turned into the single form field command by JsonUtils.crateCommand when
            // Volley asks the request for its parameters.
            final Map<String, Object> params1 = new HashMap();
            final JsonUtils utils = new JsonUtils(this);
            params1.put("Command", "get_ip");

            // fetch the public IP address of the device
            String ipUrl =  Configs.url_ip;
            StringRequest jsObjRequest = new StringRequest(Request.Method.GET, ipUrl,
                    new Response.Listener<String>()
                    {
                        @Override
                        public void onResponse(String response) {

                            // Replies shorter than 1024 characters are kept as the address, e.g. a
                            // 13-character reply is stored as is, while a 2000-character page is
                            // replaced by a fixed message.
                            if(response != null){
                                long len = response.length();
                                if (len!=-1&&len<1024)
                                {
                                    ip = response;
                                    Log.e("IP Address is", ip);
                                }

                                else
                                {
                                    ip = "Response too long or error.";
                                    Log.e("IP Address is", ip);
                                }
                            }
                            else {
                                ip = "Null";
                            }
                        }
                    },

                    new Response.ErrorListener()
                    {
                        // A failed lookup only shows a dialog asking for internet; ip keeps its
                        // previous value, which is null on a fresh start.
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegisterActivity.this);
                            alertDialogBuilder.setTitle(R.string.needs_internet_title);
                            alertDialogBuilder.setMessage(R.string.needs_internet_message);
                            alertDialogBuilder.setIcon(R.drawable.ic_lan_disconnect_grey600_36dp);
                            alertDialogBuilder.setPositiveButton(R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            dialog.cancel();
                                        }
                                    });
                            alertDialogBuilder.show();
                        }
                    })
            {
                @Override
                protected Map<String,String> getParams(){
                    Map<String,String> params = new HashMap<String, String>();
                    params.put("command", JsonUtils.crateCommand(params1));
                    return params;
                }

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    HashMap<String, String> headers = new HashMap<String, String>();
                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                    return headers;
                }
            };
            // One attempt with no retries (second argument 0) and an initial timeout of 5,000,000
            // ms, about 83 minutes, so a slow server is waited on instead of being asked again.
            jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000,0,DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            // Added to the shared queue from VolleySingleton; the listeners run later, so the
            // register button can be tapped before ip has been set.
            VolleySingleton.getInstance(this).getRequestQueue().add(jsObjRequest);


            Button register = (Button) findViewById(R.id.registerButton);

            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Inside this branch a stored register_type_value of "none" (nothing saved
                    // yet) or "1" is rewritten to "0" in the app_register preferences; any other
                    // stored value is left as it is.
                    if (Configs.Register_type == "NAD") {
                        SharedPreferences pref;
                        pref = getSharedPreferences("app_register", MODE_PRIVATE);
                        final String mRegType = pref.getString("register_type_value", "none");

                        if (mRegType.equals("none") || mRegType.equals("1")) {

                            SharedPreferences mSharedPref2 = getSharedPreferences("app_register", MODE_PRIVATE);
                            SharedPreferences.Editor editor2 = mSharedPref2.edit();

                            editor2.putString("register_type_value","0");
                            editor2.apply();
                        }
                    }
                    // The number is read again on every tap and any earlier error on the field is
                    // cleared, so a server error from a previous attempt does not linger.
                    mobileNumber = mobileNumberEditText.getText().toString();
                    if(!mobileNumber.isEmpty()) {
                        prefix = mobileNumber.substring(0, Math.min(4, mobileNumber.length()));
                    }
                    mobileNumberEditText.setError(null);

                    // Only an empty number is rejected locally; any other text, even "abc",
                    // reaches the server, which may answer with Error or error.
                    if (localvalidation()) {
                        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(RegisterActivity.this);
                        progressBarDialog.show();

                        final Map<String, Object> params1 = new HashMap();
                        final JsonUtils utils = new JsonUtils(RegisterActivity.this);
                        params1.put("Command", "Register");

                        int sensub = 0;




                        // All registration data travels in the query string; the number and ip are
                        // encoded. A null ip, UA, Imei or player id appears there as the text "null".
                        String generate_cookie = Configs.url_login+"register_user/" + "?key=" + Configs.key_api + "&username=" + Uri.encode(mobileNumber) + "&mac=" + UA + "&player_id=" + MainApplication.OneSignalPlayerId + "&ip="+Uri.encode(ip)+"&imei="+Imei+"&sensub="+sensub+"&register_type="+Configs.Register_type;

                        // Saved with commit before the request is queued, so UserInfo holds these
                        // values even if the request later fails.
                        SharedPreferences.Editor editor1 = UserInfo.edit();
                        editor1.putString("username", mobileNumber);
                        editor1.putString("player_id", MainApplication.OneSignalPlayerId);
                        editor1.putString("ip", ip);
                        editor1.putString("ua",UA);
                        editor1.putString("imei",Imei);

                        // Besides the query string, the number also travels inside the posted
                        // command field built by getParams.
                        params1.put("MobileNumber", mobileNumber);
                        editor1.commit();

                        // POSTs to the register URL, sending both the query string above and the
                        // form body from getParams.
                        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, generate_cookie,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String response) {
                                        // Dismissing first means every outcome below leaves the
                                        // screen usable, including a reply that fails to parse.
                                        progressBarDialog.dismiss();
                                        String result = "";
                                        try {
                                            Log.e("Register Response", response);
                                            // Each occurrence of Array is removed before parsing,
                                            // e.g. Array{"status":"ok"} becomes {"status":"ok"}; a
                                            // reply without a status key makes getString throw and
                                            // lands in the catch.
                                            if (response.contains("Array")) {
                                                response = response.replace("Array", "");
                                            }
                                            JSONObject jsonObject = new JSONObject(response);
                                            result = jsonObject.getString("status");
                                            String notActiveUserId = "";

                                            // "ok" and "warning" are handled the same way: mark
                                            // the user NOTACTIVE and open code validation.
                                            // notActiveUserId is empty, so both the stored id and
                                            // the extra are empty strings.
                                            if (result.equals("ok")) {

                                                // commit writes synchronously, so the status is
                                                // stored before CodeValidationActivity starts and
                                                // this activity finishes.
                                                SharedPreferences.Editor editor = statusnotactive.edit();
                                                editor.putString(REG_USER_ID, notActiveUserId);
                                                editor.putString(PREF_STATUS, "NOTACTIVE");
                                                editor.commit();

                                                Intent intent = new Intent(getApplicationContext(), CodeValidationActivity.class);
                                                intent.putExtra("notActiveUserID", notActiveUserId);
                                                startActivity(intent);
                                                finish();
                                            }

                                            else if (result.equals("warning")) {

                                                SharedPreferences.Editor editor = statusnotactive.edit();
                                                editor.putString(REG_USER_ID, notActiveUserId);
                                                editor.putString(PREF_STATUS, "NOTACTIVE");
                                                editor.commit();

                                                Intent intent = new Intent(getApplicationContext(), CodeValidationActivity.class);
                                                intent.putExtra("notActiveUserID", notActiveUserId);
                                                startActivity(intent);
                                                finish();
                                            }

                                            else {
                                                // Status strings are case-sensitive: Error shows the
                                                // same message as an empty number in
                                                // localvalidation, error shows a different one, and
                                                // any other status only shows a short toast.
                                                switch (result) {
                                                    case "Error":
                                                        mobileNumberEditText.setError(getResources().getString(R.string.e1445));
                                                        mobileNumberEditText.requestFocus();
                                                        break;
                                                    case "error":
                                                        mobileNumberEditText.setError(getResources().getString(R.string.e1444));
                                                        mobileNumberEditText.requestFocus();
                                                        break;
                                                    default:
                                                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.e1454), Toast.LENGTH_SHORT).show();
                                                }
                                            }

                                        } catch (JSONException e) {
                                            // A reply that is not valid JSON is only logged; no
                                            // message reaches the user.
                                            e.printStackTrace();
                                            progressBarDialog.dismiss();
                                        }


                                    }
                                },
                                new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // A network or HTTP failure dismisses the progress dialog
                                        // and shows a fixed error dialog; the UserInfo values
                                        // committed before sending are kept.
                                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(RegisterActivity.this);
                                        alertDialogBuilder.setTitle(R.string.Error);
                                        alertDialogBuilder.setMessage("شماره وارد شده صحیح نیست");
                                        alertDialogBuilder.setIcon(R.drawable.ic_lan_disconnect_grey600_36dp);
                                        alertDialogBuilder.setPositiveButton(R.string.ok,
                                                new DialogInterface.OnClickListener() {
                                                    public void onClick(DialogInterface dialog, int id) {
                                                        dialog.cancel();
                                                    }
                                                });
                                        progressBarDialog.dismiss();
                                        alertDialogBuilder.show();
                                    }
                                }) {
                            @Override
                            protected Map<String, String> getParams() {
                                Map<String, String> params = new HashMap<String, String>();
                                params.put("command", JsonUtils.crateCommand(params1));


                                return params;
                            }

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<String, String>();
                                headers.put("Content-Type", "application/x-www-form-urlencoded");
                                return headers;
                            }
                        };
                        // Same single-attempt policy as the address lookup.
                        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                        VolleySingleton.getInstance(RegisterActivity.this).getRequestQueue().add(jsObjRequest);
                    }

                }

            });

        }catch(Exception ex){
            ex.printStackTrace();
        }
    }

    /**
     * Returns false only when mobileNumber is empty, marking and focusing the field; it reads the
     * field value stored by the click handler, so it must run after mobileNumber is set.
     */
    private boolean localvalidation() {
        boolean flag = true;
        if (mobileNumber.isEmpty()) {
            mobileNumberEditText.setError(getResources().getString(R.string.e1445));
            mobileNumberEditText.requestFocus();
            flag = false;
        }
        return flag;
    }

    /**
     * Chooses the message from hasConnection, e.g. no connected network gives no_internet_message
     * while a live link gives no_data_message, then shows it in a snackbar that stays until
     * dismissed or its action is tapped.
     */
    public void retry() {
        String retry_message;
        if (hasConnection() == false) {
            retry_message = getString(R.string.no_internet_message);
        }
        else
        {
            retry_message =  getString(R.string.no_data_message);
        }
        Snackbar snackbar = Snackbar.make(mmLayout, retry_message, Snackbar.LENGTH_INDEFINITE)
                .setAction("↺", onRefresh());
        View sbView = snackbar.getView();

        // The action and text views are found by the design library's own ids so the ↺ symbol can
        // be enlarged to size 40 and both texts recoloured.
        TextView button = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_action);
        button.setTextSize(40);
        button.setTextColor(Color.parseColor("#f7a71b"));

        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER_HORIZONTAL);

        snackbar.show();
    }

    /**
     * Restarts the screen with its original intent: finish runs first, then the same intent is
     * started, so onCreate runs again and repeats the address lookup.
     */
    private View.OnClickListener onRefresh() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                finish();
                startActivity(intent);
            }
        };
    }
    /**
     * True as soon as one check passes, in order: a connected Wi-Fi network, a connected mobile
     * network, then the active network; a null result is skipped, and false comes only when all
     * three fail.
     */
    public boolean hasConnection() {
        ConnectivityManager cm = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);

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
