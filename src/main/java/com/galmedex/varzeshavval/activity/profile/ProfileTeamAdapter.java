/*
 * Builds the rows of a ListView for a team profile page. Row 0 is a header drawn here from the
 * first Comment: cover and profile images, follower and following counts, a follow or settings
 * button, and five tabs that open other screens. Every later row goes to a MainAdapter that shares
 * the same list, and that adapter's change notices are passed on so the ListView refreshes. The
 * follow button sends a follow or unfollow POST through the Volley queue, updates the header
 * Comment, and then calls notifyDataSetChanged so the header is drawn again from the new values. A
 * static relative-time formatter and a spinner listener for post options complete the class.
 */
package com.galmedex.varzeshavval.activity.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.BiographyActivity;
import com.galmedex.varzeshavval.activity.FollowerActivity;
import com.galmedex.varzeshavval.activity.PhotosActivity;
import com.galmedex.varzeshavval.activity.PostActivity;
import com.galmedex.varzeshavval.activity.SearchActivity;
import com.galmedex.varzeshavval.activity.UpdateProfileActivity;
import com.galmedex.varzeshavval.activity.news.GalleryMainActivity;
import com.galmedex.varzeshavval.activity.teams.PlayersTeamActivity;
import com.galmedex.varzeshavval.activity.teams.TableTeamActivity;
import com.galmedex.varzeshavval.adapter.main.MainAdapter;
import com.galmedex.varzeshavval.dialog.Confirmdialog;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.dialog.UploadCoverImageDialog;
import com.galmedex.varzeshavval.dialog.UploadProfileImageDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.CustomImageListener;
import com.galmedex.varzeshavval.helper.FormatHelper;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Comment;
import com.galmedex.varzeshavval.view.CustomSpinner;
import com.galmedex.varzeshavval.view.TagClick;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry 0 of the list holds the profile's data, not a post, so the list must not be empty whenever
 * the ListView asks for row 0. clickedTag is the TagClick callback and opens a hashtag search.
 */
public class ProfileTeamAdapter extends BaseAdapter implements TagClick {

    private LayoutInflater inflater;
    /**
     * The empty list made here is replaced by the constructor's argument. That same list object is
     * then given to postRows, so both adapters index the same entries and a change seen by one is
     * seen by the other.
     */
    private ArrayList<Comment> comments = new ArrayList<>();
    private Context context;
    /**
     * Id of the profile on show. It is compared with the app's user id and with the stored
     * "userID" preference to choose between the owner's view and a visitor's view. It is also sent
     * as target_user_id and ProfileUserID in follow requests.
     */
    private String userProfileId;
    private String[] options, option_report;
    private MainApplication mainApplication;
    ArrayList<TextView> current_tag_list;
    /**
     * Builds the single form field named "command" that the follow and unfollow requests send from
     * their parameter maps.
     */
    private JsonUtils utils;
    /**
     * Loaded again at the start of every getView call. It supplies the "cookie" and "userID"
     * values for the follow URLs and the own-profile test, each read with "" as the default.
     */
    SharedPreferences personInfo;
    /**
     * Only passed on, as the "parentLeague" extra, when the table tab opens TableTeamActivity.
     */
    String parentLeague;
    // Draws the post rows (1 and up) with their texts, pictures, counts and listeners.
    private MainAdapter postRows;

