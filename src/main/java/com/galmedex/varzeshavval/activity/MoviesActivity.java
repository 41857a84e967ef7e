/*
 * Shows one profile's posts of type "4" in a list that loads more as it scrolls, with a footer of
 * tabs leading to the other screens of the same profile. onCreate reads the viewed profile's user
 * id and role id from the intent extras, opens login instead if the app holds no user id, and then
 * sets up the action bar, the add-post button, the footer and the list, in that order. The
 * ListView, the ProfileAdapter and every fetch share one comments ArrayList. A confirmed removal
 * takes a post out of it, and a post returned by PostActivity is put into it; each change is
 * followed by notifyDataSetChanged.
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
 * Registered as the confirm dialog's listener, so a confirmed "RemovePost" reaches
 * onDialogPositiveClick and the post leaves the shown list.
 */
public class MoviesActivity extends BaseDrawer implements Confirmdialog.NoticeDialogListener {
    Bundle args;
    String profileUserId , userRoleId;
    boolean isFist;
    ProfileAdapter adapter;
    JsonUtils utils;
    ProgressBar progressBar;
    boolean shouldExecuteOnResume;
    /**
     * Must stay the same instance that was given to ProfileAdapter, because changes are shown
     * through notifyDataSetChanged and the adapter is never given a new list.
     */
    ArrayList<Comment> comments;
    MainApplication mainApplication = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFist = true;
        utils = new JsonUtils(MoviesActivity.this);
        setContentView(R.layout.activity_movies);
        super.onCreateDrawer();

        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        // Extras can be absent; both ids then stay null.
        args = getIntent().getExtras();

        if(args != null)
        {
            // These ids describe the profile being viewed, not the signed-in user, and they are
            // passed on by every footer tab and sent in each fetch.
            profileUserId = args.getString("userProfileId");
            userRoleId = args.getString("userRoleId");
        }
        // The cast needs the application object to be a MainApplication, or it throws
        // ClassCastException.
        mainApplication = (MainApplication) getApplicationContext();
        // With no stored user id, login is started with CLEAR_TOP and this screen, whose setup
        // below needs the user, is closed.
        if (mainApplication.getUserId_2() == null) {
            Intent intent = new Intent(MoviesActivity.this, com.galmedex.varzeshavval.activity.LoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
            return;
        }
        shouldExecuteOnResume = false;
        // action bar custom search
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater()
                .inflate(R.layout.custom_actionbar, null);
        ActionBar actionBar = getSupportActionBar();
        ImageView imageView = (ImageView) viewGroup.findViewById(R.id.search_imageView);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The signed-in id "2" sends the tap to GuestAlarmActivity; any other id opens
                // SearchActivity.
                boolean isGuest = mainApplication.getUserId_2().equals("2");
                if (!isGuest) {
                    Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(MoviesActivity.this, GuestAlarmActivity.class);
                    startActivity(intent);
                }
            }
        });
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(viewGroup);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        ImageView addPost = (ImageView) viewGroup.findViewById(R.id.add_post);

        FloatingActionButton fab = (FloatingActionButton) findViewById(R.id.fab);
        if(mainApplication.getUserId_2() != null) {


            // Posts can be added only when the signed-in role is "3" and the signed-in user owns
            // this profile. Both buttons open PostActivity with type "4" under request code 1363,
            // and the result is handled in onActivityResult. In every other case the fab is
            // removed with GONE.
            if (mainApplication.getRoleId().equals("3") && mainApplication.getUserId_2().equals(profileUserId)) {
                addPost.setVisibility(View.INVISIBLE);
                fab.setVisibility(View.VISIBLE);
                addPost.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MoviesActivity.this, PostActivity.class);
                        intent.putExtra("type" , "4");
                        startActivityForResult(intent, 1363);
                    }
                });

                fab.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(MoviesActivity.this, PostActivity.class);
                        intent.putExtra("type" , "4");
                        startActivityForResult(intent, 1363);
                    }
                });
            } else {
                fab.setVisibility(View.GONE);
            }
        }

        // This runs in every case, so the floating button is the only visible way to add a post.
        addPost.setVisibility(View.INVISIBLE);
        // Footer
        ViewGroup footer = (ViewGroup) findViewById(R.id.footer);
        ImageView profile = (ImageView) footer.findViewById(R.id.profile_profile);
        ImageView profileNews = (ImageView) footer.findViewById(R.id.profile_news);
        ImageView movies = (ImageView) footer.findViewById(R.id.movies);
        ImageView honor = (ImageView) footer.findViewById(R.id.honor);
        ImageView pictures = (ImageView) footer.findViewById(R.id.pictures);
        ImageView biography = (ImageView) footer.findViewById(R.id.biography);
        // For a viewed profile whose role id is not "3", four of the six tabs are removed, which
        // leaves the profile and pictures tabs.
        if(!userRoleId.equals("3"))
        {
            profileNews.setVisibility(View.GONE);
            movies.setVisibility(View.GONE);
            honor.setVisibility(View.GONE);
            biography.setVisibility(View.GONE);

        }
        // Shows this screen's own tab as the selected one.
        movies.setImageResource(R.drawable.movies_selected);

        // Each tab opens its screen with the same two profile ids, so the same profile stays in
        // view as the user moves between tabs.
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoviesActivity.this, ProfilePersonalActivity.class);
                intent.putExtra("userProfileId" , profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });

        profileNews.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoviesActivity.this, NewsActivity.class);
                intent.putExtra("userProfileId" , profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });

        honor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoviesActivity.this, HonorActivity.class);
                intent.putExtra("userProfileId" , profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });

        pictures.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoviesActivity.this, PhotosActivity.class);
                intent.putExtra("userProfileId" , profileUserId);
                intent.putExtra("userRoleId" , userRoleId);
                // Only the pictures tab adds a type, "6", to the profile ids.
                intent.putExtra("type" , "6");
                startActivity(intent);
            }
        });

        biography.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MoviesActivity.this, BiographyActivity.class);
                intent.putExtra("userProfileId" , profileUserId);
                intent.putExtra("userRoleId" , userRoleId);
                startActivity(intent);
            }
        });

        // Created here and reused by the first fetch and by every later page load.
        comments = new ArrayList<>();
        adapter = new ProfileAdapter(MoviesActivity.this , comments , profileUserId);
        // The first page is requested with Offset as the String "0".
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("Command", Utils.Command_type.GetPost);
        params.put("UserID", mainApplication.getUserId_2());
        params.put("IMEI", mainApplication.getImei());
        params.put("ProfileUserID", profileUserId);
        params.put("Type", "4");
        params.put("Offset", "0");
        ListView lv = (ListView) findViewById(R.id.container_list);
        lv.setAdapter(adapter);
        // The adapter and list go into the fetch together, so loaded posts can reach the same list
        // the ListView shows; the progress bar is passed along with them.
        utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetPost, adapter, comments, params, progressBar);
        lv.setOnScrollListener(new EndlessScrollListener() {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Built with the same keys as the first request. Only Offset differs: here it is
                // the page number from EndlessScrollListener, stored as an Integer rather than a
                // String.
                Map<String, Object> params = new HashMap<String, Object>();
                params.put("Command", Utils.Command_type.GetPost);
                params.put("UserID", mainApplication.getUserId_2());
                params.put("IMEI", mainApplication.getImei());
                params.put("ProfileUserID", profileUserId);
                params.put("Type", "4");
                params.put("Offset", page);
                utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetPost, adapter, comments, params, progressBar);
            }
        });

    }
