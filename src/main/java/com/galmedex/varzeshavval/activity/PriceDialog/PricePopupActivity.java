/*
 * Runs a two-step registration popup. The register button sends the stored user ID and cookie to
 * Configs.url_NAD. When the server replies with status ok and send_code 1, the same activity swaps
 * to a code-entry layout. The entered code then goes, with the same ID and cookie, to
 * Configs.url_NAD_code through Check_Activate_Code. On success that method stores the returned
 * cookie, marks the app as registered and closes the popup. Both requests take their identity from
 * the "personInfo" preferences and go through the shared VolleySingleton queue, and every failure
 * path only shows a toast and leaves the popup open.
 */
package com.galmedex.varzeshavval.activity.PriceDialog;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.VolleySingleton;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

public class PricePopupActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A touch outside the activity's window finishes it, which has the same result as the
        // cancel button.
        this.setFinishOnTouchOutside(true);


        // This must run before setContentView, because the framework rejects window feature
        // requests once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // The first layout holds only the cancel and register buttons. It is replaced later by the
        // code layout, so these two references point at views that are no longer shown after that
        // swap.
        setContentView(R.layout.activity_price_popup);

        Button btnCancel = (Button) findViewById(R.id.btn_price_popup_cancel);
        Button btnRegister = (Button) findViewById(R.id.btn_price_popup_register);


        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PricePopupActivity.this.finish();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The preferences are read at click time rather than in onCreate, so the latest
                // stored values are used. A missing key falls back to the literal "none", which is
                // then sent as-is in the query.
                SharedPreferences mSharedPref = getSharedPreferences(
                        "personInfo", Context.MODE_PRIVATE);

                final String mCookie = mSharedPref.getString("cookie", "none");
                final String mUserId = mSharedPref.getString("userID", "none");

                // The ID and cookie are appended exactly as stored. For example, userID 42 and
                // cookie abc produce "...&user_id=42&cookie=abc" at the end of the URL.
                String generate_cookie = Configs.url_NAD +
                        "?key=" + Configs.key_api
                        +"&register_type=" + Configs.Register_type
                        +"&user_id=" + mUserId
                        +"&cookie=" + mCookie;


                StringRequest jsObjRequest = new StringRequest(Request.Method.GET, generate_cookie,
                        new com.android.volley.Response.Listener<String>() {

                            @Override
                            public void onResponse(String response) {

                                try {
                                    final JSONObject responseObject = new JSONObject(response);
                                    // getString throws JSONException when status is absent, so
                                    // such a reply lands in the catch block and nothing is shown
                                    // to the user.
                                    if(responseObject.getString("status").equals("ok")){

                                        // getInt also throws if send_code is missing or not
                                        // numeric. Only the value 1 moves on to code entry; any
                                        // other number shows the long toast below.
                                        int Send_code = responseObject.getInt("send_code");

                                        if(Send_code ==1){

                                            // SMS was sent: switch to the activation code input
                                            setContentView(R.layout.activity_price_popup_code);

                                            // These lookups must come after the new
                                            // setContentView, because these ids exist only in the
                                            // code layout.
                                            Button mBtnCodeCancel = (Button) findViewById(R.id.btn_price_popup_code_cancel);
                                            Button mBtnCoderegister = (Button) findViewById(R.id.btn_price_popup_code_register);
                                            final EditText mActivateCode = (EditText) findViewById(R.id.inp_price_popup_code_input);

                                            mBtnCodeCancel.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    PricePopupActivity.this.finish();
                                                }
                                            });

                                            // mUserId and mCookie are the finals captured when
                                            // register was pressed, so the code check sends the
                                            // same identity as the SMS request did.
                                            mBtnCoderegister.setOnClickListener(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    Check_Activate_Code(mUserId, mCookie, mActivateCode.getText().toString());
                                                }
                                            });


                                        }else{
                                            // This branch covers status ok with send_code other
                                            // than 1. It shows a fixed long toast, and the first
                                            // layout stays in place with its listeners, so
                                            // register can be pressed again.
                                            Toast
                                                    .makeText(PricePopupActivity.this, "پیامک ارسال نشد",Toast.LENGTH_LONG)
                                                    .show();
                                        }
                                    }
                                    else{
                                        Toast.makeText(PricePopupActivity.this.getApplicationContext(),
                                                getResources().getString(R.string.invalidCode),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                    }

                                } catch (JSONException e) {
                                    // Parse failures are only logged; no toast appears and the
                                    // popup stays as it was.
                                    e.printStackTrace();
                                }
                            }
                        },
                        new com.android.volley.Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // networkResponse is null when no HTTP reply arrived, for example
                                // on a timeout or with no connection. statusCode then becomes 0
                                // and falls through to the default case.
                                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                                // A 404 and every other status show the same invalidCode toast, so
                                // the switch only separates the cases.
                                switch (statusCode) {
                                    case HttpURLConnection.HTTP_NOT_FOUND:
                                        Toast.makeText(PricePopupActivity.this.getApplicationContext(),
                                                getResources().getString(R.string.invalidCode),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                        break;

                                    default:
                                        Toast.makeText(PricePopupActivity.this.getApplicationContext(),
                                                getResources().getString(R.string.invalidCode),
                                                Toast.LENGTH_SHORT)
                                                .show();
                                        break;
                                }
                            }
                        });

                // The timeout is 5,000,000 ms with 0 retries, so the request is sent once and can
                // wait a long time before onErrorResponse fires. With no retries, the backoff
                // multiplier never applies.
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                // The request is queued on the app-wide Volley queue. Volley delivers callbacks on
                // the main thread by default, which is why the listeners touch views and show
                // toasts directly.
                VolleySingleton.getInstance(PricePopupActivity.this).getRequestQueue().add(jsObjRequest);
            }
        });
    }




    /**
     * Sends the entered code for checking and, on status ok, persists the new session. It receives
     * the user ID and cookie that were used for the SMS request.
     */
    private void Check_Activate_Code(String mUserId, String mCookie,final String mActivateCode){

        // Only the activation code goes through Uri.encode, so spaces or & in it are escaped. For
        // example, "12 34" is sent as activation_code=12%2034.
        String ActivateURL =Configs.url_NAD_code +
                "?key=" + Configs.key_api
                +"&register_type=" + Configs.Register_type
                +"&user_id=" + mUserId
                +"&cookie=" + mCookie
                + "&activation_code=" + Uri.encode(mActivateCode);

        StringRequest mActiveCodeRequest = new StringRequest(Request.Method.GET, ActivateURL,
                new com.android.volley.Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {

                        try {

                            final JSONObject responseObject = new JSONObject(response);
                            // Any status other than "ok" shows invalidCode and keeps the code
                            // layout, so the user can correct the code and press register again.
                            if(responseObject.getString("status").equals("ok")){


                                    //write new cookie
                                    String mNewCookie = responseObject.getString("cookie");
                                    // The new cookie is read before any editor is opened, so a
                                    // reply without a cookie throws at that read and neither
                                    // preference is written.
                                    SharedPreferences.Editor mSharedPref2 = PricePopupActivity.this.getSharedPreferences("personInfo", Context.MODE_PRIVATE).edit();
                                    mSharedPref2.putString("cookie", mNewCookie);
                                    // apply writes to disk asynchronously but updates the
                                    // in-memory value at once, so screens opened after finish see
                                    // the new cookie.
                                    mSharedPref2.apply();
                                    //write users register
                                    SharedPreferences.Editor mSharedPref3 = PricePopupActivity.this.getSharedPreferences("app_register", Context.MODE_PRIVATE).edit();
                                    // Stores the string "1" under register_type_value in the
                                    // separate "app_register" preferences file.
                                    mSharedPref3.putString("register_type_value", "1");
                                    mSharedPref3.apply();

                                    Toast
                                            .makeText(PricePopupActivity.this, "به ورزش اول خوش آمدید",Toast.LENGTH_LONG)
                                            .show();
                                    // The popup closes only on this path, after both writes are
                                    // queued. The failure branches never finish it.
                                    PricePopupActivity.this.finish();
                            }
                            else{
                                Toast.makeText(PricePopupActivity.this.getApplicationContext(),
                                        getResources().getString(R.string.invalidCode),
                                        Toast.LENGTH_SHORT)
                                        .show();
                            }

                        }catch (JSONException e){
                            e.printStackTrace();
                        }



                    }
                }, new com.android.volley.Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // As in the SMS request, a missing HTTP response becomes status 0 and falls to
                // default, and both cases show invalidCode.
                int statusCode = error.networkResponse != null ? error.networkResponse.statusCode : 0;
                switch (statusCode) {
                    case HttpURLConnection.HTTP_NOT_FOUND:
                        Toast.makeText(PricePopupActivity.this.getApplicationContext(),
                                getResources().getString(R.string.invalidCode),
                                Toast.LENGTH_SHORT)
                                .show();
                        break;

                    default:
                        Toast.makeText(PricePopupActivity.this.getApplicationContext(),
                                getResources().getString(R.string.invalidCode),
                                Toast.LENGTH_SHORT)
                                .show();
                        break;
                }
            }
        });

        // Same single-attempt, 5,000,000 ms policy as the SMS request.
        mActiveCodeRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(PricePopupActivity.this).getRequestQueue().add(mActiveCodeRequest);

    }
}
