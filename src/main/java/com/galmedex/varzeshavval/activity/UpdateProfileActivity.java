/*
 * A profile-editing screen. On creation it POSTs a profile_full request, using the cookie and
 * userID kept in the "personInfo" preferences, and fills the name field and the daily and weekly
 * point labels from the reply. The Update button clears old field errors, checks the name locally,
 * and then sends an update_user GET carrying the URL-encoded display name. On an "ok" status it
 * saves the typed name back to "personInfo" and moves on to MainPageActivityLoader. Other statuses
 * become field errors or a toast. Both requests share one progress dialog field, which is shown
 * before each request is queued and dismissed in its callbacks.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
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
import com.galmedex.varzeshavval.model.Comment;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateProfileActivity extends ActionBarActivity {
    TextView daypoint, weekpoint;
    EditText name, username, password, confirmpassword;
    String firstname, mobile, lastName, email, gender, pushNotifire, privateAcount, userName;
    /**
     * Preferences store that supplies the cookie and userID used in both request URLs, and
     * receives the new displayName after a successful update.
     */
    SharedPreferences personInfo;
    /**
     * Gets one Comment appended for each profile response whose status is "ok".
     */
    ArrayList<Comment> comments;
    ProgressBarDialog progressBarDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_profile);
        comments = new ArrayList<>();
        // Must be assigned before the request URLs are built below, because both read the cookie
        // and userID from it.
        personInfo = getSharedPreferences("personInfo", MODE_PRIVATE);

        daypoint = (TextView) findViewById(R.id.txtdpoint);
        weekpoint = (TextView) findViewById(R.id.txtwpoint);
        name = (EditText) findViewById(R.id.user_name);
        // The fields held in local finals are captured by the Update click listener, so they must
        // stay final.
        final EditText familly = (EditText) findViewById(R.id.familly);
        username = (EditText) findViewById(R.id.username);
        final EditText mobileNumber = (EditText) findViewById(R.id.mobileNumber);
        final EditText eMail = (EditText) findViewById(R.id.email);
        SwitchCompat compat = (SwitchCompat) findViewById(R.id.private_profile_compatSwitch);
        SwitchCompat compat1 = (SwitchCompat) findViewById(R.id.notification_compatSwitch);
        password = (EditText) findViewById(R.id.password);
        confirmpassword = (EditText) findViewById(R.id.confirmPassword);
        RadioButton mRadioButtonMale = (RadioButton) findViewById(R.id.MaleRadioButton);
        RadioButton mRadioButtonFmale = (RadioButton) findViewById(R.id.FmaleRadioButton);


        JsonUtils utils = new JsonUtils(this);
        MainApplication mainApplicationObject = (MainApplication) getApplicationContext();


        //---------------------------- view user profile after login -------------------------//
        progressBarDialog=new ProgressBarDialog(UpdateProfileActivity.this);
        // Shown before the profile request and dismissed once its response or error arrives.
        progressBarDialog.show();
        // Command map that JsonUtils.crateCommand serialises into the single "command" form field
        // sent by getParams.
        final Map<String, String> stringMap = new HashMap<>();
        stringMap.put("Command", "GetUserInfo");

        // The cookie and userID fall back to an empty string when missing from preferences, so the
        // request is still sent, just with empty values.
        String requestString = Configs.url_login + "profile_full/?key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie", "") + "&user_id=" + personInfo.getString("userID", "");
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, requestString, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Any missing key in the reply throws JSONException. The catch below swallows
                    // it, and the dialog is still dismissed afterwards.
                    JSONObject postObject = new JSONObject(response);
                    Log.e("Profile-Full post", response);
                    if (postObject.getString("status").equals("ok")) {
                        Comment read = new Comment();
                        read.setFollowersCount(postObject.getString("followers"));
                        read.setFollowingsCount(postObject.getString("following"));
                        // The server sends id as a string, so it is parsed into the int the model
                        // expects.
                        read.setUserId(Integer.parseInt(postObject.getString("id")));
                        read.setProfileFullame(postObject.getString("displayname"));
                        read.setProfileImag(postObject.getString("avatar"));
                        read.setDaily_point(postObject.getString("daily_point"));
                        read.setWeekly_point(postObject.getString("weekly_point"));
                        // org.json's getBoolean accepts a JSON boolean or the strings "true" or
                        // "false".
                        read.setVerified(postObject.getBoolean("verified"));
                        read.setIs_team(postObject.getString("is_team"));
                        read.setIs_player(postObject.getString("is_player"));
                        read.setDaily_point(postObject.getString("daily_point"));
                        read.setIs_followed(postObject.getString("is_followed"));

                        Log.e("displayname",postObject.getString("displayname"));
                        // Pre-fills the editable name with the current display name, so Update
                        // resubmits it unchanged unless the user edits it.
                        name.setText(postObject.getString("displayname"));

                        daypoint.setText(postObject.getString("daily_point"));
                        weekpoint.setText(postObject.getString("weekly_point"));
                        comments.add(read);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after the try/catch, so the dialog closes whether the status is "ok", not
                // "ok", or the reply fails to parse.
                progressBarDialog.dismiss();

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBarDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("command", JsonUtils.crateCommand(stringMap));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");
                return headers;
            }
        };

        // The timeout is 5 * 1000 * 1000 = 5,000,000 ms. With 0 retries, one failure goes straight
        // to the error listener, which only dismisses the dialog.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // Volley delivers both listeners on the main thread, which is why they can update views
        // directly.
        VolleySingleton.getInstance(UpdateProfileActivity.this).getRequestQueue().add(jsObjRequest);




        Button update = (Button) findViewById(R.id.update);
        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the errors left by the previous attempt, so only the current attempt's
                // problems are shown.
                name.setError(null);
                familly.setError(null);
                username.setError(null);
                password.setError(null);
                mobileNumber.setError(null);
                eMail.setError(null);

                // When validation fails, localvalidation has already set the error and focus, so
                // nothing is sent and no dialog is shown.
                if (localvalidation()) {
                    progressBarDialog.show();
                    // A separate map from the profile request's, wrapped into the "command" field
                    // by this request's getParams.
                    final Map<String, String> stringMap = new HashMap<>();
                    stringMap.put("Command", "UpdateSettings");

                    String typedName = name.getText().toString();
                    String encodedName = typedName;
                    try {
                        // URLEncoder uses form encoding: "Ali Reza" becomes "Ali+Reza", and
                        // non-ASCII letters become %XX UTF-8 bytes. If encoding throws, the raw
                        // text is used instead.
                        encodedName = URLEncoder.encode(typedName, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    String requestString = Configs.url_login + "update_user/?key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie", "") + "&display_name=" + encodedName;
                    final String finalEncodedName = encodedName;
                    // The encoded name contains no spaces, so replacing spaces with %20 and
                    // stripping CR/LF only affects the rest of the URL, such as the cookie.
                    StringRequest jsObjRequest = new StringRequest(Request.Method.GET, requestString.replaceAll(" ", "%20").replace("\n", "").replace("\r", ""), new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Update user response", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // status is either "ok" or a code string that the switch below
                                // maps to a message.
                                String statusNumber = jsonObject.getString("status");
                                if (statusNumber.equals("ok")) {
                                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.successfulUpdate), Toast.LENGTH_SHORT).show();
                                    SharedPreferences.Editor editor = personInfo.edit();
                                    // Stores the typed text, not its URL-encoded form.
                                    editor.putString("displayName", name.getText().toString());
                                    Log.e("Update user name",finalEncodedName);
                                    // commit writes synchronously, so displayName is stored before
                                    // the next screen starts.
                                    editor.commit();
                                    Intent profileIntent = new Intent(UpdateProfileActivity.this, MainPageActivityLoader.class);
                                    profileIntent.putExtra("UserId", personInfo.getString("userID", ""));
                                    startActivity(profileIntent);
                                    // Finishing removes this screen, so Back from the main page
                                    // does not return to the form.
                                    finish();

                                } else {

                                    // Codes 1449, 1448 and 1456 show the same-named string
                                    // resource on the name field and focus it. Any other status
                                    // shows the e1454 toast and leaves the form as it is.
                                    switch (statusNumber) {

                                        case "1449":
                                            name.setError(getResources().getString(R.string.e1449));
                                            name.requestFocus();
                                            break;
                                        case "1448":
                                            name.setError(getResources().getString(R.string.e1448));
                                            name.requestFocus();
                                            break;
                                        case "1456":
                                            name.setError(getResources().getString(R.string.e1456));
                                            name.requestFocus();
                                            break;
                                        default:
                                            Toast.makeText(getApplicationContext(), getResources().getString(R.string.e1454), Toast.LENGTH_SHORT).show();
                                            break;
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressBarDialog.dismiss();
                            }
                            // Reached for every response that parses, including the success path
                            // that has already started the next activity.
                            progressBarDialog.dismiss();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            error.printStackTrace();
                            progressBarDialog.dismiss();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("command", JsonUtils.crateCommand(stringMap));
                            return params;
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Content-Type", "application/x-www-form-urlencoded");
                            return headers;
                        }
                    };
                    // Same 5,000,000 ms timeout with 0 retries as the profile request.
                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000 * 1000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                    VolleySingleton.getInstance(UpdateProfileActivity.this).getRequestQueue().add(jsObjRequest);

                }
            }
        });


}
    /**
     * Returns true only when the name is non-empty and at least 5 characters long. "" gets the
     * e1449 message, "abcd" (4 characters) gets e1448, and "abcde" passes. Only the name field is
     * checked. On failure it sets the error and focus itself, and it reuses the messages that the
     * server codes 1449 and 1448 map to.
     */
    private boolean localvalidation() {
        Boolean boolName = false;

        if (name.getText().toString().equals("")) {
            name.setError(getResources().getString(R.string.e1449));
            name.requestFocus();
        } else if(name.getText().toString().length()< 5) {
            name.setError(getResources().getString(R.string.e1448));
            name.requestFocus();
        }

        else boolName = true;
        return boolName;

    }
}
