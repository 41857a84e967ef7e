/*
 * Shows a paged feed of posts in a pull-to-refresh, load-more list, backed by one comments list
 * that StarsNewsAdapter renders and JsonUtils.fetchJsonFromUrl fills. onCreate sets up a custom
 * action bar, loads a small tracking page into a WebView and requests the first GetNews page. A
 * pull fetches posts newer than the top one with GetPostAfterID, and scrolling fetches further
 * GetNews pages by offset. Results from started activities and the confirm-dialog callback patch
 * posts in that same list in place and then notify the adapter.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.adapter.StarsNewsAdapter;
import com.galmedex.varzeshavval.dialog.Confirmdialog;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.model.Comment;
import com.galmedex.varzeshavval.model.LikerItem;
import com.galmedex.varzeshavval.view.PullAndLoadListView;
import com.galmedex.varzeshavval.view.PullToRefreshListView;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class StarNewsActivity extends ActionBarActivity implements Confirmdialog.NoticeDialogListener {
    /**
     * profileUserId and userRoleId come from the intent extras and stay null when there are none.
     */
    String profileUserId,userRoleId, cropType;
    ProgressBar progressBar;
    JsonUtils utils;
    MainApplication mainApplication=null;
    ArrayList<Comment> comments;
    PullAndLoadListView listView;
    Bundle args;
    StarsNewsAdapter adapter;
    boolean  isFist;
    ProgressBarDialog dialog;
    private boolean isCrop;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application object holds the session values used throughout: user id, IMEI, role,
        // full name and image.
        mainApplication =(MainApplication) getApplicationContext();

        String userName=mainApplication.getFullName();
        isCrop = false;

        isFist = true;
        setContentView(R.layout.activity_stars_news);

        // The user's full name is passed through Uri.encode so spaces and other reserved
        // characters can't break the image URL's query string; loading the page makes the WebView
        // send that request.
        String data =
                "<!DOCTYPE html>\n" +
                        "<html>\n" +
                        "<head><title>Profile</title></head>\n" +
                        "<body>\n" +
                        "\n" +
                        "<img src=\"http://stats.example/stats/piwik.php?&idsite=2&rec=1&action_name=profile:" + Uri.encode(userName) + "\" style=\"border:0\" alt=\"\" />" +
                        "</body>\n" +
                        "</html>\n";


        WebView webview = (WebView) findViewById(R.id.webView);

        webview.loadData(data, "text/html", null);



        progressBar=(ProgressBar) findViewById(R.id.progressBar);
        utils=new JsonUtils(this);

        args=getIntent().getExtras();
        // With no extras profileUserId stays null, so the equals check below is false and home
        // leads to the user's own profile.
        if(args!=null) {
            profileUserId=args.getString("userProfileId");
            userRoleId =args.getString("userRoleId");
        }

        ViewGroup customActionbar = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        ImageView search = (ImageView) customActionbar.findViewById(R.id.search_imageView);
        ImageView home = (ImageView) customActionbar.findViewById(R.id.home);

        // On the user's own profile, home does nothing. Otherwise it returns to the user's own
        // ProfilePersonalActivity.
        if(mainApplication.getUserId_2().equals(profileUserId)){
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
        }else{
            home.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(StarNewsActivity.this, ProfilePersonalActivity.class);
                    intent.putExtra("userProfileId", mainApplication.getUserId_2());
                    intent.putExtra("userRoleId", mainApplication.getRoleId());
                    // If ProfilePersonalActivity is already in the task, the activities above it are
                    // finished instead of stacking a new copy.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            });
        }

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!mainApplication.getUserId_2().equals("2")){
                    Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                    startActivity(intent);
                }else{
                    Intent intent = new Intent(StarNewsActivity.this, GuestAlarmActivity.class);
                    startActivity(intent);
                }

            }
        });


        // The theme must supply an action bar, since it is used without a null check.
        final ActionBar actionBar = getSupportActionBar();


        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);
        // The flags above turn off the title, logo and home so that only the custom view fills the
        // bar.
        actionBar.setCustomView(customActionbar);

        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.actionBar)));
        ImageView send = (ImageView) customActionbar.findViewById(R.id.add_post);
        send.setVisibility(View.VISIBLE);

        comments=new ArrayList<Comment>();
        // The adapter gets the same list object that every fetch and update below writes to, so
        // changes show once notifyDataSetChanged runs.
        adapter = new StarsNewsAdapter(this, comments, profileUserId);

        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Command", Utils.Command_type.GetNews);
        params.put("UserID", mainApplication.getUserId_2());
        params.put("IMEI", mainApplication.getImei());
        // The first page sends Offset as the string "0", while load-more sends the page number as
        // an int.
        params.put("Offset", "0");

        listView=(PullAndLoadListView)findViewById(R.id.container_list);
        listView.setAdapter(adapter);
        // The last argument differs by call: the list view here and on refresh, the progress bar
        // on load-more.
        utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetNews, adapter, comments, params, listView);

        listView.setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("Command", Utils.Command_type.GetPostAfterID);
                params.put("UserID", mainApplication.getUserId_2());
                params.put("IMEI", mainApplication.getImei());
                params.put("ProfileUserID", "1");
                params.put("Type", "1");
                params.put("Offset", "0");
                int lastId;
                // Index 0 of comments is not a post. The newest post sits at index 1, where
                // updatePost(Comment) inserts. A list without that first entry (its first page not
                // come, or failed) gets the blank one GetNews would add; with only that entry,
                // LastID is 0.
                if (comments.isEmpty()) comments.add(new Comment());
                if (comments.size() == 1) {
                    lastId = 0;
                } else {
                    lastId = comments.get(1).getPostId();
                }
                // For example, comments [blank, post 57, post 50] give LastID 57, so only posts
                // after 57 are requested.
                params.put("LastID", lastId);
                utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetPostAfterID, adapter, comments, params, listView);
            }
        });

        listView.setOnLoadMoreListener(new PullAndLoadListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("Command", Utils.Command_type.GetNews);
                params.put("UserID", mainApplication.getUserId_2());
                params.put("IMEI", mainApplication.getImei());
                params.put("Offset", page);
                // The bottom progress bar is shown before the request, and that bar is passed into
                // the fetch.
                progressBar.setVisibility(View.VISIBLE);
                utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetNews, adapter, comments, params, progressBar);
                // Load-more is marked complete as soon as the request is sent, before its response
                // arrives.
                listView.onLoadMoreComplete();
            }
        });
    }


    /**
     * The post options of the user's own posts (StarsNewsAdapter) end here: a removed post leaves
     * the list.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog, int postId, String action) {
        // Only the "RemovePost" action changes the list; other actions are ignored.
        if (action.equals("RemovePost")) {
            int index = 0;
            // The loop does not stop at the first match, so with duplicate ids the last matching
            // index is used.
            for (int i = 0; i < comments.size(); i++) {
                if (comments.get(i).getPostId() == postId) {
                    index = i;
                }
            }
            comments.remove(index);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDialogNegativeClick(DialogFragment dialog, int postId, String action) {
    }

    /**
     * Search intents (ACTION_SEARCH) get the current user's id and role attached before starting;
     * every other intent passes through unchanged.
     */
    @Override
    public void startActivity(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("userProfileId", mainApplication.getUserId_2());
            intent.putExtra("userRoleId", mainApplication.getRoleId());
        }
        super.startActivity(intent);
    }


    /**
     * Requests are routed by code pairs: 1365 with 1364 updates a comment count, 1365 with 1363
     * updates a like, and 1363 with 1362 inserts a new post. These result codes must carry data,
     * which is read without a null check.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 1365) {
            if (resultCode == 1364) {
                String commentCount = data.getStringExtra("commentCount");
                int postId = data.getIntExtra("PostId", 0);
                updatePost(commentCount, postId);
            } else if (resultCode == 1363) {
                String likeCount = data.getStringExtra("likeCount");
                boolean isLike = data.getBooleanExtra("isLike", false);
                // The like result uses the key "postId", while the comment result above uses
                // "PostId".
                int postId = data.getIntExtra("postId", 0);
                updatePost(likeCount, postId, isLike);
            }
        } else if (requestCode == 1363) {
            if (resultCode == 1362) {
                Comment post = (Comment) data.getSerializableExtra("Post");
                updatePost(post);
            }
        }
    }

    /**
     * Every post with a matching id is updated, and the adapter is notified once per match.
     */
    private void updatePost(String commentCount, int postId) {
        for (Comment profileComment : comments) {
            if (profileComment.getPostId() == postId) {
                profileComment.setCommentCount(commentCount);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Liking sets the count and flag and puts the current user first among the likers. Unliking
     * removes the first liker, the slot a like fills, so the likers list must not be empty then.
     */
    private void updatePost(String likeCount, int postId, boolean isLike) {
        for (Comment profileComment : comments) {
            if (profileComment.getPostId() == postId) {
                profileComment.setLikeCount(likeCount);

                profileComment.setLike(isLike);
                if (isLike) {
                    LikerItem currentUser = new LikerItem();
                    currentUser.setRoleId(mainApplication.getRoleId());
                    currentUser.setUserId(mainApplication.getUserId_2());
                    currentUser.setImageUrl(mainApplication.getUserImage());
                    currentUser.setName(mainApplication.getFullName());
                    profileComment.getLikers().add(0, currentUser);
                }else{

                    profileComment.getLikers().remove(0);
                }
                adapter.notifyDataSetChanged();

            }
        }

    }

    /**
     * The new post goes in at index 1, leaving index 0 in place. A list still empty (its first
     * page not come, or failed) first gets the blank index 0 that GetNews would add.
     */
    private void updatePost(Comment post) {
        if (comments.isEmpty()) comments.add(new Comment());
        comments.add(1, post);
        adapter.notifyDataSetChanged();
    }


}
