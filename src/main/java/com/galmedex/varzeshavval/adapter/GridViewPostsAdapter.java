/*
 * Binds Comment posts to square grid cells showing the post image, loaded through the shared
 * Volley ImageLoader, and the post body. Tapping the image opens CommentActivity with the post's
 * id, author name, date, text, images, like and comment counts and url. It also passes the profile
 * user id given to the constructor.
 */
package com.galmedex.varzeshavval.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.CommentActivity;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Comment;
import com.galmedex.varzeshavval.view.SquareImageView;

import java.util.ArrayList;

public class GridViewPostsAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Comment> posts;
    private MainApplication mainApplication;
    /**
     * Sent to CommentActivity as "UserID" for every post, whichever post is tapped.
     */
    private String profileUserId;

    public GridViewPostsAdapter(Context context, ArrayList<Comment> posts, String profileUserId) {
        this.posts = posts;
        this.context = context;

        this.profileUserId = profileUserId;
        mainApplication = (MainApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return posts.size();
    }

    @Override
    public Object getItem(int position) {
        return posts.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // A row's views are found once when it is inflated and come back from the tag when the row
        // is recycled.
        PhotoItemViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.item_grid_view_posts, null);
            viewHolder = new PhotoItemViewHolder();
            viewHolder.image = (SquareImageView) convertView.findViewById(R.id.user_image);
            viewHolder.body = (TextView) convertView.findViewById(R.id.body);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhotoItemViewHolder) convertView.getTag();
        }
        // The image and body are set on every bind, so a recycled cell shows the post at its
        // current position.
        viewHolder.image.setImageUrl(posts.get(position).getPostImageDetail(), VolleySingleton.getInstance(context).getImageLoader());
        viewHolder.body.setText(posts.get(position).getBody());
        // Each bind sets a new listener that replaces the recycled cell's old one, so a tap uses
        // this position.
        viewHolder.image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context must be an ActionBarActivity, because the launch below casts it; any
                // other context makes the tap throw ClassCastException.
                Intent intent = new Intent(context, CommentActivity.class);
                intent.putExtra("UserID", profileUserId);
                // userType and postId are turned into strings by "" concatenation, so they arrive
                // as String extras, while the counts keep whatever type their getters return.
                intent.putExtra("userType", "" + posts.get(position).getUserType());
                intent.putExtra("postId", "" + posts.get(position).getPostId());
                intent.putExtra("artisName", posts.get(position).getPostFullName());
                intent.putExtra("comment_date", posts.get(position).getPostDate());
                intent.putExtra("comment_commnet", posts.get(position).getBody());
                intent.putExtra("postImageDetail", posts.get(position).getPostImageDetail());
                intent.putExtra("like_count", posts.get(position).getLikeCount());
                intent.putExtra("comment_count", posts.get(position).getCommentCount());
                intent.putExtra("profile_image", posts.get(position).getPostImage());
                intent.putExtra("url", posts.get(position).getUrl());
                ((ActionBarActivity) context).startActivity(intent);
            }
        });
        return convertView;
    }

    /**
     * Caches a cell's image and body views for reuse.
     */
    static class PhotoItemViewHolder {
        SquareImageView image;
        TextView body;
    }
}
