/*
 * Feeds a ListView for a profile screen in which row 0 is a header and every other row is a post.
 * The header shows the cover and profile images, follower, following and post counts, and a follow
 * or settings button. Post rows show the author, date, text with clickable hashtags, an image with
 * tag overlays, likers and a per-post options spinner. getView inflates and binds both kinds of
 * row from the shared comments list, whose index 0 holds the header data. Likes and follows go to
 * the server through Volley, and follow() swaps in a new header and calls notifyDataSetChanged so
 * getView redraws it. The Context is cast to ActionBarActivity throughout, so it must be one.
 */
package com.galmedex.varzeshavval.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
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
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.CommentActivity;
import com.galmedex.varzeshavval.activity.FollowerActivity;
import com.galmedex.varzeshavval.activity.GuestAlarmActivity;
import com.galmedex.varzeshavval.activity.LikerActivity;
import com.galmedex.varzeshavval.activity.PostActivity;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;
import com.galmedex.varzeshavval.activity.SearchActivity;
import com.galmedex.varzeshavval.activity.UpdateProfileActivity;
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
import com.galmedex.varzeshavval.view.TagSelectingTextview;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for a profile's header and post list. It also acts as the TagClick callback that
 * TagSelectingTextview receives in getView, so hashtag taps in post text come back to clickedTag.
 */
public class ProfileAdapter extends BaseAdapter implements TagClick {

    /**
     * Static, so every row and every adapter instance shares the same interpolator objects. The
     * overshoot one makes the like icon bounce past full size before it settles at 1.
     */
    private final static OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();
    private final static AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();

    /**
     * getView declares its own local named viewHolder, so what getView fills is the local and not
     * this field.
     */
    CommentItemViewHolder viewHolder = null;
    private boolean vasSelected = false;
    /**
     * The same list object the caller passed in, not a copy. Index 0 is the header entry and the
     * rest are posts. follow() replaces index 0 and the like handler changes posts in place, so
     * the caller sees these changes too.
     */
    private ArrayList<Comment> comments;
    private Context context;
    private MainApplication mainApplication;
    /**
     * The viewer's own posts use options and other people's posts use option_report. Each array
     * backs one spinner adapter built in the constructor.
     */
    private String[] options;
    private String[] option_report;
    private ProgressBarDialog dialog;
    private CustomSpinerAdapter adapter;
    private CustomSpinerAdapter adapter_other;
    /**
     * Id of the profile being shown. getView and follow() compare it with the viewer's id from
     * MainApplication.getUserId_2() to choose between the own-profile and other-profile behaviour.
     */
    private String userProfileId;
    private JsonUtils utils;
    private LayoutInflater inflater;
    /**
     * Position of the post whose tag labels are currently shown, or -1 when none are. showTags
     * uses it as a toggle and checkTagExist resets it.
     */
    int last_tag_position = -1;
    /**
     * Every tag TextView showTags has created, in creation order, so the tags can later be removed
     * from whichever image layout holds them.
     */
    ArrayList<TextView> current_tag_list;

