/*
 * Live user search by display name. Each text change cancels the pending search request on the
 * shared Volley queue and queues a new GET, whose "users" array fills the items list that
 * SearchAdapter shows. The search icon and the keyboard's Done action run the same search_method
 * but also hide the soft keyboard, chosen through flag_keyboard. Each result becomes a SearchItem
 * with role "1" for non-team users or "3" for teams, and a tapped row opens the team or the fan
 * profile screen by that role.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.profile.ProfileFanBallActivity;
import com.galmedex.varzeshavval.activity.profile.ProfileTeamActivity;
import com.galmedex.varzeshavval.adapter.SearchAdapter;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.SearchItem;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends ActionBarActivity{

    EditText editText;
    ListView listView;
    ProgressBar progressBar;
    /**
     * Shared by the adapter and the row click listener. It is cleared when each search starts and
     * appended to by the response, so a tapped position indexes the rows of the latest shown
     * result.
     */
    ArrayList<SearchItem> items = new ArrayList<>();
    SearchAdapter adapter;
    RelativeLayout search_list;
    static String profileUserId;
    TextView txt_notfound;
    ProgressBarDialog dialog;
    MainApplication mainApplication;
    JsonUtils utils;
    /**
     * Tells search_method whether to hide the soft keyboard: typing passes false, while the search
     * icon and the Done action pass true.
     */
    boolean flag_keyboard = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        txt_notfound = (TextView) findViewById(R.id.txt_notfound);
        editText = (EditText) findViewById(R.id.searchText);
        listView = (ListView) findViewById(R.id.lv_stars);
        ImageView search = (ImageView) findViewById(R.id.search);
        search_list = (RelativeLayout) findViewById(R.id.search_layout);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        mainApplication = (MainApplication) getApplicationContext();

        utils = new JsonUtils(this);

        // The adapter is given this same items list, so edits to items show after
        // notifyDataSetChanged. The list view stays hidden until a response carrying a "users" key
        // arrives.
        adapter = new SearchAdapter(this, items);
        listView.setAdapter(adapter);
        listView.setVisibility(View.GONE);


        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                // drop any search still in flight before starting a new one
                VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().cancelAll(new RequestQueue.RequestFilter() {
                    // The filter accepts only the user searches, so other requests waiting on the
                    // shared queue go on.
                    @Override
                    public boolean apply(Request<?> request) {
                        return request.getUrl().startsWith(Configs.url_login + "search_user_by_display_name/");
                    }
                });
                // Clearing the box only cancels and hides the spinner; the rows and not-found text
                // of the last search stay on screen.
                if (charSequence.length() > 0) {
                    flag_keyboard = false;
                    search_method(flag_keyboard);
                } else {
                    progressBar.setVisibility(View.GONE);

                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty box does nothing here, so the icon never sends a request for "".
                if (editText != null && editText.getText().length() > 0) {
                    flag_keyboard = true;
                    search_method(flag_keyboard);
                }
            }
        });

        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Done searches whatever the box holds, even empty text. Returning true consumes
                // every editor action, Done or not.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    flag_keyboard = true;
                    search_method(flag_keyboard);
                }
                return true;
            }
        });
        // A tapped #tag (ProfileAdapter, MainAdapter, ...) arrives as "hashtag" and is searched
        // for at once.
        if (getIntent().getCharSequenceExtra("hashtag") != null) {
            editText.setText(getIntent().getCharSequenceExtra("hashtag"));
        }
    }


    /**
     * Resets the list, shows the spinner and queues one GET for the box's current text; the result
     * arrives later on the listeners below. Cancelling older search requests is left to the
     * caller, as the text watcher does before calling.
     */
    public void search_method(boolean flag_keyboard) {

        // Clearing before the request keeps rows of an earlier query from mixing with the new
        // ones, since the response only appends.
        items.clear();
        adapter.notifyDataSetChanged();
        if (flag_keyboard) {
            View focusedView = this.getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focusedView.getWindowToken(), 0);
        }
        progressBar.setVisibility(View.VISIBLE);
        txt_notfound.setVisibility(View.GONE);

        String query = editText.getText().toString();
        String encodedQuery = query;

        try {
            // URLEncoder turns spaces into "+" and reserved characters into %XX, so "ali reza"
            // becomes "ali+reza". If UTF-8 were unsupported, the raw text would be sent instead.
            encodedQuery = URLEncoder.encode(query, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }


        String searchUrl = Configs.url_login+ "search_user_by_display_name/?key=" + Configs.key_api + "&search="+encodedQuery ;

        // After encoding, the query has no raw spaces or line breaks, so the %20 and CR/LF
        // clean-up only changes the Configs parts or a raw fallback query.
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET,searchUrl.replaceAll(" ","%20").replace("\n", "").replace("\r", ""),
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject obj = new JSONObject(response);
                            // A body without "users" counts as no match. A present but empty
                            // "users" array shows the list with no rows and no not-found text.
                            if (obj.has("users")) {

                                JSONArray result = obj.getJSONArray("users");

                                listView.setVisibility(View.VISIBLE);
                                for (int i = 0; i < result.length(); i++) {

                                    JSONObject searchItem = result.getJSONObject(i);

                                    SearchItem item = new SearchItem();

                                    item.setImageUrl(searchItem.getString("avatar"));
                                    item.setName(searchItem.getString("display_name"));
                                    item.setUserId(searchItem.getString("user_id"));

                                    // Only the exact string "false" marks a person; any other
                                    // is_team value makes a team row, which also reads "sport"
                                    // into the parent league.
                                    if(searchItem.getString("is_team").equals("false")){
                                        item.setRoleId("1");
                                    }else{
                                        item.setRoleId("3");
                                        item.setParentLeague(searchItem.getString("sport"));
                                    }

                                    items.add(item);
                                }

                                // The listener is replaced on every parsed response and reads
                                // items at tap time, so position i indexes the current list.
                                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                                        String userProfileId = items.get(i).getUserId();
                                        String userRoleId = items.get(i).getRoleId();



                                        Intent intent;

                                        // Role "3" rows open ProfileTeamActivity with the sport as
                                        // "teamParent"; every other row opens
                                        // ProfileFanBallActivity. Both get the row's id and role.
                                        if(userRoleId.equals("3")){
                                            intent  = new Intent(SearchActivity.this, ProfileTeamActivity.class);
                                            intent.putExtra("teamParent", items.get(i).getParentLeague());
                                        }else {
                                            intent = new Intent(SearchActivity.this, ProfileFanBallActivity.class);
                                        }

                                            intent.putExtra("userProfileId", userProfileId);
                                            intent.putExtra("userRoleId", userRoleId);
                                            startActivity(intent);
                                    }
                                });


                            } else {
                                txt_notfound.setVisibility(View.VISIBLE);

                            }

                            adapter.notifyDataSetChanged();
                            progressBar.setVisibility(View.GONE);

                        } catch (JSONException e) {
                            // A malformed body or a missing field (getString throws) lands here,
                            // keeping any rows already added but skipping the notify and spinner
                            // hide above.
                            e.printStackTrace();
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // Any network or HTTP failure, timeouts included, shows the same not-found text as
                // a body without "users".
                progressBar.setVisibility(View.GONE);
                txt_notfound.setVisibility(View.VISIBLE);
            }
        }) {

        };


        // Volley reads this as milliseconds, so 5,000,000 ms. With zero retries the backoff
        // multiplier never applies, and a timed-out request goes straight to the error listener.
        int socketTimeout = 5000000;
        RetryPolicy policy = new DefaultRetryPolicy(socketTimeout, 0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);

        jsObjRequest.setRetryPolicy(policy);

        // The queue is the app-wide singleton, which is why the text watcher cancels by URL prefix
        // instead of clearing the whole queue.
        VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().add(jsObjRequest);

    }

}
