/*
 * Binds a post and its comments into one list: row 0 shows the post (author, relative date, body,
 * counts, optional image, share button) and every later row shows one comment with a delete button
 * visible only when its user id matches getUserId_2() of the application. Both row kinds reuse
 * recycled views through a per-type view holder kept in the view's tag. A confirmed delete posts a
 * request through the shared Volley queue; on an "ok" status it removes the comment, lowers the
 * count held on row 0, refreshes the list and sets a result on the hosting activity. Static
 * helpers turn a seconds timestamp into a relative-age string.
 */
package com.galmedex.varzeshavval.adapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v7.app.ActionBarActivity;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.SearchActivity;
import com.galmedex.varzeshavval.activity.profile.ProfileFanBallActivity;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.CustomImageListener;
import com.galmedex.varzeshavval.helper.FormatHelper;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Comment;
import com.galmedex.varzeshavval.view.RoundedNetworkImageView;
import com.galmedex.varzeshavval.view.TagClick;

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
 * Also receives tag taps through TagClick and opens a search for the tapped text.
 */
public class CommentAdapter extends BaseAdapter implements TagClick {
    /**
     * Held by reference, not copied, so the caller's list shrinks when a delete succeeds; index 0
     * must hold the post entry, since rows and the comment-count update both read it there.
     */
    private ArrayList<Comment> comments;
    private Context context;
    /**
     * Sent as activity_id in the delete URL.
     */
    public String pID;
    /**
     * Reloaded on every getView; the delete handler reads the stored cookie from it when building
     * its URL.
     */
    SharedPreferences personInfo;
    private ProgressBarDialog dialog;


    /**
     * Set only while row 0 is bound, so a delete request carries whatever post id that bind last
     * stored.
     */
    public String postID;
    int last_tag_position = -1;

    ArrayList<TextView> current_tag_list;
    private MainApplication mainApplication;

    /**
     * The cast requires the application object to be a MainApplication, or construction throws
     * ClassCastException.
     */
    public CommentAdapter(Context c, ArrayList<Comment> comments, String id) {
        this.comments = comments;
        context = c;
        this.pID = id;
        mainApplication = (MainApplication) context.getApplicationContext();
        current_tag_list = new ArrayList<TextView>();
    }

    @Override
    public int getCount() {
        return comments.size();
    }

