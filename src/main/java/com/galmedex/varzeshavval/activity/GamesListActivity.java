/*
 * Shows the games screen inside the shared drawer, with the custom action bar. It then plays a
 * slide-in on the image, followed by a shake on the start button. The search icon opens
 * SearchActivity for members and GuestAlarmActivity for guests, whose user id is "2". The add-post
 * icon is hidden on this screen. The two animations are chained, so the button's shake starts only
 * when the image animation ends.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.MainApplication;

public class GamesListActivity extends BaseDrawer {

    private Context context;
    ImageView shakhsiat_shenasi;
    Button start;
    MainApplication mainApplication;
    public  Animation anim_btn,anim_image;
    String similarStarName,userImage,url_share_result,maxSimilarityPercent,similarStarImage,similarStarId,similarStarNam;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_games_list);
        mainApplication = (MainApplication) getApplicationContext();

         shakhsiat_shenasi = (ImageView) findViewById(R.id.shakhsiat_shenasi);
        start = (Button) findViewById(R.id.start);

        anim_btn =AnimationUtils.loadAnimation(this, R.anim.shake);
        anim_image =AnimationUtils.loadAnimation(this, R.anim.left_to_right);


        super.onCreateDrawer();
        //Actionbar changes

        ViewGroup viewGroup_actionBar;
        viewGroup_actionBar = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_actionbar, null);

        ImageView search = (ImageView) viewGroup_actionBar.findViewById(R.id.search_imageView);
        ImageView home = (ImageView) viewGroup_actionBar.findViewById(R.id.home);

        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A guest is recognised by user id "2", the same check the quiz and grid screens
                // make, and is sent to the register-or-login prompt instead of search.
                if(!mainApplication.getUserId_2().equals("2")){
                    Intent intent = new Intent(GamesListActivity.this,SearchActivity.class);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(GamesListActivity.this,GuestAlarmActivity.class);
                    startActivity(intent);
                }
            }
        });

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(viewGroup_actionBar);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));

        ImageView add_post = (ImageView) viewGroup_actionBar.findViewById(R.id.add_post);
        // INVISIBLE rather than GONE keeps the icon's space in the bar, so the other icons stay
        // where they are.
        add_post.setVisibility(View.INVISIBLE);

        shakhsiat_shenasi.startAnimation(anim_image);

        // Attaching the listener after startAnimation still works. The animation only advances
        // when the view is drawn, which happens after onCreate returns, so onAnimationEnd is not
        // missed.
        anim_image.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                start.startAnimation(anim_btn);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

}
