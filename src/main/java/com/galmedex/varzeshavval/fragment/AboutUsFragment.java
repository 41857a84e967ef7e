/*
 * Shows a fixed page: onCreateView inflates the about layout without attaching it, leaving that to
 * the fragment's container.
 */
package com.galmedex.varzeshavval.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmedex.varzeshavval.R;

/**
 * The drawer's "about" page: a fixed text.
 */
public class AboutUsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_about_us, container, false);
    }
}
