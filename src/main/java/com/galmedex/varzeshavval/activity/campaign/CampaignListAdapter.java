/*
 * Binds Campaign items to ListView rows and acts as the TagClick target for clickable title and
 * description text. getView reuses rows through ViewHolder and starts a Volley image load for each
 * row. It shows a winners button only for campaigns whose winner status is "1", and that button
 * opens CampaignPostListActivity for the campaign. Tags tapped in the text call clickedTag, which
 * opens SearchActivity with the tag.
 */
package com.galmedex.varzeshavval.activity.campaign;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.SearchActivity;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.CustomImageListener;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Campaign;
import com.galmedex.varzeshavval.view.TagClick;
import com.galmedex.varzeshavval.view.TagSelectingTextview;

import java.util.ArrayList;

public class CampaignListAdapter extends ArrayAdapter<Campaign> implements TagClick{
    private  ArrayList<Campaign> comments;

    private Context mContext;

    private int layoutResourceId;
    /**
     * This holds the same list object passed to the constructor, so rows the caller adds to it
     * appear once the adapter is refreshed.
     */
    private ArrayList<Campaign> mlistData = new ArrayList<>();
    MainApplication mainApplication = null;

    private ProgressBarDialog dialog;

    /**
     * context must be an Activity, because getView casts it to get a LayoutInflater; any other
     * Context fails there with ClassCastException.
     */
    public CampaignListAdapter(Context context, int layoutResourceId, ArrayList<Campaign> data) {
        super(context, layoutResourceId, data);

        this.layoutResourceId = layoutResourceId;
        this.mContext = context;
        this.mlistData = data;
        mainApplication = (MainApplication) context.getApplicationContext();
    }

    @Override
    public int getCount() {
        // The size is read from the shared list directly.
        return mlistData.size();
    }

    @Override
    public long getItemId(int position) {
        // IDs follow row positions, not campaigns.
        return position;
    }



    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View row = convertView;
        ViewHolder holder;

        // New rows are inflated and their views cached in a ViewHolder tag, while recycled rows
        // reuse the cached views.
        if (row == null) {

            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);

            holder = new ViewHolder();
            holder.picholder = (ImageView) row.findViewById(R.id.picholder);
            holder.progress_pic = (ProgressBar) row.findViewById(R.id.progress_pic);

            holder.campaign_name= (TextView) row.findViewById(R.id.campaign_name);

            holder.campaign_des= (TextView) row.findViewById(R.id.campaign_des);

            holder.campaign_date= (TextView) row.findViewById(R.id.campaign_date);

            holder.best_post = (TextView) row.findViewById(R.id.best_post);


            row.setTag(holder);
        }
        else {
            holder = (ViewHolder) row.getTag();
        }

        // The progress view is reset to visible on every bind, because a recycled row may carry
        // the state left by its previous item.
        holder.progress_pic.setVisibility(View.VISIBLE);
        ImageLoader.ImageListener imageListener = CustomImageListener.getImageListener(holder.picholder, holder.progress_pic, 0);
        VolleySingleton.getInstance(mContext).getImageLoader().get(mlistData.get(position).getImg(), imageListener);


        // One helper builds both spans, and this adapter is passed as the TagClick callback, so
        // taps on clickable parts reach clickedTag.
        TagSelectingTextview mTagSelectingTextview= new TagSelectingTextview();
        // LinkMovementMethod is needed for clickable spans in the text to receive taps.
        holder.campaign_name.setMovementMethod(LinkMovementMethod.getInstance());
        holder.campaign_name.setText(mTagSelectingTextview.addClickablePart(mlistData.get(position).getTitle(), CampaignListAdapter.this, 1, "#5BCFF2"), TextView.BufferType.SPANNABLE);


        holder.campaign_des.setMovementMethod(LinkMovementMethod.getInstance());
        holder.campaign_des.setText(mTagSelectingTextview.addClickablePart(mlistData.get(position).getDescriptions(), CampaignListAdapter.this, 1, "#5BCFF2"), TextView.BufferType.SPANNABLE);


        // Joins the start and end dates with a fixed Persian word between them.
        holder.campaign_date.setText(mlistData.get(position).getStartDate() + " تا " + mlistData.get(position).getEndDate());


        // Both branches are needed because rows are recycled. Without the GONE case, a reused row
        // would keep the button from an earlier winning campaign.
        if(mlistData.get(position).getWinerStatus().equals("1")){
            holder.best_post.setVisibility(View.VISIBLE);
            holder.best_post.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, CampaignPostListActivity.class);
                    // position is captured as final, so the tapped row's campaign ID is sent under
                    // "camp_id", the key that CampaignPostListActivity reads.
                    intent.putExtra("camp_id", mlistData.get(position).getCampID());

                    mContext.startActivity(intent);
                }
            });
        }else {
            holder.best_post.setVisibility(View.GONE);
        }

        return row;
    }

    /**
     * Caches row views so that findViewById runs only when a row is first inflated.
     */
    static class ViewHolder {
        public TextView campaign_name;
        public TextView campaign_des;
        public TextView campaign_date;
        public TextView best_post;

        ImageView picholder;
        ProgressBar progress_pic;
    }

    @Override
    public void clickedTag(CharSequence tag) {
        Intent intent = new Intent(mContext, SearchActivity.class);
        intent.putExtra("hashtag", tag);
        mContext.startActivity(intent);
    }
}
