/*
 * Displays the help images in a horizontal gallery, lets the user pinch to zoom the scroll view,
 * and shows a button on to LoginActivity only when started from the login flow. onCreate fills the
 * gallery, builds the pinch and gesture detectors, writes an empty "app_help" preference entry and
 * wires the listeners. dispatchTouchEvent hands each touch to the normal view tree and then to
 * both detectors, so zooming works on top of ordinary scrolling. Any tap or touch on the scroll
 * view slides the scroll hint image down and fades it out.
 */
package com.galmedex.varzeshavval.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.ScaleAnimation;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.CustomImageView;

public class AppHelpActivity extends Activity {

    private LinearLayout imageGallery;
    /**
     * Drawable resource IDs, added to the gallery in this order by addImagesToThegallery.
     */
    private Integer[] images={
            R.drawable.help_1,
            R.drawable.help_2,
            R.drawable.help_3,
            R.drawable.help_4,
            R.drawable.help_5,
            R.drawable.help_6
    };
    GestureDetector gestureDetector;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_help);
        imageGallery=(LinearLayout)findViewById(R.id.imageGallery);
        addImagesToThegallery();

         gestureDetector= new GestureDetector(this, new GestureListener());
        mScaleDetector = new ScaleGestureDetector(this, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // A factor above 1 (fingers spreading) makes this delta negative and shrinks
                // mScale; for example, factor 1.2 gives -0.2, so mScale goes from 1 to 0.8 and the
                // view is drawn at 1/0.8 = 1.25.
                float scale = 1 - detector.getScaleFactor();

                float prevScale = mScale;
                mScale += scale;

                // Clamping mScale to 0.1 through 10 keeps the drawn scale 1/mScale between 0.1 and
                // 10 times.
                if (mScale < 0.1f) // Minimum scale condition:
                    mScale = 0.1f;

                if (mScale > 10f) // Maximum scale condition:
                    mScale = 10f;
                // Animates from the previous drawn scale to the new one around the pinch focus;
                // zero duration with fill-after applies the change at once and keeps it after the
                // animation ends.
                ScaleAnimation scaleAnimation = new ScaleAnimation(1f / prevScale, 1f / mScale, 1f / prevScale, 1f / mScale, detector.getFocusX(), detector.getFocusY());
                scaleAnimation.setDuration(0);
                scaleAnimation.setFillAfter(true);
                HorizontalScrollView layout = (HorizontalScrollView) findViewById(R.id.scroll);
                layout.startAnimation(scaleAnimation);
                return true;
            }
        });
        app_help=getSharedPreferences("app_help", MODE_PRIVATE);
        SharedPreferences.Editor prefs=app_help.edit();
        prefs.putString("app_help","");
        prefs.commit();
        // The caller must supply a "from" extra; with no extras, or no such key, this line or the
        // equals call below throws a NullPointerException.
        String from=getIntent().getExtras().getString("from");

       fab=(FloatingActionButton)findViewById(R.id.fab);
        TextView textView=(TextView)findViewById(R.id.textView_login);
        // Only the login flow shows the button and label that lead on to LoginActivity.
        if (from.equals("log_in")){
            fab.setVisibility(View.VISIBLE);
            textView.setVisibility(View.VISIBLE);
        }
else
        {
            fab.setVisibility(View.GONE);
            textView.setVisibility(View.GONE);
        }
final ImageView scroll_help=(ImageView)findViewById(R.id.scroll_help);
        scroll_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves the hint 1000 pixels down while fading it to transparent over one second.
                scroll_help.animate().translationY(1000).alpha(0.0f).setDuration(1000);
            }
        });


 findViewById(R.id.scroll).setOnClickListener(new View.OnClickListener() {
     @Override
     public void onClick(View v) {
         scroll_help.animate().translationY(1000).alpha(0.0f).setDuration(1000);

     }
 });

        findViewById(R.id.scroll).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                scroll_help.animate().translationY(1000).alpha(0.0f).setDuration(1000);
            // Returning false leaves the event unconsumed, so the scroll view still scrolls and
            // gets its click.
            return false;
            }
        });



        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(AppHelpActivity.this,LoginActivity.class);
                startActivity(intent);
                // Finishing removes the help screen, so Back from login does not return here.
                finish();
            }
        });
    }

    private void addImagesToThegallery(){
        for (Integer image:images){
            imageGallery.addView(getImageView(image));
        }

    }

    private View getImageView(Integer image) {
        CustomImageView imageView=new CustomImageView(getApplicationContext());
        LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

        imageView.setLayoutParams(lp);
        imageView.setImageResource(image);
        return imageView;}

    private ScaleGestureDetector mScaleDetector;
    /**
     * Inverse of the drawn scale: 1 is unscaled, and values below 1 mean zoomed in.
     */
    private float mScale = 1f;
    public FloatingActionButton fab;
    SharedPreferences app_help;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // super runs first so child views handle the touch as usual, and its result is ignored.
        super.dispatchTouchEvent(event);
        mScaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return gestureDetector.onTouchEvent(event);
    }
    /**
     * onDown returns true so the detector keeps receiving the rest of each gesture, and double
     * taps are consumed with no other action.
     */
    private class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onDoubleTap(MotionEvent e) {
            return true;
        }
    }
}
