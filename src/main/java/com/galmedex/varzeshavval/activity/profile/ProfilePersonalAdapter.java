/*
 * Feeds a ListView that shows one user's profile. Row 0 is a header built here from the first
 * Comment in the list, and every later row is handed to a MainAdapter built over the same list.
 * The header shows the cover and profile images, the follower and following counts and shortcut
 * links. Its button either opens profile editing, when the stored user id matches the profile id,
 * or toggles follow state through a Volley POST whose success updates the first Comment and
 * triggers a rebind. Changes reported by the post-row adapter are forwarded so the list redraws,
 * and static helpers turn a Unix time into a relative-age string.
 */
package com.galmedex.varzeshavval.activity.profile;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.DataSetObserver;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.BiographyActivity;
import com.galmedex.varzeshavval.activity.FollowerActivity;
import com.galmedex.varzeshavval.activity.PhotosActivity;
import com.galmedex.varzeshavval.activity.PostActivity;
import com.galmedex.varzeshavval.activity.SearchActivity;
import com.galmedex.varzeshavval.activity.UpdateProfileActivity;
import com.galmedex.varzeshavval.activity.news.GalleryMainActivity;
import com.galmedex.varzeshavval.activity.news.NewsMainActivity;
import com.galmedex.varzeshavval.adapter.CustomSpinerAdapter;
import com.galmedex.varzeshavval.adapter.main.MainAdapter;
import com.galmedex.varzeshavval.dialog.Confirmdialog;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.dialog.UploadCoverImageDialog;
import com.galmedex.varzeshavval.dialog.UploadProfileImageDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.CustomImageListener;
import com.galmedex.varzeshavval.helper.FormatHelper;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Comment;
import com.galmedex.varzeshavval.view.CustomSpinner;
import com.galmedex.varzeshavval.view.TagClick;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Two view types share one list: getItemViewType maps position 0 to the header type 0 and every
 * other position to type 1, and getView branches on that. As a TagClick, it also receives tapped
 * hashtags and opens a search for them.
 */
public class ProfilePersonalAdapter extends BaseAdapter implements TagClick {

   /**
    * Holds the same list object the constructor receives, which is also passed to postRows, so
    * both adapters read the same items; index 0 must hold the profile header data.
    */
   private ArrayList<Comment> comments = new ArrayList<>();
   private LayoutInflater inflater;
   private MainApplication mainApplication;
   private Context context;
   /**
    * Inside getView a local of the same name, typed CommentCoverViewHolder, shadows this field, so
    * the header code never touches it.
    */
   CommentItemViewHolder viewHolder = null;
   /**
    * Labels for the two post option spinner adapters, read from resource arrays once in the
    * constructor.
    */
   private String[] options, option_report;
   boolean flag = false;
   private ProgressBarDialog dialog;
   private CustomSpinerAdapter adapter, adapter_other;
   private String userProfileId;
   /**
    * Set to true by CustomOnSelectedListener.onTouch whenever a spinner is touched; no code in
    * this class sets it back to false.
    */
   private boolean vasSelected = false;
   /**
    * One instance is shared by every like animation; the overshoot makes the icon grow past full
    * size before it settles.
    */
   private static final OvershootInterpolator OVERSHOOT_INTERPOLATOR =
         new OvershootInterpolator();
   private static final AccelerateInterpolator ACCELERATE_INTERPOLATOR =
         new AccelerateInterpolator();
   private JsonUtils utils;
   int last_tag_position = -1;
   /**
    * Reloaded at the start of every getView call; the follow click handlers read its userID and
    * cookie later, at click time.
    */
   SharedPreferences personInfo;
   // Draws the post rows (1 and up) with their like, delete, share, comment and options.
   private MainAdapter postRows;



   /**
    * Preconditions: c must be an ActionBarActivity, because the header and spinner handlers cast
    * it to open dialogs and to call startActivityForResult, and list must hold the header Comment
    * at index 0. The list is kept by reference, not copied. postRows is built over the same list
    * and profile id, so its positions match this adapter's positions.
    */
   public ProfilePersonalAdapter(Context c, ArrayList<Comment> list, String userProfileId) {
      this.comments = list;
      this.context = c;
      mainApplication = (MainApplication) c.getApplicationContext();
      options = context.getResources().getStringArray(R.array.post_options);
      option_report = context.getResources().getStringArray(R.array.post_option_report);
      adapter = new CustomSpinerAdapter(context, options);
      adapter_other = new CustomSpinerAdapter(context, option_report);
      this.userProfileId = userProfileId;
      utils = new JsonUtils(context);
      inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
      // Starts current_tag_list empty; the field itself is declared further down, beside
      // findNumberOfWord.
      current_tag_list = new ArrayList<>();
      postRows = new MainAdapter(c, list, userProfileId);
      // A post row that MainAdapter changes (a deleted post) reaches the list through this adapter.
      postRows.registerDataSetObserver(new DataSetObserver() {
         @Override
         public void onChanged() {
            // Observers registered on this adapter hear about changes only through this call, so
            // without it a change made inside postRows would not redraw the list that uses this
            // adapter.
            notifyDataSetChanged();
         }
      });

   }


   @Override
   public int getCount() {
      // Counts the header as a row: a list with the header plus 5 posts gives 6 rows. An empty
      // list gives 0 rows, so getView is never asked for position 0 and comments.get(0) is never
      // reached.
      return comments.size();
   }

