/*
 * Shows the honor posts of one user profile as a paged list, and lets a profile owner add new
 * ones. onCreate reads the viewed profile's id and role from the intent extras. It leaves at once
 * for LoginActivity when nobody is logged in. Otherwise it wires the action bar, the floating add
 * button and the footer tabs, then asks JsonUtils for the first page of GetPost results with Type
 * "2". The shared comments list is filled by each fetch and edited in place by the dialog callback
 * and by onActivityResult, each time followed by notifyDataSetChanged on the same adapter.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.adapter.ProfileAdapter;
import com.galmedex.varzeshavval.dialog.Confirmdialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.EndlessScrollListener;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.model.Comment;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * As the confirm dialog's listener, this activity is told the post id and action string of the
 * answered dialog, and only a positive "RemovePost" answer changes anything.
 */
public class HonorActivity extends BaseDrawer implements Confirmdialog.NoticeDialogListener {
    String userRoleId;
    JsonUtils utils;
    /**
     * The single backing list that the adapter, every page fetch, removal and insertion share; it
     * is never replaced, so the adapter keeps showing it after each notifyDataSetChanged.
     */
    ArrayList<Comment> comments;
    /**
     * Id of the profile being viewed, not of the logged-in user; it is compared with the logged-in
     * id to decide ownership and is forwarded to every footer tab.
     */
    String profileUserId;
    Bundle args;
    ProfileAdapter adapter;

    ProgressBar progressBar;
    boolean isFirst;
    boolean shouldExecuteOnResume;

    MainApplication mainApplication = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirst = true;
        setContentView(R.layout.activity_honor);
        super.onCreateDrawer();
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        utils = new JsonUtils(this);

