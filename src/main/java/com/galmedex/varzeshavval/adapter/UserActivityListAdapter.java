/*
 * Feeds a list view with activity notifications about the current user, one row per
 * UserActivityListItem from the list given to the constructor. getView inflates a row only when
 * the list offers no recycled view, and keeps the row's child views in a ViewHolder stored as the
 * view's tag. It then fills in the sender's picture, name and elapsed time, and uses the item's
 * type to pick the activity text and whether a post thumbnail shows. Tapping the sender's picture
 * opens that sender's profile, and tapping the thumbnail opens the post's comment screen; both
 * read the item again at tap time through the captured position.
 */
package com.galmedex.varzeshavval.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.NotificationCommentActivity;
import com.galmedex.varzeshavval.activity.profile.ProfileFanBallActivity;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.UserActivityListItem;
import com.galmedex.varzeshavval.view.RoundedNetworkImageView;

import java.util.ArrayList;

/**
 * The context must be an ActionBarActivity, because every click handler casts it to one before
 * starting the next screen; any other context throws ClassCastException on the first tap.
 */
public class UserActivityListAdapter extends BaseAdapter {
    private Context context;
    /**
     * The adapter keeps the caller's list reference itself rather than a copy, so changes the
     * caller makes to that list change what getCount, getItem and getView return.
     */
    private ArrayList<UserActivityListItem> items;
    private JsonUtils utils;
    private MainApplication mainApplication;
    private RelativeLayout relativeLayout;

    public UserActivityListAdapter(Context context, ArrayList<UserActivityListItem> items) {
        this.items = items;
        this.context = context;
        utils = new JsonUtils(context);
        mainApplication = (MainApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row ids are just positions, so an id names a slot rather than a particular notification,
        // and reordering the list changes each item's id.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        ViewHolder holder = null;
        // A null view means the list has no recycled row to hand back; otherwise the holder saved
        // in the tag saves repeating the findViewById lookups.
        if (view == null) {
            LayoutInflater service = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // Inflating with a null parent means the root's layout parameters are not resolved
            // against the list.
            view = service.inflate(R.layout.user_activity_list_item, null);
            holder = new ViewHolder();

            holder.user_image = (RoundedNetworkImageView) view.findViewById(R.id.user_image);
            holder.user_name = (TextView) view.findViewById(R.id.user_name);
            holder.user_activity = (TextView) view.findViewById(R.id.user_activity);
            holder.user_activity_time = (TextView) view.findViewById(R.id.user_activity_time);
            holder.post_image = (NetworkImageView) view.findViewById(R.id.post_image);

            // Storing the holder as the tag is what lets the else branch below find it when this
            // row is reused.
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }

        // Images come through the shared Volley image loader; calling setImageUrl on a recycled
        // view replaces the request left from the row it showed before.
        holder.user_image.setImageUrl(items.get(position).getSourceUserImg(), VolleySingleton.getInstance(context).getImageLoader());
        holder.user_image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is fetched when the tap happens, using the position captured when the
                // row was bound.
                String userId = items.get(position).getSourceUserID();
                String roleId = items.get(position).getSourceRoleID();
                Intent intent = new Intent(context, ProfileFanBallActivity.class);
                // The profile screen gets the sender's ids under the keys userProfileId and
                // userRoleId.
                intent.putExtra("userProfileId", userId);
                intent.putExtra("userRoleId", roleId);
                ((ActionBarActivity) context).startActivity(intent);
            }
        });
        holder.user_name.setText(items.get(position).getSourceUserName());
        holder.user_activity_time.setText(items.get(position).getTimeElapsed());

        // getType() must be non-null, or equals() throws. Types "1", "2" and "6" (liked, commented
        // on, tagged) show the post image and open NotificationCommentActivity for that post. Type "3"
        // (followed) has no post to show.
        if(items.get(position).getType().equals("1")) {
            // Visibility is set on every bind because a recycled row may come from a type 3 item
            // whose thumbnail was hidden.
            holder.post_image.setVisibility(View.VISIBLE);
            holder.user_activity.setText("مطلب شما را پسندید.");
            holder.post_image.setImageUrl(items.get(position).getPostImg(), VolleySingleton.getInstance(context).getImageLoader());
            holder.post_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userId = items.get(position).getSourceUserID();
                    String roleId = items.get(position).getSourceRoleID();
                    String postId = items.get(position).getPostID();
                    Intent intent = new Intent(context, NotificationCommentActivity.class);
                    // The comment screen takes the sender's id as UserID and role as userType,
                    // which are different key names from the profile extras above.
                    intent.putExtra("UserID", userId);
                    intent.putExtra("userType", roleId);
                    intent.putExtra("postId", postId);
                    ((ActionBarActivity) context).startActivity(intent);
                }
            });
        } else if(items.get(position).getType().equals("2")){
            holder.post_image.setVisibility(View.VISIBLE);
            holder.user_activity.setText("برای مطلب شما پیام گذاشت.");
            holder.post_image.setImageUrl(items.get(position).getPostImg(), VolleySingleton.getInstance(context).getImageLoader());
            holder.post_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userId = items.get(position).getSourceUserID();
                    String roleId = items.get(position).getSourceRoleID();
                    String postId = items.get(position).getPostID();
                    Intent intent = new Intent(context, NotificationCommentActivity.class);
                    intent.putExtra("UserID", userId);
                    intent.putExtra("userType", roleId);
                    intent.putExtra("postId", postId);
                    ((ActionBarActivity) context).startActivity(intent);
                }
            });
        }else if(items.get(position).getType().equals("6")){
            // Handled the same way as types 1 and 2; only the activity text differs.
            holder.post_image.setVisibility(View.VISIBLE);
            holder.user_activity.setText("شما را تگ کرد.");
            holder.post_image.setImageUrl(items.get(position).getPostImg(), VolleySingleton.getInstance(context).getImageLoader());
            holder.post_image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String userId = items.get(position).getSourceUserID();
                    String roleId = items.get(position).getSourceRoleID();
                    String postId = items.get(position).getPostID();
                    Intent intent = new Intent(context, NotificationCommentActivity.class);
                    intent.putExtra("UserID", userId);
                    intent.putExtra("userType", roleId);
                    intent.putExtra("postId", postId);
                    ((ActionBarActivity) context).startActivity(intent);
                }
            });
        }else if(items.get(position).getType().equals("3")){
            holder.user_activity.setText("شما را دنبال کرد.");
            // INVISIBLE, unlike GONE, keeps the thumbnail's space in the row, so the other views
            // do not shift.
            holder.post_image.setVisibility(View.INVISIBLE);
        }

        return view;
    }

    /**
     * Static, so a holder keeps no reference to the adapter; one is created for each inflated row
     * and is reused with that row.
     */
    static class ViewHolder {
        RoundedNetworkImageView user_image;
        NetworkImageView post_image;
        TextView user_name, user_activity, user_activity_time;
    }
}
