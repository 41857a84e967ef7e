package com.galmedex.varzeshavval.activity;

import android.app.Activity;
import android.os.Bundle;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.view.TouchImageView;

/**
 * Shows the picture whose URL is in the "img" extra over the whole screen, with pinch zoom.
 */
public class FullImageActivity extends Activity {

    private TouchImageView img;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        img = (TouchImageView) findViewById(R.id.full_img);

        String url = getIntent().getExtras().getString("img");
        img.setImageUrl(url, VolleySingleton.getInstance(this).getImageLoader());
    }
}
