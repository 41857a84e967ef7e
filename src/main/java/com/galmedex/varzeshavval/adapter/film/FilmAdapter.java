/*
 * Backs a list of film posts. getView builds a fresh row from the comment_film layout for each
 * position and fills it from the Film at that index. It wires taps on the poster name, comment
 * icon and play icon to open the profile, comment and player screens, passing that film's fields
 * as extras. The films list is kept by reference from the caller, so getCount and each click
 * handler read whatever the list holds when they run. A like-bounce animation, a word-counting
 * helper and a touch-tracking listener that writes the adapter-wide vasSelected flag sit
 * alongside.
 */
package com.galmedex.varzeshavval.adapter.film;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.toolbox.ImageLoader;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.GuestAlarmActivity;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;
import com.galmedex.varzeshavval.activity.film.FilmCommentActivity;
import com.galmedex.varzeshavval.activity.film.PlayFilmActivity;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.CustomImageListener;
import com.galmedex.varzeshavval.helper.FormatHelper;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Film;

import java.util.ArrayList;

public class FilmAdapter extends BaseAdapter {

    private ArrayList<Film> films;
    private Context context;
    private LayoutInflater inflater;
    private JsonUtils utils;
    private MainApplication mainApplication;
    private ProgressBarDialog dialog;
    /**
     * Starts false, and only CustomOnSelectedListener.onTouch changes it, always setting it to
     * true; nothing in this class sets it back.
     */
    private boolean vasSelected = false;
    /**
     * Shared by both scale animators of every like bounce, so the X and Y axes overshoot
     * identically.
     */
    private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR = new OvershootInterpolator();
    private String userProfileId;

    /**
     * The application object must be a MainApplication or the cast throws. The comment click
     * handler later casts the same context to ActionBarActivity, so it should be that activity.
     */
    public FilmAdapter(Context context, ArrayList<Film> films, String userProfileId) {
        this.films = films;
        this.context = context;
        mainApplication = (MainApplication) context.getApplicationContext();
        this.userProfileId = userProfileId;
        utils = new JsonUtils(context);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return films.size();
    }