   @Override
   public Object getItem(int position) {
      return comments.get(position);
   }

   @Override
   public long getItemId(int position) {
      // Ids are plain positions, so they shift when an earlier item is removed.
      return position;
   }


   /**
    * Returns one of two kinds of row. Positions 1 and up are delegated to postRows. Position 0
    * builds or reuses the header, then rebinds it from comments.get(0) on every call, so the
    * follow state and counts follow the model.
    */
   @Override
   public View getView(int position, View convertView, ViewGroup parent) {
      CommentCoverViewHolder viewHolder = null;
      // Reread on every call, so the user id comparisons below use the value stored at this
      // moment.
      personInfo = context.getSharedPreferences("personInfo", Context.MODE_PRIVATE);
      // Post rows return early, so everything below deals only with the header at position 0.
      if (getItemViewType(position) == 1)
         return postRows.getView(position, convertView, parent);


         // Only a fresh header is inflated and has its views looked up. A recycled one already
         // carries its CommentCoverViewHolder in its tag, and getViewTypeCount keeps type-0 views
         // in their own pool, apart from post rows.
         if (convertView == null) {
            if (getItemViewType(position) == 1) {

            } else if (getItemViewType(position) == 0) {
               convertView = inflater.inflate(R.layout.image_fanball_profile, null);
               viewHolder = new CommentCoverViewHolder();
               viewHolder.followersViewGroup = (ViewGroup) convertView.findViewById(R.id.followers_layout);
               viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.progressBar);
               viewHolder.txtmsg = (TextView) convertView.findViewById(R.id.txtmsg);
               // The progress bars and image views are also stored on the header Comment, so any
               // code holding that Comment can reach these header views after this call returns.
               comments.get(0).setCoverProgressBar((ProgressBar) convertView.findViewById(R.id.progressBar));
               viewHolder.profileProgressBar = (ProgressBar) convertView.findViewById(R.id.profileProgressBar);
               comments.get(0).setProfileProgressBar((ProgressBar) convertView.findViewById(R.id.profileProgressBar));
               viewHolder.followingViewGroup = (ViewGroup) convertView.findViewById(R.id.following_layout);
               viewHolder.follow_setting = (Button) convertView.findViewById(R.id.follow_setting);
               viewHolder.cover = (NetworkImageView) convertView.findViewById(R.id.artist);
               comments.get(0).setCoverImage1((NetworkImageView) convertView.findViewById(R.id.artist));
               viewHolder.profile = (NetworkImageView) convertView.findViewById(R.id.star_img);
               comments.get(0).setProfileImage((NetworkImageView) convertView.findViewById(R.id.star_img));
               viewHolder.followersCount = (TextView) convertView.findViewById(R.id.followers_count);
               viewHolder.followersText = (TextView) convertView.findViewById(R.id.followers_text);
               viewHolder.followingsCount = (TextView) convertView.findViewById(R.id.followings_count);
               viewHolder.followingsText = (TextView) convertView.findViewById(R.id.followings_text);

               viewHolder.postViewGroup = (ViewGroup) convertView.findViewById(R.id.post_layout);
               viewHolder.postText = (TextView) convertView.findViewById(R.id.post_text);
               viewHolder.postsCount = (TextView) convertView.findViewById(R.id.posts_count);
               viewHolder.my_text = (TextView) convertView.findViewById(R.id.my_text);
               viewHolder.fan_icon = (ImageView) convertView.findViewById(R.id.fan_icon);
               viewHolder.search_r = (RelativeLayout) convertView.findViewById(R.id.search_r);
               viewHolder.search_news_text = (TextView) convertView.findViewById(R.id.search_news_text);
               viewHolder.search_news = (ImageView) convertView.findViewById(R.id.search_news);
               viewHolder.profile_menu = (LinearLayout) convertView.findViewById(R.id.profile_menu);
               viewHolder.bio_p = (TextView) convertView.findViewById(R.id.bio_p);
               viewHolder.pic_p = (TextView) convertView.findViewById(R.id.pic_p);
               viewHolder.news_p = (TextView) convertView.findViewById(R.id.news_p);
               viewHolder.video_p = (TextView) convertView.findViewById(R.id.video_p);
               viewHolder.display_name = (TextView) convertView.findViewById(R.id.display_name);

               // The visibility choices and search listeners below run only at inflation, so a
               // recycled header keeps whatever this block chose when the view was first built.
               convertView.setTag(viewHolder);
               // Shows the profile menu when the viewed profile belongs to someone other than
               // getUserId_2() and is verified. Otherwise the else branch makes the menu and the
               // following layout invisible. Both branches hide the search row and the post count
               // group.
               if (!userProfileId.equals(mainApplication.getUserId_2()) && comments.get(position).getVerified()) {
                  // viewHolder is assigned more than once in getView, so the anonymous listeners
                  // cannot capture it directly; this copy is effectively final and can be
                  // captured.
                  CommentCoverViewHolder finalViewHolder = viewHolder;
                  convertView.findViewById(R.id.profile_menu).setVisibility(View.VISIBLE);
                  viewHolder.search_r.setVisibility(View.GONE);

                  viewHolder.postViewGroup.setVisibility(View.GONE);

                  // Pressing the search icon opens ProfileFanBallActivity with both ids fixed to
                  // "1" and the typed text passed as search_txt.
                  viewHolder.search_news.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        String search_txt = finalViewHolder.search_news_text.getText().toString();
                        Intent intent = new Intent(context, ProfileFanBallActivity.class);
                        intent.putExtra("userProfileId", "1");
                        intent.putExtra("userRoleId", "1");
                        intent.putExtra("search_txt", search_txt);
                        context.startActivity(intent);
                     }
                  });
                  viewHolder.search_news_text.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        // Tapping the text only makes it focusable; no search starts until the
                        // icon is pressed.
                        finalViewHolder.search_news_text.setFocusable(true);


                     }
                  });

               } else {

                  viewHolder.postViewGroup.setVisibility(View.GONE);
                  convertView.findViewById(R.id.profile_menu).setVisibility(View.INVISIBLE);
                  convertView.findViewById(R.id.following_layout).setVisibility(View.INVISIBLE);
                  viewHolder.search_r.setVisibility(View.GONE);
                  CommentCoverViewHolder finalViewHolder = viewHolder;
                  viewHolder.search_news.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        String search_txt = finalViewHolder.search_news_text.getText().toString();
                        Intent intent = new Intent(context, ProfileFanBallActivity.class);
                        intent.putExtra("userProfileId", "1");
                        intent.putExtra("userRoleId", "1");
                        intent.putExtra("search_txt", search_txt);
                        context.startActivity(intent);
                     }
                  });
                  viewHolder.search_news_text.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View v) {
                        finalViewHolder.search_news_text.setFocusable(true);


                     }
                  });
               }

            }
         } else {
            if (getItemViewType(position) == 1) {
               CommentItemViewHolder itemViewHolder = (CommentItemViewHolder) convertView.getTag();
            } else {
               // Recycled header: the holder saved by setTag at inflation is reused instead of
               // looking the views up again.
               viewHolder = (CommentCoverViewHolder) convertView.getTag();
            }

         }
      // The whole binding runs inside one try block; any exception is printed, and the header is
      // returned with only what was bound before the exception.
      if (getItemViewType(position) != 1) {
         if (getItemViewType(position) == 0) {
            try {
               // Compares the stored userID, or an empty string when none is stored, with the
               // shown profile. A mismatch means another user's profile, so the button shows
               // follow state; a match means the user's own profile, so it becomes an edit button.
               if (!personInfo.getString("userID", "").equals(userProfileId)) {
                  Comment com = comments.get(0);
                  // is_followed is compared with the string "true"; any other value, including
                  // "false", gets the not-followed label and the follow_mat color.
                  if (com.getIs_followed().equals("true")) {
                     viewHolder.follow_setting.setText("حذف");
                     // Recolors the button by finding the layer with id shape_id inside its
                     // LayerDrawable background. If the background is not a LayerDrawable holding
                     // a GradientDrawable under that id, a cast fails and the catch below ends the
                     // binding.
                     LayerDrawable bottomLayer = (LayerDrawable) viewHolder.follow_setting.getBackground();
                     GradientDrawable shape = (GradientDrawable) bottomLayer.findDrawableByLayerId(R.id.shape_id);
                     shape.setColor(context.getResources().getColor(R.color.unfollow_mat));
                  } else {
                     viewHolder.follow_setting.setText("افزودن به علاقه مندی ها");
                     LayerDrawable bottomLayer = (LayerDrawable) viewHolder.follow_setting.getBackground();
                     GradientDrawable shape = (GradientDrawable) bottomLayer.findDrawableByLayerId(R.id.shape_id);
                     shape.setColor(context.getResources().getColor(R.color.follow_mat));
                  }
               } else {
                  viewHolder.follow_setting.setText("ویرایش نام کاربری");
                  viewHolder.follow_setting.setEnabled(true);
                  LayerDrawable bottomLayer = (LayerDrawable) viewHolder.follow_setting.getBackground();
                  GradientDrawable shape = (GradientDrawable) bottomLayer.findDrawableByLayerId(R.id.shape_id);
                  shape.setColor(context.getResources().getColor(R.color.unfollow_mat));
                  viewHolder.cover.setEnabled(true);
                  viewHolder.profile.setEnabled(true);
                  viewHolder.follow_setting.setEnabled(true);
                  viewHolder.follow_setting.setText("ویرایش نام کاربری");
                  viewHolder.follow_setting.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                        Intent intent = new Intent(context, UpdateProfileActivity.class);
                        context.startActivity(intent);
                     }
                  });
               }
               // Both counts are read from the header Comment as strings and passed through
               // FormatHelper.toPersianNumber before they are displayed.
               viewHolder.followersCount.setText(FormatHelper.toPersianNumber(comments.get(0).getFollowersCount()));
               viewHolder.followingsCount.setText(FormatHelper.toPersianNumber(comments.get(0).getFollowingsCount()));

               Log.e("Foller", comments.get(0).getFollowersCount());
               Log.e("Folling", comments.get(0).getFollowingsCount());
               viewHolder.progressBar.setVisibility(View.GONE);
               viewHolder.profileProgressBar.setVisibility(View.GONE);
               ImageLoader.ImageListener cover_img = CustomImageListener.getImageListener(viewHolder.cover, viewHolder.progressBar, 0);

               ImageLoader.ImageListener profile_img = CustomImageListener.getImageListener(viewHolder.profile, viewHolder.profileProgressBar, 0);
               // The profile image is requested twice, through imageLoader.get with profile_img
               // and through setImageUrl on the NetworkImageView, both using the image loader from
               // VolleySingleton.
               ImageLoader imageLoader = VolleySingleton.getInstance(context).getImageLoader();
               imageLoader.get(comments.get(0).getProfileImag(), profile_img);
               viewHolder.profile.setImageUrl(comments.get(0).getProfileImag(), VolleySingleton.getInstance(context).getImageLoader());
               viewHolder.display_name.setText(comments.get(0).getProfileFullame());
               // A userType of 1 makes the shortcut menu invisible, overriding the visibility
               // chosen at inflation.
               if (comments.get(position).getUserType() == 1)
                  viewHolder.profile_menu.setVisibility(View.INVISIBLE);

               // Each shortcut link opens another screen about the header user, with ids taken
               // from comments.get(0). The news link uses comments.get(position) instead, which is
               // the same item because position is 0 here.
               viewHolder.bio_p.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     Intent intent = new Intent(context, BiographyActivity.class);
                     intent.putExtra("userProfileId", "" + comments.get(0).getUserId());
                     intent.putExtra("userRoleId", mainApplication.getRoleId());
                     intent.putExtra("type_id", "3");
                     intent.putExtra("img", comments.get(0).getProfileImag());
                     intent.putExtra("name", comments.get(0).getProfileFullame());
                     context.startActivity(intent);
                  }
               });
               viewHolder.pic_p.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     Intent intent = new Intent(context, GalleryMainActivity.class);
                     String keyword = "";
                     try {
                        // The full name is URL-encoded as UTF-8 for the keyword extra; if encoding
                        // throws, keyword stays an empty string.
                        keyword = URLEncoder.encode(String.valueOf(comments.get(0).getProfileFullame()), "UTF-8");
                     } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                     }
                     intent.putExtra("keyword", keyword);
                     intent.putExtra("state", "2");
                     context.startActivity(intent);

                  }
               });
               viewHolder.news_p.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     Intent intent = new Intent(context, NewsMainActivity.class);
                     intent.putExtra("userTag", "" + comments.get(position).getUserId());
                     context.startActivity(intent);
                  }
               });
               viewHolder.video_p.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     Intent intent = new Intent(context, PhotosActivity.class);
                     intent.putExtra("userProfileId", "" + comments.get(0).getUserId());
                     intent.putExtra("userRoleId", mainApplication.getRoleId());
                     intent.putExtra("video", "true");
                     context.startActivity(intent);
                  }
               });
               viewHolder.fan_icon.setEnabled(true);
               // Returns true for every event, so the icon consumes all of its touches and a click
               // listener set on it would never run.
               viewHolder.fan_icon.setOnTouchListener(new View.OnTouchListener() {
                  @Override
                  public boolean onTouch(View view, MotionEvent event) {
                     switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN: {

                        }
                     }
                     return true;
                  }
               });

               // Tapping the profile or cover image opens an upload dialog. Both views are
               // disabled further down when the profile belongs to another user, and a disabled
               // view does not fire its click listener.
               viewHolder.profile.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                             UploadProfileImageDialog dialog = new UploadProfileImageDialog();

                             dialog.show(((ActionBarActivity) context).getSupportFragmentManager(), "UploadProfileImageDialog");

                          }
                       }
               );
               viewHolder.cover.setOnClickListener(new View.OnClickListener() {
                          @Override
                          public void onClick(View view) {
                             UploadCoverImageDialog dialog = new UploadCoverImageDialog();

                             dialog.show(((ActionBarActivity) context).getSupportFragmentManager(), "UploadCoverImageDialog");

                          }
                       }
               );

               // The followers text, count and group pass followType "2", and the following group,
               // count and text further down pass "1". All six start FollowerActivity for a result
               // with request code 1360, which the hosting activity's onActivityResult receives.
               viewHolder.followersText.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     Intent i = new Intent(context, FollowerActivity.class);
                     i.putExtra("userId", mainApplication.getUserId_2());
                     i.putExtra("userProfileId", userProfileId);
                     i.putExtra("followType", "2");
                     ((ActionBarActivity) context).startActivityForResult(i, 1360);
                  }
               });

               viewHolder.followersCount.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     Intent i = new Intent(context, FollowerActivity.class);
                     i.putExtra("userId", mainApplication.getUserId_2());
                     i.putExtra("userProfileId", userProfileId);
                     i.putExtra("followType", "2");

                     ((ActionBarActivity) context).startActivityForResult(i, 1360);
                  }
               });

               viewHolder.followersViewGroup.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     Intent i = new Intent(context, FollowerActivity.class);
                     i.putExtra("userId", mainApplication.getUserId_2());
                     i.putExtra("userProfileId", userProfileId);
                     i.putExtra("followType", "2");
                     ((ActionBarActivity) context).startActivityForResult(i, 1360);
                  }
               });

               viewHolder.followingViewGroup.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     Intent i = new Intent(context, FollowerActivity.class);
                     i.putExtra("userId", mainApplication.getUserId_2());
                     i.putExtra("userProfileId", userProfileId);
                     i.putExtra("followType", "1");
                     ((ActionBarActivity) context).startActivityForResult(i, 1360);
                  }
               });

               viewHolder.followingsCount.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     Intent i = new Intent(context, FollowerActivity.class);
                     i.putExtra("userId", mainApplication.getUserId_2());
                     i.putExtra("userProfileId", userProfileId);
                     i.putExtra("followType", "1");
                     ((ActionBarActivity) context).startActivityForResult(i, 1360);
                  }
               });

               viewHolder.followingsText.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View view) {
                     Intent i = new Intent(context, FollowerActivity.class);
                     i.putExtra("userId", mainApplication.getUserId_2());
                     i.putExtra("userProfileId", userProfileId);
                     i.putExtra("followType", "1");
                     ((ActionBarActivity) context).startActivityForResult(i, 1360);
                  }
               });

               // Same ownership test as above, now choosing what the button does: another user's
               // profile gets the follow toggle, and the user's own profile gets the edit action
               // again.
               if (!personInfo.getString("userID", "").equals(userProfileId)) {
                  viewHolder.cover.setEnabled(false);
                  viewHolder.profile.setEnabled(false);
                  viewHolder.profile.setEnabled(false);
                  viewHolder.my_text.setVisibility(View.VISIBLE);

                  // Local copies of the holder views, so the Volley callbacks, which run when the
                  // request completes, update exactly the header views bound in this call.
                  Button followButton = viewHolder.follow_setting;
                  TextView follower_count_text = viewHolder.followersCount;
                  CommentCoverViewHolder finalViewHolder = viewHolder;
                  viewHolder.follow_setting.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                        // The follow state is read from the header Comment at click time, so a
                        // success callback that flips it changes what the next tap does.
                        if (comments.get(0).getIs_followed().equals("true")) {

                           // A progress dialog stays on screen until the response or error
                           // listener dismisses it.
                           final ProgressBarDialog dialog = new ProgressBarDialog(context);
                           dialog.show();
                           // commandParams becomes the form body. Its Command value is Follow in
                           // both branches; only the unfollow or follow path in the URL tells the
                           // two requests apart.
                           final Map<String, String> commandParams = new HashMap<String, String>();
                           commandParams.put("Command", "Follow");
                           commandParams.put("UserID", mainApplication.getUserId_2());
                           commandParams.put("IMEI", mainApplication.getImei());
                           commandParams.put("ProfileUserID", userProfileId);

                           // The query carries the API key, the stored cookie, the stored user id
                           // and the target id; a missing preference becomes an empty string.
                           String url_txt = Configs.url_login + "unfollow/?key=" + Configs.key_api + "&cookie=" +
                                 personInfo.getString("cookie", "") +
                                 "&user_id=" + personInfo.getString("userID", "") + "&target_user_id=" + userProfileId;
                           Log.e("Unfollow url", Configs.url_login + "unfollow/");
                           StringRequest jsObjRequest = new StringRequest
                                 (Request.Method.POST, url_txt, new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {
                                       Log.e("Unfollow response", response);
                                       try {
                                          JSONObject jsonObject = new JSONObject(response);
                                          if (jsonObject.getString("status").equals("ok")) {
                                             followButton.setText("افزودن به علاقه مندی ها");
                                             // Decrements the model count rather than the
                                             // displayed text: with followers "12" the view shows
                                             // "11", and the model is then set from that text.
                                             follower_count_text.setText(String.valueOf(Integer.parseInt(comments.get(0).getFollowersCount()) - 1));
                                             comments.get(0).setIs_followed("false");
                                             comments.get(0).setFollowersCount(follower_count_text.getText().toString());
                                             LayerDrawable bottomLayer = (LayerDrawable) finalViewHolder.follow_setting.getBackground();
                                             GradientDrawable shape = (GradientDrawable) bottomLayer.findDrawableByLayerId(R.id.shape_id);
                                             shape.setColor(context.getResources().getColor(R.color.follow_mat));

                                          } else {
                                             Toast.makeText(context, "خطا، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                                          }
                                       } catch (JSONException e) {
                                          e.printStackTrace();
                                          dialog.dismiss();
                                       }
                                       // Dismisses the dialog at the end of the listener, then
                                       // notifyDataSetChanged makes getView rebind the header from
                                       // the updated Comment, reapplying the label, the color and
                                       // the formatted count.
                                       dialog.dismiss();
                                       notifyDataSetChanged();
                                    }
                                 }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                       // On a network error or timeout only the dialog closes; the
                                       // Comment and the button stay as they were, so the user can
                                       // tap again.
                                       dialog.dismiss();
                                    }
                                 }) {
                              @Override
                              protected Map<String, String> getParams() {
                                 Map<String, String> params = new HashMap<String, String>();
                                 // The form body carries a single field named command, built from
                                 // commandParams.
                                 params.put("command", utils.crateCommand(commandParams));
                                 return params;
                              }

                              @Override
                              public Map<String, String> getHeaders() throws AuthFailureError {
                                 HashMap<String, String> headers = new HashMap<String, String>();
                                 // Declares the body as a URL-encoded form, matching the single
                                 // command field returned by getParams.
                                 headers.put("Content-Type", "application/x-www-form-urlencoded");
                                 return headers;
                              }
                           };
                           // Sets a timeout of 5000000 ms, about 83 minutes, with 0 retries, so
                           // the request is sent once and the dialog can stay up that long if no
                           // answer arrives.
                           jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                                 5000000, 0,
                                 DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                           VolleySingleton.getInstance(context).getRequestQueue().add(jsObjRequest);

                        } else {
                           final ProgressBarDialog dialog = new ProgressBarDialog(context);
                           dialog.show();
                           final Map<String, String> commandParams = new HashMap<String, String>();
                           commandParams.put("Command", "Follow");
                           commandParams.put("UserID", mainApplication.getUserId_2());
                           commandParams.put("IMEI", mainApplication.getImei());
                           commandParams.put("ProfileUserID", userProfileId);
                           String url_txt = Configs.url_login + "follow/?key=" + Configs.key_api + "&cookie=" +
                                 personInfo.getString("cookie", "") +
                                 "&user_id=" + personInfo.getString("userID", "") + "&target_user_id=" + userProfileId;
                           Log.e("Follow url", Configs.url_login + "follow/");
                           StringRequest jsObjRequest = new StringRequest
                                 (Request.Method.POST, url_txt, new Response.Listener<String>() {

                                    @Override
                                    public void onResponse(String response) {
                                       Log.e("Unfollow response", response);
                                       try {
                                          JSONObject jsonObject = new JSONObject(response);
                                          if (jsonObject.getString("status").equals("ok")) {
                                             followButton.setText("حذف ");
                                             // Increments the model first, then copies it to the
                                             // view: "12" becomes "13" in both places.
                                             comments.get(0).setFollowersCount(String.valueOf(Integer.parseInt(comments.get(0).getFollowersCount()) + 1));
                                             comments.get(0).setIs_followed("true");
                                             follower_count_text.setText(comments.get(0).getFollowersCount());
                                             LayerDrawable bottomLayer = (LayerDrawable) finalViewHolder.follow_setting.getBackground();
                                             GradientDrawable shape = (GradientDrawable) bottomLayer.findDrawableByLayerId(R.id.shape_id);
                                             shape.setColor(context.getResources().getColor(R.color.unfollow_mat));
                                          } else {
                                             Toast.makeText(context, "خطا، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                                          }
                                       } catch (JSONException e) {
                                          e.printStackTrace();
                                          dialog.dismiss();
                                       }
                                       dialog.dismiss();
                                       notifyDataSetChanged();
                                    }
                                 }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError volleyError) {
                                       dialog.dismiss();
                                    }
                                 }) {
                              @Override
                              protected Map<String, String> getParams() {
                                 Map<String, String> params = new HashMap<String, String>();
                                 params.put("command", utils.crateCommand(commandParams));
                                 return params;
                              }

                              @Override
                              public Map<String, String> getHeaders() throws AuthFailureError {
                                 HashMap<String, String> headers = new HashMap<String, String>();
                                 headers.put("Content-Type", "application/x-www-form-urlencoded");
                                 return headers;
                              }
                           };
                           jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(
                                 5000000, 0,
                                 DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                           VolleySingleton.getInstance(context).getRequestQueue().add(jsObjRequest);


                        }

                     }
                  });


               } else {
                  // Own profile: the images and the button are enabled, so the upload dialogs
                  // above can open, and the button opens UpdateProfileActivity.
                  viewHolder.cover.setEnabled(true);
                  viewHolder.profile.setEnabled(true);
                  viewHolder.follow_setting.setEnabled(true);
                  viewHolder.follow_setting.setText("ویرایش نام کاربری");
                  viewHolder.follow_setting.setOnClickListener(new View.OnClickListener() {
                     @Override
                     public void onClick(View view) {
                        Intent intent = new Intent(context, UpdateProfileActivity.class);
                        context.startActivity(intent);
                     }
                  });
               }
            } catch (Exception ex) {
               ex.printStackTrace();
            }
         }
      }


      return convertView;
   }

   @Override
   public int getItemViewType(int position) {
      // Position 0 is the header (type 0); every other position is a post (type 1).
      return ((position) == 0) ? 0 : 1;
   }

   @Override
   public int getViewTypeCount() {
      // Two pools stop the ListView from handing a post row in as convertView for the header, or
      // the reverse; the tag casts in getView rely on this.
      return 2;
   }

   @Override
   public void clickedTag(CharSequence name) {
      // The tapped tag text goes to SearchActivity as the hashtag extra, passed as a CharSequence.
      Intent intent = new Intent(context, SearchActivity.class);
      intent.putExtra("hashtag",name);
      context.startActivity(intent);
   }

   /**
    * Handles the options spinner of one post. onItemSelected acts only after onTouch has set
    * userSelect, so a selection that happens without a touch, such as the one a spinner reports
    * when it is first laid out, is ignored.
    */
   public class CustomOnSelectedListener implements AdapterView.OnItemSelectedListener, View.OnTouchListener {
      /**
       * Index into comments of the post this spinner belongs to.
       */
      private int position;
      boolean userSelect = false;

      public CustomOnSelectedListener(int position) {
         this.position = position;
      }

      @Override
      public void onItemSelected(AdapterView<?> arg0, View arg1, int pos,
                                 long id) {
         if (userSelect) {
            // Option 1 asks for removal through a Confirmdialog carrying Action RemovePost and the
            // post id, then clears userSelect so later selections without a touch are ignored
            // again.
            if (pos == 1) {
               Bundle bundle = new Bundle();
               bundle.putInt("PostId", comments.get(position).getPostId());
               bundle.putString("Action", "RemovePost");
               ActionBarActivity detailActivity = (ActionBarActivity) context;
               Confirmdialog options = new Confirmdialog();
               options.setArguments(bundle);
               options.show(detailActivity.getSupportFragmentManager(),
                     "post_options");
               userSelect = false;
            } else if (pos == 0 && mainApplication.getUserId_2().equals(Integer.valueOf(comments.get(position).getUserId()).toString())) {
               Intent intent = new Intent(context, PostActivity.class);
               intent.putExtra("postText", comments.get(position).getBody());
               intent.putExtra("post_id", comments.get(position).getPostId());
               intent.putExtra("post_img", comments.get(position).getPostImageDetail());
               intent.putExtra("type", "1");
               ((ActionBarActivity) context).startActivityForResult(intent, 1300);
            } else if (pos == 0 && !mainApplication.getUserId_2().equals(Integer.valueOf(comments.get(position).getUserId()).toString())) {
               Bundle bundle = new Bundle();
               bundle.putInt("PostId", comments.get(position).getPostId());
               bundle.putString("Action", "AbuseReport");
               ActionBarActivity detailActivity = (ActionBarActivity) context;
               Confirmdialog options = new Confirmdialog();
               options.setArguments(bundle);
               options.show(detailActivity.getSupportFragmentManager(),
                     "post_option_report");
               userSelect = false;
            }
         }
      }

      @Override
      public void onNothingSelected(AdapterView<?> arg0) {

      }

      @Override
      public boolean onTouch(View view, MotionEvent motionEvent) {

         // Returning false lets the spinner keep handling the touch, so it still opens its
         // dropdown; the flag only arms the next onItemSelected call.
         userSelect = true;
         vasSelected = true;

         return false;
      }
   }


   ArrayList<TextView> current_tag_list;


   /**
    * Counts the words in line, where a word starts at a non-space character that is either first
    * or follows a space, and returns the count as a string in r[1]. r[0] keeps each character that
    * has at most 30 word starts before it, so it holds the first 30 words with their spaces plus
    * the first character of a 31st. Examples: "a b" gives ["a b", "2"], " x" gives [" x", "1"],
    * and an empty line gives ["", "0"].
    */
   private String[] findNumberOfWord(String line) {
      int counter = 0;
      String result = "";
      String[] r = new String[2];
      char[] ch = new char[line.length()];
      for (int i = 0; i < line.length(); i++) {
         ch[i] = line.charAt(i);
         if (counter <= 30) {
            result += ch[i];
         }
         if ((i > 0 && ch[i] != ' ' && ch[i - 1] == ' ') || ((ch[0] != ' ' && (i == 0)))) {
            counter++;
         }
      }
      r[0] = result;
      r[1] = ((Integer) counter).toString();
      return r;
   }

   /**
    * Pops the like icon. It is shrunk to 0.1, then scaleX and scaleY grow together from 0.2 to 1
    * over 300 ms with overshoot, and the pressed drawable is set when the Y animation starts. When
    * the set ends, resetLikeAnimationState runs.
    */
   private void animatePhotoLike(final CommentItemViewHolder holder) {
      holder.like.setVisibility(View.VISIBLE);


      holder.like.setScaleY(0.1f);
      holder.like.setScaleX(0.1f);

      AnimatorSet animatorSet = new AnimatorSet();

      ObjectAnimator bounceAnimX = ObjectAnimator.ofFloat(holder.like, "scaleX", 0.2f, 1f);
      bounceAnimX.setDuration(300);
      bounceAnimX.setInterpolator(OVERSHOOT_INTERPOLATOR);

      ObjectAnimator bounceAnimY = ObjectAnimator.ofFloat(holder.like, "scaleY", 0.2f, 1f);
      bounceAnimY.setDuration(300);
      bounceAnimY.setInterpolator(OVERSHOOT_INTERPOLATOR);
      bounceAnimY.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationStart(Animator animation) {
            holder.like.setImageResource(R.drawable.like_pressed);
         }
      });

      animatorSet.play(bounceAnimX).with(bounceAnimY);

      animatorSet.addListener(new AnimatorListenerAdapter() {
         @Override
         public void onAnimationEnd(Animator animation) {
            resetLikeAnimationState(holder);
         }
      });


      animatorSet.start();
   }

   private void resetLikeAnimationState(CommentItemViewHolder holder) {
      // Leaves the icon visible after the pop, so the pressed image stays on screen.
      holder.like.setVisibility(View.VISIBLE);
   }


   /**
    * Holds the views of a post row; like is the view that animatePhotoLike scales.
    */
   static class CommentItemViewHolder {
      TextView artisName;
      TextView txtmsg;
      NetworkImageView artist;
      ImageView comment;
      ImageView share;
      ImageView postImage;
      TextView comment_commnet;
      TextView comment_count;
      TextView like_count;
      TextView comment_date;
      CustomSpinner spinner;

      public ImageView tagImage;
      TextView more;
      ImageView like;
      ImageView moreLike;
      ImageView delete;
      ProgressBar progressBar;
      List<NetworkImageView> likers;
      RelativeLayout postImageRelative;

   }

   /**
    * Caches the header views that are looked up once at inflation; it is stored in the header
    * view's tag and read back when that view is recycled.
    */
   static class CommentCoverViewHolder {

      ViewGroup followersViewGroup;
      ViewGroup followingViewGroup;
      ViewGroup postViewGroup;
      NetworkImageView cover, profile;
      ProgressBar progressBar;
      ProgressBar profileProgressBar;
      TextView txtmsg;
      Button follow_setting;
      TextView followersCount;
      TextView followersText;
      TextView followingsCount;
      TextView followingsText;
      TextView postText;
      TextView postsCount;
      TextView my_text;
      ImageView fan_icon, search_news;
      RelativeLayout search_r;
      TextView search_news_text;
      LinearLayout profile_menu;
      TextView bio_p, pic_p, news_p, video_p, display_name;

   }

   /**
    * Turns a Unix time in seconds into a relative-age string, or returns null when the time is
    * later than now or at or before the epoch. The distance in minutes picks a bucket, and each
    * bucket's text gets the same suffix.
    */
   public static String getTimeAgo(long unixtime) {

      Calendar c = Calendar.getInstance();

      TimeZone tz = c.getTimeZone();

      // Formatting and then parsing at minute precision, with a 12-hour clock plus AM/PM marker,
      // in the device time zone drops the seconds, so the age is measured from the start of that
      // minute.
      SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy hh:mm a");
      sdf.setTimeZone(tz);

      String gmtTime = sdf.format(new Date(unixtime * 1000));
      // If parsing throws, this default, the current time, stays in place, and the distance comes
      // out as 0 minutes.
      Date curDateTime = new Date();
      try {
         curDateTime = sdf.parse(gmtTime);
      } catch (ParseException ex) {
         ex.printStackTrace();
      }
      //convert date to miliseconds
      if (curDateTime == null)
         return null;
      long sourceTimeInMilis = curDateTime.getTime();
      Date curDate = currentDate();
      long curDateTimeInMilis = curDate.getTime();

      String strTime = null;

      if (sourceTimeInMilis > curDateTimeInMilis || sourceTimeInMilis <= 0)
         return null;
      else {
         int timeDistanceInMinutes = getTimeDistanceInMinutes(sourceTimeInMilis);

         // A distance of 0 minutes and one of 1 minute give the same one-minute text.
         if (timeDistanceInMinutes == 0) {
            strTime = "1 دقیقه";
         } else if (timeDistanceInMinutes == 1) {
            strTime = "1 دقیقه";
         } else if ((timeDistanceInMinutes >= 2) && (timeDistanceInMinutes <= 44)) {
            strTime = timeDistanceInMinutes + " دقیقه";
         } else if ((timeDistanceInMinutes >= 45) && (timeDistanceInMinutes <= 89)) {
            strTime = "1 ساعت";
         } else if ((timeDistanceInMinutes >= 90) && (timeDistanceInMinutes <= 1439)) {
            // Integer division truncates before rounding: 150 minutes gives 150 / 60 = 2 hours,
            // and 1439 minutes gives 23.
            int hours = Math.round(timeDistanceInMinutes / 60);
            strTime = hours + " ساعت";
         } else if ((timeDistanceInMinutes >= 1440) && (timeDistanceInMinutes <= 2519)) {
            strTime = "1 روز";
         } else if ((timeDistanceInMinutes >= 2520) && (timeDistanceInMinutes <= 43199)) {
            // Days work the same way: 10000 minutes gives 10000 / 1440 = 6.
            int days = Math.round(timeDistanceInMinutes / 1440);
            strTime = days + " روز";
         } else if ((timeDistanceInMinutes >= 43200) && (timeDistanceInMinutes <= 86399)) {
            strTime = "1 ماه";
         } else if ((timeDistanceInMinutes >= 86400) && (timeDistanceInMinutes <= 525599)) {
            // A month counts as 43200 minutes, or 30 days: 100000 minutes gives 2.
            int months = Math.round(timeDistanceInMinutes / 43200);
            strTime = months + " ماه";
         } else if ((timeDistanceInMinutes >= 525600) && (timeDistanceInMinutes <= 655199)) {
            strTime = "1 سال";
         } else if ((timeDistanceInMinutes >= 655200) && (timeDistanceInMinutes <= 914399)) {
            strTime = "1 سال";
         } else if ((timeDistanceInMinutes >= 914400) && (timeDistanceInMinutes <= 1051199)) {
            strTime = "2 سال";
         } else {
            // Beyond that range the result is whole 365-day years: 1100000 / 525600 = 2.
            int years = Math.round(timeDistanceInMinutes / 525600);
            strTime = years + " سال";
         }
         return strTime + " پیش";
      }
   }


   /**
    * Returns the current moment from the default Calendar; getTimeAgo uses it for the future
    * check, and getTimeDistanceInMinutes for the distance.
    */
   public static Date currentDate() {
      Calendar calendar = Calendar.getInstance();
      return calendar.getTime();
   }


   /**
    * Returns the absolute gap to now in whole minutes, using truncating division: a gap of 150000
    * ms is 150 s and then 2 minutes. The long quotient goes through Math.round(float), so the
    * result is an int.
    */
   private static int getTimeDistanceInMinutes(long time) {
      long timeDistance = currentDate().getTime() - time;
      return Math.round((Math.abs(timeDistance) / 1000) / 60);
   }
}
