/*
 * Feeds a sticky-header list of matches: each row shows two teams with their crest images, their
 * scores, the start time and the status. Rows are grouped under a header by stage id; the header
 * shows the stage name and image. The adapter reads the caller's list directly, so the activity
 * changes that list and calls notifyDataSetChanged to refresh it. Images load through the Volley
 * image loader held by VolleySingleton.
 */
package com.galmedex.varzeshavval.activity.live;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.LiveScore;

import java.util.ArrayList;
import java.util.List;

import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class LiveScoreListAdapter extends BaseAdapter implements StickyListHeadersAdapter {

    private LayoutInflater inflater;
    /**
     * The empty list from the initializer is replaced in the constructor by the caller's list,
     * which holds the data actually shown.
     */
    private ArrayList<LiveScore> mlistDataList = new ArrayList<>();
    Context mContext;
    List<String> al = new ArrayList<>();


    public LiveScoreListAdapter(Context context, ArrayList<LiveScore> mlistData) {
        inflater = LayoutInflater.from(context);
        this.mlistDataList = mlistData;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mlistDataList.size();
    }

    @Override
    public Object getItem(int position) {
        return mlistDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they change whenever the list is cleared or reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // Row views are inflated only when none is recycled; the holder caches the child views so
        // a reused row skips the findViewById lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.item_score, parent, false);
            holder.right_team_img = (NetworkImageView) convertView.findViewById(R.id.right_team_img);
            holder.left_team_img = (NetworkImageView) convertView.findViewById(R.id.left_team_img);
            holder.right_team_score = (TextView) convertView.findViewById(R.id.right_team_score);
            holder.left_team_score = (TextView) convertView.findViewById(R.id.left_team_score);
            holder.right_team = (TextView) convertView.findViewById(R.id.right_team);
            holder.left_team = (TextView) convertView.findViewById(R.id.left_team);
            holder.time_s = (TextView) convertView.findViewById(R.id.time_s);
            holder.status_s = (TextView) convertView.findViewById(R.id.status_s);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Every field is set on each bind, so a recycled row never keeps an earlier match's images
        // or text.
        holder.right_team_img.setImageUrl(mlistDataList.get(position).getTeamrightimg(), VolleySingleton.getInstance(mContext).getImageLoader());
        holder.left_team_img.setImageUrl(mlistDataList.get(position).getTeamleftimg(), VolleySingleton.getInstance(mContext).getImageLoader());

        holder.right_team_score.setText(mlistDataList.get(position).getScoreright());
        holder.left_team_score.setText(mlistDataList.get(position).getScoreleft());

        holder.right_team.setText(mlistDataList.get(position).getTeamnameright());
        holder.left_team.setText(mlistDataList.get(position).getTeamnameleft());

        holder.time_s.setText(mlistDataList.get(position).getStarttime());
        holder.status_s.setText(mlistDataList.get(position).getMatchstatus());
        return convertView;
    }

    @Override
    public View getHeaderView(int position, View convertView, ViewGroup parent) {
        HeaderViewHolder holder;
        if (convertView == null) {
            holder = new HeaderViewHolder();
            convertView = inflater.inflate(R.layout.item_score_header, parent, false);
            holder.text = (TextView) convertView.findViewById(R.id.text);

            holder.cat_img = (NetworkImageView) convertView.findViewById(R.id.cat_img);
            convertView.setTag(holder);
        } else {
            holder = (HeaderViewHolder) convertView.getTag();
        }

        // Both the label and the image come from the item at the given position, so every item in
        // a group needs the same stage name and image for its header to stay constant.
        holder.text.setText(mlistDataList.get(position).getStagename());

        holder.cat_img.setImageUrl(mlistDataList.get(position).getStageImg(), VolleySingleton.getInstance(mContext).getImageLoader());

        return convertView;
    }

    @Override
    public long getHeaderId(int position) {
        // header id comes from the whole stage id, so stages "2", "27" and "205" each get their
        // own header.
        return mlistDataList.get(position).getStageId().hashCode();
    }

    /**
     * Cached child views of one header, stored in the header view's tag.
     */
    class HeaderViewHolder {
        TextView text;
        NetworkImageView cat_img;
    }

    /**
     * Cached child views of one match row, stored in the row view's tag.
     */
    class ViewHolder {

        NetworkImageView right_team_img, left_team_img;
        TextView right_team_score, left_team_score, right_team, left_team, time_s, status_s;
    }

}
