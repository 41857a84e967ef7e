/*
 * Builds a league table from one GET request. The league name from the extras is URL-encoded into
 * the query, and each returned row becomes a single text line with rank, team, games played and
 * points. While adding the rows it remembers the index of the row whose team equals teamName.
 * After the adapter is notified it checks that row in single-choice mode and scrolls to it. Failed
 * requests, statuses other than ok, and malformed JSON show the error text instead.
 */
package com.galmedex.varzeshavval.activity.teams;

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

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Standings of the league in the "parentLeague" extra, one row per team in rank order. The row
 * of the team in the "teamName" extra is shown checked.
 */
public class TableTeamActivity extends ActionBarActivity {

    ListView listView;
    ProgressBar progressBar;
    TextView tvError;
    ArrayList<String> rows;
    ArrayAdapter<String> adapter;
    String parentLeague = "";
    String teamName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_table_team);

        Bundle args = getIntent().getExtras();
        if (args != null) {
            // String.valueOf turns a missing extra into the text "null" rather than a null
            // reference, so the encoding and the comparison below never receive null.
            parentLeague = String.valueOf(args.getString("parentLeague"));
            teamName = String.valueOf(args.getString("teamName"));
        }

        progressBar = (ProgressBar) findViewById(R.id.progressbar_table);
        tvError = (TextView) findViewById(R.id.tv_table_error);
        listView = (ListView) findViewById(R.id.lv_table);
        // Single-choice mode together with the activated row layout is what highlights the checked
        // row.
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        rows = new ArrayList<String>();
        adapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_activated_1, rows);
        listView.setAdapter(adapter);

        getTable();
    }

    private void getTable() {
        progressBar.setVisibility(View.VISIBLE);
        tvError.setVisibility(View.GONE);
        String league = "";
        try {
            // Encoding lets league names with spaces or non-ASCII letters go into the query; a
            // space, for example, becomes "+".
            league = URLEncoder.encode(parentLeague, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // If encoding fails, league stays "" and the request is sent with an empty league
            // value.
            e.printStackTrace();
        }
        String url_table = Configs.url_login + "league_table/?key=" + Configs.key_api + "&league=" + league;
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url_table,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        progressBar.setVisibility(View.GONE);
                        try {
                            JSONObject responseObject = new JSONObject(response);
                            if (responseObject.getString("status").equals("ok")) {
                                JSONArray result = responseObject.getJSONArray("table");
                                int teamRow = -1;
                                for (int i = 0; i < result.length(); i++) {
                                    JSONObject c = result.getJSONObject(i);
                                    // For rank 1, team X, 10 games played and 25 points, the line
                                    // reads "1. X   بازی: 10   امتیاز: 25".
                                    rows.add(c.getString("rank") + ". " + c.getString("team")
                                            + "   بازی: " + c.getString("played")
                                            + "   امتیاز: " + c.getString("points"));
                                    // This is an exact string match, and if two rows match, the
                                    // later one wins.
                                    if (c.getString("team").equals(teamName))
                                        teamRow = i;
                                }
                                adapter.notifyDataSetChanged();
                                // -1 means no row matched, so nothing is checked or scrolled to.
                                if (teamRow != -1) {
                                    listView.setItemChecked(teamRow, true);
                                    // Scrolls the list so that the team's row is visible.
                                    listView.setSelection(teamRow);
                                }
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
        // 5000000 ms, about 83 minutes, with no retries, so the progress bar stays up until the
        // server answers or the connection fails.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(TableTeamActivity.this).getRequestQueue().add(jsObjRequest);
    }
}