    @Override
    public Object getItem(int position) {
        return comments.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so after a delete every later comment takes a new id.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        PostItemViewHolder holderPost = null;
        CommentItemViewHolder holder = null;
        // Created per bind and captured by the delete request, whose getParams uses it to build
        // the command field.
        final JsonUtils utils = new JsonUtils(context);
        personInfo = context.getSharedPreferences("personInfo", Context.MODE_PRIVATE);
        // A new view is inflated only when the list has none to recycle; otherwise the holder
        // stored in its tag is reused.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The type decides both the layout and the holder class, so row 0 and comment rows
            // never share a view.
            if (getItemViewType(position)==0) {
                convertView = inflater.inflate(R.layout.comment1, null);
                holderPost = new PostItemViewHolder();
                holderPost.artist = (RoundedNetworkImageView) convertView.findViewById(R.id.artist_comment);
                holderPost.artisName = (TextView) convertView.findViewById(R.id.campaign_name);
                holderPost.comment_date = (TextView) convertView.findViewById(R.id.date_comment);
                holderPost.comment_commnet = (TextView) convertView.findViewById(R.id.campaign_des);
                holderPost.postImageDetail = (NetworkImageView) convertView.findViewById(R.id.postImageDetail);
                holderPost.tagImage = (ImageView) convertView.findViewById(R.id.tag_img);
                holderPost.postImageRelative = (RelativeLayout) convertView.findViewById(R.id.post_imageView_relative);
                holderPost.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
                holderPost.like_count = (TextView) convertView.findViewById(R.id.like_count);
                holderPost.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
                holderPost.like = (ImageView) convertView.findViewById(R.id.like);
                holderPost.share = (ImageView) convertView.findViewById(R.id.share);
                holderPost.comment = (ImageView) convertView.findViewById(R.id.comment);
                convertView.setTag(holderPost);
            } else {
                holder = new CommentItemViewHolder();
                convertView = inflater.inflate(R.layout.detail_comment, null);
                holder.artist = (RoundedNetworkImageView) convertView.findViewById(R.id.artist_comment);
                holder.artisName = (TextView) convertView.findViewById(R.id.artist_name);
                holder.comment_date = (TextView) convertView.findViewById(R.id.date_comment);
                holder.delete = (ImageView) convertView.findViewById(R.id.delete);
                holder.comment_commnet = (EditText) convertView.findViewById(R.id.campaign_des);
                holder.like_count = (TextView) convertView.findViewById(R.id.like_count);
                holder.like = (ImageView) convertView.findViewById(R.id.like);
                // This is set again on every bind further down, because a recycled view may still
                // show the previous comment's state.
                if (!("" + comments.get(position).getUserId()).equals(mainApplication.getUserId_2())) {

                    holder.delete.setVisibility(View.GONE);
                } else {
                    holder.delete.setVisibility(View.VISIBLE);
                }
                convertView.setTag(holder);
            }
        } else {
            // getViewTypeCount returning 2 keeps recycled views in separate pools, so the tag
            // always has the holder class matching this row's type.
            if (getItemViewType(position)==0
                    )holderPost=(PostItemViewHolder)convertView.getTag();
            else
                holder = (CommentItemViewHolder) convertView.getTag();
        }
        if (getItemViewType(position)==0
                ){
            // Image and visibility values are set in both branches, so a recycled row never keeps
            // a like state or progress bar from its earlier use.
            if (comments.get(position).isLike()) {
                holderPost.like.setImageResource(R.drawable.like_pressed);
            } else holderPost.like.setImageResource(R.drawable.like);
            holderPost.progressBar.setVisibility(View.GONE);
            holderPost.artist.setImageUrl(comments.get(position).getProfileImag(), VolleySingleton.getInstance(context).getImageLoader());
            // Opens the author's profile with the user id and user type converted to strings,
            // under the keys userProfileId and userRoleId.
            holderPost.artist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProfileFanBallActivity.class);
                    intent.putExtra("userProfileId", Integer.valueOf(comments.get(position).getUserId()).toString());
                    intent.putExtra("userRoleId", Integer.valueOf(comments.get(position).getUserType()).toString());
                    context.startActivity(intent);
                }
            });
            holderPost.artisName.setText(comments.get(position).getPostFullName());
            // The stored date is a seconds count parsed as a long; getTimeAgo may return null for
            // a future or non-positive stamp.
            if (comments.get(position).getPostDate() != null) {
                String timeAgo = getTimeAgo(Long.parseLong(comments.get(position).getPostDate()));
                holderPost.comment_date.setText(FormatHelper.toPersianNumber(timeAgo));
            }
            holderPost.comment_commnet.setText(comments.get(position).getBody());
            // LinkMovementMethod makes links in the body clickable.
            holderPost.comment_commnet.setMovementMethod(LinkMovementMethod.getInstance());
            holderPost.comment_count.setText(String.valueOf(FormatHelper.toPersianNumber(comments.get(position).getCommentCount().toString())));
            holderPost.like_count.setText(String.valueOf(FormatHelper.toPersianNumber(comments.get(position).getLikeCount().toString())));

            holderPost.tagImage.setVisibility(View.GONE);
            // An empty image string leaves the image hidden; otherwise the progress bar and image
            // view become visible, and the listener is handed both views as Volley fetches the
            // image.
            if (!comments.get(position).getPostImageDetail().equals("")) {
                holderPost.progressBar.setVisibility(View.VISIBLE);
                holderPost.postImageDetail.setVisibility(View.VISIBLE);

                ImageLoader.ImageListener listener = CustomImageListener.getImageListener(holderPost.postImageDetail, holderPost.progressBar, 0);
                VolleySingleton.getInstance(context).getImageLoader().get(comments.get(position).getPostImageDetail(), listener);
                holderPost.postImageDetail.setImageUrl(comments.get(position).getPostImageDetail(), VolleySingleton.getInstance(context).getImageLoader());

                holderPost.postImageDetail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
            // The post id is stored in the field because the delete handler on comment rows sends
            // it as PostID.
            postID = "" + comments.get(position).getPostId();
            // Sends the post's URL as plain text through a chooser; the cast requires the context
            // to be an ActionBarActivity.
            holderPost.share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    sendIntent.putExtra(Intent.EXTRA_TEXT, comments.get(position).getUrl());
                    sendIntent.setType("text/plain");
                    ((ActionBarActivity) context).startActivity(Intent.createChooser(sendIntent, "به اشتراک گذاشتن با ..."));
                }
            });
        }else {
            // Comment rows read avatar, display name, comment date and content, not the post
            // fields used for row 0.
            holder.artist.setImageUrl(comments.get(position).getAvatar(), VolleySingleton.getInstance(context).getImageLoader());
            holder.artisName.setText(comments.get(position).getDisplayname());
            holder.comment_date.setText(FormatHelper.toPersianNumber(comments.get(position).getCommentDate()));
            holder.comment_commnet.setText(comments.get(position).getCommentContent());
            holder.like_count.setText(FormatHelper.toPersianNumber(comments.get(position).getLikeCount()));

            // The delete button appears only when the comment's user id, turned into a string,
            // equals getUserId_2().
            if (!("" + comments.get(position).getUserId()).equals(mainApplication.getUserId_2())) {

                holder.delete.setVisibility(View.GONE);
            } else {
                holder.delete.setVisibility(View.VISIBLE);
            }
            if (comments.get(position).isLike()) {
                holder.like.setImageResource(R.drawable.like_pressed);
            } else
                holder.like.setImageResource(R.drawable.like);
            // Tapping delete first asks for confirmation; nothing is sent unless the positive
            // button is chosen.
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The comment is held as tapped, as an earlier delete's reply shifts the rows.
                    final Comment deleted = comments.get(position);
                    android.app.AlertDialog.Builder alert = new android.app.AlertDialog.Builder(context);
                    alert.setTitle("حذف");
                    alert.setMessage("آیامایل به حذف نظر خود هستید؟");

                    alert.setPositiveButton("بله", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // These values are packed by JsonUtils into one "command" form field
                            // in getParams.
                            final Map<String, String> params1;
                            params1 = new HashMap<String, String>();
                            params1.put("Command", "DelComments");
                            params1.put("UserID", mainApplication.getUserId_2());
                            params1.put("PostID", postID);
                            // The deleted comment's getPostId value serves as its comment id, both
                            // here and as comment_id in the URL.
                            params1.put("CommenID", String.valueOf(deleted.getPostId()));
                            // The URL carries the API key, the saved cookie (empty string if
                            // none), pID as activity_id and the comment id.
                            String url = Configs.url_login + "activities_delete_comment/?key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie","")
                                    + "&activity_id=" + pID +"&comment_id="+ deleted.getPostId();
                            StringRequest jsObjRequest1 = new StringRequest(
                                    Request.Method.POST, url,
                                    new Response.Listener<String>() {
                                        @Override
                                        public void onResponse(String response) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(response);
                                                String Status = jsonObject.getString("status");
                                                // The count is read from row 0 before removal, and
                                                // rows never delete index 0, so row 0 stays the post
                                                // entry.
                                                String count = comments.get(0).getCommentCount();
                                                if (Status.equals("ok")) {
                                                    // Removal is by object, not position, and runs only
                                                    // when the reply's status is "ok"; any other status
                                                    // changes nothing.
                                                    comments.remove(deleted);
                                                    Comment comment = comments.get(0);
                                                    // A count of "0" is left as is; otherwise it is
                                                    // parsed and lowered by one, e.g. "5" becomes "4".
                                                    if (!count.equals("0"))
                                                        comment.setCommentCount(String.valueOf(Integer.parseInt(comments.get(0).getCommentCount()) - 1));
                                                    // Rebinds all rows so row 0 shows the new count and
                                                    // later rows shift up.
                                                    notifyDataSetChanged();
                                                    Intent resultIntent = new Intent();
                                                    // The extra carries the count after the
                                                    // decrement: 4 in the example above. It is
                                                    // returned to the caller under result code 1364.
                                                    resultIntent.putExtra("commentCount", comment.getCommentCount());
                                                    // The result is set but the activity is not
                                                    // finished; the caller receives it whenever the
                                                    // activity ends.
                                                    resultIntent.putExtra("PostId", comment.getPostId());
                                                    ((ActionBarActivity) context).setResult(1364, resultIntent);
                                                }
                                            } catch (JSONException e) {
                                                // A reply that is not JSON or lacks "status" is only
                                                // logged, leaving the list unchanged.
                                                e.printStackTrace();
                                            }
                                        }
                                    }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    // Any Volley failure, not only lack of a connection, shows the
                                    // same dialog with the needs-internet texts.
                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
                                    alertDialogBuilder.setTitle(R.string.needs_internet_title);
                                    alertDialogBuilder.setMessage(R.string.needs_internet_message);
                                    alertDialogBuilder.setIcon(R.drawable.ic_lan_disconnect_grey600_36dp);
                                    alertDialogBuilder.setPositiveButton(R.string.ok,
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(DialogInterface dialog, int id) {
                                                    dialog.cancel();
                                                }
                                            }
                                    );

                                    alertDialogBuilder.show();
                                }

                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    // The body holds only the packed command; the URL parameters
                                    // travel separately.
                                    Map<String, String> params = new HashMap<String, String>();
                                    params.put("command", utils.crateCommand(params1));
                                    return params;
                                }

                                @Override
                                public Map<String, String> getHeaders() throws AuthFailureError {
                                    HashMap<String, String> headers = new HashMap<String, String>();
                                    // Declares the body as URL-encoded form data to match the
                                    // getParams map.
                                    headers.put("Content-Type", "application/x-www-form-urlencoded");
                                    return headers;
                                }

                                public void deliverResponse(String response) {
                                    super.deliverResponse(response);
                                }
                            };
                            // The request runs asynchronously; the list changes only in
                            // onResponse.
                            VolleySingleton.getInstance(context).getRequestQueue().add(jsObjRequest1);
                        }
                    });

                    alert.setNegativeButton("خیر", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();
                        }
                    });

                    alert.show();
                }
            });
            holder.artist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProfileFanBallActivity.class);
                    intent.putExtra("userProfileId", Integer.valueOf(comments.get(position).getUserId()).toString());
                    intent.putExtra("userRoleId", Integer.valueOf(comments.get(position).getUserType()).toString());
                    context.startActivity(intent);
                }
            });
        }
        return convertView;
    }

    // The first row shows the post itself, the remaining rows its comments.
    @Override
    public int getItemViewType(int position) {
        // Any position other than 0, including a negative one, is treated as a comment.
        if (position == 0) return 0;
        else return 1;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Called for a tapped tag; the tag text goes to SearchActivity as the "hashtag" extra.
     */
    @Override
    public void clickedTag(CharSequence search) {
        Intent intent = new Intent(context, SearchActivity.class);
        intent.putExtra("hashtag", search);
        context.startActivity(intent);
    }

    /**
     * Cached child views of a comment row, stored in the row's tag.
     */
    static class CommentItemViewHolder {
        RoundedNetworkImageView artist;
        TextView artisName, comment_commnet, comment_date, like_count;
        ImageView delete, like;

    }

    /**
     * Cached child views of the post row; it also holds a progress bar for the post image and
     * buttons for comment and share.
     */
    static class PostItemViewHolder {
        RoundedNetworkImageView artist;
        TextView artisName, comment_commnet, comment_date, like_count, comment_count;
        NetworkImageView postImageDetail;
        public ImageView tagImage;
        public RelativeLayout postImageRelative;
        ProgressBar progressBar;
        ImageView like, comment, share;

    }

    /**
     * One shared interpolator is enough because it holds no per-animation state.
     */
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();


    /**
     * Starts the icon at scale 0.1, then grows both axes from 0.2 to 1 together over 300 ms with
     * overshoot; the pressed image is set when the vertical animation starts, and at the end the
     * icon is left visible.
     */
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

    /**
     * Same animation as animatePhotoLike, applied to the post row's like icon.
     */
    private void animatePhotoLike2(final PostItemViewHolder holder) {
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
                resetLikeAnimationState2(holder);
            }
        });
        animatorSet.start();
    }

    /**
     * Only forces the like icon visible; scale is left where the animation ended.
     */
    private void resetLikeAnimationState(CommentItemViewHolder holder) {
        holder.like.setVisibility(View.VISIBLE);
    }

    private void resetLikeAnimationState2(PostItemViewHolder holder) {
        holder.like.setVisibility(View.VISIBLE);
    }

    /**
     * Converts a seconds timestamp to a relative-age string, or returns null when the stamp is
     * non-positive or in the future.
     */
    public static String getTimeAgo(long times) {
        String convTime = null;
        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        // Formatting and parsing back with minute precision drops the seconds, e.g. a stamp 40
        // seconds into a minute is moved 40 seconds earlier, which can raise the minute count by
        // one.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        sdf.setTimeZone(tz);//set time zone.
        String localTime = sdf.format(new Date(times * 1000));
        // If parsing fails, d stays at the current time, so the age comes out as 0 minutes.
        Date d = new Date();
        try {
            d = sdf.parse(localTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long time = d!=null?d.getTime():0;
        Date curDate = currentDate();
        long now = curDate.getTime();
        // The check uses the truncated time against the current time; 0 also catches the null
        // case.
        if (time > now || time <= 0) {
            return null;
        }
        // Buckets use whole minutes; quotients are integer divisions, so Math.round has nothing to
        // round, e.g. 150 minutes gives 150/60 = 2 hours, 3000 gives 3000/1440 = 2 days, 100000
        // gives 100000/43200 = 2 months, and anything from 1051200 up divides by 525600.
        int timeDIM = getTimeDistanceInMinutes(time);
        // Ages of 0 and 1 minute both print 1 minute, and 525600 to 914399 minutes both print 1
        // year.
        if (timeDIM == 0){ convTime = "1" +" دقیقه";}
        else if (timeDIM == 1){ convTime = "1" +" دقیقه";}
        else if (timeDIM >= 2 && timeDIM <= 44){ convTime = timeDIM+" دقیقه";}
        else if (timeDIM >= 45 && timeDIM <= 89){ convTime = "1"+" ساعت";}
        else if (timeDIM >= 90 && timeDIM <= 1439){ convTime = (Math.round(timeDIM/60))+" ساعت";}
        else if (timeDIM >= 1440 && timeDIM <= 2519){ convTime = "1"+" روز";}
        else if (timeDIM >= 2520 && timeDIM <= 43199){ convTime = (Math.round(timeDIM/1440))+" روز";}
        else if (timeDIM >= 43200 && timeDIM <= 86399){ convTime = "1"+" ماه";}
        else if (timeDIM >= 86400 && timeDIM <= 525599){ convTime = (Math.round(timeDIM/43200))+" ماه";}
        else if (timeDIM >= 525600 && timeDIM <= 655199){ convTime = "1" +" سال";}
        else if (timeDIM >= 655200 && timeDIM <= 914399){ convTime = "1" +" سال";}
        else if (timeDIM >= 914400 && timeDIM <= 1051199){ convTime = "2" +" سال";}
        else {convTime = (Math.round(timeDIM/525600)) +" سال";}
        // Each branch supplies only the number and unit; the shared suffix is appended here.
        return convTime + " پیش";
    }

    /**
     * Returns the current instant; the time zone affects only how it would be formatted.
     */
    public static Date currentDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    /**
     * The absolute value makes direction irrelevant; long division truncates, e.g. 150000 ms gives
     * 150 s, then 2 minutes.
     */
    private static int getTimeDistanceInMinutes(long time) {
        long timeDistance = currentDate().getTime() - time;
        return Math.round((Math.abs(timeDistance) / 1000) / 60);
    }


}
