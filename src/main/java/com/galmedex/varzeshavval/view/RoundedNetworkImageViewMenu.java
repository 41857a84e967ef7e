package com.galmedex.varzeshavval.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The round user picture at the top of the navigation drawer (nav_header_new_profile). It draws
 * like RoundedNetworkImageView.
 */
public class RoundedNetworkImageViewMenu extends RoundedNetworkImageView {

    public RoundedNetworkImageViewMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
