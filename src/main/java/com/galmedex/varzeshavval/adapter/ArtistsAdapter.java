/*
 * Feeds a grid with one square image cell per Artist, reading the list passed in by the host.
 * getView inflates the artist layout only when no recycled view is given, and caches the cell's
 * two views in a ViewHolder stored as the view's tag. It then loads the artist's profile image
 * through the shared Volley image loader.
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
import com.galmedex.varzeshavval.model.Artist;
import com.galmedex.varzeshavval.view.SquareImageView;

import java.util.ArrayList;

/**
 * Grid adapter for celebrity cells. Each cell shows the artist's profile image; the grid's item
 * click (set by the activity) opens the profile.
 */
public class ArtistsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Kept by reference, as passed in. Count and items follow whatever the caller puts in this
     * list.
     */
    private ArrayList<Artist> artists;

    public ArtistsAdapter(Context context, ArrayList<Artist> artists) {
        this.context = context;
        this.artists = artists;
    }

    @Override
    public int getCount() {
        return artists.size();
    }

    @Override
    public Object getItem(int position) {
        return artists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no cell to recycle, so the layout is inflated and its
        // views are looked up once.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(R.layout.artist, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (SquareImageView) convertView.findViewById(R.id.user_image);
            viewHolder.name = (TextView) convertView.findViewById(R.id.user_name);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Artist carries no name, so the cell shows the image only.
        viewHolder.name.setVisibility(View.GONE);
        // This runs for new and recycled cells alike, so each cell shows the image of the artist
        // at its current position.
        viewHolder.imageView.setImageUrl(artists.get(position).getProfileImage(), VolleySingleton.getInstance(context).getImageLoader());
        return convertView;
    }

    static class ViewHolder {
        SquareImageView imageView;
        TextView name;
    }
}
