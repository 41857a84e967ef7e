/*
 * Shows a feed of posts in a list, one row per Comment, and turns each row's buttons into server
 * calls or screen changes. getView inflates or recycles a row and caches its views in a
 * CommentItemViewHolder. It clears whatever an earlier post left in the row, then fills the
 * avatar, picture, relative time, body text, counts and up to five liker avatars from the Comment
 * at that position. Delete and like taps send Volley requests whose URLs carry the API key and the
 * cookie saved in the "personInfo" preferences. A successful delete removes the post from the
 * caller's list and redraws; a successful like updates the row and its Comment. Several actions
 * cast the context to ActionBarActivity, so the adapter must be built with that activity.
 */
package com.galmedex.varzeshavval.adapter.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.method.LinkMovementMethod;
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
import com.galmedex.varzeshavval.activity.CommentActivity;
import com.galmedex.varzeshavval.activity.GuestAlarmActivity;
import com.galmedex.varzeshavval.activity.LikerActivity;
import com.galmedex.varzeshavval.activity.PostActivity;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;
import com.galmedex.varzeshavval.activity.SearchActivity;
import com.galmedex.varzeshavval.activity.profile.ProfileFanBallActivity;
import com.galmedex.varzeshavval.adapter.CustomSpinerAdapter;
import com.galmedex.varzeshavval.dialog.Confirmdialog;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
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
 * Implements TagClick so that hashtag spans built by TagSelectingTextview in post bodies call back
 * into clickedTag, which opens the search screen.
 */
public class MainAdapter extends BaseAdapter implements TagClick {
    CommentItemViewHolder viewHolder = null;
    /**
     * The caller's own list, not a copy, since Java assigns the reference; a confirmed delete
     * removes from it, so whoever owns the list sees the change too.
     */
    private ArrayList<Comment> comments;
    private Context context;
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();
    private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR = new AccelerateInterpolator();
    SharedPreferences personInfo;
    private ProgressBarDialog dialog;
    private MainApplication mainApplication;
    /**
     * Labels for the two option menus, read once from resources; options feeds the owner menu and
     * option_report feeds the menu for other users' posts.
     */
    private String[] options;
    private String[] option_report;
    /**
     * Both spinner adapters are created once and shared by every row; getView picks one per row by
     * comparing the post's author with the current user.
     */
    private CustomSpinerAdapter adapter;
    private CustomSpinerAdapter adapter_other;
    /**
     * Profile id given by the screen that owns this feed. It is passed to CommentActivity, and
     * when it equals a post's author id, taps on that post's avatar do nothing.
     */
    private String userProfileId;
    private JsonUtils utils;
    private boolean vasSelected = false;
    int last_tag_position = -1;

    private LayoutInflater inflater;
    ArrayList<TextView> current_tag_list;
    boolean flag = false;


    /**
     * Everything resource-bound is prepared here so that getView only binds. The application
     * context must be a MainApplication, or the cast below throws ClassCastException.
     */
    public MainAdapter(Context context, ArrayList<Comment> comments,
                       String userProfileId) {
        super();
        this.comments = comments;
        this.context = context;
        mainApplication = (MainApplication) context.getApplicationContext();
        options = context.getResources().getStringArray(R.array.post_options);
        option_report = context.getResources().getStringArray(
                R.array.post_option_report);
        adapter = new CustomSpinerAdapter(context, options);
        adapter_other = new CustomSpinerAdapter(context, option_report);
        this.userProfileId = userProfileId;
        utils = new JsonUtils(context);
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        current_tag_list = new ArrayList<>();


    }

    @Override
    public int getCount() {
        // The row count follows the live list, so a removal followed by notifyDataSetChanged
        // shrinks the list at once.
        return comments.size();
    }

    @Override
    public Object getItem(int position) {

        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when a post before them is deleted.
        return position;
    }

