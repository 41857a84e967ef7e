/*
 * Binds Media items to grid cells, and the type string given at construction decides how each cell
 * behaves. For "6", a cell shows a photo loaded by Picasso, or the caption on a bordered
 * background when the url is empty, and a tap opens the full-size image. For "4", a cell shows the
 * video's screenshot or its caption in the same way, and a tap opens the player with the film and
 * screenshot urls. For "1" only the first cell is changed; for any other type the cell keeps its
 * spinner showing.
 */
package com.galmedex.varzeshavval.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.FullImageActivity;
import com.galmedex.varzeshavval.activity.film.PlayFilmActivity;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.CustomImageListener;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Media;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class GallaryAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<Media> photos;
    private MainApplication mainApplication;
    /**
     * Static, so all instances share it; it is set from VolleySingleton whenever a "6" or "4" cell
     * binds.
     */
    public static RequestQueue mRequestQueue;
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();
    private String[] options;
    private CustomSpinerAdapter adapter;

    Bitmap bitmap = null;
    private ProgressBarDialog dialog;

    /**
     * The spinner adapter is built once here from R.array.post_options; type, declared below the
     * constructor, picks the branch getView takes.
     */
    public GallaryAdapter(Context context, ArrayList<Media> photos, String profileUserId, String Type) {
        this.photos = photos;
        this.context = context;
        mainApplication = (MainApplication) context.getApplicationContext();

        options = context.getResources().getStringArray(R.array.post_options);
        adapter = new CustomSpinerAdapter(context, options);

        this.profileUserId = profileUserId;
        type = Type;
    }

    private String profileUserId;
    public String type;

    @Override
    public int getCount() {
        return photos.size();
    }

    @Override
    public Object getItem(int position) {
        return photos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        new JsonUtils(context);

        PhotoItemViewHolder viewHolder;
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.photo, null);
            viewHolder = new PhotoItemViewHolder();
            viewHolder.image = (ImageView) convertView.findViewById(R.id.user_image);
            viewHolder.body = (TextView) convertView.findViewById(R.id.body);
            viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (PhotoItemViewHolder) convertView.getTag();
        }

        // The spinner is shown first on every bind; the "6" and "4" branches and position 0 of
        // type "1" hide it again, and every other cell keeps it visible.
        viewHolder.progressBar.setVisibility(View.VISIBLE);
        CustomImageListener.getImageListener(viewHolder.image, viewHolder.progressBar, 0);

        // For type "1" only position 0 is touched: its image and spinner are hidden.
        if (type.equals("1")) {
            if (position == 0) {
                viewHolder.image.setVisibility(View.GONE);
                viewHolder.progressBar.setVisibility(View.GONE);
            }
        } else if (type.equals("6")) {

            // An empty url marks a text-only item, so the caption takes the place of the picture.
            if (photos.get(position).getUrl().equals("")) {
                mRequestQueue = VolleySingleton.getInstance(context).getRequestQueue();
                viewHolder.body.setVisibility(View.VISIBLE);
                viewHolder.body.setText(photos.get(position).getCaption());
                viewHolder.image.setBackgroundResource(R.drawable.backwithborder);
                // A recycled cell may still show, or be loading, another item's picture.
                Picasso.with(context).cancelRequest(viewHolder.image);
                viewHolder.image.setImageDrawable(null);
                viewHolder.progressBar.setVisibility(View.GONE);
                // Picasso rejects an empty path, so only load when a url is present
                if (!photos.get(position).getUrl().equals(""))
                    Picasso.with(context)
                            .load(photos.get(position).getUrl())
                            .fit()
                            .into(viewHolder.image);
            } else {
                // A non-empty url is a photo cell.
                mRequestQueue = VolleySingleton.getInstance(context).getRequestQueue();
                viewHolder.progressBar.setVisibility(View.GONE);
                // A recycled cell may still show a text-only item's caption and border; the
                // layout's background (#ECEFF1) comes back.
                viewHolder.body.setVisibility(View.GONE);
                viewHolder.image.setBackgroundColor(0xFFECEFF1);

                Picasso.with(context)
                        .load(photos.get(position).getUrl())
                        .fit()
                        .into(viewHolder.image);
            }
            // The tap passes the item's url, which is empty for a text-only item.
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(context, FullImageActivity.class);
                    intent.putExtra("img", photos.get(position).getUrl());
                    context.startActivity(intent);
                }
            });
        } else if (type.equals("4")) {
            // The same layout rules as type "6" apply here, keyed on the screenshot url instead of
            // the media url.
            if (photos.get(position).getScreenshot().equals("")) {
                mRequestQueue = VolleySingleton.getInstance(context).getRequestQueue();
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.body.setVisibility(View.VISIBLE);
                viewHolder.body.setText(photos.get(position).getCaption());
                viewHolder.image.setBackgroundResource(R.drawable.backwithborder);
                Picasso.with(context).cancelRequest(viewHolder.image);
                viewHolder.image.setImageDrawable(null);
                if (!photos.get(position).getScreenshot().equals(""))
                    Picasso.with(context)
                            .load(photos.get(position).getScreenshot())
                            .fit()
                            .into(viewHolder.image);
            } else {
                mRequestQueue = VolleySingleton.getInstance(context).getRequestQueue();
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.body.setVisibility(View.GONE);
                viewHolder.image.setBackgroundColor(0xFFECEFF1);

                Picasso.with(context)
                        .load(photos.get(position).getScreenshot())
                        .fit()
                        .into(viewHolder.image);
            }
            viewHolder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The player receives both the media url and the screenshot url; a text-only
                    // item still opens it, with an empty screenshot url.
                    Intent intent = new Intent(context, PlayFilmActivity.class);
                    intent.putExtra("film_url", photos.get(position).getUrl());
                    intent.putExtra("pic_url", photos.get(position).getScreenshot());
                    context.startActivity(intent);
                }
            });
        }

        return convertView;
    }

    /**
     * Caches a cell's image, caption and spinner so a recycled cell skips findViewById.
     */
    static class PhotoItemViewHolder {
        ImageView image;
        TextView body;
        ProgressBar progressBar;
    }
}
