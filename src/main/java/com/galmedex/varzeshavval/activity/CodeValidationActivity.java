/*
 * Activates a newly registered account with the code that was sent by SMS. onCreate first checks
 * the READ_PHONE_STATE permission, and ResumeonCreate, which wires the buttons and the SMS
 * receiver, runs only once that permission is held, either straight away or from the permission
 * callback. Sending the code issues an activate_user request; on success, the cookie, user id and
 * name are saved to shared preferences and the user goes to MainPageActivityLoader, unless the
 * returned display name is too short. In that case showDialog asks for a name. It reuses the
 * userId, mobnum, pass and cookie fields that the activation response filled in.
 */
package com.galmedex.varzeshavval.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBarActivity;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.fragment.persionTools.JustifiedTextView;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.reciver.SmsListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen that takes the activation code by typing or by SMS auto-fill. It also offers a timed
 * retry button and a cancel button that returns to LoginActivity.
 */
public class CodeValidationActivity extends ActionBarActivity {
    /**
     * Filled on successful activation with mobileNumber, userID, displayName, cookie and pass.
     * showDialog later overwrites displayName and fullName here.
     */
    SharedPreferences personInfo;
    /**
     * Holds the session cookie and user_id returned by the activation response, written with
     * commit.
     */
    SharedPreferences personCookie;
    MainApplication mainApplication;
    private ProgressBar progressBar;
    /**
     * userId is static, so its value outlives this screen. It is set from the activation response
     * and passed as the "UserId" extra by both paths into the main page.
     */
    public static String userId,PREF_USER_ID="UserID";
    /**
     * Source of the username, imei, ua and ip values that are placed in the activation URL; the
     * username is also reused by the retry request.
     */
    SharedPreferences UserInfo;
    OnNewMessageListener onNewMessageListener;
    public Button   retry;
    public Button cancel;
    SmsListener smsListener;
    /**
     * Grey text while the retry button is disabled during the countdown. The white value below
     * marks it usable again.
     */
    int retry_btn_txt_color =  Color.argb(255,160,160,160);
    int retry_btn_txt_color_white =  Color.argb(255,255,255,255);
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult, so the
     * grant result can be told apart from other requests.
     */
    private static final int REQUEST_PHONE_STATE = 0;
    public View mLayout;
    /**
     * mobnum, pass and cookie are filled by the activation response and then read by showDialog
     * after the name is entered. notActiveUserID comes from the intent extras on each send.
     */
    String mobnum,pass,cookie,qbuserid,notActiveUserID;