        // With no extras, both profileUserId and userRoleId stay null.
        args = getIntent().getExtras();
        if (args != null) {
            profileUserId = args.getString("userProfileId");
            userRoleId = args.getString("userRoleId");
        }
        /**
         * check if user is logged in or not
         */
        mainApplication = (MainApplication) getApplicationContext();
        // A null user id sends the user to LoginActivity with FLAG_ACTIVITY_CLEAR_TOP and closes
        // this screen, whose setup below needs the user.
        if (mainApplication.getUserId_2() == null) {
            Intent intent;
            intent = new Intent(this, LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Starting Login Activity
            startActivity(intent);
            finish();
            return;
        }
        shouldExecuteOnResume = false;

        /**
         *
         * Set Up Custom ActionBar
         */
        ViewGroup customActionbar = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        ImageView search = (ImageView) customActionbar.findViewById(R.id.search_imageView);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The logged-in id "2" is sent to GuestAlarmActivity instead of SearchActivity.
                if (!mainApplication.getUserId_2().equals("2")) {
                    Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(HonorActivity.this, GuestAlarmActivity.class);
                    startActivity(intent);
                }
            }
        });

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(customActionbar);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        ImageView send = (ImageView) customActionbar.findViewById(R.id.add_post);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        // Adding is offered only when the logged-in role is "3" and the logged-in id equals the
        // viewed profile id; in every other case the FAB is hidden.
        if (mainApplication.getUserId_2() != null) {
            if (mainApplication.getRoleId().equals("3") && mainApplication.getUserId_2().equals(profileUserId)) {
                send.setVisibility(View.INVISIBLE);
                fab.setVisibility(View.VISIBLE);
                send.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(HonorActivity.this, PostActivity.class);
                        intent.putExtra("type", "2");
                        // Request code 1363 must match the check in onActivityResult, or the new
                        // post is never added to the list.
                        startActivityForResult(intent, 1363);
                    }
                });
                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(HonorActivity.this, PostActivity.class);
                        intent.putExtra("type", "2");
                        startActivityForResult(intent, 1363);
                    }
                });
            } else {
                fab.setVisibility(View.INVISIBLE);
            }
        }
        // Runs after the branch above, so the action bar send icon ends hidden on every path.
        send.setVisibility(View.INVISIBLE);

        ViewGroup footer = (ViewGroup) findViewById(R.id.footer);
        ImageView profile = (ImageView) footer.findViewById(R.id.profile_profile);
        ImageView profile_news = (ImageView) footer.findViewById(R.id.profile_news);
        ImageView movies = (ImageView) footer.findViewById(R.id.movies);
        ImageView honor = (ImageView) footer.findViewById(R.id.honor);
        ImageView picture = (ImageView) footer.findViewById(R.id.pictures);
        ImageView biography = (ImageView) footer.findViewById(R.id.biography);

        // Which tabs are shown follows the viewed profile's role, not the logged-in user's: any
        // role other than "3" keeps only the profile and picture tabs.
        if (userRoleId.equals("3") == false) {
            profile_news.setVisibility(View.GONE);
            movies.setVisibility(View.GONE);
            honor.setVisibility(View.GONE);
            biography.setVisibility(View.GONE);
        }
        // Marks the honor tab as the current screen; it gets no click listener here.
        honor.setImageResource(R.drawable.honor_selected);

        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HonorActivity.this, ProfilePersonalActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        profile_news.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HonorActivity.this, NewsActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        movies.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HonorActivity.this, MoviesActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        picture.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HonorActivity.this, PhotosActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                // Only the pictures tab also passes a "type" extra, "6".
                intent.putExtra("type", "6");
                startActivity(intent);
            }
        });
        biography.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(HonorActivity.this, BiographyActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });


        comments = new ArrayList<Comment>();
        adapter = new ProfileAdapter(this, comments, profileUserId);
        // The first page is sent with Offset as the string "0", while later pages in onLoadMore
        // put the listener's page number as an int.
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Command", Utils.Command_type.GetPost);
        params.put("UserID", mainApplication.getUserId_2());
        params.put("IMEI", mainApplication.getImei());
        params.put("ProfileUserID", profileUserId);
        params.put("Type", "2");
        params.put("Offset", "0");
        ListView listView = (ListView) findViewById(R.id.container_list);
        listView.setAdapter(adapter);
        // The fetch receives the adapter, the backing list and the progress bar, so that the
        // results can be added to the same list the ListView shows.
        utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetPost, adapter, comments, params, progressBar);

        listView.setOnScrollListener(new EndlessScrollListener() {

            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("Command", Utils.Command_type.GetPost);
                params.put("UserID", mainApplication.getUserId_2());
                params.put("IMEI", mainApplication.getImei());
                params.put("ProfileUserID", profileUserId);
                params.put("Type", "2");

                // The page number given by the scroll listener is sent directly as the offset for
                // the next batch.
                params.put("Offset", page);
                utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetPost, adapter, comments, params, progressBar);
            }

        });
    }

    @Override
    public void onDialogPositiveClick(DialogFragment dialog, int postId, String action) {
        // Any other action is ignored. If several items share the post id, the loop keeps the last
        // matching index, so that item is the one removed.
        if (action.equals("RemovePost")) {
            int index = 0;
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

    @Override
    public void startActivity(Intent intent) {
        // Every startActivity call in this class passes through here. Only ACTION_SEARCH intents
        // are changed: they get the logged-in user's id and role rather than the viewed profile's,
        // and all other intents pass through untouched.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("userProfileId", mainApplication.getUserId_2());
            intent.putExtra("userRoleId", mainApplication.getRoleId());
        }
        super.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == (1363)) {
            // The intent extras are read only when the result code is 1362, which carries the new
            // post under "Post"; any other result leaves the list unchanged.
            if (resultCode == 1362) {
                Comment post = (Comment) data.getSerializableExtra("Post");

                updatePost(post);
            }
        }
    }

    /**
     * Inserts at position 1, not 0, so the new post lands below the first item. For example, [A,
     * B] becomes [A, new, B]; an empty list (its first page not come, or failed) gets it at 0.
     */
    private void updatePost(Comment result) {
        comments.add(Math.min(1, comments.size()), result);
        adapter.notifyDataSetChanged();
    }
}
