/*
 * Recovers an account by asking the server to issue a fresh code for the entered mobile number,
 * then moving to the code entry screen. The button first runs localvalidation, which rejects only
 * an empty field, and then calls sendCode. sendCode shows and dismisses the progress dialog and
 * reports every failure as an error on the number field. Because it is static and receives the
 * activity, field and dialog as arguments, it depends on no state of this class.
 */
package com.galmedex.varzeshavval.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetPasswordActivity extends ActionBarActivity{

    TextView mobileNumber;
    JsonUtils utils;
    TextView userName;
    ProgressBarDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog=new ProgressBarDialog(this);
        setContentView(R.layout.activity_forget_pass);

        mobileNumber= (TextView) findViewById(R.id.mobileNumber);
        mobileNumber.setError(null);
        utils = new JsonUtils();
        Button recovery = (Button) findViewById(R.id.recovery);
        recovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localvalidation()) {
                    sendCode(ForgetPasswordActivity.this, mobileNumber, dialog);
                }
            }
        });
    }

    /**
     * The code is the password: register_user sends a fresh one to the number, and the code screen
     * takes it, as after RegisterActivity.
     */
    static void sendCode(final Activity activity, final TextView mobileNumber, final ProgressBarDialog dialog) {
        final String mobile = mobileNumber.getText().toString();
        // The number is saved as the username before the request is sent, so it stays stored even
        // when the server rejects it. commit writes synchronously.
        activity.getSharedPreferences("UserInfo", MODE_PRIVATE).edit().putString("username", mobile).commit();
        dialog.show();
        VolleySingleton.getInstance(activity).getRequestQueue().add(new StringRequest(Request.Method.POST,
                Configs.url_login + "register_user/?key=" + Configs.key_api + "&username=" + mobile + "&register_type=" + Configs.Register_type,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialog.dismiss();
                        String status = "";
                        try {
                            // A body that is not JSON, or that has no status key, leaves status
                            // empty and falls into the error branch below.
                            status = new JSONObject(response).getString("status");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Both ok and warning count as success. The account is marked NOTACTIVE
                        // under RegisterActivity.PREF_STATUS, the code screen opens with an empty
                        // notActiveUserID, and this screen finishes so that back does not return
                        // to it.
                        if (status.equals("ok") || status.equals("warning")) {
                            activity.getSharedPreferences("statusnotactive", MODE_PRIVATE).edit().putString(RegisterActivity.PREF_STATUS, "NOTACTIVE").commit();
                            activity.startActivity(new Intent(activity, CodeValidationActivity.class).putExtra("notActiveUserID", ""));
                            activity.finish();
                        } else {
                            mobileNumber.setError(activity.getString(R.string.e1444));
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialog.dismiss();
                        // Volley calls this for timeouts and for HTTP error codes as well as for
                        // lost connections, and all of them show the no-internet message.
                        mobileNumber.setError(activity.getString(R.string.no_internet_message));
                    }
                }));
    }

    /**
     * Returns false and focuses the field only when the text is exactly empty. Anything else,
     * including spaces alone, is sent to the server.
     */
    private boolean localvalidation() {
        boolean flag=true;
        String mobileNumber_=mobileNumber.getText().toString();
        if(mobileNumber_.equals("")){
            mobileNumber.setError(getResources().getString(R.string.enterMobileNumber));
            mobileNumber.requestFocus();
            flag=false;
        }
        return flag;
    }
}
