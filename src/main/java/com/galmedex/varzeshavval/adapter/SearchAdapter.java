/*
 * Backs a list of search results, one row per SearchItem with a round avatar and a name. getView
 * inflates the search row layout only when no recycled row is given. It keeps the two views in a
 * ViewHolder tag and refills both from the item at the position on every call.
 */
package com.galmedex.varzeshavval.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.SearchItem;
import com.galmedex.varzeshavval.view.RoundedNetworkImageView;

import java.util.ArrayList;

/**
 * List adapter for search results: avatar and name. What a tap does is up to the hosting screen
 * (open a profile, or pick the user to tag), so the rows set no click listeners.
 */
public class SearchAdapter extends BaseAdapter {
    private Context context;
    /**
     * The caller's list, kept by reference. Additions show once the host calls
     * notifyDataSetChanged.
     */
    private ArrayList<SearchItem> items;

    public SearchAdapter(Context context, ArrayList<SearchItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the SearchItem itself, so an item-click handler can cast it back to read the
        // result.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Inflates only when there is nothing to recycle. Otherwise the views come from the holder
        // in the tag.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.search_list_item, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (RoundedNetworkImageView) convertView.findViewById(R.id.user_image);
            viewHolder.name = (TextView) convertView.findViewById(R.id.user_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both views are set on every bind, so a recycled row does not keep the previous result's
        // picture or name.
        viewHolder.imageView.setImageUrl(items.get(position).getImageUrl(), VolleySingleton.getInstance(context).getImageLoader());
        viewHolder.name.setText(items.get(position).getName());
        return convertView;
    }

    static class ViewHolder {
        RoundedNetworkImageView imageView;
        TextView name;
    }
}
