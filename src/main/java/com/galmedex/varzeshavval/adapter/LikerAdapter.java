/*
 * Backs the list of a post's likers. Each row shows a round avatar and a name from a LikerItem in
 * the caller's list. getView reuses recycled rows through a ViewHolder tag and fills both views.
 * It then attaches one click listener to the avatar and the name; the listener starts
 * ProfilePersonalActivity with the liker's user id and role id as extras. The constructor's
 * context is used both to inflate rows and to start that activity.
 */
package com.galmedex.varzeshavval.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.LikerItem;
import com.galmedex.varzeshavval.view.RoundedNetworkImageView;

import java.util.ArrayList;

/**
 * List adapter for the people who liked a post. Tapping the avatar or the name opens that user's
 * profile.
 */
public class LikerAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list, kept by reference. getCount and getView read it on every call.
     */
    private ArrayList<LikerItem> items;

    public LikerAdapter(Context context, ArrayList<LikerItem> items) {
        this.context = context;
        this.items = items;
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
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when there is no row to recycle. Otherwise the holder cached in the tag
        // supplies the row's views.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.liker_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (RoundedNetworkImageView) convertView.findViewById(R.id.user_image);
            viewHolder.name = (TextView) convertView.findViewById(R.id.user_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.imageView.setImageUrl(items.get(position).getImageUrl(), VolleySingleton.getInstance(context).getImageLoader());
        viewHolder.name.setText(items.get(position).getName());

        // Both listeners capture the current position, so a recycled row opens the liker it shows.
        View.OnClickListener gotoProfile = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfilePersonalActivity.class);
                // The extras use the same keys, userProfileId and userRoleId, as the team list's
                // profile intent.
                intent.putExtra("userProfileId", items.get(position).getUserId());
                intent.putExtra("userRoleId", items.get(position).getRoleId());
                context.startActivity(intent);
            }
        };
        // Setting the listener on every bind replaces the one left over from the row's previous
        // use.
        viewHolder.imageView.setOnClickListener(gotoProfile);
        viewHolder.name.setOnClickListener(gotoProfile);
        return convertView;
    }

    static class ViewHolder {
        RoundedNetworkImageView imageView;
        TextView name;
    }
}
