package com.galmedex.varzeshavval.helper;

import android.content.Context;
import android.widget.ImageView;

/**
 * An ImageView made from code, used for the pictures of the help gallery.
 */
public class CustomImageView extends ImageView {

    public CustomImageView(Context context) {
        super(context);
    }
}
