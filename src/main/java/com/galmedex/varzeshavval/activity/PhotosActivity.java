/*
 * Shows one profile's photo or video gallery in a grid, together with the profile's tab footer.
 * onCreate clears the app cache and picks the gallery from the "video" extra ("4" for videos,
 * otherwise "6" for photos). It then wires the footer tabs to other profile screens and sends one
 * Volley GET for that gallery. The answer's "respond" array becomes Media items appended to
 * medias, the list GallaryAdapter shows, and failures end in loadFailed(). A positive
 * Confirmdialog answer with "RemovePost" takes the matching item out of the same list.
 */
package com.galmedex.varzeshavval.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.adapter.GallaryAdapter;
import com.galmedex.varzeshavval.dialog.Confirmdialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Comment;
import com.galmedex.varzeshavval.model.Media;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Confirmdialog listener so the dialog's positive and negative answers come back to
 * this activity.
 */
public class PhotosActivity extends Activity implements Confirmdialog.NoticeDialogListener
{
    ProgressBar progressBar;
    JsonUtils utils;
    GallaryAdapter adapter;
    /**
     * Backing list of the grid, shared with the adapter; responses append to it and the remove
     * callback deletes from it, each followed by notifyDataSetChanged.
     */
    ArrayList<Media> medias;
    boolean shouldExecuteOnResume;
    /**
     * Whose gallery is shown; sent as user_id and passed on by every footer tab.
     */
    String profileUserId;
    String userRoleId;
    MainApplication mainApplication = null;
    SharedPreferences personInfo;
    TextView tvError;
    boolean isFirst;
    /**
     * Gallery kind: "6" requests tab=image_gallery and "4" requests tab=video_gallery; the adapter
     * is given it too.
     */
    String type;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        isFirst=true;
        setContentView(R.layout.activity_photos);

        // The whole cache directory is deleted each time this screen is created; deleteCache
        // swallows any failure.
        deleteCache(this);

        progressBar = (ProgressBar)findViewById(R.id.progressBar);
        personInfo = getSharedPreferences("personInfo", MODE_PRIVATE);
        utils = new JsonUtils(this);

        type = "6";

        Bundle extras = getIntent().getExtras();
        // The footer tabs pass "type" and no "video": they ask for the photos. Without extras
        // userRoleId stays null and the role check below throws, so callers must always pass
        // "userRoleId".
        if(extras!=null) {

            profileUserId = extras.getString("userProfileId");
            userRoleId = extras.getString("userRoleId");
            String video = extras.getString("video");
            // Any "video" value other than "true", including a missing one, keeps the photo
            // gallery.
            if ("true".equals(video))
            {
                type = "4";
            }
            else
            {
                type = "6";
            }
        }

        // mainApplication is set only here; the startActivity override reads it, so it must be
        // assigned before the first startActivity call below.
        mainApplication = (MainApplication)getApplicationContext();

