/*
 * Shows a profile screen: a one-row header list filled from the profile_full endpoint, and below
 * it a paged list of news related to that profile. onCreate reads the extras and sends the user to
 * the login screen when getUserId_2 is null. It falls back to the stored userID when no profile id
 * is given, then starts the profile request and the first news page. getProfile turns the response
 * into a single Comment row and only then attaches the header adapter and hides the progress bar.
 * getUserNews appends pages of News to the list behind newsListAdapter and shows tvError when an
 * ok response leaves that list empty.
 */
package com.galmedex.varzeshavval.activity.profile;

import android.support.v7.app.ActionBarActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.LoginActivity;
import com.galmedex.varzeshavval.activity.news.NewsListAdapter;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.EndlessScrollListener;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.NotifyService;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Comment;
import com.galmedex.varzeshavval.model.News;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileTeamActivity extends ActionBarActivity {
	ProfileTeamAdapter adapter;
	ListView listView;
	public static ViewGroup footer;
    public String profileUserId;
	static int screenW = 0;
    String myPosts = "0";
    Bundle args;
    String userRoleId;
    static String onePageLoad ="0";
    String search_txt ="";
    JsonUtils utils;

    SharedPreferences personInfo;
    static MainApplication mainApplication = null;
    boolean isFist;
    /**
     * Backing list of the header adapter; getProfile adds one Comment to it for each ok response.
     */
    ArrayList<Comment> comments;
    String parentLeague;

    NewsListAdapter newsListAdapter;
        ListView news_list;
    ArrayList<News> newsListDataGrid;
    ProgressBar progressBar;
    TextView tvError;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The application object is cast to MainApplication; its getUserId_2 value decides below
        // whether this screen opens at all.
        mainApplication = (MainApplication)getApplicationContext();
        mainApplication.getFullName();
        personInfo = getSharedPreferences("personInfo", MODE_PRIVATE);

		isFist = true;
		setContentView(R.layout.activity_profile_team);
        tvError = (TextView)findViewById(R.id.tv_teamprofile_error);
        // ***** Notify..
        Intent intent_service = new Intent(this , NotifyService.class);
        // Starts NotifyService each time this screen is created.
        startService(intent_service);
        progressBar =(ProgressBar)findViewById(R.id.progressbar_profile_fanball);
        progressBar.setVisibility(View.VISIBLE);
        utils = new JsonUtils(this);
        // Getting informations from previous...
        args = getIntent().getExtras();
        // All extras are optional. Without them, profileUserId stays null and is replaced below,
        // while myPosts and search_txt keep their defaults.
        if(args != null) {
        profileUserId =  args.getString("userProfileId");
        userRoleId = args.getString("userRoleId");
        parentLeague = args.getString("teamParent");
            if(args.getString("myPosts") != null)
                myPosts = args.getString("myPosts");
            if(args.containsKey("search_txt"))
                search_txt = args.getString("search_txt");
        }
        // If person didnt register , redirect to login...
            if (mainApplication.getUserId_2() == null) {
                // Clearing the top of the task brings the login screen up in place of any
                // activities above it, and finish then closes this one.
                Intent intent = new Intent(this, LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                // no logged-in user: the rest of the screen cannot be set up
                finish();
                return;
            }
            // A value of "2" still opens the screen but shows the quest_alarm3 message first.
            if ("2".equals(mainApplication.getUserId_2())) {
                Toast.makeText(getApplicationContext(), R.string.quest_alarm3, Toast.LENGTH_LONG).show();
            }// if no profile is given, show the logged in user
            // Null, empty and the literal text "null" all count as missing, and the id stored as
            // userID in personInfo is used instead; that value may itself be empty.
            if (profileUserId == null || profileUserId.equals("") || profileUserId.length() == 0 || profileUserId.equals("null") || profileUserId.equals(null)) {
                profileUserId = personInfo.getString("userID", "");
            }
             comments = new ArrayList<Comment>();
             // The adapter is built now but attached to listView only in getProfile, so the header
             // stays blank until the profile arrives.
             adapter = new ProfileTeamAdapter(this, comments , profileUserId,parentLeague);

            listView = (ListView) findViewById(R.id.container_list);

        // list news
        news_list = (ListView) findViewById(R.id.container_list_news);

        newsListDataGrid = new ArrayList<>();
        newsListAdapter = new NewsListAdapter(this, R.layout.item_news, newsListDataGrid);
        news_list.setAdapter(newsListAdapter);
        // The header list never pages, so its load-more events are ignored.
        listView.setOnScrollListener(new EndlessScrollListener() {
                            @Override
                            public void onLoadMore(int page, int totalItemsCount) {
                            }
                        });

            // The profile and the first news page are requested together. They fill separate
            // lists, so their responses may arrive in either order.
            getProfile();
        // getting Profile_news
        getUserNews(newsListDataGrid, profileUserId, 1);
        news_list.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                // Later pages use the listener's page number plus one for the same profileUserId.
                getUserNews(newsListDataGrid, profileUserId, page + 1);
            }
        });

	}

    /**
     * Fetches the full profile of profileUserId and shows it as the only row of the header list.
     * On a non-ok status, a JSON error or a network error, the progress bar stays visible and no
     * row is shown.
     */
    private void getProfile() {

        final Map<String, String> params1 = new HashMap<>();
        final JsonUtils utils;
        utils = new JsonUtils(this);
        params1.put("Command","profile_full_Activity");
        // Building the request URL
        String url = Configs.url_login+"profile_full/?key="+Configs.key_api +
                "&cookie="+personInfo.getString("cookie", "") +
                "&user_id="+profileUserId;

        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    Log.e("Profile-Full post", response);
                    if(responseObject.getString("status").equals("ok")) {
                        Comment comment = new Comment();

                        comment.setFollowersCount(responseObject.getString("followers"));
                        Log.e("Followers",comment.getFollowersCount());
                        comment.setFollowingsCount(responseObject.getString("following"));
                        Log.e("Following",comment.getFollowingsCount());
                        // id arrives as text and is converted to an int; for example, "42" becomes
                        // 42.
                        comment.setUserId(Integer.parseInt(responseObject.getString("id")));
                        comment.setProfileFullame(responseObject.getString("displayname"));
                        comment.setProfileImag(responseObject.getString("avatar"));
                        comment.setDaily_point(responseObject.getString("daily_point"));
                        comment.setWeekly_point(responseObject.getString("weekly_point"));
                        // verified is read with getBoolean, which accepts a JSON boolean or the
                        // text "true" or "false"; the other fields are read as text.
                        comment.setVerified(responseObject.getBoolean("verified"));
                        comment.setIs_team(responseObject.getString("is_team"));
                        Log.e("Is team",responseObject.getString("is_team"));
                        comment.setIs_player(responseObject.getString("is_player"));
                        Log.e("Is player",responseObject.getString("is_player"));
                        comment.setDaily_point(responseObject.getString("daily_point"));
                        comment.setIs_followed(responseObject.getString("is_followed"));
                        // Each ok response adds one row. The list starts empty and getProfile runs
                        // once per onCreate, so it normally holds just this profile.
                        comments.add(comment);
                        adapter.notifyDataSetChanged();
                        // Attaching the adapter here, after the row exists, is what makes the
                        // header appear.
                        listView.setAdapter(adapter);
                        // The progress bar is hidden only on this path, so it marks whether the
                        // profile has loaded.
                        progressBar.setVisibility(View.GONE);
                    }
                }catch(JSONException e){
                        e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("command", JsonUtils.crateCommand(params1));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }
        };
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).getRequestQueue().add(jsObjRequest);
    }


    /**
     * Same request and parsing as the news screen's related-news loader: five items per page for
     * user, with a fallback image when featured_image is missing, appended to newslistDataGrid_.
     */
    private void getUserNews(final ArrayList<News> newslistDataGrid_, final String user , int offset) {
        final Map<String, String> params1 = new HashMap<>();
        final JsonUtils utils;
        utils = new JsonUtils(this);
        params1.put("Command","Related_news");
        // Building the request URL
        String url = Configs.url_login+"related_news/?key="+Configs.key_api +
                "&cookie="+personInfo.getString("cookie", "") +
                "&user_id="+user+
                "&self_news=false&limit=5" +
                "&page="+offset;
        StringRequest jsObjRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject responseObject = new JSONObject(response);
                    Log.e("Related_news",response);

                    // Items are read only when status is "ok"; any other status changes nothing,
                    // including tvError.
                    if(responseObject.getString("status").equals("ok")) {

                        JSONArray news = responseObject.getJSONArray("news");
                        for (int i = 0; i < news.length(); i++) {
                            JSONObject c = news.getJSONObject(i);
                            News newsItem = new News();
                            newsItem.setId(c.getString("ID"));
                            newsItem.setDate(c.getString("post_date"));
                            newsItem.setExcerption(c.getString("excerption"));
                            newsItem.setTitle(c.getString("post_title"));
                            newsItem.setContent(c.getString("post_content"));
                            try {
                                newsItem.setFeatured_image_src(c.getString("featured_image"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                newsItem.setFeatured_image_src("http://static2.farakav.com/files/picture/thumb/01167264.jpg");
                            }
                            newslistDataGrid_.add(newsItem);
                            newsListAdapter.notifyDataSetChanged();
                        }
                        // The check runs after appending, so tvError appears only if the
                        // accumulated list is still empty, for example when the first ok page has
                        // no items. Nothing here hides it again.
                        if(newslistDataGrid_.size()<=0)
                            tvError.setVisibility(View.VISIBLE);

                    }
                }catch(JSONException e){
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            // Supplies one form parameter, command, built by JsonUtils.crateCommand from params1.
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<String, String>();
                params.put("command", JsonUtils.crateCommand(params1));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded");

                return headers;
            }
        };
        // Sets a timeout of 5,000,000 ms, about 83 minutes, with zero retries, so a failed page is
        // not requested again.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(this).getRequestQueue().add(jsObjRequest);
    }
}
