/*
 * Fills a list with posts: position 0 gets a cover layout and every later position gets a post row
 * bound from the Comment at that index. getView inflates rows once, keeps their views in a holder
 * stored as the view tag, and on each bind resets the row before filling it. Text and images are
 * loaded through the shared Volley ImageLoader. Taps open the comment screen with request code
 * 1365, a full-size image viewer, profile screens or the liker list. The spinner, shown only on
 * the current user's own posts, opens a remove-post confirmation, and long bodies are cut to about
 * 30 words with a "more" link.
 */
package com.galmedex.varzeshavval.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.CommentActivity;
import com.galmedex.varzeshavval.activity.LikerActivity;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;
import com.galmedex.varzeshavval.activity.SingleTouchImageViewActivity;
import com.galmedex.varzeshavval.dialog.Confirmdialog;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.CustomImageListener;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Comment;
import com.galmedex.varzeshavval.view.CustomSpinner;

import java.util.ArrayList;
import java.util.List;

public class StarsNewsAdapter extends BaseAdapter {

    /**
     * Backing list, read directly on every bind and click, so edits by its owner show up after
     * notifyDataSetChanged.
     */
    private ArrayList<Comment> comments;
    private LayoutInflater inflater;
    private String[] options;
    /**
     * One spinner adapter built from R.array.post_options, shared by every post row's spinner.
     */
    private CustomSpinerAdapter adapter;
    private MainApplication mainApplication;
    private ProgressBarDialog dialog;
    private Context context;
    private JsonUtils utils;
    /**
     * Profile id handed unchanged to CommentActivity as "UserID".
     */
    private String userProfileId;

    /**
     * The context is later cast to ActionBarActivity for startActivityForResult and the dialog's
     * fragment manager, so it must be such an activity and not the application context.
     */
    public StarsNewsAdapter(Context context, ArrayList<Comment> comments, String userProfileId) {
        this.comments = comments;
        this.context = context;
        mainApplication = (MainApplication) context.getApplicationContext();
        options = context.getResources().getStringArray(R.array.post_options);
        adapter = new CustomSpinerAdapter(context, options);
        this.userProfileId = userProfileId;
        utils = new JsonUtils(context);
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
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
        // Ids are positions, so they change when the backing list is reordered.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        CommentItemViewHolder commentItemHolder = null;
        CommentCoverViewHolder commentCoverHolder = null;

        // A new row is inflated only when the list has no recycled view of this row's type to
        // offer.
        if (convertView == null) {

            if (getItemViewType(position) == 0) {
                convertView = inflater.inflate(R.layout.stars_news, null);
                convertView.setTag(commentCoverHolder);
            } else if (getItemViewType(position) == 1) {
                convertView = inflater.inflate(R.layout.comment, null);
                commentItemHolder = new CommentItemViewHolder();
                // List order matches liker1..liker5, so index i in the likers loop below fills the
                // i-th avatar slot.
                commentItemHolder.likers = new ArrayList<NetworkImageView>();
                commentItemHolder.likers.add((NetworkImageView) convertView.findViewById(R.id.liker1));
                commentItemHolder.likers.add((NetworkImageView) convertView.findViewById(R.id.liker2));
                commentItemHolder.likers.add((NetworkImageView) convertView.findViewById(R.id.liker3));
                commentItemHolder.likers.add((NetworkImageView) convertView.findViewById(R.id.liker4));
                commentItemHolder.likers.add((NetworkImageView) convertView.findViewById(R.id.liker5));
                commentItemHolder.moreLike = (ImageView) convertView.findViewById(R.id.moreLike);
                commentItemHolder.artist = (NetworkImageView) convertView.findViewById(R.id.artist_comment);
                commentItemHolder.postImage = (ImageView) convertView.findViewById(R.id.post_imageView);
                commentItemHolder.artisName = (TextView) convertView.findViewById(R.id.campaign_name);
                commentItemHolder.comment_date = (TextView) convertView.findViewById(R.id.date_comment);
                commentItemHolder.comment_commnet = (TextView) convertView.findViewById(R.id.campaign_des);
                commentItemHolder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
                commentItemHolder.like_count = (TextView) convertView.findViewById(R.id.like_count);
                commentItemHolder.comment = (ImageView) convertView.findViewById(R.id.comment);
                commentItemHolder.more = (TextView) convertView.findViewById(R.id.more);
                commentItemHolder.like = (ImageView) convertView.findViewById(R.id.like);
                commentItemHolder.spinner = (CustomSpinner) convertView.findViewById(R.id.spinner);
                commentItemHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);

                convertView.setTag(commentItemHolder);
            }
        } else {
            // The list recycles views per view type, so a recycled view for a position above 0
            // always carries a CommentItemViewHolder tag.
            if (getItemViewType(position) == 1) {
                commentItemHolder = (CommentItemViewHolder) convertView.getTag();
            } else {
                commentCoverHolder = (CommentCoverViewHolder) convertView.getTag();
            }
        }