    LinearLayout ll_website;
    Bundle args;
    /**
     * When the caller passes "mci_t" as true, the website row is shown; otherwise it stays hidden.
     */
    boolean mci_t=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_validation);
        mLayout = findViewById(R.id.activity_code_validation);

        progressBar = (ProgressBar) findViewById(R.id.progress_bar);

        ll_website =(LinearLayout)findViewById(R.id.ll_website);
        args = getIntent().getExtras();

        // args is read only after hasExtra returns true, so there are extras to read when
        // getBoolean runs.
        if (getIntent().hasExtra("mci_t")) {
            mci_t    = args.getBoolean("mci_t");
        }
        if(mci_t) {
            ll_website.setVisibility(View.VISIBLE);
        }else {
            ll_website.setVisibility(View.GONE);
        }
        mainApplication=(MainApplication) getApplicationContext();

        personCookie=getSharedPreferences("personCookie", MODE_PRIVATE);
        UserInfo=getSharedPreferences("UserInfo", MODE_PRIVATE);
        personInfo = getSharedPreferences("personInfo", MODE_PRIVATE);

        JustifiedTextView mJTv = (JustifiedTextView) findViewById(R.id.explain);
        mJTv.setText(getResources().getString(R.string.retryCode));
        mJTv.setTextSize(TypedValue.COMPLEX_UNIT_SP,9);
        mJTv.setLineSpacing(15);
        mJTv.setBackgroundColor(Color.TRANSPARENT);
        mJTv.setAlignment(Paint.Align.RIGHT);
        Typeface typeFace= Typeface.createFromAsset(getAssets(), "font/IRANSansLight.ttf");
        mJTv.setTypeFace(typeFace);
        // getDeviceId in the send handler needs READ_PHONE_STATE, so the screen's listeners are
        // wired only after the permission is confirmed.
        if (ActivityCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED ) {
            requestPhone_StatePermission();
        } else {
        ResumeonCreate();
    }
    }

    /**
     * Does the setup that needs the phone-state permission. It runs either from onCreate or from
     * onRequestPermissionsResult after a grant. Until it runs, the send, retry and cancel buttons
     * have no listeners and no SMS receiver is registered.
     */
    private void ResumeonCreate(){
        final Button send = (Button) findViewById(R.id.send);
        final EditText code = (EditText) findViewById(R.id.activationCode);
        // The SMS receiver hands over the received code. Filling the field and calling the send
        // button's click handler sends an SMS code down exactly the same path as a typed one.
        onNewMessageListener = new OnNewMessageListener() {
            @Override
            public void onNewMessageRecived(String messageNumber) {
                code.setText(messageNumber);
                send.callOnClick();
            }
        };

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                progressBar.setVisibility(View.VISIBLE);
                // notActiveUserID is read from the launch extras on every click. If the extra is
                // absent, getString returns null and that null goes into the command map.
                Bundle args = getIntent().getExtras();
                TelephonyManager manager = (TelephonyManager) getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE);
                String manufacturer = Build.MANUFACTURER;
                String model = Build.MODEL;
                String opName = manager.getNetworkOperatorName();
                String imie = manager.getDeviceId();

                notActiveUserID=args.getString("notActiveUserID");
                // These entries do not go in the URL. getParams below serializes them through
                // JsonUtils.crateCommand into a single "command" form field of the PUT body.
                final Map<String,Object> commandParams = new HashMap<String,Object>();
                final JsonUtils utils=new JsonUtils(CodeValidationActivity.this);
                commandParams.put("Command", "Activation");
                commandParams.put("UserID", notActiveUserID);
                commandParams.put("ActivationCode", code.getText().toString());
                commandParams.put("IMEI", imie);
                commandParams.put("Manufacture", manufacturer);
                commandParams.put("Model", model);
                commandParams.put("Opname", opName);
                commandParams.put("Description", "");

                final String username =  UserInfo.getString("username", "");
                username.substring(0, 4);
                UserInfo.getString("team_ids", "");
                UserInfo.getString("player_id", "");
                UserInfo.getString("ip", "");
                UserInfo.getString("imei", "");
                // Fixed value placed in the URL as the sensub parameter.
                int sensub = 1;

                    // The server identifies the account by username and activation_code. The
                    // device values come from the UserInfo preferences, and the push id comes from
                    // MainApplication.OneSignalPlayerId.
                    String  url = Configs.url_login + "activate_user/?key="+Configs.key_api + "&username=" +username + "&activation_code=" + code.getText().toString() + "&imei=" + UserInfo.getString("imei", "") + "&mac=" + UserInfo.getString("ua", "") + "&ip=" + UserInfo.getString("ip", "") + "&player_id=" + MainApplication.OneSignalPlayerId + "&sensub=" + sensub + "&register_type=" +Configs.Register_type;
                // Keeps the code as pass so showDialog can hand it to MainApplication after the
                // name is entered.
                pass = code.getText().toString();
                StringRequest jsObjRequest = new StringRequest(Request.Method.PUT, url,
                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                JSONObject responseObject;
                                try {
                                    responseObject = new JSONObject(response);
                                    final String status = responseObject.getString("status");
                                    // Any status other than "ok" counts as a rejected code and
                                    // goes to the else branch.
                                    if (status.equals("ok")) {
                                        // An is_nad value of "0" records register_type_value "1"
                                        // in the app_register preferences, before the session data
                                        // is saved.
                                        if (responseObject.getString("is_nad").equals("0")) {
                                            SharedPreferences.Editor mSharedPref = getSharedPreferences("app_register", Context.MODE_PRIVATE).edit();
                                            mSharedPref.putString("register_type_value", "1");
                                            mSharedPref.apply();
                                        }

                                        // commit writes synchronously, so the cookie and user id
                                        // are on disk before the next screen starts.
                                        SharedPreferences.Editor editors = personCookie.edit();
                                        editors.putString("cookie", responseObject.getString("cookie"));
                                        editors.putString("user_id", responseObject.getString("user_id"));
                                        editors.commit();

                                        SharedPreferences.Editor editorp = personInfo.edit();
                                        editorp.putString("mobileNumber", username);
                                        mobnum = username;
                                        editorp.putString("userID", responseObject.getString("user_id"));
                                        userId = responseObject.getString("user_id");
                                        editorp.putString("displayName", responseObject.getString("display_name"));
                                        editorp.putString("cookie", responseObject.getString("cookie"));
                                        editorp.putString("pass", code.getText().toString());
                                        cookie = responseObject.getString("cookie");
                                        qbuserid = "";
                                        editorp.commit();

                                        // Only names of 5 or more characters skip the name dialog.
                                        // For example, "Reza" (4) opens showDialog, while "Ali
                                        // Reza" (8) goes straight to the main page.
                                        String displayName = responseObject.getString("display_name");

                                        if (displayName != null &&displayName != "" && displayName != "null" && displayName.length() >= 5) {
                                            if (qbuserid.equals("")) {
                                                // qbuserid was just set to "", so this inner check
                                                // passes whenever the length test above passes.
                                                final Intent intent = new Intent(getApplicationContext(), MainPageActivityLoader.class);
                                                intent.putExtra("UserId", userId);
                                                // Clears the statusnotactive preferences before
                                                // moving on, because the account is now active.
                                                clearSTATUSNOTACTIVE(getApplicationContext());
                                                mainApplication.setUserId(responseObject.getString("user_id"));
                                                mainApplication.setMobnum(mobnum);
                                                mainApplication.setPass(code.getText().toString());
                                                Log.e("My userId is", mainApplication.getUserId_2());
                                                Log.e("My mobnum is", mainApplication.getMobnum());
                                                startActivity(intent);
                                                // finish removes this screen, so Back from the main
                                                // page does not return to code entry.
                                                finish();
                                                Toast.makeText(getApplicationContext(), "به ورزش اول خوش آمدید", Toast.LENGTH_SHORT).show();

                                            }
                                        } else {
                                            // Waits for a name: showDialog hides the progress bar
                                            // and continues to the main page once a valid name is
                                            // entered.
                                            showDialog();
                                        }
                                        if (displayName.length() > 0 && qbuserid.length() > 0) {
                                            mainApplication.setUserId(responseObject.getString("user_id"));
                                            mainApplication.setMobnum(mobnum);
                                            mainApplication.setPass(code.getText().toString());
                                            final Intent intent = new Intent(getApplicationContext(), MainPageActivityLoader.class);
                                            intent.putExtra("UserId", userId);
                                            clearSTATUSNOTACTIVE(getApplicationContext());
                                            startActivity(intent);
                                            finish();
                                            Toast.makeText(getApplicationContext(), "به ورزش اول خوش آمدید", Toast.LENGTH_SHORT).show();

                                            Log.e("My userId is", mainApplication.getUserId_2());
                                            Log.e("My mobnum is", mainApplication.getMobnum());

                                        }
                                    } else {
                                        // A non-"ok" status shows the invalid-code toast and hides
                                        // the progress bar so the user can try again.
                                        Toast.makeText(getApplicationContext(), CodeValidationActivity.this.getResources().getString(R.string.invalidCode), Toast.LENGTH_SHORT).show();
                                        progressBar.setVisibility(View.GONE);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // no network response on timeouts and connection failures
                                int responseCodes=error.networkResponse != null ? error.networkResponse.statusCode : 0;
                                // The 404 case and the default case, which includes the 0 used
                                // when there is no response, behave the same. Each shows the
                                // invalid-code toast and marks the code field with an error.
                                switch (responseCodes) {
                                    case 404 :
                                        Toast.makeText(getApplicationContext(), CodeValidationActivity.this.getResources().getString(R.string.invalidCode), Toast.LENGTH_SHORT).show();
                                        code.setError(CodeValidationActivity.this.getString(R.string.invalidCode));
                                        break;
                                    default :
                                        Toast.makeText(getApplicationContext(), CodeValidationActivity.this.getResources().getString(R.string.invalidCode), Toast.LENGTH_SHORT).show();
                                        code.setError(CodeValidationActivity.this.getString(R.string.invalidCode));
                                }
                                // Runs for every error code, so the spinner never stays up after a
                                // failed request.
                                progressBar.setVisibility(View.GONE);
                            }
                        }) {

                    @Override
                    protected Map<String,String> getParams(){
                        Map<String,String> params = new HashMap<String, String>();
                        params.put("command", JsonUtils.crateCommand(commandParams));
                        return params;
                    }

                    @Override
                    public Map<String, String> getHeaders() throws AuthFailureError {
                        HashMap<String, String> headers = new HashMap<>();
                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                        return headers;
                    }
                };

                // Adding request to request queue
                int socketTimeout = 5000000;
                // 0 retries means a single attempt. Its timeout is 5,000,000 ms, about 83 minutes,
                // so in practice the request waits for the server or for a connection failure.
                RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                jsObjRequest.setRetryPolicy(policy);
                // The request goes onto the shared queue from VolleySingleton, and the response
                // callbacks run on the main thread, where they update views.
                VolleySingleton.getInstance(CodeValidationActivity.this).getRequestQueue().add(jsObjRequest);
            }
        });


        // The receiver gets the callback defined above. Registering it with BROADCAST_SMS means
        // only broadcasters that hold that permission can reach it.
        smsListener = new SmsListener(onNewMessageListener);
        registerReceiver(smsListener, new IntentFilter("android.provider.Telephony.SMS_RECEIVED"),
                Manifest.permission.BROADCAST_SMS, null);
        retry = (Button) findViewById(R.id.retry);
        // The retry button starts disabled and grey, and retry_counter enables it after 60
        // seconds.
        retry.setEnabled(false);
        retry.setTextColor(retry_btn_txt_color);
        retry_counter();
        // A fresh code is asked for the same number, and the countdown starts again.
        retry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                retry.setEnabled(false);
                retry.setTextColor(retry_btn_txt_color);
                retry_counter();
                // Asks register_user again for the same username. It passes no success listener,
                // so a successful response changes nothing on screen.
                String url = Configs.url_login + "register_user/?key=" + Configs.key_api + "&username=" + UserInfo.getString("username", "") + "&register_type=" + Configs.Register_type;
                VolleySingleton.getInstance(CodeValidationActivity.this).getRequestQueue().add(new StringRequest(Request.Method.POST, url, null,
                        new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Every failure of the resend request shows the same no-internet
                                // toast, whatever the cause.
                                Toast.makeText(getApplicationContext(), R.string.no_internet_message, Toast.LENGTH_SHORT).show();
                            }
                        }));
            }
        });




        cancel = (Button) findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel drops the pending activation state and sends the user back to
                // LoginActivity.
                final Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                clearSTATUSNOTACTIVE(getApplicationContext());
                startActivity(intent);
                finish();
            }
        });

    }

    /**
     * Asks for READ_PHONE_STATE. When Android says a rationale should be shown, the request waits
     * until the user taps OK on an indefinite Snackbar; otherwise it is made directly.
     */
    private void requestPhone_StatePermission() {
        // Permission has not been granted and must be requested.
        if (ActivityCompat.shouldShowRequestPermissionRationale(CodeValidationActivity.this,
                Manifest.permission.READ_PHONE_STATE)) {

            Snackbar.make(mLayout,"Phone State Permission is needed for some of the processes.",
                    Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(CodeValidationActivity.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE},
                            REQUEST_PHONE_STATE);
                }
            }).show();

        } else {
            // No rationale is needed, so the system dialog is shown at once with the same request
            // code.
            ActivityCompat
                    .requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE},
                            REQUEST_PHONE_STATE);
        }
    }

    /**
     * Continues setup only when the single requested permission comes back granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PHONE_STATE) {
            // Check if the only required permission has been granted
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                Snackbar.make(mLayout, "Phone State Permission has been granted." ,
                        Snackbar.LENGTH_SHORT)
                        .show();
                // On a grant the deferred setup from onCreate runs now. On a denial it never runs,
                // so the screen stays without working buttons.
                ResumeonCreate();
            } else {
                Snackbar.make(mLayout, "Permissions were not granted.", Snackbar.LENGTH_SHORT)
                        .show();
            }
        } else {
            // Results for any other request code go to the superclass unchanged.
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Empties the whole statusnotactive preference file and commits synchronously. It is called on
     * successful activation, on cancel and after the name dialog.
     */
    public static  void clearSTATUSNOTACTIVE(Context cxt) {
        SharedPreferences sp = cxt.getSharedPreferences("statusnotactive", MODE_PRIVATE);
        sp.edit().clear().commit();
    }
    /**
     * Callback through which SmsListener passes the received code back to this screen.
     */
    public interface OnNewMessageListener {
        void onNewMessageRecived(String messageNumber);
    }

    /**
     * Releases the receiver registered in ResumeonCreate, so it does not outlive the screen.
     */
    protected void onDestroy() {
        super.onDestroy();
        // the receiver is only registered once the permission was granted
        if (this.smsListener != null) {
            this.unregisterReceiver(this.smsListener);
        }
    }

    /**
     * Counts down 60 seconds in 1-second ticks, showing the whole seconds left. For example,
     * 45,300 ms remaining shows 45. Because the retry button is disabled before each call and
     * enabled only in onFinish, the flow here does not run two timers at once.
     */
    public void retry_counter(){
        new CountDownTimer(60000, 1000) {
            public void onTick(long millisUntilFinished) {
                retry.setText("لطفا "+ millisUntilFinished / 1000 + " ثانیه صبر کنید");
            }

            public void onFinish() {
                // When the countdown ends, the retry button is enabled, its text turns white and
                // its label changes.
                retry.setEnabled(true);
                retry.setTextColor(retry_btn_txt_color_white);
                retry.setText("درخواست مجدد کد");
            }
        }.start();
    }

    /**
     * Shows a name prompt that cannot be cancelled. It is reached when the activation response's
     * display name is shorter than five characters, and it relies on cookie, userId, mobnum and
     * pass having been set by that response.
     */
    public void showDialog(){
        // Hides the spinner left visible by the send handler, since the wait now moves to user
        // input.
        progressBar.setVisibility(View.GONE);
        View mView = LayoutInflater.from(this).inflate(R.layout.input_name_dialog, null);

        AlertDialog.Builder alertDialogBuilderUserInput = new AlertDialog.Builder(this);
        alertDialogBuilderUserInput.setView(mView);

        final EditText editText = (EditText) mView.findViewById(R.id.txtName);



        alertDialogBuilderUserInput
                .setCancelable(false)
                .setPositiveButton("ثبت", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogBox, int id) {
                        final String enteredName =editText.getText().toString();
                        String encodedName = enteredName;
                        // A name is accepted when it is non-empty, has at least 5 characters and
                        // does not start with a digit. For example, "Maryam" passes, "Sara" fails
                        // on length and "7Reza" fails on the digit.
                        if (!(enteredName.isEmpty())&&(enteredName.length()>4)&&!(enteredName.substring(0, 1).matches("\\d"))){
                            final Map<String,Object> commandParams = new HashMap<String,Object>();
                            final JsonUtils utils=new JsonUtils(CodeValidationActivity.this);
                            try {
                                // If encoding fails, encodedName keeps the raw input that was set
                                // above.
                                encodedName = URLEncoder.encode(enteredName, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            // The only command entry is "Command"; the new name itself travels in
                            // the URL's display_name parameter.
                            commandParams.put("Command", "Update_User");
                            // The cookie from the activation response identifies the session whose
                            // display name is updated.
                            String url = Configs.url_login + "update_user/?key=" + Configs.key_api + "&cookie="+cookie+"&display_name=" + encodedName ;
                            // The name is already URL-encoded, where a space becomes "+", so these
                            // replacements act only on the other parts of the URL, such as the
                            // cookie.
                            StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url.replaceAll(" ", "%20").replace("\n", "").replace("\r", ""),
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.e("Update User Response", response);
                                            JSONObject responseObject;
                                            try {
                                                responseObject = new JSONObject(response);
                                                final String status = responseObject.getString("status");
                                                // On "ok" the name is stored in both displayName and
                                                // fullName.
                                                if (status.equals("ok")) {
                                                    String name = null;
                                                    try {
                                                        // displayName and fullName are stored in
                                                        // URL-encoded form ("Ali+Reza"), so readers must
                                                        // decode them.
                                                        name = URLEncoder.encode(enteredName, "UTF-8");
                                                    } catch (UnsupportedEncodingException e) {
                                                        e.printStackTrace();
                                                    }

                                                    SharedPreferences.Editor editors = personInfo.edit();
                                                    editors.putString("displayName", name);
                                                    editors.putString("fullName", name);
                                                    editors.commit();

                                                }
                                                else {
                                                    // A non-"ok" status leads to a generic
                                                    // connection-problem dialog; the name is then not
                                                    // saved locally.
                                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(CodeValidationActivity.this);

                                                    alertDialogBuilder.setTitle(R.string.needs_internet_title);
                                                    alertDialogBuilder.setMessage(R.string.needs_internet_message);
                                                    alertDialogBuilder.setIcon(R.drawable.ic_lan_disconnect_grey600_36dp);
                                                    alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                        @Override
                                                        public void onClick(DialogInterface dialog, int id) {
                                                            dialog.cancel();
                                                        }
                                                    });
                                                    // This screen has usually finished by now, and a
                                                    // finished screen can no longer show a dialog.
                                                    if (!isFinishing()) {
                                                        alertDialogBuilder.show();
                                                    }

                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                            }


                                        }
                                    },
                                    new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                      }
                                    }) {

                                @Override
                                protected Map<String,String> getParams(){
                                    Map<String,String> params = new HashMap<String, String>();
                                    params.put("command", JsonUtils.crateCommand(commandParams));
                                    return params;
                                }

                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<>();
                                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                                    return headers;
                                }
                            };

                            // Adding request to request queue
                            int socketTimeout = 5000000;
                            // Same single-attempt, very long timeout policy as the activation
                            // request.
                            RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
                            jsObjRequest.setRetryPolicy(policy);
                            VolleySingleton.getInstance(CodeValidationActivity.this).getRequestQueue().add(jsObjRequest);


                            // Navigation does not wait for the update response: the main page
                            // opens as soon as the request is queued.
                            final Intent intent = new Intent(getApplicationContext(), MainPageActivityLoader.class);
                            intent.putExtra("UserId", userId);
                            clearSTATUSNOTACTIVE(getApplicationContext());
                            startActivity(intent);
                            finish();
                            Toast.makeText(getApplicationContext(), "به ورزش اول خوش آمدید", Toast.LENGTH_SHORT).show();
                            // Session values come from the fields set by the activation response,
                            // with pass holding the activation code.
                            mainApplication.setUserId(userId);
                            mainApplication.setMobnum(mobnum);
                            mainApplication.setPass(pass);

                        }
                        else if (enteredName.isEmpty()){
                            Toast.makeText(getApplicationContext(), "لطفا نام خود را وارد کنید", Toast.LENGTH_SHORT).show();

                        }else {
                            // Both checks can fail together. For example, "1ab" is under five
                            // characters and starts with a digit, so both toasts appear.
                            if(enteredName.length()<5) {
                                Toast.makeText(getApplicationContext(), "نام باید حداقل پنج حرفی باشد ", Toast.LENGTH_LONG).show();
                            }
                            if(enteredName.substring(0, 1).matches("\\d")) {
                                Toast.makeText(getApplicationContext(), "نام نباید با عدد شروع شود ", Toast.LENGTH_LONG).show();
                            }
                        }}
                });



        // The dialog is created and shown at once. Because it is not cancelable, the only way out
        // is the positive button.
        AlertDialog alertDialogAndroid = alertDialogBuilderUserInput.create();
        alertDialogAndroid.show();
    }
}
