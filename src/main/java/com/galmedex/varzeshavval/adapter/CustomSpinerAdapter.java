package com.galmedex.varzeshavval.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * Spinner adapter for the post options (edit/delete, or report for other users' posts).
 */
public class CustomSpinerAdapter extends ArrayAdapter<String> {

    public CustomSpinerAdapter(Context context, String[] options) {
        super(context, android.R.layout.simple_spinner_item, options);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
