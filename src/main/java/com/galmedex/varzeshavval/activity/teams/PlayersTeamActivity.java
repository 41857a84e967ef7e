/*
 * Loads a team's roster once, when the screen opens. getPlayers sends a GET with the stored cookie
 * and the profile user id, and its listener adds each player's display_name to the list behind the
 * ArrayAdapter. The progress bar is shown while the request is pending. The error text appears for
 * a failed request, a status other than ok, malformed JSON, or an empty roster.
 */
package com.galmedex.varzeshavval.activity.teams;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.VolleySingleton;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The players of the team whose user id is in the "userProfileId" extra.
 */
public class PlayersTeamActivity extends ActionBarActivity {

    ListView listView;
    ProgressBar progressBar;
    TextView tvError;
    ArrayList<String> players;
    ArrayAdapter<String> adapter;
    SharedPreferences personInfo;
    String profileUserId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_players_team);
        personInfo = getSharedPreferences("personInfo", MODE_PRIVATE);

        Bundle args = getIntent().getExtras();
        if (args != null) {
            // If the extras lack this key, getString returns null and string concatenation puts
            // the text "null" into the user_id parameter.
            profileUserId = args.getString("userProfileId");
        }

        progressBar = (ProgressBar) findViewById(R.id.progressbar_players);
        tvError = (TextView) findViewById(R.id.tv_players_error);
        listView = (ListView) findViewById(R.id.lv_players);
        players = new ArrayList<String>();
        // The adapter works on the players list itself, so adding to the list and then calling
        // notifyDataSetChanged refreshes the view.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, players);
        listView.setAdapter(adapter);

        getPlayers();
    }

    private void getPlayers() {
        progressBar.setVisibility(View.VISIBLE);
        tvError.setVisibility(View.GONE);
        String url_players = Configs.url_login + "team_players/?key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie", "")
                + "&user_id=" + profileUserId;
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url_players,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if (responseObject.getString("status").equals("ok")) {
                                JSONArray result = responseObject.getJSONArray("players");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject c = result.getJSONObject(i);
                                    // Names are added in the order the server returns them, and
                                    // only the name is kept from each row.
                                    players.add(c.getString("display_name"));
                                }
                                adapter.notifyDataSetChanged();
                                // An ok response with no players still shows the error text, which
                                // serves as the empty message.
                                if (result.length() == 0)
                                    tvError.setVisibility(View.VISIBLE);
                            } else {
                                tvError.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            tvError.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
            }
        });
        // A 5000000 ms timeout, about 83 minutes, with no retries keeps the progress bar up until
        // the server answers or the connection fails.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(PlayersTeamActivity.this).getRequestQueue().add(jsObjRequest);
    }
}