    /**
     * Builds the two spinner adapters once, and every post row's spinner reuses one of them. The
     * application context must be a MainApplication or the cast throws.
     */
    public ProfileAdapter(Context context, ArrayList<Comment> comments, String userProfileId) {
        this.comments = comments;
        this.context = context;
        mainApplication = (MainApplication) context.getApplicationContext();
        options = context.getResources().getStringArray(R.array.post_options);
        option_report = context.getResources().getStringArray(R.array.post_option_report);
        adapter = new CustomSpinerAdapter(context, options);
        adapter_other = new CustomSpinerAdapter(context, option_report);
        this.userProfileId = userProfileId;
        utils = new JsonUtils(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        current_tag_list = new ArrayList<TextView>();
    }

    @Override
    public int getCount() {
        // Counts the header entry too, so a profile with n posts gives n + 1 rows.
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the header Comment at position 0 and a post Comment at any other position.
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Uses the row position as the id, so ids are not stable if the list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // After the first block, only the holder that matches the row's type is non-null.
        // getViewTypeCount returning 2 makes the ListView hand back only views of the same type,
        // so the tag casts below stay valid.
        CommentItemViewHolder viewHolder = null;
        CommentCoverViewHolder coverViewHolder = null;
        if (convertView == null) {
            if (getItemViewType(position) == 0) {
                convertView = inflater.inflate(R.layout.image, null);
                coverViewHolder = new CommentCoverViewHolder();
                coverViewHolder.followersViewGroup = (ViewGroup) convertView
                        .findViewById(R.id.followers_layout);
                coverViewHolder.progressBar = (ProgressBar) convertView
                        .findViewById(R.id.progressBar);
                // The cover progress bars and image views are also stored on the header Comment.
                // follow() copies them onto the header it builds, so they stay attached after the
                // header entry is replaced.
                comments.get(0).setCoverProgressBar((ProgressBar) convertView
                        .findViewById(R.id.progressBar));
                coverViewHolder.profileProgressBar = (ProgressBar) convertView
                        .findViewById(R.id.profileProgressBar);
                comments.get(0).setProfileProgressBar((ProgressBar) convertView
                        .findViewById(R.id.profileProgressBar));
                coverViewHolder.followingViewGroup = (ViewGroup) convertView
                        .findViewById(R.id.following_layout);
                coverViewHolder.follow_setting = (Button) convertView
                        .findViewById(R.id.follow_setting);
                coverViewHolder.cover = (NetworkImageView) convertView
                        .findViewById(R.id.artist);
                comments.get(0).setCoverImage1((NetworkImageView) convertView
                        .findViewById(R.id.artist));
                coverViewHolder.profile = (NetworkImageView) convertView
                        .findViewById(R.id.star_img);
                comments.get(0).setProfileImage((NetworkImageView) convertView
                        .findViewById(R.id.star_img));
                coverViewHolder.followersCount = (TextView) convertView
                        .findViewById(R.id.followers_count);
                coverViewHolder.followersText = (TextView) convertView
                        .findViewById(R.id.followers_text);
                coverViewHolder.followingsCount = (TextView) convertView
                        .findViewById(R.id.followings_count);
                coverViewHolder.followingsText = (TextView) convertView
                        .findViewById(R.id.followings_text);
                coverViewHolder.postViewGroup = (ViewGroup) convertView
                        .findViewById(R.id.post_layout);
                coverViewHolder.postText = (TextView) convertView
                        .findViewById(R.id.post_text);
                coverViewHolder.postsCount = (TextView) convertView
                        .findViewById(R.id.posts_count);
                coverViewHolder.my_text = (TextView) convertView
                        .findViewById(R.id.my_text);
                coverViewHolder.fan_icon = (ImageView) convertView
                        .findViewById(R.id.fan_icon);
                coverViewHolder.search_r = (RelativeLayout) convertView
                        .findViewById(R.id.search_r);
                coverViewHolder.search_news_text = (TextView) convertView
                        .findViewById(R.id.search_news_text);
                coverViewHolder.search_news = (ImageView) convertView
                        .findViewById(R.id.search_news);
                convertView.setTag(coverViewHolder);
                // For profile id "1" the cover details and image are hidden and a search box is
                // shown. Its button reopens ProfilePersonalActivity for id "1" with the typed text as
                // search_txt. This runs only at inflation, so a recycled cover row keeps this
                // setup.
                if (userProfileId.equals("1")) {
                convertView.findViewById(R.id.coverDetail).setVisibility(View.GONE);
                convertView.findViewById(R.id.artist).setVisibility(View.GONE);
                convertView.findViewById(R.id.star_news).setVisibility(View.VISIBLE);
                coverViewHolder.search_r.setVisibility(View.VISIBLE);
                final CommentCoverViewHolder finalCoverViewHolder = coverViewHolder;
                coverViewHolder.search_news.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String search_tx = finalCoverViewHolder.search_news_text.getText().toString();
                        Intent intent = new Intent(context, ProfilePersonalActivity.class);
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
                // The post layout has five fixed liker avatar slots, liker1 to liker5. At most
                // five liker images are ever shown.
                convertView = inflater.inflate(R.layout.comment, null);
                viewHolder = new CommentItemViewHolder();
                viewHolder.likers = new ArrayList<>();
                viewHolder.likers.add((NetworkImageView) convertView
                        .findViewById(R.id.liker1));
                viewHolder.likers.add((NetworkImageView) convertView
                        .findViewById(R.id.liker2));
                viewHolder.likers.add((NetworkImageView) convertView
                        .findViewById(R.id.liker3));
                viewHolder.likers.add((NetworkImageView) convertView
                        .findViewById(R.id.liker4));
                viewHolder.likers.add((NetworkImageView) convertView
                        .findViewById(R.id.liker5));
                viewHolder.moreLike = (ImageView) convertView
                        .findViewById(R.id.moreLike);
                viewHolder.artist = (NetworkImageView) convertView
                        .findViewById(R.id.artist_comment);
                viewHolder.postImage = (ImageView) convertView
                        .findViewById(R.id.post_imageView);
                viewHolder.tagImage = (ImageView) convertView
                        .findViewById(R.id.tag_img);
                viewHolder.postImageRelative = (RelativeLayout) convertView.findViewById(R.id.post_imageView_relative);
                viewHolder.artisName = (TextView) convertView
                        .findViewById(R.id.campaign_name);
                viewHolder.comment_date = (TextView) convertView
                        .findViewById(R.id.date_comment);
                viewHolder.comment_commnet = (TextView) convertView
                        .findViewById(R.id.campaign_des);
                viewHolder.comment_count = (TextView) convertView
                        .findViewById(R.id.comment_count);
                viewHolder.like_count = (TextView) convertView
                        .findViewById(R.id.like_count);
                viewHolder.comment = (ImageView) convertView
                        .findViewById(R.id.comment);
                viewHolder.more = (TextView) convertView
                        .findViewById(R.id.more);
                viewHolder.like = (ImageView) convertView
                        .findViewById(R.id.like);
                viewHolder.share = (ImageView) convertView
                        .findViewById(R.id.share);
                viewHolder.spinner = (CustomSpinner) convertView
                        .findViewById(R.id.spinner);
                viewHolder.progressBar = (ProgressBar) convertView
                        .findViewById(R.id.progressBar);
                convertView.setTag(viewHolder);
            }

        } else {
            if (getItemViewType(position) == 1) {
                viewHolder = (CommentItemViewHolder) convertView.getTag();
            } else {
                coverViewHolder = (CommentCoverViewHolder) convertView.getTag();
            }
        }

        // A recycled post row may still show the likers, image, progress bar and tag icon of the
        // post it held before. All of them are hidden first and shown again only when this post
        // needs them.
        if (getItemViewType(position) == 1) {
            viewHolder.moreLike.setVisibility(View.GONE);
            for (NetworkImageView liker : viewHolder.likers) {
                liker.setVisibility(View.GONE);
            }
            viewHolder.postImage.setImageBitmap(null);
            viewHolder.progressBar.setVisibility(View.GONE);
            viewHolder.postImage.setVisibility(View.GONE);
            // The small author avatar uses the post's getPostImage URL. The large post image is
            // getPostImageDetail, which is loaded below.
            viewHolder.artist.setImageUrl(comments.get(position).getPostImage(),
                    VolleySingleton.getInstance(context).getImageLoader());
            viewHolder.tagImage.setVisibility(View.GONE);
            // An empty detail URL means the post has no image, so the image and its progress bar
            // stay hidden. Otherwise the shared ImageLoader loads it through CustomImageListener
            // with the image view and progress bar.
            if (!comments.get(position).getPostImageDetail().equals("")) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.postImage.setVisibility(View.VISIBLE);
                final ImageLoader.ImageListener listener = CustomImageListener
                        .getImageListener(viewHolder.postImage,
                                viewHolder.progressBar, 0);
                VolleySingleton.getInstance(context).getImageLoader()
                        .get(comments.get(position).getPostImageDetail(),
                                listener);
                // Only rows that have an image check tags. This also removes tag labels a recycled
                // layout may still carry from an earlier post.
                checkTagExist(position, viewHolder.postImageRelative, viewHolder.tagImage);
            }

            viewHolder.artisName.setText(comments.get(position).getPostFullName());
            viewHolder.comment_date.setText(FormatHelper.toPersianNumber(comments.get(position)
                    .getPostDate()));
            String comment = comments.get(position).getBody();
            // result[0] is the text cut off near the 31st word and result[1] is the full word
            // count as a string. The count decides between the short view with a "more" link and
            // the full body.
            String[] result = findNumberOfWord(comment);
            int numberOfWords = Integer.valueOf(result[1]);
            String subString = result[0];
            if (numberOfWords > 30) {
                TagSelectingTextview mTagSelectingTextview = new TagSelectingTextview();
                viewHolder.comment_commnet.setMovementMethod(LinkMovementMethod.getInstance());
                // Only the shortened text is shown here, with hashtags in the given colour.
                // LinkMovementMethod makes the spans clickable, and a tap reaches clickedTag.
                viewHolder.comment_commnet.setText(mTagSelectingTextview.addClickablePart(subString, this, 1, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                viewHolder.more.setVisibility(View.VISIBLE);
                // "more" opens CommentActivity with the whole post, for the same extras the
                // comment icon sends. Request code 1365 returns the result to the hosting
                // activity. A viewer whose id is "2" is sent to GuestAlarmActivity instead.
                viewHolder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!mainApplication.getUserId_2().equals("2")) {
                            Intent intent = new Intent(context, CommentActivity.class);
                            intent.putExtra("UserID", userProfileId);
                            intent.putExtra("userType", "" + comments.get(position).getUserType());
                            intent.putExtra("postId", "" + comments.get(position).getPostId());
                            intent.putExtra("artisName", comments.get(position).getPostFullName());
                            intent.putExtra("comment_date", comments.get(position).getPostDate());
                            intent.putExtra("comment_commnet", comments.get(position).getBody());
                            intent.putExtra("postImageDetail", comments.get(position).getPostImageDetail());
                            intent.putExtra("like_count", comments.get(position).getLikeCount());
                            intent.putExtra("comment_count", comments.get(position).getCommentCount());
                            intent.putExtra("profile_image", comments.get(position).getPostImage());
                            intent.putExtra("url", comments.get(position).getUrl());
                            ((ActionBarActivity) context).startActivityForResult(intent, 1365);
                        } else {
                            Intent intent = new Intent(context, GuestAlarmActivity.class);
                            context.startActivity(intent);
                        }
                    }
                });

            } else {
                TagSelectingTextview mTagSelectingTextview = new TagSelectingTextview();
                viewHolder.comment_commnet.setMovementMethod(LinkMovementMethod.getInstance());
                viewHolder.comment_commnet.setText(mTagSelectingTextview.addClickablePart(comments.get(position)
                        .getBody(), this, 1, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                // Short posts hide "more". Without this, a recycled row from a long post would
                // keep its link.
                viewHolder.more.setVisibility(View.GONE);
            }

            viewHolder.comment_count.setText(FormatHelper.toPersianNumber(comments.get(position)
                    .getCommentCount()));

            viewHolder.like_count.setText(FormatHelper.toPersianNumber(comments.get(position)
                    .getLikeCount()));

            // The viewer's id is compared as a string with the post's numeric user id. A match
            // gives the spinner the options array; any other post gets option_report.
            if (!mainApplication.getUserId_2().equals(Integer.valueOf(comments.get(position)
                    .getUserId()).toString())) {
                viewHolder.spinner.setAdapter(adapter_other);
            } else {
                viewHolder.spinner.setAdapter(adapter);
            }

            // The icon is taken from the model's flag on every bind. A like toggled in the click
            // handler survives scrolling because that handler also updates the model.
            if (comments.get(position).isLike()) {
                viewHolder.like.setImageResource(R.drawable.like_pressed);
            } else {
                viewHolder.like.setImageResource(R.drawable.like);
            }

            // The listeners below reach this row's views through this final copy of the local
            // holder.
            final CommentItemViewHolder finalViewHolder = viewHolder;
            // Tapping the post image shows or hides its tag labels over postImageRelative (see
            // showTags).
            viewHolder.postImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showTags(position, finalViewHolder.postImageRelative);
                }
            });
            viewHolder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!mainApplication.getUserId_2().equals("2")) {

                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("UserID", userProfileId);
                        intent.putExtra("userType", "" + comments.get(position).getUserType());
                        intent.putExtra("postId", "" + comments.get(position).getPostId());
                        intent.putExtra("artisName", comments.get(position).getPostFullName());
                        intent.putExtra("comment_date", comments.get(position).getPostDate());
                        intent.putExtra("comment_commnet", comments.get(position).getBody());
                        intent.putExtra("postImageDetail", comments.get(position).getPostImageDetail());
                        intent.putExtra("like_count", comments.get(position).getLikeCount());
                        intent.putExtra("comment_count", comments.get(position).getCommentCount());
                        intent.putExtra("profile_image", comments.get(position).getPostImage());
                        intent.putExtra("url", comments.get(position).getUrl());
                        ((ActionBarActivity) context).startActivityForResult(intent, 1365);
                    } else {
                        Intent intent = new Intent(context, GuestAlarmActivity.class);
                        context.startActivity(intent);
                    }
                }
            });

            // Shares the post's URL as plain text through the system chooser, so the user picks
            // the receiving app.
            viewHolder.share.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.setType("text/plain");
                    intent.putExtra(Intent.EXTRA_TEXT,
                            comments.get(position).getUrl());
                    ((ActionBarActivity) context).startActivity(Intent.createChooser(intent,
                            "به اشتراک گذاشتن با ..."));
                }
            });

            viewHolder.like.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The bounce starts first and the count and model change next. Whichever way
                    // the like goes, notifyDataSetChanged then rebinds the row from the model.
                    animatePhotoLike(finalViewHolder);
                    // The count is read back from the label. If the label can't be parsed as an
                    // integer, the count starts from 0.
                    int like_count = 0;
                    try {
                        like_count = Integer.parseInt(finalViewHolder.like_count.getText().toString());
                    } catch (NumberFormatException nfe) {
                        System.out.println("Could not parse " + nfe);
                    }
                    // Decides the direction from the model's like flag as it was at bind time. The
                    // new state is kept on the post, so the rebind shows it; a like goes to the
                    // server (which keeps likes only).
                    if (comments.get(position).isLike()) {
                        finalViewHolder.like.setImageResource(R.drawable.like);
                        like_count = like_count - 1;
                        finalViewHolder.like_count.setText("" + like_count);
                        comments.get(position).setLike(false);
                        comments.get(position).setLikeCount("" + like_count);
                        notifyDataSetChanged();
                    } else {
                        finalViewHolder.like.setImageResource(R.drawable.like_pressed);
                        like_count = like_count + 1;
                        finalViewHolder.like_count.setText("" + like_count);
                        comments.get(position).setLike(true);
                        comments.get(position).setLikeCount("" + like_count);
                        sendLike(comments.get(position).getPostId());
                        notifyDataSetChanged();
                    }

                }
            });

            // The author avatar opens that author's profile, but does nothing when the post
            // belongs to the profile already on screen.
            viewHolder.artist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (!userProfileId.equals(Integer.valueOf(comments
                            .get(position).getUserId()).toString())) {
                        Intent intent = new Intent(context,
                                ProfilePersonalActivity.class);
                        intent.putExtra("userProfileId", Integer.valueOf(comments
                                .get(position).getUserId()).toString());
                        intent.putExtra("userRoleId", Integer.valueOf(comments
                                .get(position).getUserType()).toString());
                        context.startActivity(intent);

                    }

                }
            });

            // A new listener is made on each bind so it holds this row's current position. The
            // same object serves as the spinner's selection and touch listener.
            CustomOnSelectedListener spinnerAction = new CustomOnSelectedListener(position);
            viewHolder.spinner.setOnItemSelectedListener(spinnerAction);
            viewHolder.spinner.setOnTouchListener(spinnerAction);

            // With more than five likers, the first five avatars and the moreLike icon are shown.
            // With five or fewer, each liker fills one slot. For example, 7 likers show slots 1 to
            // 5 plus moreLike, and 3 likers show slots 1 to 3. Each avatar opens that liker's
            // profile.
            try {
                if (comments.get(position).getLikers() != null) {
                    if (comments.get(position).getLikers().size() > 5) {
                        viewHolder.moreLike.setVisibility(View.VISIBLE);
                        for (int i = 0; i < 5; i++) {
                            final String userId = comments.get(position)
                                    .getLikers().get(i).getUserId();
                            final String userRole = comments
                                    .get(position).getLikers().get(i)
                                    .getRoleId();
                            viewHolder.likers.get(i).setVisibility(
                                    View.VISIBLE);
                            viewHolder.likers.get(i).setImageUrl(comments.get(position).getLikers().get(i).getImageUrl(),
                                    VolleySingleton.getInstance(context).getImageLoader());
                            viewHolder.likers.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ProfilePersonalActivity.class);
                                    intent.putExtra("userProfileId", userId);
                                    intent.putExtra("userRoleId", userRole);
                                    context.startActivity(intent);
                                }
                            });
                        }
                    } else {
                        for (int i = 0; i < comments.get(position).getLikers()
                                .size(); i++) {
                            final String userId = comments.get(position)
                                    .getLikers().get(i).getUserId();
                            final String userRole = comments
                                    .get(position).getLikers().get(i)
                                    .getRoleId();
                            viewHolder.likers.get(i).setVisibility(
                                    View.VISIBLE);
                            viewHolder.likers.get(i).setImageUrl(comments.get(position).getLikers().get(i).getImageUrl(),
                                    VolleySingleton.getInstance(context).getImageLoader());
                            viewHolder.likers.get(i).setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context, ProfilePersonalActivity.class);
                                    intent.putExtra("userProfileId", userId);
                                    intent.putExtra("userRoleId", userRole);
                                    context.startActivity(intent);
                                }
                            });
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Opens the full liker list for this post. It passes the viewer's own ids, not the
            // author's.
            viewHolder.moreLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(context,
                            LikerActivity.class);
                    intent.putExtra("userProfileId", mainApplication.getUserId_2());
                    intent.putExtra("userRoleId", mainApplication.getRoleId());
                    intent.putExtra("postId", comments.get(position).getPostId());
                    context.startActivity(intent);
                }
            });

            // Cover row
        } else if (getItemViewType(position) == 0) {
            try {
                // On someone else's profile, the follow button's text and background colour follow
                // the header's status string. The colour is set on the layer with id shape_id
                // inside the button's LayerDrawable background. A status other than "1", "2" or
                // "3" leaves the button as it was.
                if (!mainApplication.getUserId_2().equals(userProfileId)) {
                    Comment comment = comments.get(0);
                    if (comment.getFollowStatus().equals("1")) {
                        coverViewHolder.follow_setting.setText("حذف");
                        LayerDrawable background = (LayerDrawable) coverViewHolder.follow_setting.getBackground();
                        GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.shape_id);
                        shape.setColor(context.getResources().getColor(R.color.unfollow_mat));

                    } else if (comment.getFollowStatus().equals("2")) {
                        coverViewHolder.follow_setting.setText("افزودن به علاقه مندی ها");
                        LayerDrawable background = (LayerDrawable) coverViewHolder.follow_setting.getBackground();
                        GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.shape_id);
                        shape.setColor(context.getResources().getColor(R.color.follow_mat));

                    } else if (comment.getFollowStatus().equals("3")) {
                        coverViewHolder.follow_setting.setText("منتظر پاسخ");
                        LayerDrawable background = (LayerDrawable) coverViewHolder.follow_setting.getBackground();
                        GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.shape_id);
                        shape.setColor(context.getResources().getColor(R.color.wainting));
                    }

                } else {

                    // On the viewer's own profile, only the colour is set here. The text becomes
                    // the settings label further down.
                    LayerDrawable background = (LayerDrawable) coverViewHolder.follow_setting.getBackground();
                    GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.shape_id);
                    shape.setColor(context.getResources().getColor(R.color.unfollow_mat));

                }
                coverViewHolder.followersCount.setText(FormatHelper.toPersianNumber(comments
                        .get(position).getFollowersCount()));

                coverViewHolder.followingsCount.setText(FormatHelper.toPersianNumber(comments
                        .get(position).getFollowingsCount()));

                // Both progress bars are shown before each load and handed to CustomImageListener
                // with their image view.
                coverViewHolder.progressBar.setVisibility(View.VISIBLE);
                coverViewHolder.profileProgressBar.setVisibility(View.VISIBLE);

                final ImageLoader.ImageListener listener = CustomImageListener
                        .getImageListener(coverViewHolder.cover,
                                coverViewHolder.progressBar, 0);
                // Each image is requested twice: get() with the listener, which is where the
                // progress bar is handled, and setImageUrl, which binds the URL to the
                // NetworkImageView itself.
                VolleySingleton.getInstance(context).getImageLoader()
                        .get(comments.get(position).getCoverImage(),
                                listener);
                coverViewHolder.cover
                        .setImageUrl(
                                comments.get(position).getCoverImage(),
                                VolleySingleton.getInstance(context)
                                        .getImageLoader());

                final ImageLoader.ImageListener listener1 = CustomImageListener
                        .getImageListener(coverViewHolder.profile,
                                coverViewHolder.profileProgressBar, 0);
                VolleySingleton.getInstance(context).getImageLoader()
                        .get(comments.get(position).getProfileImag(), listener1);

                coverViewHolder.profile
                        .setImageUrl(
                                comments.get(position).getProfileImag(),
                                VolleySingleton.getInstance(context)
                                        .getImageLoader());

                coverViewHolder.postsCount.setText(FormatHelper.toPersianNumber(comments
                        .get(position).getPosts()));

                // fan_icon's touch listener returns true for every event, so it takes all touches
                // on the icon and nothing happens on down or up.
                coverViewHolder.fan_icon.setEnabled(true);

                coverViewHolder.fan_icon.setOnTouchListener(new View.OnTouchListener() {

                    @Override
                    public boolean onTouch(View view, MotionEvent event) {

                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN: {


                                break;
                            }
                            case MotionEvent.ACTION_UP: {

                            }
                        }
                        return true;
                    }
                });

                // Opens the profile image upload dialog. On other people's profiles the view is
                // disabled below, so this click does not fire there.
                coverViewHolder.profile
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                UploadProfileImageDialog dialog = new UploadProfileImageDialog();
                                dialog.show(((ActionBarActivity) context)
                                                .getSupportFragmentManager(),
                                        "UploadProfileImageDialog");

                            }
                        });

                // Opens the cover image upload dialog, under the same enabled rule as the profile
                // image.
                coverViewHolder.cover
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {

                                UploadCoverImageDialog dialog = new UploadCoverImageDialog();
                                dialog.show(((ActionBarActivity) context)
                                                .getSupportFragmentManager(),
                                        "UploadCoverImageDialog");

                            }
                        });

                // followType "2" opens the followers list and "1" the followings. All six links
                // pass both the viewer's id and the profile's id, with request code 1360.
                coverViewHolder.followersText
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!mainApplication.getUserId_2().equals("2")) {

                                    Intent intent = new Intent(context, FollowerActivity.class);
                                    intent.putExtra("userId", mainApplication.getUserId_2());
                                    intent.putExtra("userProfileId", userProfileId);
                                    intent.putExtra("followType", "2");
                                    ((ActionBarActivity) context).startActivityForResult(intent, 1360);
                                } else {
                                    Intent intent = new Intent(context, GuestAlarmActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                        });

                // Same target as the followers label, so the label, the count and the group all
                // open the followers list.
                coverViewHolder.followersCount
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!mainApplication.getUserId_2().equals("2")) {

                                    Intent intent = new Intent(context,
                                            FollowerActivity.class);
                                    intent.putExtra("userId",
                                            mainApplication.getUserId_2());
                                    intent.putExtra("userProfileId",
                                            userProfileId);
                                    intent.putExtra("followType", "2");
                                    ((ActionBarActivity) context).startActivityForResult(intent, 1360);
                                } else {
                                    Intent intent = new Intent(context, GuestAlarmActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                        });

                coverViewHolder.followersViewGroup
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!mainApplication.getUserId_2().equals("2")) {

                                    Intent intent = new Intent(context,
                                            FollowerActivity.class);
                                    intent.putExtra("userId",
                                            mainApplication.getUserId_2());
                                    intent.putExtra("userProfileId",
                                            userProfileId);
                                    intent.putExtra("followType", "2");
                                    ((ActionBarActivity) context).startActivityForResult(intent, 1360);
                                } else {
                                    Intent intent = new Intent(context, GuestAlarmActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                        });

                // Same pattern as the followers links, for the followings list.
                coverViewHolder.followingViewGroup
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!mainApplication.getUserId_2().equals("2")) {

                                    Intent intent = new Intent(context,
                                            FollowerActivity.class);
                                    intent.putExtra("userId",
                                            mainApplication.getUserId_2());
                                    intent.putExtra("userProfileId",
                                            userProfileId);
                                    intent.putExtra("followType", "1");
                                    ((ActionBarActivity) context).startActivityForResult(intent, 1360);
                                } else {
                                    Intent intent = new Intent(context, GuestAlarmActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                        });

                coverViewHolder.followingsCount
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!mainApplication.getUserId_2().equals("2")) {

                                    Intent intent = new Intent(context,
                                            FollowerActivity.class);
                                    intent.putExtra("userId",
                                            mainApplication.getUserId_2());
                                    intent.putExtra("userProfileId",
                                            userProfileId);
                                    intent.putExtra("followType", "1");
                                    ((ActionBarActivity) context).startActivityForResult(intent, 1360);
                                } else {
                                    Intent intent = new Intent(context, GuestAlarmActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                        });

                coverViewHolder.followingsText
                        .setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (!mainApplication.getUserId_2().equals("2")) {

                                    Intent intent = new Intent(context,
                                            FollowerActivity.class);
                                    intent.putExtra("userId",
                                            mainApplication.getUserId_2());
                                    intent.putExtra("userProfileId",
                                            userProfileId);
                                    intent.putExtra("followType", "1");
                                    ((ActionBarActivity) context).startActivityForResult(intent, 1360);
                                } else {
                                    Intent intent = new Intent(context, GuestAlarmActivity.class);
                                    context.startActivity(intent);
                                }
                            }
                        });

                // Only on your own profile do the post count and label open your posts. CLEAR_TOP
                // brings an existing ProfilePersonalActivity to the front instead of stacking another.
                if (userProfileId.equals(mainApplication.getUserId_2())) {
                    // All three post links open the viewer's own profile with myPosts set to "1".
                    // They are only attached here, when the profile shown is the viewer's.
                    coverViewHolder.postText
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context,
                                            ProfilePersonalActivity.class);
                                    intent.putExtra("userProfileId", mainApplication
                                            .getUserId_2());
                                    intent.putExtra("userRoleId", mainApplication
                                            .getRoleId());
                                    intent.putExtra("myPosts", "1");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);

                                }
                            });

                    coverViewHolder.postsCount
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context,
                                            ProfilePersonalActivity.class);
                                    intent.putExtra("userProfileId", mainApplication
                                            .getUserId_2());
                                    intent.putExtra("userRoleId", mainApplication
                                            .getRoleId());
                                    intent.putExtra("myPosts", "1");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);

                                }
                            });

                    coverViewHolder.postViewGroup
                            .setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Intent intent = new Intent(context,
                                            ProfilePersonalActivity.class);
                                    intent.putExtra("userProfileId", mainApplication
                                            .getUserId_2());
                                    intent.putExtra("userRoleId", mainApplication
                                            .getRoleId());
                                    intent.putExtra("myPosts", "1");
                                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    context.startActivity(intent);

                                }
                            });

                    // my_text is shown here on the viewer's own profile and hidden in the branch
                    // below for any other profile.
                    coverViewHolder.my_text.setVisibility(View.VISIBLE);

                }

                // Both branches set the enabled state of the cover and profile images explicitly
                // on every bind, so a recycled header never keeps the other case's state.
                if (!mainApplication.getUserId_2().equals(userProfileId)) {
                    coverViewHolder.cover.setEnabled(false);
                    coverViewHolder.profile.setEnabled(false);
                    coverViewHolder.profile.setEnabled(false);
                    coverViewHolder.my_text.setVisibility(View.GONE);
                    coverViewHolder.follow_setting.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Not following ("2") follows; following ("1") or waiting ("3")
                            // unfollows, which also withdraws the request.
                            follow(comments.get(0).getFollowStatus().equals("2"));
                        }
                    });
                } else {

                    // Re-enabled so the upload dialogs open on the viewer's own profile.
                    coverViewHolder.cover.setEnabled(true);
                    coverViewHolder.profile.setEnabled(true);
                    coverViewHolder.follow_setting.setText("تنظیمات");

                    coverViewHolder.follow_setting
                            .setOnClickListener(new View.OnClickListener() {

                                @Override
                                public void onClick(View v) {
                                    // The settings button opens UpdateProfileActivity, except for
                                    // viewer id "2", which goes to GuestAlarmActivity.
                                    if (!mainApplication.getUserId_2()
                                            .equals("2")) {
                                        Intent intent = new Intent(context,
                                                UpdateProfileActivity.class);
                                        context.startActivity(intent);
                                    } else {
                                        Intent intent = new Intent(context,
                                                GuestAlarmActivity.class);
                                        context.startActivity(intent);
                                    }
                                }
                            });

                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return convertView;
    }

    /**
     * Toggles tag labels over a post image. On a new position it reads the post's tag list, a JSON
     * array whose objects have FullName, X, Y, UserID and UserType, and adds one white rounded
     * label per entry. A second tap on the same position removes the labels instead. Only one post
     * at a time is tracked as showing tags, because last_tag_position is a single field.
     */
    private void showTags(int position, RelativeLayout postImageRelative) {
        if (last_tag_position != position) {
            last_tag_position = position;
            try {
                // A malformed tag list or a missing field throws JSONException. The catch below
                // prints it, and any labels added before the failure stay.
                JSONArray jsonArray = new JSONArray(comments.get(position).getTagList());
                for (int i = 0; i < jsonArray.length(); i++) {

                    TextView tag = new TextView(context);
                    final JSONObject obj = jsonArray.getJSONObject(i);
                    tag.setText(obj.getString("FullName"));
                    tag.setTextColor(Color.WHITE);
                    tag.setBackgroundResource(R.drawable.rounded_tag);
                    tag.setPadding(5, 5, 5, 5);
                    tag.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
                    // Width of the screen the tag positions were recorded on. Together with the
                    // current width it scales X and Y.
                    String screenWidth = comments.get(position).getScreenWidth();
                    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.WRAP_CONTENT,
                            RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // Both margins use the ratio of widths, so the position scales evenly. For
                    // example, with X = 100 and Y = 40 on a post recorded at 720 wide, shown on a
                    // screen 1080 wide, the left margin is 100*1080/720 = 150 and the top margin
                    // 40*1080/720 = 60.
                    params.leftMargin = (int) ((Float.parseFloat(obj.getString("X")) * ProfilePersonalActivity.getScreenW()) / Float.parseFloat(screenWidth));
                    params.topMargin = (int) ((Float.parseFloat(obj.getString("Y")) * ProfilePersonalActivity.getScreenW()) / Float.parseFloat(screenWidth));
                    // A label tap opens the tagged user's profile with that user's id and type.
                    tag.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(context, ProfilePersonalActivity.class);
                            try {
                                intent.putExtra("userProfileId", obj.getString("UserID"));
                                intent.putExtra("userRoleId", obj.getString("UserType"));
                                context.startActivity(intent);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                    // Recorded so that the else branch and checkTagExist can later remove it.
                    current_tag_list.add(tag);
                    postImageRelative.addView(tag, params);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Second tap: removes every recorded label from this row's image layout and clears the
            // toggle.
            for (int i = 0; i < current_tag_list.size(); i++) {
                postImageRelative.removeView(current_tag_list.get(i));
                last_tag_position = -1;
            }
        }

    }

    /**
     * Called on every bind of a row with a post image. It takes off tag views a recycled layout
     * may still carry and, when it carried them, resets the toggle, so the next tap shows tags
     * again. The tag icon is shown only when the tag list is a non-empty JSON array. Bad JSON
     * leaves the icon as the caller set it, which is GONE.
     */
    private void checkTagExist(int position, RelativeLayout postImageRelative, ImageView tagImage) {
        for (int i = 0; i < current_tag_list.size(); i++) {
            // Without braces the if covers only the reset. Removal is tried for every recorded
            // label, and the toggle is reset only when one of them was a child of this layout.
            if (current_tag_list.get(i).getParent() == postImageRelative)
                last_tag_position = -1;
            postImageRelative.removeView(current_tag_list.get(i));
        }
        try {
            // An empty array hides the icon. For example, "[]" gives length 0 and the icon is
            // GONE, while an array with one tag object shows it.
            JSONArray jsonArray = new JSONArray(comments.get(position).getTagList());
            if (jsonArray.length() > 0) {
                tagImage.setVisibility(View.VISIBLE);
            } else {
                tagImage.setVisibility(View.GONE);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Sends a like as MainAdapter's like does (like_activity); the row already shows it.
     */
    private void sendLike(int postId) {
        // The session cookie comes from the "personInfo" preferences and defaults to an empty
        // string. The post id goes in as activity_id.
        String url = Configs.url_login + "like_activity/?key=" + Configs.key_api + "&cookie="
                + context.getSharedPreferences("personInfo", Context.MODE_PRIVATE).getString("cookie", "") + "&activity_id=" + postId;
        // The GET is queued on the shared Volley queue. A JSON response whose "liked" value is
        // "Already Liked" shows a toast, and any other JSON reply is ignored. A network error
        // shows a different toast, and the row keeps showing the like.
        VolleySingleton.getInstance(context).getRequestQueue().add(new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        try {
                            if (new JSONObject(result).getString("liked").contentEquals("Already Liked"))
                                Toast.makeText(context, "شما قبلا این پست را لایک کرده اید", Toast.LENGTH_LONG).show();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(context, "لایک نشد", Toast.LENGTH_LONG).show();
                    }
                }));
    }

    /**
     * Follows or unfollows the profile as the other profile screens do (follow/, unfollow/ with
     * the Follow command). On "ok" the header gets the new status, "3" when a private profile
     * only took a request, and the followers count changes with a follow that took effect.
     */
    private void follow(final boolean follow) {
        // The progress dialog stays up until the success or error callback dismisses it.
        final ProgressBarDialog progressBarDialog = new ProgressBarDialog(context);
        progressBarDialog.show();
        // These values are sent as a single "command" form field built by JsonUtils.crateCommand
        // in getParams, alongside the ids already in the URL.
        final Map<String, String> commandParams = new HashMap<>();
        commandParams.put("Command", "Follow");
        commandParams.put("UserID", mainApplication.getUserId_2());
        commandParams.put("IMEI", mainApplication.getImei());
        commandParams.put("ProfileUserID", userProfileId);
        // The endpoint depends on the flag: true posts to follow/ and false to unfollow/. Both
        // carry the cookie, the viewer's id and the profile's id as query parameters.
        String url = Configs.url_login + (follow ? "follow" : "unfollow") + "/?key=" + Configs.key_api + "&cookie="
                + context.getSharedPreferences("personInfo", Context.MODE_PRIVATE).getString("cookie", "") + "&user_id="
                + mainApplication.getUserId_2() + "&target_user_id=" + userProfileId;
        StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBarDialog.dismiss();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getString("status").equals("ok")) {
                        Comment header = comments.get(0);
                        // The new status comes from the request and the reply. An unfollow always
                        // gives "2". A follow gives "3" when the reply's "requested" is true, and
                        // "1" otherwise, including when the field is missing.
                        String status = !follow ? "2" : jsonObject.optBoolean("requested") ? "3" : "1";
                        // The count rises only when the new status is "1", and falls only when the
                        // old status was "1". For example, following with 10 followers gives 11,
                        // unfollowing from "1" gives 9, and cancelling a "3" request leaves 10.
                        int count = Integer.parseInt(header.getFollowersCount());
                        if (status.equals("1"))
                            count = count + 1;
                        else if (header.getFollowStatus().equals("1"))
                            count = count - 1;
                        // The header row is built anew with the new status, keeping its views.
                        Comment newHeader = new Comment(header.getCoverImage(), header.getProfileImag(), header.getProfileFullame(),
                                "" + count, status, "" + count, header.getFollowingsCount(), header.getPosts(), userProfileId);
                        // The views that getView stored on the old header are moved to the new
                        // one, so they are kept.
                        newHeader.setCoverProgressBar(header.getCoverProgressBar());
                        newHeader.setProfileProgressBar(header.getProfileProgressBar());
                        newHeader.setCoverImage1(header.getCoverImage1());
                        newHeader.setProfileImage(header.getProfileImage());
                        comments.set(0, newHeader);
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "خطا، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error the dialog closes, but nothing is shown and the header stays
                // unchanged.
                progressBarDialog.dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley sends this map as the POST body, so the command fields travel in the body
                // as well as in the URL.
                Map<String, String> params = new HashMap<>();
                params.put("command", JsonUtils.crateCommand(commandParams));
                return params;
            }
        };
        // Timeout of 5000000 ms with zero retries, so a POST that times out is not sent again by
        // Volley.
        jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleySingleton.getInstance(context).getRequestQueue().add(jsObjRequest);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is always the header (type 0) and every other position is a post (type 1).
        // This only holds while comments has its header entry at index 0.
        if (position == 0)
            return 0;
        else
            return 1;

    }

    @Override
    public int getViewTypeCount() {
        // Two view types give the ListView separate recycle pools, so a header view is never
        // handed back for a post row or the other way round.
        return 2;
    }

    @Override
    public void clickedTag(CharSequence tag) {

        Intent intent = new Intent(context,
                SearchActivity.class);
        intent.putExtra("hashtag", tag);
        context.startActivity(intent);

    }

    /**
     * Handles the per-post options spinner for one row position. Because Spinner also reports
     * selections when it is laid out or given an adapter, only selections after the user has
     * touched the spinner are acted on.
     */
    public class CustomOnSelectedListener
            implements AdapterView.OnItemSelectedListener, View.OnTouchListener {

        /**
         * Set by onTouch. The options act only while it is true, and the remove and report
         * branches clear it after showing their dialog.
         */
        boolean userSelect = false;
        private int position;

        public CustomOnSelectedListener(int position) {
            this.position = position;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, final View view, final int selectedPosition, long id) {
            if (userSelect) {
                // The second entry opens a Confirmdialog with Action "RemovePost" and the post id.
                // This runs whichever options array the row's spinner shows.
                if (selectedPosition == 1) {
                    Bundle args = new Bundle();
                    args.putInt("PostId", comments.get(position).getPostId());
                    args.putString("Action", "RemovePost");
                    ActionBarActivity activity = (ActionBarActivity) context;
                    Confirmdialog newFragment = new Confirmdialog();
                    newFragment.setArguments(args);
                    newFragment.show(activity.getSupportFragmentManager(),
                            "post_options");
                    userSelect = false;
                } else if (selectedPosition == 0 && mainApplication.getUserId_2().equals(Integer.valueOf(comments
                        .get(position).getUserId()).toString())) {
                    // The first entry on the viewer's own post opens PostActivity in edit mode
                    // (type "1") with the text, id and image, and request code 1300 sends the
                    // result back to the hosting activity.
                    Intent intent = new Intent(context, PostActivity.class);
                    intent.putExtra("postText",
                            comments.get(position).getBody());
                    intent.putExtra("post_id",
                            comments.get(position).getPostId());
                    intent.putExtra("post_img",
                            comments.get(position).getPostImageDetail());
                    intent.putExtra("type", "1");
                    ((ActionBarActivity) context).startActivityForResult(intent, 1300);
                } else if (selectedPosition == 0 && !mainApplication.getUserId_2().equals(Integer.valueOf(comments
                        .get(position).getUserId()).toString())) {
                    // The first entry on someone else's post opens a Confirmdialog with Action
                    // "AbuseReport" for this post.
                    Bundle args = new Bundle();
                    args.putInt("PostId", comments.get(position).getPostId());
                    args.putString("Action", "AbuseReport");
                    ActionBarActivity activity = (ActionBarActivity) context;
                    Confirmdialog newFragment = new Confirmdialog();
                    newFragment.setArguments(args);
                    newFragment.show(activity.getSupportFragmentManager(),
                            "post_option_report");
                    userSelect = false;
                }
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false so the spinner still handles the touch and opens its dropdown.
            userSelect = true;
            vasSelected = true;
            return false;
        }
    }

    /**
     * Cached child views of the header layout, stored as that view's tag so a recycled header
     * skips findViewById.
     */
    static class CommentCoverViewHolder {
        ViewGroup followersViewGroup;
        ViewGroup followingViewGroup;
        ViewGroup postViewGroup;
        NetworkImageView cover, profile;
        TextView followersCount,followersText,followingsCount,
                followingsText,postsCount,postText,my_text,search_news_text;
        Button follow_setting;
        ProgressBar progressBar, profileProgressBar;
        ImageView fan_icon;
        RelativeLayout search_r;
        ImageView search_news;
    }

    /**
     * Cached child views of one post row. likers holds the five fixed avatar slots in order, and
     * getView indexes them 0 to 4.
     */
    static class CommentItemViewHolder {
        NetworkImageView artist;
        TextView artisName;
        TextView comment_date;
        TextView comment_commnet;
        ImageView postImage;
        public ImageView tagImage;
        RelativeLayout postImageRelative;
        TextView like_count;
        TextView comment_count;
        ImageView comment;
        TextView more;
        ProgressBar progressBar;
        ImageView moreLike;
        ImageView like;
        ImageView share;
        CustomSpinner spinner;
        List<NetworkImageView> likers;
    }

    /**
     * Counts words and builds a prefix in a single pass. A word starts at the first character when
     * that is not a space, or at any non-space after a space. Characters are appended while the
     * count is at most 30, so the prefix ends with the first character of the 31st word. For
     * example, "a b" gives ["a b", "2"], and "" gives ["", "0"].
     */
    private String[] findNumberOfWord(String str) {
        int wordCount = 0;
        String subString = "";
        String[] result = new String[2];
        char[] ch;
        ch = new char[str.length()];
        for (int k = 0; k < str.length(); k++) {

            ch[k] = str.charAt(k);
            if (wordCount <= 30) {
                subString += ch[k];
            }
            // Only the space character separates words, so tabs and newlines don't start a new
            // word. For example, "a\nb" counts as 1.
            if ((k > 0 && ch[k] != ' ' && ch[k - 1] == ' ') || (ch[0] != ' ' && k == 0)) {
                wordCount++;
            }
        }
        result[0] = subString;
        result[1] = Integer.valueOf(wordCount).toString();
        return result;

    }

    /**
     * Plays a 300 ms bounce of the like icon from a small scale back to full size. X and Y run
     * together with the overshoot interpolator, and the icon switches to the pressed drawable when
     * the Y animation starts.
     */
    private void animatePhotoLike(final CommentItemViewHolder holder) {

        holder.like.setVisibility(View.VISIBLE);
        // The scale is first set to 0.1 and both animators then run from 0.2, so the icon jumps
        // slightly before growing.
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

        // After the animation ends, the icon is left visible. Its drawable is whatever the click
        // handler or the rebind set last.
        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                resetLikeAnimationState(holder);


            }
        });
        animatorSet.start();
    }

    /**
     * Only makes the like icon visible again. Scale is not reset here because the animators
     * already end at 1.
     */
    private void resetLikeAnimationState(CommentItemViewHolder holder) {

        holder.like.setVisibility(View.VISIBLE);

    }


}