        // With no logged-in user the login screen is started with CLEAR_TOP. onCreate carries on
        // afterwards, so the grid and the request below are still set up.
        if (mainApplication.getUserId_2() == null)
        {
            Intent i = new Intent(PhotosActivity.this, LoginActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
        }

        shouldExecuteOnResume = false;
        ViewGroup footer = (ViewGroup)findViewById(R.id.footer);

        if (type != null) {
            if (type.equals("7")) {
                footer.setVisibility(View.GONE);
            } else {
                footer.setVisibility(View.VISIBLE);
            }
        }

        footer.setVisibility(View.GONE);


        ImageView profile = (ImageView)footer.findViewById(R.id.profile_profile);
        final ImageView profile_news = (ImageView)footer.findViewById(R.id.profile_news);
        final ImageView movies = (ImageView)footer.findViewById(R.id.movies);
        final ImageView honor = (ImageView)footer.findViewById(R.id.honor);
        final ImageView picture = (ImageView)footer.findViewById(R.id.pictures);
        final ImageView biography = (ImageView)footer.findViewById(R.id.biography);

        tvError = (TextView) findViewById(R.id.tv_videoactivity_error);

        // Role "3" keeps all six tabs; any other role is left with only the profile and pictures
        // tabs.
        if(!userRoleId.equals("3"))
        {
            profile_news.setVisibility(View.GONE);
            movies.setVisibility(View.GONE);
            honor.setVisibility(View.GONE);
            biography.setVisibility(View.GONE);
        }

        // The pictures tab is marked selected for both galleries.
        picture.setImageResource(R.drawable.pictures_selected);

        profile.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Each tab opens its screen for the same profile and role; the four
                // BiographyActivity tabs differ only in the type_id they send.
                Intent intent = new Intent(PhotosActivity.this, ProfilePersonalActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                startActivity(intent);
            }
        });
        profile_news.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                Intent intent = new Intent(PhotosActivity.this, BiographyActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId",userRoleId );
                intent.putExtra("type_id","5");
                startActivity(intent);
            }
        });
        movies.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(PhotosActivity.this, BiographyActivity.class);
                intent.putExtra("userProfileId",profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                intent.putExtra("type_id","4");
                startActivity(intent);
            }
        });

        honor.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(PhotosActivity.this, BiographyActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                intent.putExtra("type_id","2");
                startActivity(intent);
            }
        });

        biography.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(PhotosActivity.this, BiographyActivity.class);
                intent.putExtra("userProfileId", profileUserId);
                intent.putExtra("userRoleId", userRoleId);
                intent.putExtra("type_id","3");
                startActivity(intent);
            }
        });

        medias = new ArrayList<>();

        // The grid shows medias through this adapter; the empty list is notified once, before any
        // data arrives.
        adapter = new GallaryAdapter(this, medias, profileUserId, type);

        GridView gridView = (GridView) findViewById(R.id.gallaryGridView);
        gridView.setAdapter(adapter);
        adapter.notifyDataSetChanged();


        // Only "6" and "4" send a request. Each branch shows the progress bar first and relies on
        // the success path or loadFailed() to hide it.
        if(type.equals("6"))
        {
             try {
                 progressBar.setVisibility(View.VISIBLE);
                 final Map commandParams = new HashMap();
                 final JsonUtils utils = new JsonUtils(this);
                 commandParams.put("Command", "Photos_Activity");

                 // The gallery name, profile id, API key and session cookie all travel in the
                 // query string of this GET.
                 String main_url = Configs.url_login + "user_custom_tab/?key=" + Configs.key_api + "&tab=image_gallery&cookie="+personInfo.getString("cookie","")+"&user_id="+profileUserId;
                 // the logged url leaves out the api key and the session cookie
                 Log.e("Photo url", Configs.url_login + "user_custom_tab/?tab=image_gallery&user_id=" + profileUserId);

                 StringRequest jsObjRequest = new StringRequest(Request.Method.GET, main_url, new Response.Listener<String>() {


                     @Override
                     public void onResponse(String response) {
                         Log.e("Photo response", response);

                         try {
                             JSONObject responseObject = new JSONObject(response);

                             Log.e("Image_Gallery post", response);

                             // Items are added only when status is "ok". Any other status leaves
                             // the grid unchanged and says the data could not be had.
                             if (responseObject.getString("status").equals("ok")) {

                                 JSONArray items = responseObject.getJSONArray("respond");

                                 // Each item must have id, description, caption and url. getString
                                 // throws on a missing key, which ends the loop with the earlier
                                 // items already added, and the catch below stops the progress bar.
                                 for (int i = 0; i < items.length(); i++) {
                                     JSONObject c = items.getJSONObject(i);
                                     Media media = new Media();

                                     media.setId(c.getString("id"));
                                     media.setDescription(c.getString("description"));
                                     media.setCaption(c.getString("caption"));
                                     media.setUrl(c.getString("url"));

                                     medias.add(media);
                                     adapter.notifyDataSetChanged();
                                 }
                                 // An empty array also ends here: the bar is hidden and the grid
                                 // stays empty with no message, since tvError is shown only by the
                                 // video branch.
                                 progressBar.setVisibility(View.GONE);
                             } else {
                                 loadFailed();
                             }

                         } catch (JSONException e) {
                             e.printStackTrace();
                             Log.e("Error 1", "error1");
                             loadFailed();
                         }
                     }


                 }, new Response.ErrorListener() {
                     @Override
                     public void onErrorResponse(VolleyError error) {
                         Log.e("Error 2", "error2");
                         loadFailed();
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

                 // The initial timeout is 5 * 1000000 ms = 5,000,000 ms, about 83 minutes, with 0
                 // retries. One failure goes straight to the error listener, which stops the
                 // progress bar and says so.
                 jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000000,
                         0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                 // The request goes on the app-wide Volley queue, which delivers both listeners on
                 // the main thread, so they can touch the views directly.
                 VolleySingleton.getInstance(this).getRequestQueue().add(jsObjRequest);
             }
             catch(Exception e) {
                 Log.e("Error heap", "yes");
                 deleteCache(this);
             }
         }
        else if(type.equals("4"))
        {
             try {

                 progressBar.setVisibility(View.VISIBLE);

                 final Map commandParams = new HashMap();
                 final JsonUtils utils = new JsonUtils(this);
                 commandParams.put("Command", "Photos_Activity");

                 String main_url = Configs.url_login + "user_custom_tab/?key=" + Configs.key_api + "&tab=video_gallery&cookie="+personInfo.getString("cookie","")+"&user_id="+profileUserId;
                 // the logged url leaves out the api key and the session cookie
                 Log.e("Video url", Configs.url_login + "user_custom_tab/?tab=video_gallery&user_id=" + profileUserId);

                 StringRequest jsObjRequest = new StringRequest(Request.Method.GET, main_url, new Response.Listener<String>() {

                     @Override
                     public void onResponse(String response) {


                         Log.e("Video response", response);

                         try {
                             JSONObject responseObject = new JSONObject(response);

                             Log.e("Video_Gallery post", response);

                             if (responseObject.getString("status").equals("ok")) {

                                 JSONArray items = responseObject.getJSONArray("respond");

                                 for (int i = 0; i < items.length(); i++) {
                                     JSONObject c = items.getJSONObject(i);
                                     Media media = new Media();

                                     media.setId(c.getString("id"));
                                     media.setDescription(c.getString("description"));
                                     media.setCaption(c.getString("caption"));
                                     media.setUrl(c.getString("url"));
                                     // Video items also need video_placeholder, kept as the
                                     // screenshot; if it is missing, getString throws just as it
                                     // does for the other four keys.
                                     media.setScreenshot(c.getString("video_placeholder"));

                                     medias.add(media);
                                     adapter.notifyDataSetChanged();
                                 }
                                 // Only an "ok" answer with an empty array shows the error text; a
                                 // failed load shows the toast from loadFailed() instead.
                                 if (medias.size() <= 0) {
                                     tvError.setVisibility(View.VISIBLE);
                                 }

                                 progressBar.setVisibility(View.GONE);
                             } else {
                                 loadFailed();
                             }

                         } catch (JSONException e) {
                             e.printStackTrace();
                             Log.e("Error 1", "error1");
                             loadFailed();
                         }

                     }
                 }, new Response.ErrorListener() {
                     @Override
                     public void onErrorResponse(VolleyError error) {
                         Log.e("Error 2", "error2");
                         loadFailed();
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

                 // Same policy as the photo request: a single attempt with a long timeout.
                 jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5 * 1000000,
                         0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                 VolleySingleton.getInstance(this).getRequestQueue().add(jsObjRequest);
             }
             catch(Exception e)
             {
                 Log.e("Error heap","yes");
                 deleteCache(this);
             }
        }
        else if (type.equals("7"))
        {
            Resources r = getResources();
            int resIdText = r.getIdentifier("ic_equal_box_white_24dp", "drawable", getPackageName());

            gridView.setNumColumns(3);
        }

    }



    /**
     * Only the "RemovePost" task changes anything. Ids are stored as strings and parsed here, so a
     * non-numeric id throws NumberFormatException. The loop keeps the last match: for ids "10",
     * "12", "15" and postId 12, index ends at 1 and "12" is removed.
     */
    @Override
    public void onDialogPositiveClick(DialogFragment dialog, int postId, String whichOne)
    {
        if(whichOne.equals("RemovePost"))
        {
            int index=0;

            for(int i=0; i<medias.size(); i++)
            {
                if(Integer.parseInt(medias.get(i).getId())==postId)
                {
                    index = i;
                }
            }
            medias.remove(index);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Declining the dialog changes nothing.
     */
    @Override
    public void onDialogNegativeClick(DialogFragment dialog, int number, String task) {

    }

    @Override
    public void startActivity(Intent intent)
    {
        // Search intents started here are given the logged-in user's id and role rather than the
        // shown profile's; all other intents pass through unchanged.
        if (Intent.ACTION_SEARCH.equals(intent.getAction()))
        {
            intent.putExtra("userProfileId", mainApplication.getUserId_2());
            intent.putExtra("userRoleId", mainApplication.getRoleId());
        }
        super.startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        if (requestCode == 1363)
        {
            if(resultCode == 1362)
            {
                Comment post = (Comment) data.getSerializableExtra("Post");
            }
        }
        else if(requestCode == 1365)
        {
            if (resultCode == 1364)
            {

                String commentsCount = data.getStringExtra("commentCount");
                int postId = data.getIntExtra("PostId",0);

            }
        }
        else if(requestCode == 1360)
        {
            if (resultCode == 1361)
            {
                int postId = data.getIntExtra("PostId",0);
            }
        }
    }

    /** A gallery page that could not be had: the progress bar stops and the user is told. */
    private void loadFailed() {
        progressBar.setVisibility(View.GONE);
        Toast.makeText(getApplicationContext(), R.string.no_data_message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Clears the app's cache directory through deleteDir. Every exception is swallowed, and the
     * boolean result is dropped, so callers never learn whether it worked.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {}
    }

    /**
     * Deletes depth first: each child, in the order list() returns them, is removed before the
     * directory itself, so the directory is empty by the time its own delete runs. The first child
     * that cannot be deleted stops the walk and returns false, and the remaining children are left
     * in place. A null path, or one that is neither a file nor a directory (for example one that
     * does not exist), returns false. Example: for cache holding a/x.png and y.txt, x.png goes,
     * then a, then y.txt, then cache itself.
     */
    public static boolean deleteDir(File dir) {
        if (dir!= null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if(dir!= null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }



}
