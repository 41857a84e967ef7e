/*
 * Reads the video and picture URLs from the intent and closes at once when there is no video URL.
 * Otherwise it switches to full screen, loads the picture through Volley, and gives the URL to a
 * VideoView with a MediaController. The prepared listener hides the spinner and picture, then
 * resumes from the position field, which starts at 0 and is set from the saved state after a
 * recreation. onSaveInstanceState stores the current position and pauses; onRestoreInstanceState
 * reads it back.
 */
package com.galmedex.varzeshavval.activity.film;

import android.app.Activity;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.android.volley.toolbox.ImageLoader;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.CustomImageListener;
import com.galmedex.varzeshavval.helper.VolleySingleton;

/**
 * Plays the video at the "film_url" extra full screen, showing the film's picture ("pic_url") and a
 * spinner until the video is prepared.
 */
public class PlayFilmActivity extends Activity {


    private MediaController mediaControls;
    Bundle args;
    VideoView video_player;
    /**
     * Playback position in milliseconds; onPrepared starts playback when it is 0 and otherwise
     * only seeks and pauses.
     */
    private int position = 0;
    String film_url,  film_pic_url;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.play_film);


        video_player = (VideoView) findViewById(R.id.video_player);
        final ProgressBar progress_play = (ProgressBar) findViewById(R.id.progress_play);
        final ProgressBar progressPic=(ProgressBar) findViewById(R.id.progress_pic);
        final ImageView film_pic=(ImageView) findViewById(R.id.film_pic);

        args = getIntent().getExtras();
        if (args != null) {
            film_url = args.getString("film_url");


        }
        // The literal text "null" is treated the same as a missing extra.
        if(film_url == null || film_url.equals("null")){
            // With no link there is nothing to play, so the screen closes.
            finish();
            return;
        }
        // args cannot be null here: without extras film_url stays null and the method has already
        // returned.
        film_pic_url = args.getString("pic_url");

        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        if (mediaControls == null) {
            mediaControls = new MediaController(PlayFilmActivity.this);
        }
        try {


            // Load the film thumbnail image
            ImageLoader.ImageListener imageListener = CustomImageListener.getImageListener(film_pic,progressPic, 0);
            VolleySingleton.getInstance(this.getApplicationContext()).getImageLoader().get(film_pic_url, imageListener);

            video_player.setVideoURI(Uri.parse(film_url));



            video_player.setMediaController(mediaControls);


        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }



        video_player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
                progress_play.setVisibility(View.INVISIBLE);
                film_pic.setVisibility(View.INVISIBLE);


                // After a recreation the video is only positioned, not played: if 42000 ms was
                // saved, it seeks to 42000 and pauses, and the user resumes playback through the
                // controller.
                video_player.seekTo(position);
                if (position == 0) {
                    video_player.start();
                } else {
                    video_player.pause();
                }
            }
        });



    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // getCurrentPosition is in milliseconds, the same unit seekTo takes in onPrepared and
        // onRestoreInstanceState.
        savedInstanceState.putInt("Position", video_player.getCurrentPosition());
        video_player.pause();
    }

    @Override
    public void onRestoreInstanceState(android.os.Bundle savedInstanceState){
        super.onRestoreInstanceState(savedInstanceState);

        position = savedInstanceState.getInt("Position");
        video_player.seekTo(position);
    }


}