    @Override
    public Object getItem(int position) {
        return films.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an item's id shifts when entries before it are added
        // or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // A new row is inflated on every call instead of reusing convertView, so the holder tagged
        // below is rebuilt each time and is never read back here.
        convertView = inflater.inflate(R.layout.comment_film, null);

        FilmItemViewHolder viewHolder = new FilmItemViewHolder();

        viewHolder.artisName = (TextView) convertView.findViewById(R.id.campaign_name);
        viewHolder.film_date = (TextView) convertView.findViewById(R.id.date_comment);
        viewHolder.film_comment = (TextView) convertView.findViewById(R.id.campaign_des);
        viewHolder.comment_count = (TextView) convertView.findViewById(R.id.comment_count);
        viewHolder.like_count = (TextView) convertView.findViewById(R.id.like_count);
        viewHolder.comment = (ImageView) convertView.findViewById(R.id.comment);
        viewHolder.more = (TextView) convertView.findViewById(R.id.more);
        viewHolder.like = (ImageView) convertView.findViewById(R.id.like);
        viewHolder.progressFilm = (ProgressBar) convertView.findViewById(R.id.progress_film);
        viewHolder.progressPic = (ProgressBar) convertView.findViewById(R.id.progress_pic);
        viewHolder.mImageView = (ImageView) convertView.findViewById(R.id.picholder);
        viewHolder.play_pic = (ImageView) convertView.findViewById(R.id.play_btn);

        convertView.setTag(viewHolder);

        // The poster at getPic is requested only when the film's video URL is non-empty; otherwise
        // nothing is loaded and progressPic keeps its layout visibility. equals is called on
        // getVideoUrl's result, so a null there throws.
        if (!films.get(position).getVideoUrl().equals("")) {
            viewHolder.progressPic.setVisibility(View.VISIBLE);
            // CustomImageListener builds a Volley listener over mImageView and progressPic, and
            // the singleton's ImageLoader delivers the bitmap through it.
            ImageLoader.ImageListener listener = CustomImageListener.getImageListener(viewHolder.mImageView, viewHolder.progressPic, 0);
            VolleySingleton.getInstance(context).getImageLoader().get(films.get(position).getPic(), listener);
        }
        viewHolder.artisName.setText(films.get(position).getUserFullName());
        viewHolder.artisName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ProfilePersonalActivity.class);
                // The profile screen receives the film owner's user and role ids, not the
                // userProfileId passed to this adapter.
                intent.putExtra("userProfileId", films.get(position).getUserID());
                intent.putExtra("userRoleId", films.get(position).getRoleID());
                context.startActivity(intent);
            }
        });
        // The date and both counts are converted to Persian digits for display, while the
        // description is shown as stored.
        viewHolder.film_date.setText(FormatHelper.toPersianNumber(films.get(position).getInsertDate()));
        viewHolder.film_comment.setText(films.get(position).getDescription());
        viewHolder.more.setVisibility(View.GONE);

        viewHolder.comment_count.setText(FormatHelper.toPersianNumber(films.get(position).getCountComment()));
        viewHolder.like_count.setText(FormatHelper.toPersianNumber(films.get(position).getLikeCount()));

        // Only an isLike value of exactly "1" shows the pressed heart; any other string, such as
        // "0", shows the plain one.
        if(!films.get(position).getIsLike().equals("1")){
            viewHolder.like.setImageResource(R.drawable.like);
        }else{
            viewHolder.like.setImageResource(R.drawable.like_pressed);
        }

        // Guests, identified by user id "2", are sent to GuestAlarmActivity. Other users get the
        // comment screen, with the film's picture, id and name in a Bundle. It is started for a
        // result with request code 1365, so the hosting activity's onActivityResult receives the
        // answer.
        viewHolder.comment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // user id "2" is the guest account
                if(!mainApplication.getUserId_2().equals("2")) {
                    Intent intent = new Intent(context, FilmCommentActivity.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("picfilm", films.get(position).getPic());
                    bundle.putString("filmid", films.get(position).getFilmID());
                    bundle.putString("filmname", films.get(position).getFilmName());
                    intent.putExtras(bundle);
                    ((ActionBarActivity)context).startActivityForResult(intent, 1365);
                }else{
                    Intent intent = new Intent(context, GuestAlarmActivity.class);
                    context.startActivity(intent);
                }
            }
        });

        // Play opens PlayFilmActivity with the video and poster URLs and has no guest check,
        // unlike the comment icon.
        viewHolder.play_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                    Intent intent = new Intent(context, PlayFilmActivity.class);
                    intent.putExtra("film_url",films.get(position).getVideoUrl());
                    intent.putExtra("pic_url",films.get(position).getPic());
                    context.startActivity(intent);

            }
        });

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Row 0 reports IMAGE_CELL and all other rows DESCRIPTION_CELL, though both inflate the
        // same layout here. Each value must stay below getViewTypeCount's 2 for the ListView
        // recycler to accept it.
        return (position == 0) ? IMAGE_CELL : DESCRIPTION_CELL;
    }

    private static final int IMAGE_CELL = 0 ;
    private static final int DESCRIPTION_CELL = 1 ;

    @Override
    public int getViewTypeCount() {
        return 2 ;
    }



    /**
     * Holds the row's views after a single findViewById pass in getView. progressFilm is looked up
     * but never changed, and more is only hidden.
     */
    static class FilmItemViewHolder {
        TextView artisName;
        TextView film_date;
        TextView film_comment;
        TextView comment_count;
        TextView like_count;
        ImageView comment;
        ImageView mImageView;
        ImageView play_pic;
        ImageView like;
        TextView more;
        ProgressBar progressFilm;
        ProgressBar progressPic;
    }

    /**
     * Returns the first 30 words of word along with its total word count, both built in a single
     * pass over the characters.
     */
    private String[] findNumberOfWord(String word) {
        int temp = 0;
        String html = "";
        String[] retValue = new String[2];
        char[] charWord = new char[word.length()];
        for (int i = 0; i < word.length(); i++) {
            charWord[i] = word.charAt(i);
            // This check runs before the current index's word start is counted. Copying therefore
            // continues through the 30th word and its trailing spaces and takes only the first
            // character of the 31st word.
            if (temp <= 30)
                html = html + charWord[i];
            // A word starts at a non-space that follows a space, or at index 0 when that character
            // is not a space, so leading spaces count for nothing. For "a b", the starts at index
            // 0 and index 2 give temp 2.
            if ((i > 0 && charWord[i] != ' ' && charWord[i - 1] == ' ') || ((charWord[0] != ' ' && i == 0)))
                temp++;
        }
        // The result is {prefix text, word count as a string}; an empty input gives {"", "0"}.
        retValue[0] = html;
        retValue[1] = ((Integer) temp).toString();
        return retValue;
    }

    /**
     * Makes the like icon visible and bounces it from small to full size, switching it to the
     * pressed drawable as the bounce starts.
     */
    private void animatePhotoLike(final FilmItemViewHolder holder) {
        holder.like.setVisibility(View.VISIBLE);
        // The icon is first set to 0.1 scale, then both animators jump it to 0.2 and grow it to 1
        // over 300 ms, overshooting past full size before settling.
        holder.like.setScaleY(0.1f);
        holder.like.setScaleX(0.1f);
        AnimatorSet mLikeAnimation = new AnimatorSet();
        ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(holder.like, "scaleX", 0.2f, 1f);
        bounceAnimX.setDuration(300);
        bounceAnimX.setInterpolator(OVERSHOOT_INTERPOLATOR);

        ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(holder.like, "scaleY", 0.2f, 1f);
        bounceAnimY.setDuration(300);
        bounceAnimY.setInterpolator(OVERSHOOT_INTERPOLATOR);
        // The pressed drawable is swapped in when the Y animation starts, so the heart changes as
        // the bounce begins rather than after it.
        bounceAnimY.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                holder.like.setImageResource(R.drawable.like_pressed);
            }
        });

        // Both axes run together, so the icon grows uniformly.
        mLikeAnimation.play(bounceAnimX).with(bounceAnimY);

        mLikeAnimation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {

                resetLikeAnimationState(holder);
            }
        });

        // start the animation
        mLikeAnimation.start();
    }

    /**
     * Only restores visibility; the scale stays at the animators' final value of 1.
     */
    private void resetLikeAnimationState(FilmItemViewHolder holder) {
        holder.like.setVisibility(View.VISIBLE);

    }

    /**
     * Records that a user touch came before a selection. onTouch sets its own userSelect and the
     * adapter's vasSelected to true, and returns false so the touch still reaches the view's
     * normal handling.
     */
    public class CustomOnSelectedListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
        boolean userSelect = false;
        private int position;

        public CustomOnSelectedListener(int position) {
            this.position = position;
        }


        @Override
        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {

        }

        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            userSelect = true;
            vasSelected = true;
            return false;
        }

        @Override
        public void onNothingSelected(AdapterView<?> adapterView) {

        }
    }

}
