/*
 * Supplies a ListView with one profile header row at position 0, followed by news rows. Header
 * data comes from the first entry of the comments list, and news item i is shown at list position
 * i + 1. getView inflates one of two layouts by view type and caches a view holder in the view's
 * tag. For the header it binds follower counts, cover and profile images, a menu of profile
 * sections, and a button that either opens settings (own profile) or sends a follow or unfollow
 * request through Volley. A successful follow or unfollow response updates comments.get(0) and
 * calls notifyDataSetChanged, so the next bind reads the new state. getTimeAgo turns a news date
 * in seconds into a relative-time label.
 */
package com.galmedex.varzeshavval.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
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
import com.galmedex.varzeshavval.activity.StarNewsActivity;
import com.galmedex.varzeshavval.activity.UpdateProfileActivity;
import com.galmedex.varzeshavval.activity.news.GalleryMainActivity;
import com.galmedex.varzeshavval.adapter.CustomSpinerAdapter;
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
import com.galmedex.varzeshavval.model.News;
import com.galmedex.varzeshavval.view.TagClick;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements TagClick so a tapped tag opens a search for that tag.
 */
public class ProfileFanballAdapter extends BaseAdapter implements TagClick {

    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    /**
     * Index 0 is the header's data source; getView reads comments.get(0) for every header field,
     * and the follow handlers write their results back into it.
     */
    private ArrayList<Comment> comments = new ArrayList<Comment>();
    CommentItemViewHolder viewHolder = null;
    /**
     * Set to true by CustomOnSelectedListener.onTouch whenever one of its spinners is touched.
     */
    private boolean vasSelected = false;
    int last_tag_position = -1;
    /**
     * Shared by every news row's content click handler, which overwrites it on each tap.
     */
    boolean flag = false;
    /**
     * News item i is bound at list position i + 1, because position 0 is taken by the header.
     */
    private ArrayList<News> mlistDataGrid = new ArrayList<>();
    private Context context;
    private MainApplication mainApplication;
    /**
     * Post menu labels loaded in the constructor from string-array resources; each array backs one
     * CustomSpinerAdapter built there.
     */
    private String[] options;
    private String[] option_report;
    private CustomSpinerAdapter adapter;
    private CustomSpinerAdapter adapter_other;
    private ProgressBarDialog dialog;
    /**
     * Reassigned at the start of each getView; read for the "userID" and "cookie" keys.
     */
    SharedPreferences personInfo;
    ArrayList<TextView> current_tag_list;
    /**
     * The profile being shown; comparing it with the stored "userID" decides between the
     * own-profile and other-profile header.
     */
    private String userProfileId;
    private JsonUtils utils;
    private LayoutInflater inflater;

    /**
     * Keeps the passed lists by reference, so changes the caller makes to them show up after
     * notifyDataSetChanged.
     */
    public ProfileFanballAdapter(Context context, ArrayList<Comment> comments, ArrayList<News> mlistDataGrid, String userProfileId) {
        this.comments = comments;
        this.mlistDataGrid = mlistDataGrid;
        this.context = context;
        mainApplication = (MainApplication) context.getApplicationContext();
        options = context.getResources().getStringArray(R.array.post_options);
        option_report = context.getResources().getStringArray(R.array.post_option_report);
        adapter = new CustomSpinerAdapter(context, options);
        adapter_other = new CustomSpinerAdapter(context, option_report);
        this.userProfileId = userProfileId;
        utils = new JsonUtils(context);
        // Resolves the LayoutInflater once, here, so getView does not look it up per row.
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        current_tag_list = new ArrayList<TextView>();
    }

