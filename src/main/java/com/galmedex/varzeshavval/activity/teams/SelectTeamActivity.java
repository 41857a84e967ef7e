/*
 * Fetches the list of teams using only the api key, fills a two-column grid through TeamsAdapter,
 * and saves the teams the user checks. Every failure path in getTeams ends in retry, whose
 * snackbar calls getTeams again. getTeams clears the list first, so a retry never shows duplicate
 * rows. The save button joins the checked ids with commas, refuses an empty result, commits it to
 * personInfo and hands control back to MainPageActivityLoader with the stored user id.
 */
package com.galmedex.varzeshavval.activity.teams;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.MainPageActivityLoader;
import com.galmedex.varzeshavval.adapter.TeamsAdapter;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.TeamModel;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * First run: the user checks one or more teams. Their ids, joined with commas, are stored as
 * "setteam" in personInfo, and the loader is started again.
 */
public class SelectTeamActivity extends ActionBarActivity {

    /**
     * Anchor for the retry snackbar.
     */
    public View mLayout;
    private RecyclerView recyclerView;
    /**
     * The adapter shares this list and sets the checked flags on its items; the save button reads
     * those flags back.
     */
    private ArrayList<TeamModel> teams;
    TeamsAdapter adapter;
    ProgressBar progressBar;
    TextView tvError;
    SharedPreferences personInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_team);
        mLayout = findViewById(R.id.activity_select_team);
        personInfo = getSharedPreferences("personInfo", MODE_PRIVATE);

        progressBar = (ProgressBar) findViewById(R.id.progressbar_selectteam);
        tvError = (TextView) findViewById(R.id.tv_selectteam_error);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerview_selectteam_teams);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        teams = new ArrayList<TeamModel>();
        // The adapter toggles TeamModel.checked when a row is tapped.
        adapter = new TeamsAdapter(teams, SelectTeamActivity.this);
        recyclerView.setAdapter(adapter);

        Button save = (Button) findViewById(R.id.btn_selectteam_save);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String teamsId = "";
                // Ids are joined in list order, with a comma only before the second and later
                // ones: checking the teams with ids 3 and 7 gives "3,7".
                for (TeamModel team : teams) {
                    if (team.isChecked()) {
                        if (!teamsId.equals(""))
                            teamsId += ",";
                        teamsId += team.getId();
                    }
                }
                // Nothing checked, which also covers the case where the list never loaded, keeps
                // the user on this screen.
                if (teamsId.equals("")) {
                    Toast.makeText(getApplicationContext(), "لطفا تیم مورد علاقه خود را انتخاب کنید", Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferences.Editor editor = personInfo.edit();
                editor.putString("setteam", teamsId);
                // commit writes synchronously, so the loader reads the new value.
                editor.commit();

                // The loader finished itself before starting this screen and needs UserId again.
                Intent intent = new Intent(SelectTeamActivity.this, MainPageActivityLoader.class);
                intent.putExtra("UserId", personInfo.getString("userID", ""));
                startActivity(intent);
                finish();
            }
        });

        getTeams();
    }

    private void getTeams() {
        // Clearing first lets retry call this again without adding the teams a second time.
        teams.clear();
        adapter.notifyDataSetChanged();
        progressBar.setVisibility(View.VISIBLE);
        tvError.setVisibility(View.GONE);
        // No cookie is sent, only the api key.
        String url_teams = Configs.url_login + "teams/?key=" + Configs.key_api;
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url_teams,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if (responseObject.getString("status").equals("ok")) {
                                JSONArray result = responseObject.getJSONArray("teams");
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject teamObject = result.getJSONObject(i);
                                    TeamModel team = new TeamModel();
                                    team.setId(teamObject.getString("id"));
                                    team.setName(teamObject.getString("name"));
                                    team.setAvatar(teamObject.getString("avatar"));
                                    teams.add(team);
                                }
                                adapter.notifyDataSetChanged();
                            } else {
                                // A status other than ok goes through the same retry path as a
                                // network failure.
                                retry();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            retry();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progressBar.setVisibility(View.GONE);
                retry();
            }
        });
        // 5000000 ms, about 83 minutes, with no automatic retries; retrying is left to the
        // snackbar action.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(SelectTeamActivity.this).getRequestQueue().add(jsObjRequest);
    }

    /**
     * Shows the error text and a snackbar whose ↺ action asks for the teams again.
     */
    public void retry() {
        // Each call shows a new indefinite snackbar, which stays until its action is tapped or it
        // is dismissed.
        tvError.setVisibility(View.VISIBLE);
        Snackbar.make(mLayout, getString(R.string.no_data_message), Snackbar.LENGTH_INDEFINITE)
                .setAction("↺", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        getTeams();
                    }
                }).show();
    }
}
