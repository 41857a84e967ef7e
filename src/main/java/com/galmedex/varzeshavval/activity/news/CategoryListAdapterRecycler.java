/*
 * Displays news categories in a RecyclerView, each row showing a title and a network-loaded image,
 * and passes taps to a callback set by the caller. The list given to the constructor is kept by
 * reference, so its owner must call a notify method after changing it. A tap on the frame, image
 * or title of a row reports that row's category id and title through UpdateAdapterCallback. With
 * no callback set, taps do nothing.
 */
package com.galmedex.varzeshavval.activity.news;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.NewsCategory;
import com.galmedex.varzeshavval.view.RoundedNetworkImageView;

import java.util.ArrayList;

public class CategoryListAdapterRecycler extends RecyclerView.Adapter<CategoryListAdapterRecycler.ViewHolder> {
    ArrayList<NewsCategory> mlistDataGrid;
    Context mContext;
    String type = "";
    /**
     * Set through setCallback and may stay null; each click handler checks for null before calling
     * it.
     */
    private UpdateAdapterCallback callback;
    // Provide a suitable constructor (depends on the kind of dataset)
    public CategoryListAdapterRecycler(Context mContext, ArrayList<NewsCategory> mlistDataGrid) {
        this.mlistDataGrid = mlistDataGrid;

        this.mContext = mContext;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public CategoryListAdapterRecycler.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                                     int viewType) {
        // create a new view
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_news_category, parent, false);
        // The holder looks up its three views once, so binding a recycled row does not repeat
        // findViewById.
        ViewHolder vh = new ViewHolder(v);
        return vh;
    }



    public static class ViewHolder extends  RecyclerView.ViewHolder{
        public TextView categoryName;
        public RoundedNetworkImageView categoryImage;
        public RelativeLayout my_frame;

        public ViewHolder(View view) {

            super(view);
            categoryName = (TextView) view.findViewById(R.id.grid_item_name_film);
            categoryImage = (RoundedNetworkImageView) view.findViewById(R.id.filmimage);
            my_frame = (RelativeLayout) view.findViewById(R.id.my_frame);

        }
    }

    public void setCallback(UpdateAdapterCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.categoryImage.setTag(position);
        holder.categoryName.setText(mlistDataGrid.get(position).getTitle());
        holder.categoryName.setText(mlistDataGrid.get(position).getTitle());
        // The image is fetched through the ImageLoader of the app-wide VolleySingleton.
        holder.categoryImage.setImageUrl(mlistDataGrid.get(position).getImg(), VolleySingleton.getInstance(mContext).getImageLoader());

        // These three listeners are attached again on each bind and capture this bind's position,
        // so a recycled holder reports the row it now shows. All three call updateList in the same
        // way, so the whole row acts as one tap target.
        holder. my_frame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if (callback != null) {
                    callback.updateList(mlistDataGrid.get(position).getId(), mlistDataGrid.get(position).getTitle());
                }
            }
        });
        holder.categoryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (callback != null) {
                    callback.updateList(mlistDataGrid.get(position).getId(), mlistDataGrid.get(position).getTitle());
                }


            }
        });
        holder.categoryName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (callback != null) {
                    callback.updateList(mlistDataGrid.get(position).getId(), mlistDataGrid.get(position).getTitle());
                }

            }
        });
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Counts the shared list directly, so changes show only after the owner notifies the
        // adapter.
        return mlistDataGrid.size();
    }

    /**
     * Implemented by the hosting screen; updateList receives the tapped category's id and title.
     */
    public interface UpdateAdapterCallback {

        void updateList(String cat_id, String cat_name);

    }
}