        // Every visible part of a recycled post row is reset first, so nothing from the post it
        // showed before stays on screen.
        if (getItemViewType(position) == 1) {
            commentItemHolder.moreLike.setVisibility(View.GONE);
            for (NetworkImageView networkImageView : commentItemHolder.likers) {
                networkImageView.setVisibility(View.GONE);

            }
            // Clearing the bitmap keeps the previous post's picture from showing while the new one
            // loads.
            commentItemHolder.postImage.setImageBitmap(null);
            // A reused row's earlier post image request is dropped, so it cannot land here later.
            if (commentItemHolder.postImageRequest != null) {
                commentItemHolder.postImageRequest.cancelRequest();
            }
            commentItemHolder.progressBar.setVisibility(View.GONE);
            commentItemHolder.postImage.setVisibility(View.GONE);

            // getPostImage is the poster's avatar here; it is also sent to CommentActivity as
            // "profile_image".
            commentItemHolder.artist.setImageUrl(comments.get(position).getPostImage(), VolleySingleton.getInstance(context).getImageLoader());
            // getPostImageDetail must be non-null; an empty string means the post has no picture,
            // so the image and spinner stay hidden.
            if (!comments.get(position).getPostImageDetail().equals("")) {
                commentItemHolder.progressBar.setVisibility(View.VISIBLE);
                commentItemHolder.postImage.setVisibility(View.VISIBLE);
                ImageLoader.ImageListener imageListener = CustomImageListener.getImageListener(commentItemHolder.postImage, commentItemHolder.progressBar, 0);
                // The returned container is stored so the next bind of this row can cancel it.
                commentItemHolder.postImageRequest = VolleySingleton.getInstance(context).getImageLoader().get(comments.get(position).getPostImageDetail(), imageListener);

            }
            commentItemHolder.artisName.setText(comments.get(position).getPostFullName());
            commentItemHolder.comment_date.setText(comments.get(position).getPostDate());

            // findNumberOfWord returns the cut text and the word count; for example, a 40-word
            // body gives its first 30 words plus the first letter of word 31, and a count of 40.
            String comment = comments.get(position).getBody();
            String[] result = findNumberOfWord(comment);
            int numberOfWords = Integer.valueOf(result[1]);
            String subString = result[0];

            // Over 30 words, only the cut text is shown and "more" opens the full post; 30 or
            // fewer shows the whole body and hides "more".
            if (numberOfWords > 30) {
                commentItemHolder.comment_commnet.setText(subString);
                commentItemHolder.more.setVisibility(View.VISIBLE);
                commentItemHolder.more.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends the same extras as the comment button below; the activity's
                        // onActivityResult must look for request code 1365.
                        Intent intent = new Intent(context, CommentActivity.class);
                        intent.putExtra("comment", comments.get(position));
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
                    }
                });
            } else {
                commentItemHolder.comment_commnet.setText(comments.get(position).getBody());
                commentItemHolder.more.setVisibility(View.GONE);
            }

            commentItemHolder.comment_count.setText(comments.get(position).getCommentCount());
            commentItemHolder.like_count.setText(comments.get(position).getLikeCount());
            // Setting the adapter on each bind can fire a selection callback without a touch; the
            // listener's userSelect flag filters that out.
            commentItemHolder.spinner.setAdapter(adapter);

            // post options are only offered on the current user's own posts
            if (!mainApplication.getUserId_2().equals(Integer.valueOf(comments.get(position).getUserId()).toString())) {
                commentItemHolder.spinner.setVisibility(View.INVISIBLE);
            } else {
                commentItemHolder.spinner.setVisibility(View.VISIBLE);
            }

            // The like icon reflects the stored flag only; no like handler is attached here.
            if (comments.get(position).isLike()) {
                commentItemHolder.like.setImageResource(R.drawable.like_pressed);
            } else {
                commentItemHolder.like.setImageResource(R.drawable.like);
            }
            commentItemHolder.postImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, SingleTouchImageViewActivity.class);
                    intent.putExtra("Url", comments.get(position).getPostImageDetail());
                    context.startActivity(intent);
                }
            });

            commentItemHolder.comment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, CommentActivity.class);
                    intent.putExtra("comment", comments.get(position));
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
                }
            });
            commentItemHolder.artist.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, ProfilePersonalActivity.class);
                    // Both ids are normalised through Integer.valueOf to decimal strings before
                    // being passed as extras.
                    intent.putExtra("userProfileId", Integer.valueOf(comments.get(position).getUserId()).toString());
                    intent.putExtra("userRoleId", Integer.valueOf(comments.get(position).getUserType()).toString());
                    context.startActivity(intent);
                }
            });
            // A new listener per bind carries this row's position, replacing the one from the post
            // the recycled row showed before.
            CustomOnSelectedListener customOnSelectedListener = new CustomOnSelectedListener(position);
            commentItemHolder.spinner.setOnItemSelectedListener(customOnSelectedListener);
            commentItemHolder.spinner.setOnTouchListener(customOnSelectedListener);

            // Any exception while filling liker avatars is printed and the row is still returned
            // with whatever was set.
            try {
                if (comments.get(position).getLikers() != null) {

                    // At most five avatar slots exist: with six or more likers the first five are
                    // shown plus the "more likers" icon, otherwise one slot is used per liker.
                    if (comments.get(position).getLikers().size() > 5) {
                        commentItemHolder.moreLike.setVisibility(View.VISIBLE);
                        for (int i = 0; i < 5; i++) {
                            // Id and role are copied into final locals so each avatar's click
                            // opens that liker's profile.
                            final String userId = comments.get(position).getLikers().get(i).getUserId();
                            final String userRole = comments.get(position).getLikers().get(i).getRoleId();
                            commentItemHolder.likers.get(i).setVisibility(View.VISIBLE);
                            commentItemHolder.likers.get(i).setImageUrl(comments.get(position).getLikers().get(i).getImageUrl(), VolleySingleton.getInstance(context).getImageLoader());

                            commentItemHolder.likers.get(i).setOnClickListener(new View.OnClickListener() {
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
                        // Slots beyond the liker count stay hidden from the reset above; zero
                        // likers shows no avatars.
                        for (int i = 0; i < comments.get(position).getLikers().size(); i++) {
                            final String userId = comments.get(position).getLikers().get(i).getUserId();
                            final String userRole = comments.get(position).getLikers().get(i).getRoleId();
                            commentItemHolder.likers.get(i).setVisibility(View.VISIBLE);
                            commentItemHolder.likers.get(i).setImageUrl(comments.get(position).getLikers().get(i).getImageUrl(), VolleySingleton.getInstance(context).getImageLoader());
                            commentItemHolder.likers.get(i).setOnClickListener(new View.OnClickListener() {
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
                // Errors are only logged; the rest of the bind continues.
                e.printStackTrace();
            }

            // The liker screen gets the logged-in user's id and role, not the poster's, plus the
            // post id.
            commentItemHolder.moreLike.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, LikerActivity.class);
                    intent.putExtra("userProfileId", mainApplication.getUserId_2());
                    intent.putExtra("userRoleId", mainApplication.getRoleId());
                    intent.putExtra("postId", comments.get(position).getPostId());
                    context.startActivity(intent);
                }
            });
        } else if (getItemViewType(position) == 0) {
        }


        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the cover; every other position is a post row.
        return (position == 0) ? 0 : 1;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns.
        return 2;
    }

    // Returns the text up to the 31st word and the total word count as a string.
    private String[] findNumberOfWord(String comment) {

        // A null body would throw on length(); an empty body returns ["", "0"].
        int i = 0;
        char[] comment_char = new char[comment.length()];
        String subString = "";
        int counter = 0;

        String[] results = new String[2];
        // Single pass: each character is copied while at most 30 word starts have been counted,
        // then word starts are counted.
        for (i = 0; i < comment.length(); i++) {
            comment_char[i] = comment.charAt(i);
            // The check comes before the count update, so the first character of word 31 is still
            // copied; the text after it is not.
            if (counter <= 30) {
                subString += comment_char[i];
            }
            // A word starts at a non-space character that is at index 0 or follows a space; runs
            // of spaces count once, and tabs or newlines do not separate words.
            if ((i > 0 && comment_char[i] != ' ' && comment_char[i - 1] == ' ') || (comment_char[0]!=' '&&i==0)) {
                counter++;
            }
        }

        results[0] = subString;
        // The count travels as a string and is parsed back with Integer.valueOf by the caller.
        results[1] = ((Integer) counter).toString();
        return results;
    }


    /**
     * Spinner listener for one row: onTouch arms a flag and onItemSelected acts only while it is
     * armed, so only selections the user makes open the dialog.
     */
    public class CustomOnSelectedListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        /**
         * Set by a touch and cleared after one handled selection.
         */
        boolean userSelect = false;
        private int position;

        public CustomOnSelectedListener(int position) {
            this.position = position;

        }

        /**
         * The chosen option index pos is not read; any option the user picks opens the RemovePost
         * confirmation for this row's post.
         */
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, final int pos, long id) {

            // only react to selections made by touch, not programmatic ones
            if (userSelect) {
                // Confirmdialog gets the post id under "PostId" and the action name under
                // "Action".
                Bundle bundle = new Bundle();
                bundle.putInt("PostId", comments.get(position).getPostId());
                bundle.putString("Action", "RemovePost");
                ActionBarActivity activity = (ActionBarActivity) context;
                Confirmdialog dialogFragment = new Confirmdialog();
                dialogFragment.setArguments(bundle);
                dialogFragment.show(activity.getSupportFragmentManager(), "post_options");
                // Disarms the flag so the next selection without a touch is ignored.
                userSelect = false;
            }
        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            userSelect = true;
            // Returning false lets the spinner still handle the touch and open its list.
            return false;
        }
    }

    /**
     * Holder type stored for cover rows.
     */
    static class CommentCoverViewHolder {
        ProgressBar progressBar;
        ProgressBar profileProgressBar;
        NetworkImageView cover;
    }

    /**
     * Views of a post row, found once when the row is inflated and reused on every rebind.
     */
    static class CommentItemViewHolder {
        List<NetworkImageView> likers;
        ImageView moreLike;
        NetworkImageView artist;
        ImageView postImage;
        /**
         * Pending post-image load of this row, kept so a rebind can cancel it.
         */
        ImageLoader.ImageContainer postImageRequest;
        TextView artisName;
        TextView like_count;
        TextView comment_count;
        TextView comment_commnet;
        TextView more;
        TextView comment_date;
        ProgressBar progressBar;
        CustomSpinner spinner;
        ImageView like;
        ImageView comment;
    }
}