///////////////////////////////////////////////////////////////////dialog button action//////////////////////////////////
    @Override
    public void onDialogPositiveClick(DialogFragment dialog, int commentId , String state) {
        {
            // Any other state leaves the list unchanged. The loop scans the whole list and keeps
            // the last index whose post id equals commentId, so with duplicate ids the last copy
            // is removed.
            if(state.equals("RemovePost")){
                int commentIndex = 0;

                for(int i =0 ; i < comments.size() ; i++)
                    if(comments.get(i).getPostId() == commentId)
                        commentIndex = i;
                // Removes by int index, not by object, and then refreshes the list.
                comments.remove(commentIndex);
                adapter.notifyDataSetChanged();
            }

        }

    }

    /**
     * Declining the dialog changes nothing.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog, int commentId , String state) {

    }
    // ///////////////////////////////////////////////////////pause//////////////////////
    @Override
    protected void onPause() {
        super.onPause();
        // Puts the current ids back into the launching intent, so later reads of getIntent()
        // return them.
        getIntent().putExtra("userProfileId" , profileUserId);
        getIntent().putExtra("userRoleId", userRoleId);
    }
    @Override
    public void startActivity(Intent intent) {
        // Every startActivity call in this screen passes through here. Only ACTION_SEARCH intents
        // are changed, and they receive the signed-in user's own id and role. Footer intents carry
        // no action and go through as built.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            intent.putExtra("userProfileId", mainApplication.getUserId_2());
            intent.putExtra("userRoleId", mainApplication.getRoleId());
        }
        super.startActivity(intent);
    }

    /////////////////////////////////////////////////////receiving result of added post from postactivity////////////////////

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1363 that returns result 1362 is handled; the Comment is read as a
        // Serializable extra under "Post".
        if (requestCode == 1363) {
            if(resultCode == 1362){
                Comment newComment = (Comment) data.getSerializableExtra("Post");
                updatePost(newComment);

            }
        }
    }

    private void updatePost(Comment cmntObj)
    {
        // insert after the first item, or at the start of an empty list
        comments.add(Math.min(1, comments.size()), cmntObj);
        // For example, with 5 posts the new one goes to index 1, and the posts that were at
        // indexes 1 to 4 move to 2 to 5.
        adapter.notifyDataSetChanged();
    }
}