    /**
     * Binds one post into a row. Every visible part is reset first, because ListView hands back
     * rows that still show an earlier post, and is then set from the Comment at position. Click
     * listeners are replaced on each call and capture this position and holder.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Reloaded on each bind into a shared field; the click handlers below read the cookie from
        // it when tapped, not when bound.
        personInfo = context.getSharedPreferences("personInfo", Context.MODE_PRIVATE);
        final CommentItemViewHolder viewHolder;

        if (convertView == null) {
            // Inflating with a null parent means the layout root's layout_ attributes are not
            // applied; the ListView supplies its own layout params.
            convertView = inflater.inflate(R.layout.comment_fanball, null);
            viewHolder = new CommentItemViewHolder();
            // The five liker slots keep layout order. The liker binding below indexes them from 0
            // to 4, so the layout must provide all five.
            viewHolder.likers = new ArrayList<>();
            viewHolder.likers.add((NetworkImageView) convertView.findViewById(R.id.liker1));
            viewHolder.likers.add((NetworkImageView) convertView.findViewById(R.id.liker2));
            viewHolder.likers.add((NetworkImageView) convertView.findViewById(R.id.liker3));
            viewHolder.likers.add((NetworkImageView) convertView.findViewById(R.id.liker4));
            viewHolder.likers.add((NetworkImageView) convertView.findViewById(R.id.liker5));
            viewHolder.moreLike = (ImageView) convertView.findViewById(R.id.moreLike);
            viewHolder.artist = (NetworkImageView) convertView
                    .findViewById(R.id.artist_comment);
            viewHolder.postImage = (ImageView) convertView
                    .findViewById(R.id.post_imageView);
            viewHolder.tagImage = (ImageView) convertView.findViewById(R.id.tag_img);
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
            viewHolder.comment = (ImageView) convertView.findViewById(R.id.comment);
            viewHolder.more = (TextView) convertView.findViewById(R.id.more);
            viewHolder.like = (ImageView) convertView.findViewById(R.id.like);
            viewHolder.share = (ImageView) convertView.findViewById(R.id.share);
            viewHolder.delete = (ImageView) convertView.findViewById(R.id.delete);
            viewHolder.spinner = (CustomSpinner) convertView
                    .findViewById(R.id.spinner);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
            // The holder rides on the view, so a recycled row skips every findViewById lookup.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (CommentItemViewHolder) convertView.getTag();
        }

        // The post's user id is turned into a string before comparing, so the trash icon shows
        // only when it matches getUserId_2 exactly, text for text.
        if (!(comments.get(position).getUserId() + "").equals(mainApplication
                .getUserId_2())) {
            viewHolder.delete.setVisibility(View.GONE);
        } else {
            viewHolder.delete.setVisibility(View.VISIBLE);
        }



        // Hidden here first, the liker avatars and the more-likers icon are shown again only for
        // the likers this post actually has.
        viewHolder.moreLike.setVisibility(View.GONE);
        for (NetworkImageView liker : viewHolder.likers)
            liker.setVisibility(View.GONE);

        // Clearing the bitmap stops a recycled row from showing the earlier post's picture while
        // the new one loads.
        viewHolder.postImage.setImageBitmap(null);
        viewHolder.progressBar.setVisibility(View.GONE);
        viewHolder.postImage.setVisibility(View.GONE);
        viewHolder.artist.setImageUrl(comments.get(position).getPostImage(),
                VolleySingleton.getInstance(context).getImageLoader());

        viewHolder.tagImage.setVisibility(View.GONE);
        // Only a non-empty detail image turns on the picture and its progress bar.
        // getPostImageDetail must not be null, as equals is called on it.
        if (!comments.get(position).getPostImageDetail().equals("")) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.postImage.setVisibility(View.VISIBLE);

            // The request goes through the app-wide Volley ImageLoader, and the listener is given
            // both the image view and the progress bar of this row.
            ImageLoader.ImageListener imageListener = CustomImageListener.getImageListener(viewHolder.postImage,
                    viewHolder.progressBar, 0);
            VolleySingleton.getInstance(context).getImageLoader()
                    .get(comments.get(position).getPostImageDetail(), imageListener);
            checkTagExist(position, viewHolder.postImageRelative, viewHolder.tagImage);
        }

        viewHolder.artisName.setText(comments.get(position).getPostFullName());
        // getPostDate must hold Unix time in whole seconds as a decimal string; otherwise
        // parseLong throws NumberFormatException and the bind fails.
        String timeAgo = getTimeAgo(Long.parseLong(comments.get(position).getPostDate()));
        viewHolder.comment_date.setText(FormatHelper.toPersianNumber(timeAgo));
        String comment = comments.get(position).getBody();
        // An empty body hides the text view. The body must not be null, as equals and the word
        // count both read it.
        if (comment.equals("")) {
            viewHolder.comment_commnet.setVisibility(View.GONE);
        } else
            viewHolder.comment_commnet.setVisibility(View.VISIBLE);


        // result[0] is the cut text and result[1] is the word count as a string. A 40-word body
        // gives 40, which is over 30, so the cut text and the toggle are shown; a 12-word body
        // takes the else branch and shows the full text.
        final String[] result = findNumberOfWord(comment);
        int numberOfWords = Integer.valueOf(result[1]);
        final String subString = result[0];
        if (numberOfWords > 30) {

            TagSelectingTextview mTagSelectingTextview = new TagSelectingTextview();
            // LinkMovementMethod lets the clickable hashtag spans receive taps; without it the
            // spans are drawn in colour but ignore touches.
            viewHolder.comment_commnet
                    .setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.comment_commnet.setText(mTagSelectingTextview
                            .addClickablePart(subString, this, 1, "#5BCFF2"),
                    TextView.BufferType.SPANNABLE);
            viewHolder.more.setVisibility(View.VISIBLE);
            // A fresh listener is set on every bind, so the toggle starts collapsed again whenever
            // the row is rebound, for example after scrolling away and back.
            viewHolder.more.setOnClickListener(new View.OnClickListener() {
                boolean flag = false;

                @Override
                public void onClick(View view) {

                    // flag is this row's listener's own, so each post keeps its state. It switches
                    // between the full body and the cut text each time "more" is tapped.
                    if (!flag) {
                        // Reuses the span builder from the enclosing bind and passes the adapter
                        // itself as the TagClick target, because inside the listener this is not
                        // the adapter.
                        viewHolder.comment_commnet.setText(mTagSelectingTextview
                                .addClickablePart(comments.get(position).getBody(), MainAdapter.this, 1, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                        flag = true;
                    } else

                    {
                        TagSelectingTextview mTagSelectingTextview = new TagSelectingTextview();
                        viewHolder.comment_commnet
                                .setMovementMethod(LinkMovementMethod.getInstance());
                        viewHolder.comment_commnet.setText(mTagSelectingTextview
                                .addClickablePart(subString, MainAdapter.this, 1, "#5BCFF2"), TextView.BufferType.SPANNABLE);
                        viewHolder.more.setVisibility(View.VISIBLE);
                        flag = false;
                    }
                }
            });


        } else {
            // Bodies of 30 words or fewer are shown whole, and the toggle is hidden.
            TagSelectingTextview mTagSelectingTextview = new TagSelectingTextview();
            viewHolder.comment_commnet
                    .setMovementMethod(LinkMovementMethod.getInstance());
            viewHolder.comment_commnet.setText(mTagSelectingTextview
                            .addClickablePart(comments.get(position).getBody(), this, 1,
                                    "#5BCFF2"),
                    TextView.BufferType.SPANNABLE);
            viewHolder.more.setVisibility(View.GONE);
        }
        // Counts are kept as strings and are only turned into Persian digits for display.
        viewHolder.comment_count.setText(FormatHelper.toPersianNumber(comments.get(position).getCommentCount()));
        viewHolder.like_count.setText(FormatHelper.toPersianNumber(comments.get(position).getLikeCount()));

        // Owners get the post options, others the report options
        if (!mainApplication.getUserId_2().equals((Integer.valueOf(
                comments.get(position).getUserId())).toString())) {
            viewHolder.spinner.setAdapter(adapter_other);
        } else {

            viewHolder.spinner.setAdapter(adapter);
        }

        // Both branches are needed, because a recycled row may still carry the pressed icon from
        // an earlier post.
        if (comments.get(position).isLike())
            viewHolder.like.setImageResource(R.drawable.like_pressed);
        else
            viewHolder.like.setImageResource(R.drawable.like);

        viewHolder.postImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Asks for confirmation first; only the positive button sends the delete request.
        viewHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The post is held as tapped, as an earlier delete's reply shifts the rows.
                final Comment deleted = comments.get(position);
                AlertDialog.Builder alert = new AlertDialog.Builder(context);
                alert.setTitle("حذف");
                alert.setMessage("آیامایل به حذف این پست هستید؟");

                alert.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // JsonUtils.crateCommand encodes params1 into the form field "command"
                        // when Volley asks getParams for the POST body.
                        final Map<String, Object> params1 = new HashMap<String, Object>();
                        params1.put("Command", "DelComments");
                        // The query string carries the API key, the saved cookie (an empty string
                        // when none is stored) and the id of the post to delete.
                        String url = Configs.url_login + "activities_delete_activity/?" + "key="
                                + Configs.key_api  +"&cookie=" + personInfo.getString("cookie", "") + "&activity_id=" + deleted.getPostId();
                        Log.e("My delete url", "activity_id=" + deleted.getPostId());
                        StringRequest jsObjRequest1 = new StringRequest(
                                Request.Method.POST, url,
                                new Response.Listener<String>() {
                                    @Override
                                    public void onResponse(String result) {
                                        try {
                                            // A reply whose "status" is "ok" removes the post and
                                            // redraws the list; any other status changes nothing.
                                            // A body that is not JSON, or that lacks "status",
                                            // throws JSONException, which is logged and also
                                            // leaves the list unchanged.
                                            JSONObject js = new JSONObject(result);
                                            String status = js.getString("status");
                                            if (status.equals("ok")) {
                                                // remove(Object) matches by equals, not by index. If
                                                // the post is no longer in the list, it returns
                                                // false and the list is only redrawn.
                                                comments.remove(deleted);
                                                notifyDataSetChanged();

                                            }

                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Any network or HTTP failure ends in a dialog built from the
                                // needs-internet strings, whose only button closes it.
                                AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                alertDialogBuilder.setTitle(R.string.needs_internet_title);
                                alertDialogBuilder.setMessage(R.string.needs_internet_message);
                                alertDialogBuilder.setIcon(R.drawable.ic_lan_disconnect_grey600_36dp);
                                alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                                        dialog.cancel();
                                    }
                                });
                                alertDialogBuilder.show();
                            }
                        }) {

                            @Override
                            protected Map<String, String> getParams() {
                                final Map<String, String> params = new HashMap<String, String>();
                                params.put("command",
                                        JsonUtils.crateCommand(params1));
                                return params;
                            }

                            @Override
                            public Map<String, String> getHeaders() throws AuthFailureError {
                                HashMap<String, String> headers = new HashMap<String, String>();
                                // Declares the body as form data, matching the key-value map from
                                // getParams.
                                headers.put("Content-Type", "application/x-www-form-urlencoded");
                                return headers;
                            }

                            @Override
                            public void deliverResponse(String response) {
                                super.deliverResponse(response);
                            }
                        };
                        // Volley runs the request off the main thread and delivers both callbacks
                        // back on it, so the list and the views can be changed there directly.
                        VolleySingleton.getInstance(context).getRequestQueue().add(jsObjRequest1);
                    }
                });
                alert.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                alert.show();
            }
        });
        viewHolder.comment.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // When the current user id is the string "2", GuestAlarmActivity opens instead of
                // the comment screen. Otherwise CommentActivity gets the post's fields as extras.
                // The result for request code 1365 returns to the hosting activity's
                // onActivityResult, which needs the context to be an ActionBarActivity.
                if (!mainApplication.getUserId_2().equals("2")) {
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("UserID", userProfileId);
                    intent.putExtra("userType", comments.get(position).getUserType() + "");
                    intent.putExtra("postId", comments.get(position).getPostId()
                            + "");
                    intent.putExtra("artisName", comments.get(position)
                            .getPostFullName());
                    intent.putExtra("comment_date", comments.get(position)
                            .getPostDate());
                    intent.putExtra("comment_commnet", comments.get(position)
                            .getBody());
                    intent.putExtra("postImageDetail", comments.get(position)
                            .getPostImageDetail());
                    intent.putExtra("like_count", comments.get(position)
                            .getLikeCount());
                    intent.putExtra("comment_count", comments.get(position)
                            .getCommentCount());
                    intent.putExtra("profile_image", comments.get(position)
                            .getPostImage());
                    intent.putExtra("url", comments.get(position).getUrl());
                    ((ActionBarActivity) context).startActivityForResult(intent, 1365);
                } else {
                    Intent intent = new Intent(context, GuestAlarmActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        viewHolder.share.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Shares only the post URL, as plain text, through the system chooser.
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("text/plain");
                intent.putExtra(Intent.EXTRA_TEXT, comments.get(position).getUrl());
                ((ActionBarActivity) context).startActivity(Intent.createChooser(
                        intent, "به اشتراک گذاشتن با ..."));
            }
        });

        viewHolder.like.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Sent as a GET to like_activity with the post id in the query; the reply's
                // "status" and "liked" fields decide what the row shows.
                final Map<String, Object> params1 = new HashMap<String, Object>();
                JsonUtils utils = new JsonUtils(context);

                params1.put("Command", "like_activity");
                String url = Configs.url_login + "like_activity/?" + "key="
                        + Configs.key_api  +"&cookie=" + personInfo.getString("cookie", "") + "&activity_id=" + comments.get(position).getPostId();
                StringRequest jsObjRequest = new StringRequest(
                        Request.Method.GET, url,

                        new Response.Listener<String>() {
                            @Override
                            public void onResponse(String result) {
                                try {
                                    JSONObject js = new JSONObject(result);
                                    Log.e("Like post", result);
                                    // Both fields are required. A reply missing either one throws
                                    // JSONException, which is logged and leaves the row as it was.
                                    String status = js.getString("status");
                                    String liked = js.getString("liked");

                                    // "true" means the like was just recorded, and the count is
                                    // raised by one from the Comment's stored value, not from the
                                    // label. A stored count of "12" makes the label 13 in Persian
                                    // digits, and the Comment keeps that text, so a later rebind
                                    // shows the same number.
                                    if (status.equals("ok")
                                            && (liked.contentEquals("true"))) {
                                        viewHolder.like_count.setText(FormatHelper.toPersianNumber(
                                                String.valueOf(Integer.parseInt(comments.get(position).getLikeCount()) + 1)));
                                        viewHolder.like.setImageResource(R.drawable.like_pressed);
                                        comments.get(position).setLikeCount(FormatHelper.toPersianNumber(viewHolder.like_count.getText().toString()));
                                        Toast.makeText(context, "لایک شد", Toast.LENGTH_LONG).show();
                                        comments.get(position).setLike(true);
                                    } else if (status.equals("ok") && liked.contentEquals("Already Liked")) {
                                        Toast.makeText(context, "شما قبلا این پست را لایک کرده اید", Toast.LENGTH_LONG).show();
                                        comments.get(position).setLike(true);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any failure only shows a toast; the count and the icon stay as they
                        // were.
                        Toast.makeText(context, "لایک نشد", Toast.LENGTH_LONG).show();
                    }

                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        final Map<String, String> params = new HashMap<String, String>();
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
                // A 5,000,000 ms timeout, about 83 minutes, with zero retries means the like is
                // sent once and may wait a long time before the error toast.
                jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                        5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

                VolleySingleton.getInstance(context).getRequestQueue().add(jsObjRequest);


            }
        });


        viewHolder.artist.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the author's avatar opens ProfileFanBallActivity for that author, with
                // id and role as decimal strings. Nothing happens when the author is the profile
                // this feed belongs to.
                if (!(userProfileId.equals((Integer.valueOf(
                        comments.get(position).getUserId())).toString()))) {
                    Intent intent = new Intent(context, ProfileFanBallActivity.class);
                    intent.putExtra("userProfileId", (Integer.valueOf(comments.get(position).getUserId())).toString());
                    intent.putExtra("userRoleId", (Integer.valueOf(comments.get(position).getUserType())).toString());
                    context.startActivity(intent);
                }
            }
        });

        // One listener object handles both touch and selection for this row. The touch sets its
        // flag, so the selection event that Spinner fires when an adapter is set or laid out is
        // ignored.
        CustomOnSelectedListener spinnerAction = new CustomOnSelectedListener(position);
        viewHolder.spinner.setOnItemSelectedListener(spinnerAction);
        viewHolder.spinner.setOnTouchListener(spinnerAction);

        // More than five likers shows the first five and the more icon; five or fewer shows that
        // many slots, and the rest stay hidden from the reset above. Seven likers fill slots 0 to
        // 4 plus the icon; three fill slots 0 to 2. Any exception while binding them is logged,
        // and the remaining slots are left as they are.
        try {
            if (comments.get(position).getLikers() != null)
                if (comments.get(position).getLikers().size() > 5) {
                    viewHolder.moreLike.setVisibility(View.VISIBLE);
                    for (int i = 0; i < 5; i++) {
                        // Copied into final locals so that each avatar's listener opens the
                        // profile of its own liker.
                        final String userId = comments.get(position).getLikers().get(i).getUserId();
                        final String userRole = comments.get(position).getLikers().get(i).getRoleId();
                        viewHolder.likers.get(i).setVisibility(View.VISIBLE);
                        viewHolder.likers.get(i).setImageUrl(comments.get(position).getLikers().get(i).getImageUrl(),
                                VolleySingleton.getInstance(context).getImageLoader());


                        viewHolder.likers.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ProfilePersonalActivity.class);
                                intent.putExtra("userProfileId", userId);
                                intent.putExtra("userRoleId", userRole);
                                context.startActivity(intent);
                            }

                        });
                    }
                } else {
                    for (int i = 0; i < comments.get(position).getLikers().size(); i++) {
                        final String userId = comments.get(position).getLikers().get(i).getUserId();
                        final String userRole = comments.get(position).getLikers().get(i).getRoleId();
                        viewHolder.likers.get(i).setVisibility(View.VISIBLE);
                        viewHolder.likers.get(i).setImageUrl(comments.get(position).getLikers().get(i).getImageUrl(),
                                VolleySingleton.getInstance(context).getImageLoader());

                        viewHolder.likers.get(i).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, ProfilePersonalActivity.class);
                                intent.putExtra("userProfileId", userId);
                                intent.putExtra("userRoleId", userRole);
                                context.startActivity(intent);
                            }

                        });
                    }
                }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Opens the full liker list for this post, passing the current user's id and role rather
        // than the author's.
        viewHolder.moreLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, LikerActivity.class);
                intent.putExtra("userProfileId", mainApplication.getUserId_2());
                intent.putExtra("userRoleId", mainApplication.getRoleId());
                intent.putExtra("postId", comments.get(position).getPostId());
                context.startActivity(intent);
            }
        });
        return convertView;

    }


    private void checkTagExist(int position, RelativeLayout postImageRelative, ImageView tagImage) {

        for (int i =0 ; i<current_tag_list.size();i++)
        {
            postImageRelative.removeView(current_tag_list.get(i));
            last_tag_position = -1;
        }

    }

    /**
     * Row 0 gets its own view type. With two types, ListView keeps a separate recycle pool for
     * each, so the first row's view is never reused for other rows, though both types use the same
     * layout.
     */
    @Override
    public int getItemViewType(int position) {
        return (position == 0) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public void clickedTag(CharSequence tag) {
        // The tapped tag text goes to SearchActivity as the "hashtag" extra.
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("hashtag", tag);
        context.startActivity(intent);
    }

    // Returns the text cut after about 30 words and the total word count
    private String[] findNumberOfWord(String string) {
        // A word starts at a non-space character whose previous character is a space, or at a
        // non-space first character; only the space character separates words. Characters are
        // copied into the cut text while the count is at most 30, and the count is raised after
        // the copy. "  hi there" gives a count of 2 and the whole string; an empty string gives ""
        // and "0".
        int counter = 0;
        String shorted = "";
        String[] result = new String[2];
        char[] chars = new char[string.length()];
        for (int i = 0; i < string.length(); i++) {
            chars[i] = string.charAt(i);
            if (counter <= 30) {
                shorted += chars[i];
            }

            // && binds tighter than ||, so this reads as (i > 0 and a word starts here) or (i is 0
            // and the first character is not a space). chars[0] is already filled when i is 0.
            if (i > 0 && (chars[i] != (' ') && chars[i - 1] == (' ')) || (chars[0] != (' ') && i == 0)) {
                counter++;
            }
        }
        result[0] = shorted;
        result[1] = Integer.valueOf(counter).toString();
        return result;
    }

    /**
     * Handles the options spinner for one row and holds the position it was bound with. userSelect
     * is set by a touch, so only choices that follow a real touch take effect.
     */
    public class CustomOnSelectedListener implements AdapterView.OnItemSelectedListener,
            View.OnTouchListener {
        private int position;

        boolean userSelect = false;

        public CustomOnSelectedListener(int position) {
            super();
            this.position = position;
        }

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int selectedPosition,
                                   long id) {
            // Index 1 opens Confirmdialog with the post id and Action "RemovePost". Index 0 opens
            // the editor for the user's own post, or an abuse-report Confirmdialog for anyone
            // else's. Both dialogs need the context to be an ActionBarActivity for its support
            // fragment manager.
            if (userSelect) {
                if (selectedPosition == 1) {

                    Bundle args = new Bundle();
                    args.putInt("PostId", comments.get(position).getPostId());
                    args.putString("Action", "RemovePost");
                    ActionBarActivity activity = ((ActionBarActivity) context);
                    Confirmdialog dialo = new Confirmdialog();
                    dialo.setArguments(args);
                    dialo.show(activity.getSupportFragmentManager(),
                            "post_options");
                    userSelect = false;
                } else if (selectedPosition == 0
                        && mainApplication.getUserId_2().equals(
                        (Integer.valueOf(
                                comments.get(position).getUserId()))
                                .toString())) {
                    // PostActivity gets the body, id and image with type "1"; its result comes
                    // back to the hosting activity under request code 1300.
                    Intent intent = new Intent(context, PostActivity.class);
                    intent.putExtra("postText", comments.get(position)
                            .getBody());
                    intent.putExtra("post_id", comments.get(position).getPostId());
                    intent.putExtra("post_img", comments.get(position)
                            .getPostImageDetail());
                    intent.putExtra("type", "1");

                    ((ActionBarActivity) context).startActivityForResult(intent,
                            1300);
                } else if (selectedPosition == 0
                        && !mainApplication.getUserId_2().equals(
                        (Integer.valueOf(
                                comments.get(position).getUserId()))
                                .toString())) {

                    Bundle args = new Bundle();
                    args.putInt("PostId", comments.get(position).getPostId());
                    args.putString("Action", "AbuseReport");
                    ActionBarActivity activity = ((ActionBarActivity) context);
                    Confirmdialog dialo = new Confirmdialog();
                    dialo.setArguments(args);
                    dialo.show(activity.getSupportFragmentManager(),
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
            // Returning false leaves the touch to the Spinner, so its dropdown still opens.
            userSelect = true;
            vasSelected = true;
            return false;
        }
    }


    static class CommentCoverViewHolder {
        TextView my_text;
        NetworkImageView cover;
        NetworkImageView profile;
        TextView postsCount;
        TextView postText;
        TextView followersCount;
        TextView followersText;
        TextView followingsCount;
        TextView followingsText;
        Button follow_setting;
        ProgressBar progressBar;
        ProgressBar profileProgressBar;
        ViewGroup postViewGroup;
        ViewGroup followersViewGroup;
        ViewGroup followingViewGroup;
        RelativeLayout search_r;
        ImageView search_news, fan_icon;
        TextView search_news_text;
    }

    /**
     * Views of one post row, found once per inflated view and reused on every rebind.
     */
    static class CommentItemViewHolder {
        NetworkImageView artist;
        public ImageView tagImage;
        RelativeLayout postImageRelative;
        ImageView postImage;
        TextView artisName;
        TextView comment_date;
        TextView comment_commnet;
        TextView comment_count;
        TextView like_count;
        TextView more;
        ImageView moreLike;
        ImageView comment;
        ImageView like;
        ImageView share;
        ImageView delete;
        CustomSpinner spinner;
        ProgressBar progressBar;
        /**
         * Five liker avatar slots in layout order, filled from index 0.
         */
        List<NetworkImageView> likers;

    }


    /**
     * Turns a post time in Unix seconds into a relative label with a fixed suffix, or returns null
     * when the time is not positive or lies in the future. The time is formatted with "dd/MM/yyyy
     * hh:mm a" and parsed back in the same zone. That drops seconds and milliseconds, so the
     * distance is measured from the start of that minute.
     */
    public static String getTimeAgo(long time_ago) {
        String tempTime = null;
        String inFormat = "dd/MM/yyyy hh:mm a";

        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();


        // The same pattern and the device time zone are used on both sides, so the round trip
        // keeps the instant apart from the dropped seconds.
        SimpleDateFormat sdf = new SimpleDateFormat(inFormat);
        sdf.setTimeZone(tz);
        // Seconds are multiplied by 1000 because Date counts milliseconds.
        Date localTime = new Date(time_ago * 1000);
        tempTime = sdf.format(localTime);

        Date reademade = new Date();

        // If parsing fails, reademade keeps the current time set above. The distance then comes
        // out as zero minutes, and the label is the one for the first bucket.
        try {
            reademade = sdf.parse(tempTime);
        } catch (ParseException e) {

            e.printStackTrace();
        }

        // Reset so that the non-positive and null paths return null instead of the formatted date.
        tempTime = null;

        if (reademade == null) {
            return tempTime;
        }
        long time = reademade.getTime();
        if (time > 0) {
            Date curDate = currentDate();
            long now = curDate.getTime();
            // Future times return null rather than a label.
            if (time > now || time <= 0) {
                return null;
            }

            // Buckets are closed minute ranges; a month counts as 30 days (43200 minutes) and a
            // year as 365 days (525600 minutes).
            int minutes = getTimeDistanceInMinutes(time);

            if (minutes==0) {
                tempTime = "1 دقیقه";
            } else if (minutes==1) {
                tempTime = "1 دقیقه";
            } else if (minutes >= 2 && minutes <= 44) {
                tempTime = minutes + " دقیقه";
            } else if (minutes >= 45 && minutes <= 89) {
                tempTime = "1 ساعت";
            } else if (minutes >= 90 && minutes <= 1439) {
                // Integer division truncates before Math.round sees the value, so 150 minutes
                // gives 2 hours and 1439 minutes gives 23.
                tempTime = Math.round((minutes / 60)) + " ساعت";
            } else if (minutes >= 1440 && minutes <= 2519) {
                tempTime = "1 روز";
            } else if (minutes >= 2520 && minutes <= 43199) {
                // 3000 minutes gives 3000 / 1440 = 2 days, and 43199 minutes gives 29.
                tempTime = Math.round(minutes / 1440) + " روز";
            } else if (minutes >= 43200 && minutes <= 86399) {
                tempTime = "1 ماه";
            } else if (minutes >= 86400 && minutes <= 525599) {
                // 100000 minutes gives 2 months, and 525599 minutes gives 12.
                tempTime = Math.round(minutes / 43200) + " ماه";
            } else if (minutes >= 525600 && minutes <= 655199) {
                tempTime = "1 سال";
            } else if (minutes >= 655200 && minutes <= 914399) {
                tempTime = "1 سال";
            } else if (minutes >= 914400 && minutes <= 1051199) {
                tempTime = "2 سال";
            } else {
                // From 1,051,200 minutes up, the value is divided by 525600, so 1,051,200 gives 2
                // years and 1,600,000 gives 3.
                tempTime = Math.round(minutes / 525600) + " سال";
            }
            // Every non-null label ends with the same suffix after a space.
            tempTime=  tempTime +  " پیش";
            return tempTime;
        } else
            return tempTime;
    }

    /**
     * The current time from the default Calendar; the millisecond value does not depend on the
     * zone.
     */
    public static Date currentDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    private static int getTimeDistanceInMinutes(final long time) {
        // The absolute difference in milliseconds, so a time on either side of now gives a
        // positive distance.
        final long timeDistance = currentDate().getTime() - time;
        // Long division truncates to whole minutes; for example, 125,000 ms is 125 s and then 2
        // minutes. The long is widened to float for Math.round(float), which returns the int.
        return Math.round(Math.abs(timeDistance) / 1000 / 60);
    }


    private void animatePhotoLike(final CommentItemViewHolder holder) {

        holder.like.setVisibility(View.VISIBLE);
        holder.like.setScaleY(0.1f);
        holder.like.setScaleX(0.1f);

        AnimatorSet animatorSet = new AnimatorSet();

        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(holder.like, "scaleX",
                0.2f, 1f);
        bounceAnimX.setDuration(300);
        bounceAnimX.setInterpolator(OVERSHOOT_INTERPOLATOR);

        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(holder.like, "scaleY",
                0.2f, 1f);
        bounceAnimY.setDuration(300);
        bounceAnimY.setInterpolator(OVERSHOOT_INTERPOLATOR);
        bounceAnimY.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationStart(Animator animation) {
                holder.like
                        .setImageResource(R.drawable.like_pressed);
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

    private void resetLikeAnimationState(final CommentItemViewHolder holder) {

        holder.like.setVisibility(View.VISIBLE);
    }
}
