package com.galmedex.varzeshavval.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

/**
 * An image listener for ImageLoader.get that puts the picture into an ImageView and keeps a
 * progress bar beside it: shown while the picture is on its way, hidden once it arrives or fails.
 */
public class CustomImageListener implements ImageLoader.ImageListener {

    private final ImageView view;
    private final ProgressBar progressBar;
    private final int errorImageResId;

    private CustomImageListener(ImageView view, ProgressBar progressBar, int errorImageResId) {
        this.view = view;
        this.progressBar = progressBar;
        this.errorImageResId = errorImageResId;
    }

    /**
     * errorImageResId is shown when the picture cannot be had; 0 leaves the view as it is.
     */
    public static ImageLoader.ImageListener getImageListener(ImageView view, ProgressBar progressBar, int errorImageResId) {
        return new CustomImageListener(view, progressBar, errorImageResId);
    }

    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
        if (response.getBitmap() != null) {
            view.setImageBitmap(response.getBitmap());
            progressBar.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (errorImageResId != 0) {
            view.setImageResource(errorImageResId);
        }
        progressBar.setVisibility(View.GONE);
    }
}