    @Override
    public int getCount() {
        // Row count is the comments list size plus the news size; the isEmpty branch yields 0,
        // which is the same value size() would give. Example: 1 comment and 5 news items give 6
        // rows, and positions 1 to 5 map to news indexes 0 to 4.
        int news_size;
        if (mlistDataGrid.isEmpty()) {
            news_size = 0;
        } else {
            news_size = mlistDataGrid.size();
        }
        return comments.size() + news_size;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the comments list directly by position; news rows are read from mlistDataGrid
        // inside getView instead.
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the position as the id, so ids follow list order rather than the items themselves.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentItemViewHolder viewHolder = null;
        CommentCoverViewHolder finalCoverViewHolder;
        CommentCoverViewHolder coverViewHolder = null;

        // Reopens the private "personInfo" preferences on each bind, so a changed stored user id
        // or cookie is picked up on the next bind.
        personInfo = context.getSharedPreferences("personInfo", Context.MODE_PRIVATE);

        // A new view is inflated only when ListView has none to recycle; the holder stored with
        // setTag lets recycled views skip the findViewById lookups.
        if (convertView == null) {
            if (getItemViewType(position) == 0) {
                // Inflated without a parent, so the root element's layout attributes from the XML
                // are not applied and the ListView supplies its own layout params.
                convertView = inflater.inflate(R.layout.image_fanball_profile, null);
                coverViewHolder = new CommentCoverViewHolder();
                coverViewHolder.followersViewGroup = (ViewGroup) convertView.findViewById(R.id.followers_layout);
                coverViewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);

                coverViewHolder.txtmsg = (TextView) convertView.findViewById(R.id.txtmsg);
                // Hands the header's progress bars and image views to the first Comment as well as
                // to the holder, so that object holds references to the live header widgets.
                comments.get(0).setCoverProgressBar((ProgressBar) convertView.findViewById(R.id.progressBar));
                coverViewHolder.profileProgressBar = (ProgressBar) convertView.findViewById(R.id.profileProgressBar);
                comments.get(0).setProfileProgressBar((ProgressBar) convertView.findViewById(R.id.profileProgressBar));

                coverViewHolder.followingViewGroup = (ViewGroup) convertView.findViewById(R.id.following_layout);
                coverViewHolder.follow_setting = (Button) convertView.findViewById(R.id.follow_setting);

                coverViewHolder.cover = (NetworkImageView) convertView.findViewById(R.id.artist);
                comments.get(0).setCoverImage1((NetworkImageView) convertView
                        .findViewById(R.id.artist));
                coverViewHolder.profile = (NetworkImageView) convertView.findViewById(R.id.star_img);
                comments.get(0).setProfileImage((NetworkImageView) convertView
                        .findViewById(R.id.star_img));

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
                coverViewHolder.bio_p = (TextView) convertView.findViewById(R.id.bio_p);
                coverViewHolder.pic_p = (TextView) convertView.findViewById(R.id.pic_p);
                coverViewHolder.news_p = (TextView) convertView.findViewById(R.id.news_p);
                coverViewHolder.video_p = (TextView) convertView.findViewById(R.id.video_p);
                coverViewHolder.display_name = (TextView) convertView.findViewById(R.id.display_name);

                convertView.setTag(coverViewHolder);

                // Runs only when the header is first inflated, not on a recycled header. For
                // someone else's verified profile it shows the section menu and hides the
                // followings, search and post groups. Otherwise the menu is made INVISIBLE, which
                // keeps its space, and the followings group stays visible. Here position is 0,
                // because view type 0 is only returned for position 0.
                if (!userProfileId.equals(mainApplication.getUserId_2()) && comments.get(position).getVerified()) {
                    convertView.findViewById(R.id.profile_menu).setVisibility(View.VISIBLE);
                    coverViewHolder.followingViewGroup.setVisibility(View.GONE);
                    coverViewHolder.search_r.setVisibility(View.GONE);
                    coverViewHolder.postViewGroup.setVisibility(View.GONE);

                    // Anonymous listeners can capture only effectively final locals, and
                    // coverViewHolder is assigned on more than one path, so this final copy is
                    // what the handlers read.
                    finalCoverViewHolder = coverViewHolder;
                    coverViewHolder.search_news.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Opens ProfileFanBallActivity with the text typed in the search field
                            // and fixed "1" ids. Both visibility branches attach this same pair of
                            // listeners.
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
                        public void onClick(View view) {
                            // Makes the search field focusable once it has been tapped.
                            finalCoverViewHolder.search_news_text.setFocusable(true);
                        }
                    });

                } else {
                    coverViewHolder.postViewGroup.setVisibility(View.GONE);
                    convertView.findViewById(R.id.profile_menu).setVisibility(View.INVISIBLE);
                    coverViewHolder.search_r.setVisibility(View.GONE);

                    finalCoverViewHolder = coverViewHolder;
                    coverViewHolder.search_news.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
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
                        public void onClick(View view) {
                            finalCoverViewHolder.search_news_text.setFocusable(true);
                        }
                    });
                }

            } else if (getItemViewType(position) == 1) {
                // News rows use their own layout and a separate holder type, so a recycled news
                // view never carries a header holder.
                convertView = inflater.inflate(R.layout.item_news, null);
                viewHolder = new CommentItemViewHolder();
                viewHolder.news_title = (TextView) convertView.findViewById(R.id.news_title);
                viewHolder.news_date = (TextView) convertView.findViewById(R.id.news_date);
                viewHolder.news_content = (TextView) convertView.findViewById(R.id.news_content);
                viewHolder.news_img = (NetworkImageView) convertView.findViewById(R.id.news_img);
                convertView.setTag(viewHolder);
            }
        } else {
            // ListView hands back a convertView only of the same view type, since getViewTypeCount
            // is 2, so the tag can be cast to the holder class for that type.
            if (getItemViewType(position) == 1) {
                viewHolder = (CommentItemViewHolder) convertView.getTag();
            } else {
                coverViewHolder = (CommentCoverViewHolder) convertView.getTag();
            }
        }
        if (getItemViewType(position) == 1) {
            // position - 1 skips the header: position 3 binds mlistDataGrid.get(2). Title and
            // excerpt are stored as HTML and rendered through Html.fromHtml.
            viewHolder.news_title.setText(Html.fromHtml(mlistDataGrid.get(position - 1).getTitle()));
            viewHolder.news_content.setText(Html.fromHtml(mlistDataGrid.get(position - 1).getExcerption()));
            // The date string must be a plain integer count of seconds for Long.parseLong. A null
            // result from getTimeAgo leaves the TextView empty.
            viewHolder.news_date.setText(getTimeAgo(Long.parseLong(mlistDataGrid.get(position - 1).getDate())));
            // NetworkImageView loads the image through the shared Volley ImageLoader and handles a
            // recycled view getting a new URL.
            viewHolder.news_img.setImageUrl(mlistDataGrid.get(position - 1).getFeatured_image_src(), VolleySingleton.getInstance(context).getImageLoader());
            final CommentItemViewHolder finalViewHolder = viewHolder;
            // flag is a single field for the whole adapter, so each tap first sets it from the
            // tapped row itself: true while that row shows its full content.
            viewHolder.news_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the row's current text: if it still equals the rendered excerpt, flag
                    // becomes false and the full content is shown; otherwise the excerpt is
                    // restored. Example: a row showing its excerpt → flag false → content set and
                    // flag true. When excerpt and content render the same, each tap sets the same
                    // text.
                    flag = !finalViewHolder.news_content.getText().toString().equals(Html.fromHtml(mlistDataGrid.get(position - 1).getExcerption()).toString());
                    if (flag == false) {
                        finalViewHolder.news_content.setText(Html.fromHtml(mlistDataGrid.get(position - 1).getContent()));
                        flag = true;
                    } else {
                        finalViewHolder.news_content.setText(Html.fromHtml(mlistDataGrid.get(position - 1).getExcerption()));
                        flag = false;
                    }
                }
            });
        } else if (getItemViewType(position) == 0) {

            // Any exception while binding the header, such as a null is_followed value or a
            // background that is not a LayerDrawable, stops the rest of the header binding here
            // and is only printed.
            try {
                // A stored "userID" that differs from the shown profile means someone else's
                // profile. The button then reflects the is_followed string, which has to equal
                // "true" exactly to get the followed label and the unfollow colour.
                if (!personInfo.getString("userID", "").equals(userProfileId)) {
                    if (comments.get(0).getIs_followed().equals("true")) {
                        coverViewHolder.follow_setting.setText("حذف");
                        // The button background must be a LayerDrawable with a GradientDrawable
                        // layer of id shape_id; only that layer's colour is changed, so the rest
                        // of the background stays as defined.
                        LayerDrawable background = (LayerDrawable) coverViewHolder.follow_setting.getBackground();
                        GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.shape_id);
                        shape.setColor(context.getResources().getColor(R.color.unfollow_mat));
                    } else {
                        coverViewHolder.follow_setting.setText("افزودن به علاقه مندی ها");
                        LayerDrawable background = (LayerDrawable) coverViewHolder.follow_setting.getBackground();
                        GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.shape_id);
                        shape.setColor(context.getResources().getColor(R.color.follow_mat));

                    }
                } else {
                    // On one's own profile the button opens UpdateProfileActivity, and the cover
                    // and profile images are enabled so their upload dialogs can open.
                    coverViewHolder.follow_setting.setText("تنظیمات");
                    coverViewHolder.follow_setting.setEnabled(true);
                    LayerDrawable background = (LayerDrawable) coverViewHolder.follow_setting.getBackground();
                    GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.shape_id);
                    shape.setColor(context.getResources().getColor(R.color.unfollow_mat));
                    coverViewHolder.cover.setEnabled(true);
                    coverViewHolder.profile.setEnabled(true);
                    coverViewHolder.follow_setting.setEnabled(true);
                    coverViewHolder.follow_setting.setText("تنظیمات");
                    coverViewHolder.follow_setting.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, UpdateProfileActivity.class);
                                    context.startActivity(intent);
                                }
                            });
                }
                // Counts are converted to Persian digits for display; the stored model strings
                // keep whatever digits the data had.
                coverViewHolder.followersCount.setText(FormatHelper.toPersianNumber(comments.get(0).getFollowersCount()));
                coverViewHolder.followingsCount.setText(FormatHelper.toPersianNumber(comments.get(0).getFollowingsCount()));
                Log.e("Foller", comments.get(0).getFollowersCount());
                Log.e("Folling", comments.get(0).getFollowingsCount());
                // Both progress bars are hidden before the image requests are made.
                coverViewHolder.progressBar.setVisibility(View.GONE);
                coverViewHolder.profileProgressBar.setVisibility(View.GONE);
                ImageLoader.ImageListener coverImageListener = CustomImageListener.getImageListener(coverViewHolder.cover, coverViewHolder.progressBar, 0);
                ImageLoader.ImageListener profileImageListener = CustomImageListener.getImageListener(coverViewHolder.profile, coverViewHolder.profileProgressBar, 0);
                // The cover and the profile image are each both requested through their listener,
                // which handles the progress bar, and set on the NetworkImageView itself.
                VolleySingleton.getInstance(context).getImageLoader().get(comments.get(0).getCoverImage(), coverImageListener);
                coverViewHolder.cover.setImageUrl(comments.get(0).getCoverImage(), VolleySingleton.getInstance(context).getImageLoader());
                VolleySingleton.getInstance(context).getImageLoader().get(comments.get(0).getProfileImag(), profileImageListener);
                coverViewHolder.profile.setImageUrl(comments.get(0).getProfileImag(), VolleySingleton.getInstance(context).getImageLoader());
                // The display name comes from the header Comment, the same value passed to the
                // biography and gallery screens below.
                coverViewHolder.display_name.setText(comments.get(0).getProfileFullame());

                // User type 1 hides the section menu. Nothing in this binding sets it back to
                // visible; only the inflation branch sets VISIBLE.
                if (comments.get(position).getUserType() == 1) {
                    coverViewHolder.profile_menu.setVisibility(View.INVISIBLE);
                }


                //menu

                coverViewHolder.bio_p.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Passes the profile's user id as a string, the signed-in role id, type_id
                        // "3", the profile image URL and the full name.
                        Intent intent = new Intent(context, BiographyActivity.class);
                        intent.putExtra("userProfileId", "" + comments.get(0).getUserId());
                        intent.putExtra("userRoleId", mainApplication.getRoleId());
                        intent.putExtra("type_id", "3");
                        intent.putExtra("img", comments.get(0).getProfileImag());
                        intent.putExtra("name", comments.get(0).getProfileFullame());
                        context.startActivity(intent);


                    }
                });

                coverViewHolder.pic_p.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(context, GalleryMainActivity.class);
                        String keyword = "";
                        try {
                            // The full name is URL-encoded as UTF-8 before being passed as the
                            // gallery keyword, with "state" set to "2".
                            keyword = URLEncoder.encode(String.valueOf(comments.get(0).getProfileFullame()), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        intent.putExtra("keyword", keyword);
                        intent.putExtra("state", "2");
                        context.startActivity(intent);

                    }
                });

                coverViewHolder.news_p.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Opens StarNewsActivity for this profile's user id and the signed-in
                        // user's role id.
                        Intent intent = new Intent(context, StarNewsActivity.class);
                        intent.putExtra("userProfileId", "" + comments.get(0).getUserId());
                        intent.putExtra("userRoleId", mainApplication.getRoleId());
                        context.startActivity(intent);
                    }
                });

                coverViewHolder.video_p.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Reuses PhotosActivity for videos by adding the "video" extra set to
                        // "true".
                        Intent intent = new Intent(context, PhotosActivity.class);
                        intent.putExtra("userProfileId", "" + comments.get(0).getUserId());
                        intent.putExtra("userRoleId", mainApplication.getRoleId());
                        intent.putExtra("video", "true");
                        context.startActivity(intent);
                    }
                });

                //follow
                coverViewHolder.fan_icon.setEnabled(true);
                coverViewHolder.fan_icon.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        // consume every touch without further action
                        return true;
                    }
                });
                //change profile image
                coverViewHolder.profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UploadProfileImageDialog dialog = new UploadProfileImageDialog();
                        dialog.show(((ActionBarActivity) context).getSupportFragmentManager(), "UploadProfileImageDialog");
                    }
                });
                //change cover image
                coverViewHolder.cover.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UploadCoverImageDialog dialog = new UploadCoverImageDialog();
                        dialog.show(((ActionBarActivity) context).getSupportFragmentManager(), "UploadCoverImageDialog");
                    }
                });

                //followers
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

                //followings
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
                // Someone else's profile: both images are disabled so their upload dialogs cannot
                // open, my_text is shown, and the button toggles following.
                if (!personInfo.getString("userID", "").equals(userProfileId)) {
                    coverViewHolder.cover.setEnabled(false);
                    coverViewHolder.profile.setEnabled(false);
                    coverViewHolder.profile.setEnabled(false);
                    coverViewHolder.my_text.setVisibility(View.VISIBLE);
                    // Final copies of the views bound now; the response callbacks update these
                    // widgets, not whatever row a later bind produces.
                    final Button button = coverViewHolder.follow_setting;
                    final TextView followersCountText = coverViewHolder.followersCount;

                    final CommentCoverViewHolder tempCoverView = coverViewHolder;
                    coverViewHolder.follow_setting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Follow state is read from comments.get(0) at click time, not at bind
                            // time, so a tap after a finished request sees the updated value.
                            if (comments.get(0).getIs_followed().equals("true")) {
                                // A progress dialog stays up until the response or error callback
                                // dismisses it.
                                final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
                                progressBarDialog.show();
                                Map<String, String> commandParams = new HashMap<>();
                                commandParams.put("Command", "Follow");
                                commandParams.put("UserID", mainApplication.getUserId_2());
                                commandParams.put("IMEI", mainApplication.getImei());
                                commandParams.put("ProfileUserID", userProfileId);
                                // The URL carries the API key, the stored cookie, the signed-in
                                // user id and the target profile id as query parameters; the form
                                // body carries the command map built above.
                                String url = Configs.url_login + "unfollow/?key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie", "") + "&user_id="
                                        + personInfo.getString("userID", "") + "&target_user_id=" + userProfileId;
                                Log.e("Unfollow url", Configs.url_login + "unfollow/");
                                StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url,
                                        new Response.Listener<String>() {

                                            @Override
                                            public void onResponse(String response) {
                                                Log.e("Unfollow response", response);
                                                try {

                                                    // Only an "ok" status changes anything. Any other
                                                    // status shows an error toast and leaves the button,
                                                    // count and model as they were.
                                                    JSONObject jsonObject = new JSONObject(response);
                                                    String status = jsonObject.getString("status");
                                                    if (status.equals("ok")) {
                                                        button.setText("افزودن به علاقه مندی ها");
                                                        // Example: a stored count of "10" becomes 9 on
                                                        // screen and in the model. Only JSONException is
                                                        // caught here, so the count must be a plain integer
                                                        // string for parseInt.
                                                        followersCountText.setText("" + (Integer.parseInt(comments.get(0).getFollowersCount()) - 1));
                                                        comments.get(0).setIs_followed("false");
                                                        // Writes the new count and the "false" follow state
                                                        // back into the model, so the rebind triggered below
                                                        // shows the same values.
                                                        comments.get(0).setFollowersCount(followersCountText.getText().toString());

                                                        LayerDrawable background = (LayerDrawable) tempCoverView.follow_setting.getBackground();
                                                        GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.shape_id);
                                                        shape.setColor(context.getResources().getColor(R.color.follow_mat));
                                                    } else {
                                                        Toast.makeText(context, "خطا، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                                                    }


                                                } catch (JSONException e) {
                                                    e.printStackTrace();
                                                    progressBarDialog.dismiss();
                                                }
                                                progressBarDialog.dismiss();

                                                // Rebinds the list, so the header is redrawn from
                                                // the updated comments.get(0).
                                                notifyDataSetChanged();
                                            }
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                // A network error only closes the dialog; the button
                                                // label, count and follow state stay unchanged.
                                                progressBarDialog.dismiss();
                                            }
                                        }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("command", JsonUtils.crateCommand(commandParams));
                                        return params;
                                    }

                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        HashMap<String, String> headers = new HashMap<String, String>();
                                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                                        return headers;
                                    }

                                };
                                // A 5000000 ms timeout with 0 retries: the request is sent once
                                // and waits a long time before failing.
                                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                                        5000000,
                                        0,
                                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                                // Added to the shared Volley queue; Volley delivers both callbacks
                                // on the main thread, so they may touch the views directly.
                                VolleySingleton.getInstance(context).getRequestQueue().add(jsObjRequest);

                            } else {
                                // The follow path mirrors the unfollow path but uses the follow/
                                // endpoint, and on success it raises the count and sets the state
                                // to "true".
                                final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
                                progressBarDialog.show();
                                Map<String, String> commandParams = new HashMap<>();
                                commandParams.put("Command", "Follow");
                                commandParams.put("UserID", mainApplication.getUserId_2());
                                commandParams.put("IMEI", mainApplication.getImei());
                                commandParams.put("ProfileUserID", userProfileId);
                                String url = Configs.url_login + "follow/?key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie", "") + "&user_id="
                                        + personInfo.getString("userID", "") + "&target_user_id=" + userProfileId;
                                Log.e("Follow url", Configs.url_login + "follow/");
                                StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url,
                                        new Response.Listener<String>() {

                                            @Override
                                            public void onResponse(String response) {
                                                Log.e("Unfollow response", response);
                                                try {

                                                    JSONObject jsonObject = new JSONObject(response);
                                                    String status = jsonObject.getString("status");
                                                    if (status.equals("ok")) {

                                                        button.setText("حذف ");
                                                        // Example: "10" becomes "11". The model is updated
                                                        // first and the text is copied from it, so both hold
                                                        // the same value.
                                                        comments.get(0).setFollowersCount(String.valueOf(Integer.parseInt(comments.get(0).getFollowersCount()) + 1));
                                                        comments.get(0).setIs_followed("true");
                                                        followersCountText.setText(comments.get(0).getFollowersCount());

                                                        LayerDrawable background = (LayerDrawable) tempCoverView.follow_setting.getBackground();
                                                        GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.shape_id);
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
                                        },
                                        new Response.ErrorListener() {
                                            @Override
                                            public void onErrorResponse(VolleyError error) {
                                                progressBarDialog.dismiss();
                                            }
                                        }) {
                                    @Override
                                    protected Map<String, String> getParams() {
                                        Map<String, String> params = new HashMap<>();
                                        params.put("command", JsonUtils.crateCommand(commandParams));
                                        return params;
                                    }

                                    @Override
                                    public Map<String, String> getHeaders() throws AuthFailureError {
                                        HashMap<String, String> headers = new HashMap<String, String>();
                                        headers.put("Content-Type", "application/x-www-form-urlencoded");
                                        return headers;
                                    }

                                };
                                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                                        5000000,
                                        0,
                                        DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                                VolleySingleton.getInstance(context).getRequestQueue().add(jsObjRequest);
                            }

                        }
                    });
                } else {
                    // Own profile: the images are re-enabled and the button is reset to settings,
                    // replacing any follow listener left on a recycled header.
                    coverViewHolder.cover.setEnabled(true);
                    coverViewHolder.profile.setEnabled(true);
                    coverViewHolder.follow_setting.setEnabled(true);
                    coverViewHolder.follow_setting.setText("تنظیمات");
                    coverViewHolder.follow_setting.setOnClickListener(
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, UpdateProfileActivity.class);
                                    context.startActivity(intent);

                                }
                            });
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header (type 0) and every other position is a news row (type 1).
        // Returned types must stay below getViewTypeCount.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Two types let ListView keep separate recycle pools, which the tag casts in getView
        // depend on.
        return 2;
    }

    /**
     * Spinner listener for one row's post menu; userSelect is raised only by a touch, so
     * selections the spinner fires on its own, such as on first layout, are ignored.
     */
    public class CustomOnSelectedListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        private int position;
        boolean userSelect = false;

        public CustomOnSelectedListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
            if (userSelect) {
                // Option 1 asks to confirm removing the post. Option 0 edits the post when the
                // signed-in user wrote it, and reports abuse otherwise. The dialog paths reset
                // userSelect; the edit path leaves it set.
                if (i == 1) {
                    Bundle args = new Bundle();
                    args.putInt("PostId", comments.get(position).getPostId());
                    args.putString("Action", "RemovePost");
                    ActionBarActivity activity = (ActionBarActivity) context;
                    Confirmdialog dialog = new Confirmdialog();
                    dialog.setArguments(args);
                    dialog.show(activity.getSupportFragmentManager(), "post_options");
                    userSelect = false;
                } else if (i == 0 && mainApplication.getUserId_2().equals(Integer.valueOf(comments.get(position).getUserId()).toString())) {
                    Intent intent = new Intent(context, PostActivity.class);
                    intent.putExtra("postText", comments.get(position).getBody());
                    intent.putExtra("post_id", comments.get(position).getPostId());
                    intent.putExtra("post_img", comments.get(position).getPostImageDetail());
                    // Request code 1300 returns the edit result to the hosting activity's
                    // onActivityResult.
                    intent.putExtra("type", "1");
                    ((ActionBarActivity) context).startActivityForResult(intent, 1300);
                } else if (i == 0 && !mainApplication.getUserId_2().equals(Integer.valueOf(comments.get(position).getUserId()).toString())) {
                    Bundle args = new Bundle();
                    args.putInt("PostId", comments.get(position).getPostId());
                    args.putString("Action", "AbuseReport");
                    ActionBarActivity activity = (ActionBarActivity) context;
                    Confirmdialog dialog = new Confirmdialog();
                    dialog.setArguments(args);
                    dialog.show(activity.getSupportFragmentManager(), "post_option_report");
                    userSelect = false;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // Returning false lets the spinner still handle the touch and open its drop-down.
            userSelect = true;
            vasSelected = true;
            return false;
        }
    }

    /**
     * Holds the four views of a news row so a recycled row skips the findViewById lookups.
     */
    static class CommentItemViewHolder {
        TextView news_title;
        TextView news_content;
        TextView news_date;
        NetworkImageView news_img;
    }

    @Override
    public void clickedTag(CharSequence tag) {

        // The tag is passed unchanged as the "hashtag" extra to SearchActivity.
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("hashtag", tag);
        context.startActivity(intent);

    }

    /**
     * Counts words as the starts of non-space runs and collects characters while fewer than 31
     * word starts had been counted before each one. Returns the collected text and the word count
     * as a decimal string. Example: "ab cd" gives ["ab cd", "2"]. An empty string gives ["", "0"].
     */
    private String[] findNumberOfWord(String str) {
        char[] ch = new char[str.length()];
        int count = 0;
        String output = "";
        String[] result = new String[2];
        for (int x = 0; x < str.length(); x++) {
            ch[x] = str.charAt(x);
            if (count <= 30) {
                output = output + ch[x];
            }
            // A word starts at a non-space character that follows a space; the else branch counts
            // the first character when it is not a space.
            if (x > 0 && ch[x] != ' ' && ch[x - 1] == ' ') {
                count = count + 1;
            } else if (ch[0] != ' ' && x == 0) {
                count = count + 1;
            }
        }
        result[0] = output;
        result[1] = Integer.valueOf(count).toString();
        return result;
    }

    /**
     * Builds a relative-time label in minutes, hours, days, months or years, followed by a fixed
     * suffix. Returns null for a time in the future or at or before the epoch.
     */
    public static String getTimeAgo(long timestamp) {
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        // Formats the time and parses it back at minute precision, which drops seconds and
        // milliseconds before the distance is measured.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        sdf.setTimeZone(tz);

        // timestamp is in seconds
        String localTime = sdf.format(new Date(timestamp * 1000));
        Date fTime = new Date();
        try {
            fTime = sdf.parse(localTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }


        if (fTime == null) {
            return null;
        }

        long dTime = fTime.getTime();
        long dNow = currentDate().getTime();

        if (dTime > dNow || dTime <= 0) {
            return null;
        }

        String timeAgo = null;

        // dim is the whole number of minutes between now and the truncated time.
        int dim = getTimeDistanceInMinutes(dTime);

        // 0 and 1 minutes both give the one-minute label.
        if (dim == 0) {
            timeAgo = "1 دقیقه";

        } else if (dim == 1) {
            timeAgo = "1 دقیقه";

        } else if (dim >= 2 && dim <= 44) {
            timeAgo = dim + " دقیقه";

        } else if (dim >= 45 && dim <= 89) {
            timeAgo = "1 ساعت";

        } else if (dim >= 90 && dim <= 1439) {
            // dim / 60 is integer division, so the value is floored before Math.round sees it: 150
            // minutes gives 2 hours.
            timeAgo = Math.round((dim / 60)) + " ساعت";

        } else if (dim >= 1440 && dim <= 2519) {
            timeAgo = "1 روز";

        } else if (dim >= 2520 && dim <= 43199) {
            // Example: 5000 minutes / 1440 = 3 days.
            timeAgo = Math.round((dim / 1440)) + " روز";

        } else if (dim >= 43200 && dim <= 86399) {
            timeAgo = "1 ماه";

        } else if (dim >= 86400 && dim <= 525599) {
            // Example: 100000 minutes / 43200 = 2 months.
            timeAgo = Math.round((dim / 43200)) + " ماه";

        } else if (dim >= 525600 && dim <= 655199) {
            // 525600 to 914399 minutes give one year, and 914400 to 1051199 give two.
            timeAgo = "1 سال";

        } else if (dim >= 655200 && dim <= 914399) {
            timeAgo = "1 سال";

        } else if (dim >= 914400 && dim <= 1051199) {
            timeAgo = "2 سال";

        } else {
            // Past 1051199 minutes the years are floored: 1200000 / 525600 = 2.
            timeAgo = Math.round((dim / 525600)) + " سال";
        }
        timeAgo += " پیش";
        return timeAgo;

    }

    public static Date currentDate() {
        // Calendar.getInstance() is set to the current moment, so this returns the current time.
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    private static int getTimeDistanceInMinutes(long time) {
        // Uses the absolute difference, so a future time would give a positive distance as well.
        long timeDistance = currentDate().getTime() - time;
        // The long quotient is widened to float, so Math.round(float) returns the int this method
        // needs. Values stay exact up to 2^24 minutes, about 31 years. Example: 150000 ms gives 2
        // minutes.
        return Math.round(Math.abs(timeDistance) / 1000 / 60);
    }

    /**
     * Holds the header row's widgets; getView stores it as the header view's tag and reads it back
     * when that view is recycled.
     */
    static class CommentCoverViewHolder {
        NetworkImageView cover;
        NetworkImageView profile;
        TextView followersText;
        TextView followersCount;
        TextView followingsCount;
        TextView followingsText;
        TextView postText;
        ViewGroup followersViewGroup;
        ViewGroup followingViewGroup;
        ViewGroup postViewGroup;
        TextView postsCount;
        TextView bio_p;
        TextView pic_p;
        TextView news_p;
        TextView video_p;
        TextView display_name;
        ImageView fan_icon;
        TextView my_text;
        Button follow_setting;
        LinearLayout profile_menu;
        RelativeLayout search_r;
        TextView search_news_text;
        ImageView search_news;
        ProgressBar progressBar;
        ProgressBar profileProgressBar;
        TextView txtmsg;

    }
}
