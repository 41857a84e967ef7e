/*
 * Binds FilmComment entries to recycled rows showing the author name, date and body. A delete icon
 * appears only on rows whose author id matches the user id held in MainApplication. The list
 * passed in is handed to ArrayAdapter and also kept as mlistData, which getCount and getView read.
 */
package com.galmedex.varzeshavval.adapter.film;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.model.FilmComment;

import java.util.ArrayList;

public class FilmCommentAdapter extends ArrayAdapter<FilmComment> {

    private ArrayList<FilmComment> comments;
    private ProgressBarDialog dialog;
    private Context mContext;

    private int layoutResourceId;
    MainApplication mainApplication = null;

    private ArrayList<FilmComment> mlistData = new ArrayList<>();

    public FilmCommentAdapter(Context mContext, int layoutResourceId,
                              ArrayList<FilmComment> mlistData) {
        super(mContext, layoutResourceId, mlistData);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mlistData = mlistData;
        mainApplication = (MainApplication) mContext.getApplicationContext();
    }
    @Override
    public int getCount() {
        return mlistData.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        new JsonUtils(mContext);

        // A row is inflated only when the ListView offers none to recycle. Inflating with the
        // parent and false applies the parent's layout params without attaching the row, and the
        // cast requires mContext to be an Activity.
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();

            holder.fullname = (TextView) row.findViewById(R.id.fullname);
            holder.comment_date = (TextView) row.findViewById(R.id.date_comment);
            holder.delete = (ImageView) row.findViewById(R.id.delete);
            holder.comment_commnet = (EditText) row.findViewById(R.id.campaign_des);


            row.setTag(holder);

        } else {
            holder = (ViewHolder) row.getTag();
        }

        // only the comment's author sees the delete button
        if((""+mlistData.get(position).getUserId()).equals(mainApplication.getUserId_2())) {
            holder.delete.setVisibility(View.VISIBLE);

        }
        else {
            holder.delete.setVisibility(View.GONE);
        }

        holder.fullname.setText(mlistData.get(position).getUserFullname());
        // The date is shown as stored, without the Persian-digit conversion used in the film list.
        holder.comment_date.setText(mlistData.get(position).getCommentDate());
        holder.comment_commnet.setText(mlistData.get(position).getBody());
        return row;
    }



    /**
     * Holds the views looked up once when a row is inflated, so recycled rows skip findViewById.
     */
    static class ViewHolder {
        TextView fullname;
        TextView userid;
        TextView commentid;
        TextView comment_date;
        EditText comment_commnet;
        ImageView delete;
    }
}
