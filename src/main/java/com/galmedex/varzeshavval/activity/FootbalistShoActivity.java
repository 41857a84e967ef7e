/*
 * Shows the quiz page in a WebView for logged-in users. Once the first page has loaded, it reveals
 * a button that opens the partner quiz site outside the app, with the stored number and password
 * attached to the URL. Guests, whose user id is "2", are sent to GuestAlarmActivity before any
 * layout is set. The progress dialog also acts as a first-load flag, because onPageFinished
 * reveals the WebView and button only while the dialog is still showing. The error dialog's button
 * reloads the same quiz URL that onCreate loads.
 */
package com.galmedex.varzeshavval.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.Toast;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.MainApplication;

import java.io.UnsupportedEncodingException;

public class FootbalistShoActivity extends AppCompatActivity {
    WebView webView;
    private ProgressDialog progressBar;
    private static final String TAG = "FootbalistShoActivity";
    SharedPreferences UserInfo,personInfo;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A guest has no number to take part with: like the drawer's other member-only items,
        // the quiz sends them to register or log in.
        if ("2".equals(((MainApplication) getApplicationContext()).getUserId_2())) {
            startActivity(new Intent(this, GuestAlarmActivity.class));
            finish();
            return;
        }
        setContentView(R.layout.activity_footbalist_sho);
        final Button btn  = (Button)findViewById(R.id.btn_footbalistsho_submit);
        webView = (WebView)findViewById(R.id.webview_footbalistsho);
        UserInfo = getSharedPreferences("UserInfo", MODE_PRIVATE);
        personInfo = getSharedPreferences("personInfo", MODE_PRIVATE);
        // One dialog is created up front and reused for every load error. Repeated errors
        // overwrite its title, message and button instead of building new dialogs.
        final AlertDialog alertDialog = new AlertDialog.Builder(FootbalistShoActivity.this,R.style.CustomDialog).create();
        progressBar = ProgressDialog.show(FootbalistShoActivity.this,"در حال بارگذاری","لطفا منتظر بمانید...");
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                Log.i(TAG, "Processing webview url click...");
                // Every link is loaded inside this WebView and true is returned, so navigation
                // within the quiz never hands the URL to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageFinished(final WebView view, final String url) {
                Log.i(TAG, "Finished loading URL: " + url);
                // The dialog is cancelled on the first finished page only. Later loads find it
                // hidden and leave the visibility of the WebView and button unchanged.
                if (progressBar.isShowing()) {
                    progressBar.cancel();
                    webView.setVisibility(View.VISIBLE);
                    btn.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onReceivedError(final WebView view, final int errorCode, final String description, final String failingUrl) {
                Log.e(TAG, "Error: " + description);
                Toast.makeText(getApplicationContext(), "خطا در بارگذاری" + description, Toast.LENGTH_SHORT).show();

                alertDialog.setTitle("خطا");
                alertDialog.setMessage(description);
                alertDialog.setButton(AlertDialog.BUTTON_POSITIVE, "خب",  new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        webView.loadUrl("http://sports-portal.example/quiz/?for_app=1");
                    }
                });
                alertDialog.show();
            }
        });

        webView.loadUrl("http://sports-portal.example/quiz/?for_app=1");

        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values default to empty when absent. An empty username makes substring(1,
                // 0) throw StringIndexOutOfBoundsException, so the button relies on a stored
                // number.
                String number = UserInfo.getString("username","");
                String pass = personInfo.getString("pass","");
                // The first character is replaced by the 98 prefix. For example, 09120000000
                // becomes 9120000000 and then 989120000000.
                number = number.substring(1,number.length());
                number = "98"+number;

                byte[] numberBytes = null;
                try {
                    numberBytes = number.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                // NO_WRAP keeps the Base64 text on one line. Uri.encode below then escapes the +,
                // / and = characters that Base64 can produce, so both values survive as query
                // parameters.
                String num = Base64.encodeToString(numberBytes, Base64.NO_WRAP);

                byte[] passBytes = null;
                try {
                    passBytes = pass.getBytes("UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String passwrd = Base64.encodeToString(passBytes, Base64.NO_WRAP);


                String url = "http://quiz-partner.example/?pmsisdn="+Uri.encode(num)+"&ppmsisdn="+Uri.encode(passwrd);
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                // ACTION_VIEW passes the URL to whichever app handles it, usually a browser,
                // rather than loading it in this WebView.
                startActivity(i);
            }
        });
    }
}
