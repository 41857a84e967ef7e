/*
 * Shows one text tab of a user's profile (biography, honors, press or immortals) by fetching HTML
 * from the server and rendering it right to left in a WebView. The picture and name come from the
 * intent extras. All the work happens in onCreate: it reads extras, sends a user without an id to
 * login, wires the footer, picks the tab from type_id, then queues a GET request whose response
 * fills the WebView. Footer icons for the other text tabs restart this same activity with a new
 * type_id and finish the current one. A progress dialog is shown before the request and dismissed
 * on success, on a non-ok status, on a parse error and on a network error.
 */
package com.galmedex.varzeshavval.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.adapter.ProfileAdapter;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Comment;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BiographyActivity extends Activity {
    Bundle args;
    JsonUtils utils;
    SharedPreferences personInfo;
    ArrayList<Comment> comments;
    ProfileAdapter adapter;
    WebView web_v;
    TextView user_name , user_title, user_text;
    NetworkImageView user_img;
    String profileUserId, userRoleId, type_id , img_url, name;
    boolean shouldExecuteOnResume;
    MainApplication mainApplication = null;
    ProgressBar progressBar;
    Boolean isFirst;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_biography);
        args = this.getIntent().getExtras();
        // Without extras, userRoleId and type_id stay null, and both are dereferenced below with
        // no null check. The footer tabs of the other profile screens pass no type_id: they ask
        // for the biography, "3".
        if (args != null) {
            profileUserId = args.getString("userProfileId");
            userRoleId = args.getString("userRoleId");
            type_id = args.getString ("type_id", "3");
            img_url = args.getString ("img");
            name = args.getString ("name");
        }
        mainApplication = (MainApplication) getApplicationContext();
        // With no stored user id, login is started; CLEAR_TOP removes activities above an existing
        // LoginActivity in the task.
        if (mainApplication.getUserId_2() == null) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
        shouldExecuteOnResume=false;


        final ViewGroup customActionbar = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_actionbar, null);

        ImageView search = (ImageView) customActionbar.findViewById(R.id.search_imageView);
        personInfo = getSharedPreferences("personInfo",MODE_PRIVATE);
        //=============================SearchActivity====================================
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As elsewhere in the app, user id "2" marks a guest, who gets the guest notice
                // instead of search.
                if (!mainApplication.getUserId_2().equals("2")) {
                    Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                    startActivity(intent);
                }else {
                    Intent intent = new Intent(BiographyActivity.this, GuestAlarmActivity.class);
                    startActivity(intent);
                }

            }
        });
        ImageView view =(ImageView) customActionbar.findViewById(R.id.add_post);
        FloatingActionButton floatingActionButton = (FloatingActionButton) findViewById(R.id.fab);
        // The floating action button is hidden on this screen.
        floatingActionButton.setVisibility(View.GONE);

        final ViewGroup footer = (ViewGroup) findViewById(R.id.footer);
        // The footer starts hidden, so the icon listeners below act only if it is made visible
        // again.
        footer.setVisibility(View.GONE);
        final ImageView profile =  (ImageView) footer.findViewById(R.id.profile_profile);
        final ImageView profile_news = (ImageView) footer.findViewById(R.id.profile_news);
        final  ImageView movies = (ImageView) footer.findViewById(R.id.movies);
        final ImageView honor = (ImageView)footer.findViewById(R.id.honor);
        final ImageView picture = (ImageView) footer.findViewById(R.id.pictures);
        final ImageView biography = (ImageView) footer.findViewById(R.id.biography);

        // Only role "3" keeps the four text-tab icons; other roles keep just the profile and
        // pictures icons.
        if (!userRoleId.equals ("3"))
        {
            profile_news.setVisibility(View.GONE);
            movies.setVisibility(View.GONE);
            honor.setVisibility(View.GONE);
            biography.setVisibility(View.GONE);
        }

        // Each text-tab icon relaunches this activity with its own type_id and finishes the
        // current one, so Back skips the tab being left.
        biography.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BiographyActivity.this, BiographyActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                intent.putExtra ("type_id","3");
                startActivity(intent);
                finish();
            }
        });
        // Profile and pictures open other activities without finishing this one, so Back returns
        // here.
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BiographyActivity.this, ProfilePersonalActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        profile_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BiographyActivity.this, BiographyActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                intent.putExtra ("type_id","5");
                startActivity(intent);
                finish();
            }
        });
        movies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BiographyActivity.this, BiographyActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                intent.putExtra ("type_id","4");
                startActivity(intent);
                finish();
            }
        });
        honor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BiographyActivity.this, BiographyActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                intent.putExtra ("type_id","2");
                startActivity(intent);
                finish ();
            }
        });
        // The pictures tab uses the extra key "type" with value "6", not "type_id".
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BiographyActivity.this, PhotosActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                intent.putExtra ("type","6");
                startActivity(intent);
            }
        });
        user_img = (NetworkImageView)findViewById (R.id.user_image);
        user_name = (TextView)findViewById (R.id.user_name);
        user_title = (TextView)findViewById (R.id.user_title);
        web_v = (WebView)findViewById(R.id.web_v);

        // The dialog blocks the screen until the request below ends; each response and error path
        // dismisses it.
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(this);
        progressBarDialog.show();
        user_img.setImageUrl(
                img_url,
                VolleySingleton.getInstance(getApplicationContext()).getImageLoader()
        );
        user_name.setText(name);
        // type_id selects the title, the highlighted footer icon and the tab asked for: "3"
        // biography, "2" honor, "5" profile_news (press), "4" movies (immortals). Any other value
        // leaves the title and icons at their layout defaults and asks for the biography.
        String tab = "bio";
        if (type_id.equals ("3"))
        {
            user_title.setText ("بیوگرافی");
            biography.setImageResource(R.drawable.biography_selected);
        }else if (type_id.equals("2"))
        {
            user_title.setText("افتخارات");
            honor.setImageResource(R.drawable.honor_selected);
            tab = "honors";
        }else if (type_id.equals("5"))
        {
            user_title.setText ("جراید");
            profile_news.setImageResource (R.drawable.profile_news_selected);
            tab = "press";
        }else if (type_id.equals ("4"))
        {
            user_title.setText ("جاودانه ها");
            movies.setImageResource (R.drawable.movies_selected);
            tab = "immortals";
        }



        // Sent as the form field "command", built by JsonUtils.crateCommand from this map.
        final Map <String,String> params1 = new HashMap<String, String>();

        final  JsonUtils utils= new JsonUtils(this);



        params1.put("Command","Biography_Activity");
        // The cookie comes from personInfo and is empty if none is stored.
        String url = Configs.url_login +"user_custom_tab/?key="+ Configs.key_api +"&cookie="+personInfo.getString("cookie","") + "&user_id="+profileUserId + "&tab=" + tab;
        // The tab chosen above ends the URL: type_id "2" gives &tab=honors, and "3" or an unknown
        // value gives &tab=bio.
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET,
                url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.e ("Biography response",response);

                        try {
                            JSONObject responseObject = new JSONObject (response);
                            Log.e("Activities-Full post",response);
                            // Only status "ok" renders content; any other status just closes the
                            // dialog and leaves the WebView empty.
                            if (responseObject.getString("status").equals("ok"))
                            {
                                // The body text fills the %s slot. The page loads the
                                // IRANSansLight font from app assets and sets the body right to
                                // left and justified.
                                String myHtmlString = "<html><head>\n<style type=\"text/css\">\n@font-face {\n    font-family: MyFont;\n    src: url(\"file:///android_asset/font/IRANSansLight.ttf\")\n}\nbody {\n    font-family: MyFont;\n    font-size: 14px;\n    text-align: justify;\n}\n</style>\n" +
                                        "</head><body dir=\"rtl\" style=\"text-align:justify;\"> %s </body></Html>";
                                String data = responseObject.getString("respond");
                                web_v.loadDataWithBaseURL(null, String.format(myHtmlString, data), "text/html", "utf-8", null);
                                // A transparent WebView lets the layout's own background show
                                // behind the text.
                                web_v.setBackgroundColor(Color.TRANSPARENT);
                                progressBarDialog.dismiss();
                            }
                            else
                                progressBarDialog.dismiss();

                        } catch (JSONException e) {
                            // A response that is not valid JSON, or lacks "status" or "respond",
                            // ends up here and only closes the dialog.
                            e.printStackTrace();
                            progressBarDialog.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {


            @Override
            public void onErrorResponse(VolleyError error) {
                progressBarDialog.dismiss();

            }
        }

        ) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {

                Map<String, String> params = new HashMap<>();

                params.put("command", JsonUtils.crateCommand(params1));
                return params;
            }


            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();

                // Declares the body as URL-encoded form data, the format that getParams produces.
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }
        };
        // The timeout is 5,000,000 ms (about 83 minutes) with zero retries. A stalled request
        // keeps the dialog open that long unless Volley reports an error sooner.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000,
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        // The request goes on the app-wide Volley queue; Volley delivers the listener callbacks on
        // the main thread, so they can touch views directly.
        VolleySingleton.getInstance(this).getRequestQueue().add(jsObjRequest);
    }
}
