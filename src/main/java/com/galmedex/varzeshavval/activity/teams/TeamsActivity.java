/*
 * Shows a list of teams and opens a tapped team's profile. onCreate wires a ListView to an
 * ArrayAdapter over teamNames, then getTeams sends one GET through the shared Volley queue. The
 * response callback parses each team into teams and its name into teamNames in the same loop, so
 * row i in the list and teams.get(i) refer to the same team. The progress bar shows while the
 * request runs. A non-"ok" status, a malformed body or a network error hides it and shows the
 * error text.
 */
package com.galmedex.varzeshavval.activity.teams;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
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
import com.galmedex.varzeshavval.activity.BaseDrawer;
import com.galmedex.varzeshavval.activity.profile.ProfileTeamActivity;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Teams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Footer tab listing the teams. A tapped team opens its profile, with its sport as teamParent,
 * the way SearchActivity opens a team.
 */
public class TeamsActivity extends BaseDrawer {

    ListView listView;
    ProgressBar progressBar;
    TextView tvError;
    /**
     * Parsed teams, in server order. The click handler reads this list by row position, so it must
     * stay index-for-index in step with teamNames.
     */
    ArrayList<Teams> teams;
    /**
     * The list the adapter displays. Each name sits at the same index as its Teams object in
     * teams.
     */
    ArrayList<String> teamNames;
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teams);
        onCreateDrawer();

        // This screen's footer icon is disabled while it is shown.
        findViewById(R.id.teams_f).setEnabled(false);

        progressBar = (ProgressBar) findViewById(R.id.progressbar_teams);
        tvError = (TextView) findViewById(R.id.tv_teams_error);
        listView = (ListView) findViewById(R.id.lv_teams);
        teams = new ArrayList<Teams>();
        teamNames = new ArrayList<String>();
        // The adapter is built on teamNames itself, so names added later appear after
        // notifyDataSetChanged without a new adapter.
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, teamNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(TeamsActivity.this, ProfileTeamActivity.class);
                intent.putExtra("userProfileId", teams.get(i).getId());
                // The role extra is the fixed string "3" for every team row, whatever its sport.
                intent.putExtra("userRoleId", "3");
                intent.putExtra("teamParent", teams.get(i).getSport());
                startActivity(intent);
            }
        });

        // Runs once per activity creation. Both lists start empty here, so the fetched teams
        // become the only rows.
        getTeams();
    }

    private void getTeams() {
        progressBar.setVisibility(View.VISIBLE);
        tvError.setVisibility(View.GONE);
        // Only the API key goes in the query string. No cookie or user id is sent.
        String url_teams = Configs.url_login + "teams/?key=" + Configs.key_api;
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url_teams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            // getString throws JSONException when status is absent, which lands in
                            // the catch below. Any other status shows the error text and leaves
                            // the list empty.
                            if (responseObject.getString("status").equals("ok")) {
                                JSONArray result = responseObject.getJSONArray("teams");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject c = result.getJSONObject(i);
                                    Teams team = new Teams();
                                    team.setId(c.getString("id"));
                                    team.setName(c.getString("name"));
                                    team.setSport(c.getString("sport"));
                                    teams.add(team);
                                    teamNames.add(team.getName());
                                }
                                // A single notify after the loop refreshes the ListView for every
                                // row added.
                                adapter.notifyDataSetChanged();
                            } else {
                                tvError.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // Malformed JSON, or a team missing its id, name or sport, ends up
                            // here and shows the error text.
                            e.printStackTrace();
                            tvError.setVisibility(View.VISIBLE);
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Both callbacks hide the spinner, so it does not stay visible once the request
                // has ended either way.
                progressBar.setVisibility(View.GONE);
                tvError.setVisibility(View.VISIBLE);
            }
        });
        // Volley's DefaultRetryPolicy takes (timeout in ms, max retries, backoff multiplier). This
        // gives a 5,000,000 ms timeout and zero retries, so the GET is sent once.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the request to the shared queue starts it. The listeners above run when it
        // completes.
        VolleySingleton.getInstance(TeamsActivity.this).getRequestQueue().add(jsObjRequest);
    }
}