    /**
     * The context must be an ActionBarActivity, because the click handlers below cast it to one to
     * reach the fragment manager and startActivityForResult. Its application must be a
     * MainApplication, or the cast on the next lines throws while the adapter is being built.
     */
    public ProfileTeamAdapter(Context context, ArrayList<Comment> comments, String userProfileId, String parentLeague) {
        super();
        this.comments = comments;
        this.context = context;
        mainApplication = (MainApplication) context.getApplicationContext();
        options = context.getResources().getStringArray(R.array.post_options);
        option_report = context.getResources().getStringArray(R.array.post_option_report);
        this.userProfileId = userProfileId;
        this.parentLeague = parentLeague;
        utils = new JsonUtils(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        current_tag_list = new ArrayList<>();
        // The post adapter gets the same list and profile id, so it can read entries 1 and up by
        // the same positions that this adapter hands it.
        postRows = new MainAdapter(context, comments, userProfileId);
        // A post row that MainAdapter changes (a deleted post) reaches the list through this adapter.
        postRows.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                // When postRows reports a change, such as a post removed from the shared list,
                // this adapter reports one as well, so the ListView counts the rows again and
                // redraws them.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getCount() {
        // The count includes the header row, so a list holding only the profile entry shows just
        // the header. An empty list gives zero rows, and getView is then never called for position
        // 0.
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so when an entry is removed, every later row takes a new
        // id.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Two view types keep the ListView from handing a recycled header to the post adapter or a
        // post view to the header code. This is what makes the casts of convertView.getTag() below
        // hold.
        return 2;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the only header. Every other position is type 1 and is drawn by postRows.
        return position == 0 ? 0 : 1;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentCoverViewHolder coverViewHolder = null;
        CommentItemViewHolder itemViewHolder = null;
        // The preferences are fetched again on every call, so a change to the stored "userID" or
        // "cookie" applies the next time any row is drawn.
        personInfo = context.getSharedPreferences("personInfo", Context.MODE_PRIVATE);
        // Post rows leave here with the position unchanged. The rest of this method therefore runs
        // only for the header.
        if (getItemViewType(position) == 1)
            return postRows.getView(position, convertView, parent);

        if (convertView == null) {
            if (getItemViewType(position) == 0) {
                // Inflating with a null parent drops the layout root's own layout params, so the
                // ListView gives the header its default row params.
                convertView = inflater.inflate(R.layout.image_team_profile, null);
                coverViewHolder = new CommentCoverViewHolder();
                coverViewHolder.followersViewGroup = (ViewGroup) convertView.findViewById(R.id.followers_layout);
                coverViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                coverViewHolder.txtmsg = (TextView) convertView.findViewById(R.id.txtmsg);
                // The live header views (cover and profile progress bars, cover and profile
                // images) are also stored on the header Comment. This happens only when the header
                // is inflated, not when a recycled header is reused.
                comments.get(0).setCoverProgressBar((ProgressBar) convertView.findViewById(R.id.progressBar));
                coverViewHolder.profileProgressBar = (ProgressBar) convertView.findViewById(R.id.profileProgressBar);
                comments.get(0).setProfileProgressBar((ProgressBar) convertView.findViewById(R.id.profileProgressBar));
                coverViewHolder.followingViewGroup = (ViewGroup) convertView.findViewById(R.id.following_layout);
                coverViewHolder.follow_setting = (Button) convertView.findViewById(R.id.follow_setting);
                coverViewHolder.cover = (NetworkImageView) convertView.findViewById(R.id.artist);
                comments.get(0).setCoverImage1((NetworkImageView) convertView.findViewById(R.id.artist));
                coverViewHolder.profile = (NetworkImageView) convertView.findViewById(R.id.star_img);
                comments.get(0).setProfileImage((NetworkImageView) convertView.findViewById(R.id.star_img));
                coverViewHolder.followersCount = (TextView) convertView.findViewById(R.id.followers_count);
                coverViewHolder.followersText = (TextView) convertView.findViewById(R.id.followers_text);
                coverViewHolder.followingsCount = (TextView) convertView.findViewById(R.id.followings_count);
                coverViewHolder.followingsText = (TextView) convertView.findViewById(R.id.followings_text);
                coverViewHolder.postViewGroup = (ViewGroup) convertView.findViewById(R.id.post_layout);
                coverViewHolder.postText = (TextView) convertView.findViewById(R.id.post_text);
                coverViewHolder.postsCount = (TextView) convertView.findViewById(R.id.posts_count);
                coverViewHolder.my_text = (TextView) convertView.findViewById(R.id.my_text);
                coverViewHolder.fan_icon = (ImageView) convertView.findViewById(R.id.fan_icon);
                coverViewHolder.search_r = (RelativeLayout) convertView.findViewById(R.id.search_r);
                coverViewHolder.search_news_text = (TextView) convertView.findViewById(R.id.search_news_text);
                coverViewHolder.search_news = (ImageView) convertView.findViewById(R.id.search_news);
                coverViewHolder.profile_menu = (LinearLayout) convertView.findViewById(R.id.profile_menu);
                coverViewHolder.display_name = (TextView) convertView.findViewById(R.id.display_name);
                coverViewHolder.tabLayout = (TabLayout) convertView.findViewById(R.id.tablayout_team_profile);

                // The five tabs are added only when the header is inflated, so a recycled header
                // keeps its tabs and listener without gaining copies. Their order gives the
                // indexes 0 to 4 that the listener tests.
                coverViewHolder.tabLayout.addTab(coverViewHolder.tabLayout.newTab().setText("اخبار"));
                coverViewHolder.tabLayout.addTab(coverViewHolder.tabLayout.newTab().setText("جدول"));
                coverViewHolder.tabLayout.addTab(coverViewHolder.tabLayout.newTab().setText("بازیکنان"));
                coverViewHolder.tabLayout.addTab(coverViewHolder.tabLayout.newTab().setText("گالری"));
                coverViewHolder.tabLayout.addTab(coverViewHolder.tabLayout.newTab().setText("بیوگرافی"));

                // Every screen a tab opens reads its data from the header Comment at the moment of
                // the tap, not at bind time, so it sees the latest name, id and image.
                coverViewHolder.tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                    @Override
                    public void onTabSelected(TabLayout.Tab tab) {

                        // Tab 0 starts nothing, so choosing it leaves the user on this page.
                        if (tab.getPosition() == 0) {
                            //news

                        }

                        if (tab.getPosition() == 1) {
                            //table

                            Intent intent = new Intent(context, TableTeamActivity.class);
                            // The table screen gets the league passed to this adapter, plus the
                            // team's display name as "teamName".
                            intent.putExtra("parentLeague", parentLeague);
                            intent.putExtra("teamName", comments.get(0).getProfileFullame());
                            context.startActivity(intent);
                        } else if (tab.getPosition() == 2) {
                            //player
                            Intent intent = new Intent(context, PlayersTeamActivity.class);
                            // The user id goes out as a string, because "" + id turns the number
                            // into text; for example, 42 becomes "42". "active" is the fixed
                            // string "2".
                            intent.putExtra("userProfileId", "" + comments.get(0).getUserId());
                            intent.putExtra("active", "2");
                            context.startActivity(intent);

                        } else if (tab.getPosition() == 3) {
                            //gallery
                            Intent intent = new Intent(context, GalleryMainActivity.class);
                            // If encoding fails, the keyword stays "". A null name becomes the
                            // four characters "null" through String.valueOf before it is encoded.
                            // Spaces in the name are encoded as '+'.
                            String keyword = "";
                            try {
                                keyword = URLEncoder.encode(String.valueOf(comments.get(0).getProfileFullame()), "UTF-8");

                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }

                            intent.putExtra("keyword", keyword);
                            intent.putExtra("state", "1");
                            context.startActivity(intent);

                        } else if (tab.getPosition() == 4) {
                            //biography
                            Intent intent = new Intent(context, BiographyActivity.class);
                            // The biography screen gets the profile id, the app user's role id, a
                            // fixed type_id of "3", and the header's image URL and name.
                            intent.putExtra("userProfileId", comments.get(0).getUserId() + "");
                            intent.putExtra("userRoleId", mainApplication.getRoleId());
                            intent.putExtra("type_id", "3");
                            intent.putExtra("img", comments.get(0).getProfileImag());
                            intent.putExtra("name", comments.get(0).getProfileFullame());
                            context.startActivity(intent);
                        }
                    }

                    @Override
                    public void onTabUnselected(TabLayout.Tab tab) {

                    }

                    // Indexes follow the same addTab order as onTabSelected.
                    @Override
                    public void onTabReselected(TabLayout.Tab tab) {
                        // Tapping the tab that is already selected fires only onTabReselected.
                        // Repeating the same navigation here lets the user open that screen again
                        // after coming back, without first picking another tab.
                        if (tab.getPosition() == 0) {
                            //news

                        }

                        if (tab.getPosition() == 1) {
                            //table
                            Intent intent = new Intent(context, TableTeamActivity.class);
                            intent.putExtra("parentLeague", parentLeague);
                            intent.putExtra("teamName", comments.get(0).getProfileFullame());
                            context.startActivity(intent);
                        } else if (tab.getPosition() == 2) {
                            //player
                            Intent intent = new Intent(context, PlayersTeamActivity.class);
                            intent.putExtra("userProfileId", "" + comments.get(0).getUserId());
                            intent.putExtra("active", "2");
                            context.startActivity(intent);
                        } else if (tab.getPosition() == 3) {
                            //gallery
                            Intent intent = new Intent(context, GalleryMainActivity.class);
                            String keyword = "";
                            try {
                                keyword = URLEncoder.encode(String.valueOf(comments.get(0).getProfileFullame()), "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                            intent.putExtra("keyword", keyword);
                            intent.putExtra("state", "1");
                            context.startActivity(intent);
                        } else if (tab.getPosition() == 4) {
                            //biography
                            Intent intent = new Intent(context, BiographyActivity.class);
                            intent.putExtra("userProfileId", "" + comments.get(0).getUserId());
                            intent.putExtra("userRoleId", mainApplication.getRoleId());
                            intent.putExtra("type_id", "3");
                            intent.putExtra("img", comments.get(0).getProfileImag());
                            intent.putExtra("name", comments.get(0).getProfileFullame());
                            context.startActivity(intent);
                        }
                    }
                });

                // The holder is kept as the view's tag, so a recycled header skips every
                // findViewById call and goes straight to binding.
                convertView.setTag(coverViewHolder);

                // The branch runs when the shown profile is the app user's own, or when the header
                // Comment is not verified. Both branches hide the post area and the search bar and
                // attach the same search listeners. They differ only in whether profile_menu is
                // INVISIBLE (this branch) or VISIBLE.
                if (userProfileId.equals(mainApplication.getUserId_2()) || !comments.get(position).getVerified()) {
                    coverViewHolder.postViewGroup.setVisibility(View.GONE);
                    convertView.findViewById(R.id.profile_menu).setVisibility(View.INVISIBLE);

                    coverViewHolder.search_r.setVisibility(View.GONE);

                    // The holder is copied to a final local so the anonymous listeners can read
                    // the search text field when they are clicked.
                    final CommentCoverViewHolder finalCoverViewHolder = coverViewHolder;
                    coverViewHolder.search_news.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String search_tx = finalCoverViewHolder.search_news_text.getText().toString();
                            // The search opens ProfileFanBallActivity with the typed text and the
                            // fixed ids "1" and "1", whichever profile is on show.
                            Intent intent = new Intent(context, ProfileFanBallActivity.class);
                            intent.putExtra("userProfileId", "1");
                            intent.putExtra("userRoleId", "1");
                            intent.putExtra("search_txt", search_tx);
                            context.startActivity(intent);
                        }
                    });
                    coverViewHolder.search_news_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalCoverViewHolder.search_news_text.setFocusable(true);
                        }
                    });
                } else {
                    // Reached only for a verified profile that is not the app user's own. The
                    // profile menu stays visible.
                    coverViewHolder.postViewGroup.setVisibility(View.GONE);
                    convertView.findViewById(R.id.profile_menu).setVisibility(View.VISIBLE);
                    coverViewHolder.search_r.setVisibility(View.GONE);
                    final CommentCoverViewHolder finalCoverViewHolder = coverViewHolder;
                    coverViewHolder.search_news.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String search_tx = finalCoverViewHolder.search_news_text.getText().toString();
                            Intent intent = new Intent(context, ProfileFanBallActivity.class);
                            intent.putExtra("userProfileId", "1");
                            intent.putExtra("userRoleId", "1");
                            intent.putExtra("search_txt", search_tx);
                            context.startActivity(intent);
                        }
                    });
                    coverViewHolder.search_news_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finalCoverViewHolder.search_news_text.setFocusable(true);
                        }
                    });

                }
            } else if (getItemViewType(position) == 1) {

                convertView = inflater.inflate(R.layout.comment_fanball, null);

                itemViewHolder = new CommentItemViewHolder();
                itemViewHolder.likers = new ArrayList<>();
                itemViewHolder.likers.add((NetworkImageView) convertView.findViewById(R.id.liker1));
                itemViewHolder.likers.add((NetworkImageView) convertView.findViewById(R.id.liker2));
                itemViewHolder.likers.add((NetworkImageView) convertView.findViewById(R.id.liker3));
                itemViewHolder.likers.add((NetworkImageView) convertView.findViewById(R.id.liker4));
                itemViewHolder.likers.add((NetworkImageView) convertView.findViewById(R.id.liker5));
                itemViewHolder.moreLike = (ImageView) convertView.findViewById(R.id.moreLike);
                itemViewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
                itemViewHolder.artist = (NetworkImageView) convertView.findViewById(R.id.artist_comment);
                itemViewHolder.postImage = (ImageView) convertView.findViewById(R.id.post_imageView);
                itemViewHolder.tagImage = (ImageView) convertView.findViewById(R.id.tag_img);
                itemViewHolder.postImageRelative = (RelativeLayout) convertView.findViewById(R.id.post_imageView_relative);
                itemViewHolder.artisName = (TextView) convertView.findViewById(R.id.campaign_name);
                itemViewHolder.comment_date = (TextView) convertView.findViewById(R.id.date_comment);
                itemViewHolder.comment_commnet = (TextView) convertView.findViewById(R.id.campaign_des);
                itemViewHolder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
                itemViewHolder.like_count = (TextView) convertView.findViewById(R.id.like_count);
                itemViewHolder.comment = (ImageView) convertView.findViewById(R.id.comment);
                itemViewHolder.more = (TextView) convertView.findViewById(R.id.more);
                itemViewHolder.like = (ImageView) convertView.findViewById(R.id.like);
                itemViewHolder.share = (ImageView) convertView.findViewById(R.id.share);
                itemViewHolder.spinner = (CustomSpinner) convertView.findViewById(R.id.spinner);
                itemViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                itemViewHolder.txtmsg = (TextView) convertView.findViewById(R.id.txtmsg);

                if (ProfileFanBallActivity.flag_pr) {
                    itemViewHolder.progressBar.setVisibility(View.GONE);
                    itemViewHolder.txtmsg.setVisibility(View.VISIBLE);
                }

                if (!("" + comments.get(position).getUserId()).equals(mainApplication.getUserId_2())) {
                    itemViewHolder.delete.setVisibility(View.GONE);
                } else {
                    itemViewHolder.delete.setVisibility(View.VISIBLE);
                }

                convertView.setTag(itemViewHolder);
            }
        } else {
            // A recycled view always has the matching holder as its tag, because the two view
            // types are never mixed.
            if (getItemViewType(position) == 1) {
                itemViewHolder = (CommentItemViewHolder) convertView.getTag();
            } else {
                coverViewHolder = (CommentCoverViewHolder) convertView.getTag();
            }
        }

        // Only the header is bound here. Post rows are drawn by postRows above.
        if (getItemViewType(position) != 1) {
            // All header binding sits in one try block. Any exception, for example from a
            // background that is not a LayerDrawable, skips the remaining bindings and still
            // returns the view partly bound.
            if (getItemViewType(position) == 0) {
                try {


                    // A visitor is anyone whose stored "userID" differs from the profile id. An
                    // empty or missing preference counts as a visitor too, because "" equals only
                    // an empty profile id.
                    if (!personInfo.getString("userID", "").equals(userProfileId)  ) {
                        final Comment comment = comments.get(0);


                        // The follow state is kept as the string "true". Any other value,
                        // including "false", gets the follow label and the follow_mat colour. A
                        // null value throws and is caught below.
                        if (comment.getIs_followed().equals("true")) {
                            coverViewHolder.follow_setting.setText("حذف از علاقه مندی ها");
                            // The button background must be a LayerDrawable with a
                            // GradientDrawable layer whose id is shape_id. Only that layer's fill
                            // colour is changed, so the rest of the background stays the same.
                            GradientDrawable shape = (GradientDrawable) ((LayerDrawable) coverViewHolder.follow_setting.getBackground()).findDrawableByLayerId(R.id.shape_id);
                            shape.setColor(context.getResources().getColor(R.color.unfollow_mat));

                        } else {
                            coverViewHolder.follow_setting.setText("افزودن به علاقه مندی ها");
                            GradientDrawable shape = (GradientDrawable) ((LayerDrawable) coverViewHolder.follow_setting.getBackground()).findDrawableByLayerId(R.id.shape_id);
                            shape.setColor(context.getResources().getColor(R.color.follow_mat));
                        }
                    }else {
                        // For the app user's own profile the button becomes a settings button that
                        // opens UpdateProfileActivity, with unfollow_mat as its colour.
                        coverViewHolder.follow_setting.setText("تنظیمات");
                        coverViewHolder.follow_setting.setEnabled(true);
                        GradientDrawable shape = (GradientDrawable) ((LayerDrawable) coverViewHolder.follow_setting.getBackground()).findDrawableByLayerId(R.id.shape_id);
                        shape.setColor(context.getResources().getColor(R.color.unfollow_mat));
                        coverViewHolder.cover.setEnabled(true);
                        coverViewHolder.profile.setEnabled(true);
                        coverViewHolder.follow_setting.setEnabled(true);
                        coverViewHolder.follow_setting.setText("تنظیمات");
                        coverViewHolder.follow_setting.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, UpdateProfileActivity.class);
                                context.startActivity(intent);

                            }
                        });
                    }

                    // The counts are stored as strings and shown through
                    // FormatHelper.toPersianNumber. A count changed by the follow handlers
                    // therefore gets this formatting again on the rebind that notifyDataSetChanged
                    // triggers.
                    coverViewHolder.followersCount.setText(FormatHelper.toPersianNumber(comments.get(0).getFollowersCount()));
                    coverViewHolder.followingsCount.setText(FormatHelper.toPersianNumber(comments.get(0).getFollowingsCount()));

                    Log.e("Foller", comments.get(0).getFollowersCount());
                    Log.e("Folling", comments.get(0).getFollowingsCount());
                    // Both progress bars are hidden before the image requests are made. The
                    // listener built from CustomImageListener is given the profile progress bar
                    // together with the profile image.
                    coverViewHolder.progressBar.setVisibility(View.GONE);
                    coverViewHolder.profileProgressBar.setVisibility(View.GONE);


                    CustomImageListener.getImageListener(coverViewHolder.cover,
                            coverViewHolder.progressBar, 0);
                    // The profile image is fetched through the shared ImageLoader with this
                    // listener. The NetworkImageView is also given the same URL, so a recycled
                    // header shows the current profile's image.
                    ImageLoader.ImageListener profileImageListener = CustomImageListener
                            .getImageListener(coverViewHolder.profile, coverViewHolder.profileProgressBar, 0);
                    VolleySingleton.getInstance(context).getImageLoader().get(comments.get(0).getProfileImag(), profileImageListener);
                    coverViewHolder.profile.setImageUrl(comments.get(0).getProfileImag(), VolleySingleton.getInstance(context).getImageLoader());

                    // The same display name is read by the tabs when they send "teamName" or
                    // "name".
                    coverViewHolder.display_name.setText(comments.get(0).getProfileFullame());


                    // A user type of 1 hides the profile menu. Nothing in this bind step makes it
                    // visible again, so only a newly inflated header resets it.
                    if (comments.get(position).getUserType() == 1) {
                        coverViewHolder.profile_menu.setVisibility(View.INVISIBLE);
                    }

                    // Because the touch listener returns true for every action, the view never
                    // gets a click, even though it is enabled.
                    coverViewHolder.fan_icon.setEnabled(true);
                    // Consumes all touches on the fan icon
                    coverViewHolder.fan_icon.setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(final View arg0, MotionEvent arg1) {
                            switch (arg1.getAction()) {
                                default:
                                    return true;
                            }
                        }
                    });


                    // Tapping the profile image opens the upload dialog for it. For visitors the
                    // image is disabled further down, and a disabled View gets no clicks.
                    coverViewHolder.profile.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UploadProfileImageDialog uploadProfileImageDialog = new UploadProfileImageDialog();
                            uploadProfileImageDialog.show(((ActionBarActivity) context).getSupportFragmentManager(), "UploadProfileImageDialog");


                        }
                    });


                    // Tapping the cover opens the cover upload dialog under the same rule. The
                    // context cast only runs at click time, so it is not covered by the try block
                    // around the binding.
                    coverViewHolder.cover.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UploadCoverImageDialog uploadCoverImageDialog = new UploadCoverImageDialog();
                            uploadCoverImageDialog.show(((ActionBarActivity) context).getSupportFragmentManager(), "UploadCoverImageDialog");
                        }
                    });

                    // The followers text, count and group each open FollowerActivity with
                    // followType "2". The followings views below use "1". All six start it for
                    // result with request code 1360, which the hosting activity receives in
                    // onActivityResult.
                    coverViewHolder.followersText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FollowerActivity.class);
                            intent.putExtra("userId", mainApplication.getUserId_2());
                            intent.putExtra("userProfileId", userProfileId);
                            intent.putExtra("followType", "2");
                            ((ActionBarActivity) context).startActivityForResult(intent, 1360);
                        }
                    });

                    coverViewHolder.followersCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FollowerActivity.class);
                            intent.putExtra("userId", mainApplication.getUserId_2());
                            intent.putExtra("userProfileId", userProfileId);
                            intent.putExtra("followType", "2");
                            ((ActionBarActivity) context).startActivityForResult(intent, 1360);
                        }
                    });

                    coverViewHolder.followersViewGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FollowerActivity.class);
                            intent.putExtra("userId", mainApplication.getUserId_2());
                            intent.putExtra("userProfileId", userProfileId);
                            intent.putExtra("followType", "2");
                            ((ActionBarActivity) context).startActivityForResult(intent, 1360);
                        }
                    });

                    coverViewHolder.followingViewGroup.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FollowerActivity.class);
                            intent.putExtra("userId", mainApplication.getUserId_2());
                            intent.putExtra("userProfileId", userProfileId);
                            intent.putExtra("followType", "1");
                            ((ActionBarActivity) context).startActivityForResult(intent, 1360);
                        }
                    });

                    coverViewHolder.followingsCount.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FollowerActivity.class);
                            intent.putExtra("userId", mainApplication.getUserId_2());
                            intent.putExtra("userProfileId", userProfileId);
                            intent.putExtra("followType", "1");
                            ((ActionBarActivity) context).startActivityForResult(intent, 1360);
                        }
                    });

                    coverViewHolder.followingsText.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, FollowerActivity.class);
                            intent.putExtra("userId", mainApplication.getUserId_2());
                            intent.putExtra("userProfileId", userProfileId);
                            intent.putExtra("followType", "1");
                            ((ActionBarActivity) context).startActivityForResult(intent, 1360);
                        }
                    });

                    // Visitors get a disabled cover and profile image and a visible my_text, and
                    // the button toggles following. The app user's own profile takes the else
                    // branch, which enables both images and shows the settings button.
                    if (!personInfo.getString("userID", "").equals(userProfileId)) {
                        coverViewHolder.cover.setEnabled(false);
                        coverViewHolder.profile.setEnabled(false);
                        coverViewHolder.profile.setEnabled(false);
                        coverViewHolder.my_text.setVisibility(View.VISIBLE);



                        // Final copies of the button, the count view and the holder let the Volley
                        // callbacks update this header after the response arrives.
                        final Button button = coverViewHolder.follow_setting;
                        final TextView followersCountText = coverViewHolder.followersCount;
                        final CommentCoverViewHolder tempCoverView = coverViewHolder;


                        coverViewHolder.follow_setting.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // The state is read when the button is clicked, not when the
                                // header is bound. After a successful request flips it, the next
                                // tap takes the other branch.
                                if (comments.get(0).getIs_followed().equals("true")){
                                    final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
                                    progressBarDialog.show();

                                    // Both the unfollow and follow requests send "Command" as
                                    // "Follow", together with the app user id, the IMEI and the
                                    // profile id. Only the URL path differs between them.
                                    final Map<String, String> commandParams = new HashMap<>();
                                    commandParams.put("Command", "Follow");
                                    commandParams.put("UserID", mainApplication.getUserId_2());
                                    commandParams.put("IMEI", mainApplication.getImei());
                                    commandParams.put("ProfileUserID", userProfileId);

                                    // The key, the cookie, the stored user id and the target id go
                                    // in the query string. The command map goes in the POST body.
                                    // A missing cookie or user id is sent as an empty value.
                                    String url = Configs.url_login + "unfollow/?key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie", "") + "&user_id=" + personInfo.getString("userID", "") + "&target_user_id=" + userProfileId;

                                    StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.e("Unfollow response", response);
                                            try {
                                                JSONObject object = new JSONObject(response);
                                                // Only a JSON body whose "status" is "ok" changes
                                                // any state. Any other status shows an error toast
                                                // and leaves the count and the follow flag as they
                                                // were.
                                                if (object.getString("status").equals("ok")) {
                                                    button.setText("افزودن به علاقه مندی ها");
                                                    // The new count is the stored count minus one,
                                                    // written both to the view and to the header
                                                    // Comment; for example, "12" becomes "11". The
                                                    // stored count must parse as an int.
                                                    followersCountText.setText(String.valueOf(Integer.parseInt(comments.get(0).getFollowersCount()) - 1));
                                                    comments.get(0).setIs_followed("false");
                                                    comments.get(0).setFollowersCount(followersCountText.getText().toString());
                                                    GradientDrawable shape = (GradientDrawable) ((LayerDrawable) tempCoverView.follow_setting.getBackground()).findDrawableByLayerId(R.id.shape_id);
                                                    shape.setColor(context.getResources().getColor(R.color.follow_mat));

                                                } else {
                                                    Toast.makeText(context, "خطا، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                progressBarDialog.dismiss();
                                            }

                                            // The dialog is dismissed and the list refreshed
                                            // whether or not the status was "ok". The refresh
                                            // rebinds the header from the updated Comment, which
                                            // sets the button label and colour again.
                                            progressBarDialog.dismiss();
                                            notifyDataSetChanged();
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            // On a network or server error the dialog is closed,
                                            // and no message is shown and no state is changed. The
                                            // button keeps its old label.
                                            progressBarDialog.dismiss();
                                        }
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() {
                                            Map<String, String> params = new HashMap<>();
                                            // Volley form-encodes this map as the request body, so
                                            // the server receives a single "command" field.
                                            params.put("command", utils.crateCommand(commandParams));

                                            return params;
                                        }

                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            HashMap<String, String> headers = new HashMap<>();
                                            headers.put("Content-Type", "application/x-www-form-urlencoded");
                                            return headers;
                                        }
                                    };

                                    // The timeout is 5,000,000 ms and the retry count is zero. A
                                    // request that times out or fails goes straight to the error
                                    // listener and is not sent again.
                                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                                            5000000,
                                            0,
                                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                                    ));
                                    VolleySingleton.getInstance(context).getRequestQueue().add(jsObjRequest);
                                } else {

                                    final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
                                    progressBarDialog.show();

                                    final Map<String, String> commandParams = new HashMap<>();
                                    commandParams.put("Command", "Follow");
                                    commandParams.put("UserID", mainApplication.getUserId_2());
                                    commandParams.put("IMEI", mainApplication.getImei());
                                    commandParams.put("ProfileUserID", userProfileId);

                                    // The same as the unfollow request above, except that the path
                                    // is "follow/".
                                    String url = Configs.url_login + "follow/?key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie", "") + "&user_id=" + personInfo.getString("userID", "") + "&target_user_id=" + userProfileId;

                                    StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            Log.e("Unfollow response", response);
                                            try {
                                                JSONObject object = new JSONObject(response);
                                                if (object.getString("status").equals("ok")) {
                                                    button.setText("حذف از علاقه مندی ها ");
                                                    // On success the stored count goes up by one before
                                                    // it is shown; for example, "12" becomes "13". The
                                                    // flag becomes "true", so the next tap takes the
                                                    // unfollow branch.
                                                    comments.get(0).setFollowersCount(String.valueOf(Integer.parseInt(comments.get(0).getFollowersCount()) + 1));
                                                    comments.get(0).setIs_followed("true");
                                                    followersCountText.setText(comments.get(0).getFollowersCount());
                                                    GradientDrawable shape = (GradientDrawable) ((LayerDrawable) tempCoverView.follow_setting.getBackground()).findDrawableByLayerId(R.id.shape_id);
                                                    shape.setColor(context.getResources().getColor(R.color.unfollow_mat));
                                                } else {
                                                    Toast.makeText(context, "خطا، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                                                }
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                progressBarDialog.dismiss();
                                            }

                                            progressBarDialog.dismiss();
                                            notifyDataSetChanged();
                                        }
                                    }, new Response.ErrorListener() {
                                        @Override
                                        public void onErrorResponse(VolleyError error) {
                                            progressBarDialog.dismiss();
                                        }
                                    }) {
                                        @Override
                                        protected Map<String, String> getParams() {
                                            Map<String, String> params = new HashMap<>();
                                            params.put("command", utils.crateCommand(commandParams));

                                            return params;
                                        }

                                        @Override
                                        public Map<String, String> getHeaders() throws AuthFailureError {
                                            HashMap<String, String> headers = new HashMap<>();
                                            headers.put("Content-Type", "application/x-www-form-urlencoded");
                                            return headers;
                                        }
                                    };

                                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                                            5000000,
                                            0,
                                            DefaultRetryPolicy.DEFAULT_BACKOFF_MULT
                                    ));
                                    VolleySingleton.getInstance(context).getRequestQueue().add(jsObjRequest);
                                }
                            }
                        });

                    } else {

                        // On the owner's view both images stay tappable for uploads, and the
                        // button opens the profile editor instead of following.
                        coverViewHolder.cover.setEnabled(true);
                        coverViewHolder.profile.setEnabled(true);
                        coverViewHolder.follow_setting.setEnabled(true);
                        coverViewHolder.follow_setting.setText("تنظیمات");
                        coverViewHolder.follow_setting.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context, UpdateProfileActivity.class);
                                context.startActivity(intent);

                            }
                        });
                    }
                } catch (Exception ex) {
                    // A caught exception is only printed. The view is still returned, possibly
                    // with some fields unbound.
                    ex.printStackTrace();
                }
            }
        }

        // Post rows have already returned through postRows, so this always returns the header.
        return convertView;
    }

    @Override
    public void clickedTag(CharSequence tag) {

        // The tag is passed as a CharSequence extra named "hashtag". SearchActivity receives
        // exactly what was tapped, with no trimming or encoding.
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("hashtag", tag);
        context.startActivity(intent);

    }

    private String[] findNumberOfWord(String s) {
        int count = 0;
        String sub_string = "";
        String[] result = new String[2];
        char ch[] = new char[s.length()];

        for (int i = 0; i < s.length(); i++) {
            ch[i] = s.charAt(i);
            if (count <= 30) {
                sub_string = sub_string + ch[i];
            }

            if (((i > 0) && (ch[i] != ' ') && (ch[i - 1] == ' ')) || ((ch[0] != ' ') && (i == 0))) {
                count++;
            }
        }
        result[0] = sub_string;
        result[1] = ((Integer) count).toString();

        return result;
    }

    private void animatePhotoLike(final CommentItemViewHolder holder) {
        holder.like.setVisibility(View.VISIBLE);
        holder.like.setScaleY(0.1f);
        holder.like.setScaleX(0.1f);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(holder.like, "scaleX", 0.2f, 1f);
        bounceAnimX.setDuration(300);
        bounceAnimX.setInterpolator(OVERSHOOT_INTERPOLATOR);

        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(holder.like, "scaleY", 0.2f, 1f);
        bounceAnimY.setDuration(300);
        bounceAnimY.setInterpolator(OVERSHOOT_INTERPOLATOR);
        bounceAnimY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.like.setImageResource(R.drawable.like_pressed);
            }
        });

        animatorSet.play(bounceAnimX).with(bounceAnimY);
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                resetLikeAnimationState(holder);
            }
        });

        animatorSet.start();
    }

    private void resetLikeAnimationState(CommentItemViewHolder holder) {
        holder.like.setVisibility(View.VISIBLE);
    }

    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();

    static class CommentItemViewHolder {

        NetworkImageView artist;
        List<NetworkImageView> likers;
        ImageView moreLike;
        ImageView like;
        ImageView share;
        TextView artisName;
        TextView comment_date;
        TextView comment_commnet;
        TextView comment_count;
        TextView like_count;
        ImageView comment;
        TextView more;
        ImageView postImage;
        ImageView delete;
        RelativeLayout postImageRelative;
        CustomSpinner spinner;
        ProgressBar progressBar;
        TextView txtmsg;
        public ImageView tagImage;
    }

    /**
     * Stores the header views found at inflation. It is kept as the header's view tag and read
     * back when the header is recycled.
     */
    static class CommentCoverViewHolder {
        ProgressBar progressBar;
        NetworkImageView cover;
        NetworkImageView profile;
        ProgressBar profileProgressBar;
        Button follow_setting;
        ViewGroup followersViewGroup;
        TextView followersCount;
        TextView followersText;
        ViewGroup followingViewGroup;
        TextView followingsCount;
        TextView followingsText;
        ViewGroup postViewGroup;
        TextView postText;
        TextView postsCount;
        TextView txtmsg;
        ImageView fan_icon;
        TextView my_text;
        RelativeLayout search_r;
        TextView search_news_text;
        ImageView search_news;
        LinearLayout profile_menu;
        TextView display_name;
        TabLayout tabLayout;

    }

    /**
     * The argument is in seconds since the epoch, multiplied by 1000 for Date. The result is a
     * relative string built from a number and a unit word, or null.
     */
    public static String getTimeAgo(long time_ago) {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        // Formatting to this minute-precision pattern and parsing it back in the same time zone
        // drops the seconds. For example, 10:05:59 becomes 10:05:00, so the age is measured from
        // the start of that minute.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        sdf.setTimeZone(tz);
        String date_time_now = sdf.format(new Date(time_ago * 1000L));
        Date date = new Date();

        try {
            // If parsing fails, date keeps the current time from new Date(), and the age comes out
            // as 0 minutes.
            date = sdf.parse(date_time_now);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String result = null;
        if (date == null) {
            return null;
        }
        long time = date.getTime();
        Date curDate = currentDate();
        long now = curDate.getTime();
        // Times later than now, and times at or before the epoch, give null rather than a string.
        if (time > now || time <= 0)
            return null;

        // difference in minutes
        int dim = getTimeDistanceInMinutes(time);

        String timeAgo = null;

        // Each bucket divides by whole numbers, so the value is floored: 0 or 1 minute gives 1
        // minute; 130 minutes gives 130/60 = 2 hours; 3000 minutes gives 3000/1440 = 2 days;
        // 100000 minutes gives 100000/43200 = 2 months. From 525600 to 914399 minutes the result
        // is 1 year, up to 1051199 it is 2 years, and beyond that it is dim/525600.
        if (dim == 0)
            timeAgo = 1 + " دقیقه";
        else if (dim == 1)
            timeAgo = 1 + " دقیقه";
        else if (dim >= 2 && dim <= 44)
            timeAgo = dim + " دقیقه";
        else if (dim >= 45 && dim <= 89)
            timeAgo = 1 + " ساعت";
        else if (dim >= 90 && dim <= 1439)
            timeAgo = Math.round(dim / 60) + " ساعت";
        else if (dim >= 1440 && dim <= 2519)
            timeAgo = 1 + " روز";
        else if (dim >= 2520 && dim <= 43199)
            timeAgo = Math.round(dim / 1440) + " روز";
        else if (dim >= 43200 && dim <= 86399)
            timeAgo = 1 + " ماه";
        else if (dim >= 86400 && dim <= 525599)
            timeAgo = Math.round(dim / 43200) + " ماه";
        else if (dim >= 525600 && dim <= 655199)
            timeAgo = 1 + " سال";
        else if (dim >= 655200 && dim <= 914399)
            timeAgo = 1 + " سال";
        else if (dim >= 914400 && dim <= 1051199)
            timeAgo = 2 + " سال";
        else
            timeAgo = Math.round(dim / 525600) + " سال";

        // The word appended after the number and unit makes the final phrase. Because null cases
        // return early, the result is never null at this point.
        result = timeAgo + " پیش";

        return result;
    }

    /**
     * Returns the current date and time.
     *
     * @return current Date
     */
    public static Date currentDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    /**
     * The absolute difference in milliseconds is divided down to whole minutes using long
     * arithmetic. It is then widened to float for Math.round(float), which returns the int; for
     * example, 150,000 ms gives 2 minutes.
     */
    private static int getTimeDistanceInMinutes(long time) {
        long timeDistance = currentDate().getTime() - time;
        return Math.round((Math.abs(timeDistance) / 1000) / 60);
    }

    /**
     * One instance per post row acts both as the options spinner's selection listener and as its
     * touch listener. The row's position picks which entry's PostId, body and image are used.
     */
    public class CustomOnSelectedListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        /**
         * Set only by a touch. It lets onItemSelected ignore selections made in code, such as the
         * spinner's first selection, which arrive without a touch.
         */
        boolean userSelect = false;
        private int position;

        public CustomOnSelectedListener(int position) {
            this.position = position;
        }

        public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

            // Option 1 asks for confirmation of RemovePost. For option 0, the owner of the post is
            // sent to PostActivity to edit it (request code 1300), and anyone else gets an
            // AbuseReport confirmation. Both confirmations show a Confirmdialog holding the post
            // id.
            if (userSelect) {
                if (pos == 1) {
                    Bundle data = new Bundle();
                    data.putInt("PostId", comments.get(position).getPostId());
                    data.putString("Action", "RemovePost");
                    ActionBarActivity activity = (ActionBarActivity) context;
                    Confirmdialog confirmDialog = new Confirmdialog();
                    confirmDialog.setArguments(data);
                    confirmDialog.show(activity.getSupportFragmentManager(), "post_options");
                    userSelect = false;
                } else if (pos == 0) {
                    // Ownership is decided by comparing the app user id with the post's numeric
                    // user id turned into a string; for example, 42 becomes "42".
                    if (ProfileTeamAdapter.this.mainApplication.getUserId_2().equals(Integer.valueOf(comments.get(position).getUserId()).toString())) {
                        Intent intent = new Intent(context, PostActivity.class);
                        intent.putExtra("postText", comments.get(position).getBody());
                        intent.putExtra("post_id", comments.get(position).getPostId());
                        intent.putExtra("post_img", comments.get(position).getPostImageDetail());
                        intent.putExtra("type", "1");
                        ((ActionBarActivity) context).startActivityForResult(intent, 1300);
                    } else {
                        Bundle data = new Bundle();
                        data.putInt("PostId", comments.get(position).getPostId());
                        data.putString("Action", "AbuseReport");
                        ActionBarActivity activity = (ActionBarActivity) context;
                        Confirmdialog confirmDialog = new Confirmdialog();
                        confirmDialog.setArguments(data);
                        confirmDialog.show(activity.getSupportFragmentManager(), "post_option_report");
                        userSelect = false;
                    }
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> arg0) {

        }

        @Override
        public boolean onTouch(View arg0, MotionEvent arg1) {
            // Returning false lets the spinner still handle the touch and open its dropdown. The
            // flag only records that the next selection came from the user.
            userSelect = true;
            return false;
        }
    }
}
