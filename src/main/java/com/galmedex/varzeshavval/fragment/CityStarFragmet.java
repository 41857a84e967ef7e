package com.galmedex.varzeshavval.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.galmedex.varzeshavval.activity.ContactUsActivity;

/**
 * The drawer's "contact us" page. The contact details and links are ContactUsActivity's, so this
 * fragment opens that screen in place of its host.
 */
public class CityStarFragmet extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        startActivity(new Intent(getActivity(), ContactUsActivity.class));
        getActivity().finish();
    }
}
