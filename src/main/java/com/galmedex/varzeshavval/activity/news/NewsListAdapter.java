/*
 * Fills a ListView of news rows with a title, an excerpt, a relative age label and a network
 * image, and lets a tap on the text toggle between the excerpt and the full content. getView
 * reuses recycled rows through a ViewHolder stored as the row's tag. getTimeAgo turns a timestamp
 * in seconds into a Persian label of the form "N unit ago". It uses currentDate and
 * getTimeDistanceInMinutes to measure the gap in whole minutes.
 */
package com.galmedex.varzeshavval.activity.news;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.News;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class NewsListAdapter extends ArrayAdapter<News> {

    String type = "";
    boolean flag = false;
    private Context mContext;
    private int layoutResourceId;
    private ArrayList<News> mlistDataGrid = new ArrayList<News>();

    public NewsListAdapter(Context mContext, int layoutResourceId, ArrayList<News> mlistDataGrid) {
        super(mContext, layoutResourceId, mlistDataGrid);
        this.layoutResourceId = layoutResourceId;
        this.mContext = mContext;
        this.mlistDataGrid = mlistDataGrid;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = convertView;
        ViewHolder holder;
        if (row == null) {
            LayoutInflater inflater = ((Activity) mContext).getLayoutInflater();
            row = inflater.inflate(layoutResourceId, parent, false);
            holder = new ViewHolder();
            holder.news_title = (TextView) row.findViewById(R.id.news_title);
            holder.news_date = (TextView) row.findViewById(R.id.news_date);
            holder.news_content = (TextView) row.findViewById(R.id.news_content);
            holder.news_img = (NetworkImageView) row.findViewById(R.id.news_img);
        } else {
            holder = (ViewHolder) row.getTag();
        }
        // The tag is set on both branches, so a new row carries its holder when it is recycled
        // later.
        row.setTag(holder);
        holder.news_title.setText(Html.fromHtml(mlistDataGrid.get(position).getTitle()));
        holder.news_content.setText(Html.fromHtml(mlistDataGrid.get(position).getExcerption()));
        // Reset on every bind, so a recycled row that was expanded starts again on the excerpt.
        holder.flag = false;
        // The date field must be a numeric string of seconds; a non-number throws
        // NumberFormatException. getTimeAgo may return null, which leaves the date empty.
        holder.news_date.setText(getTimeAgo(Long.parseLong(mlistDataGrid.get(position).getDate())));
        holder.news_img.setImageUrl(mlistDataGrid.get(position).getFeatured_image_src(), VolleySingleton.getInstance(mContext).getImageLoader());
        final ViewHolder holder1 = holder;
        holder.news_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row keeps its own flag, so a tap shows full content if that row showed
                // the excerpt.
                if (!holder1.flag) {
                    holder1.news_content.setText(Html.fromHtml(mlistDataGrid.get(position).getContent()));
                    holder1.flag = true;
                } else {
                    holder1.news_content.setText(Html.fromHtml(mlistDataGrid.get(position).getExcerption()));
                    holder1.flag = false;
                }


            }
        });
        return row;
    }

    public static String getTimeAgo(long timestamp) {
        String timeAgo = "";


        Calendar cal = Calendar.getInstance();
        TimeZone tz = cal.getTimeZone();
        // Formatting and then parsing back with this minute-level pattern drops seconds and
        // milliseconds; for example, 10:15:42 becomes 10:15:00.
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
        sdf.setTimeZone(tz);
        String localTime = sdf.format(new Date(timestamp * 1000));
        Date d = new Date();
        try {
            d = sdf.parse(localTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        if (d == null) {
            return null;
        }
        long time = d.getTime();
        Date curDate = currentDate();
        long now = curDate.getTime();
        // Timestamps in the future, or at or before the epoch, get no label.
        if (time > now || time <= 0) {


            return null;
        }


        // For example, 150 minutes falls in the 90–1439 branch, and the integer division 150/60
        // gives 2, so the label reads 2 hours ago.
        int dim = getTimeDistanceInMinutes(time);
        // Both 0 and 1 minute give the one-minute label.
        if (dim == 0) {
            timeAgo = "1 دقیقه";
        } else if (dim == 1) {
            timeAgo = "1 دقیقه";
        } else if (dim >= 2 && dim <= 44) {
            timeAgo = dim + " دقیقه";
        } else if (dim >= 45 && dim <= 89) {
            timeAgo = "1 ساعت";
        } else if (dim >= 90 && dim <= 1439) {
            timeAgo = (Math.round(dim / 60)) + " ساعت";
        } else if (dim >= 1440 && dim <= 2519) {
            timeAgo = "1 روز";
        } else if (dim >= 2520 && dim <= 43199) {
            // For example, 3000 minutes gives 3000/1440 = 2 days.
            timeAgo = (Math.round(dim / 1440)) + " روز";
        } else if (dim >= 43200 && dim <= 86399) {
            timeAgo = "1 ماه";
        } else if (dim >= 86400 && dim <= 525599) {
            timeAgo = (Math.round(dim / 43200)) + " ماه";
        } else if (dim >= 525600 && dim <= 655199) {
            timeAgo = "1 سال";
        } else if (dim >= 655200 && dim <= 914399) {
            timeAgo = "1 سال";
        } else if (dim >= 914400 && dim <= 1051199) {
            timeAgo = "2 سال";
        } else {
            timeAgo = (Math.round(dim / 525600)) + " سال";
        }

        return timeAgo + " پیش";
    }

    public static Date currentDate() {
        Calendar calendar = Calendar.getInstance();
        return calendar.getTime();
    }

    /**
     * Absolute gap from now in whole minutes, truncated by long division; for example, 119,999 ms
     * gives 119 seconds and then 1 minute.
     */
    private static int getTimeDistanceInMinutes(long time) {

        long timeDistance = currentDate().getTime() - time;
        return Math.round(Math.abs(timeDistance) / 1000 / 60);
    }

    /**
     * flag is true while the row shows the full content and false while it shows the excerpt.
     */
    static class ViewHolder {
        TextView news_title;
        TextView news_date;
        TextView news_content;
        NetworkImageView news_img;
        boolean flag = false;
    }


}
