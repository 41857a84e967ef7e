/*
 * Composes a new post or edits an existing one, then uploads it. onCreate resets the shared tag
 * list and the static imageUri, and when editing it fills the form from the extras. Picking an
 * image through the Crop library arrives in onActivityResult, which stores the Uri and clears the
 * tags again. sendPost reads the picked image fully into memory, chooses the edit or new-post
 * endpoint, and queues a PostMultipartRequest whose body is built once, in its constructor. On an
 * ok status the returned JSON row becomes a Comment that is handed back to the caller.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Display;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.HttpHeaderParser;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.Comment;
import com.galmedex.varzeshavval.model.LikerItem;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Writes a new post (extra "type") or edits one (extras "post_id", "postText", "post_img"). The
 * text and an optional picked image, with the people tagged on it, go to the server as one
 * multipart POST; the saved post comes back to the caller as result 1362 with extra "Post".
 */
public class PostActivity extends ActionBarActivity {

    /**
     * Static so TagPeopleActivity can show the picked image; null until an image is picked.
     */
    static Uri imageUri;

    /**
     * Other screens read this while this activity is open; each new PostActivity sets it back to
     * null in onCreate.
     */
    public static Uri getImageUri() {
        return imageUri;
    }

    EditText postText;
    ImageView postImage;
    Button tagPeople;
    Button send;
    ProgressBar progressBar;
    SharedPreferences personInfo;
    MainApplication mainApplication;
    /**
     * Sent as the multipart "type" field; it stays "1" unless the caller passes a non-null "type"
     * extra.
     */
    String type = "1";
    /**
     * Used only when isEdit is true, as activity_id in the edit URL.
     */
    int postId = 0;
    boolean isEdit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);
        mainApplication = (MainApplication) getApplicationContext();
        personInfo = getSharedPreferences("personInfo", MODE_PRIVATE);

        // Tags and the picked image belong to one post only.
        imageUri = null;
        // Starting from an empty JSON array means a post sent without tagging still carries a
        // valid tags value.
        mainApplication.setTaglist("[]");

        postText = (EditText) findViewById(R.id.post_text);
        postImage = (ImageView) findViewById(R.id.post_image);
        tagPeople = (Button) findViewById(R.id.tag_people);
        send = (Button) findViewById(R.id.send_post);
        progressBar = (ProgressBar) findViewById(R.id.post_progressBar);

        Bundle args = getIntent().getExtras();
        if (args != null) {
            if (args.getString("type") != null)
                type = args.getString("type");
            // Editing: the post's id, text and current image come from the caller.
            if (args.containsKey("post_id")) {
                isEdit = true;
                postId = args.getInt("post_id");
                postText.setText(args.getString("postText"));
                String img = args.getString("post_img");
                // The current image is only displayed here and imageUri stays null, so it is not
                // uploaded again.
                if (img != null && !img.equals("")) {
                    postImage.setVisibility(View.VISIBLE);
                    Picasso.with(this).load(img).into(postImage);
                }
            }
        }

        findViewById(R.id.pick_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starts the picker for a result; the choice comes back in onActivityResult under
                // Crop.REQUEST_PICK.
                Crop.pickImage(PostActivity.this);
            }
        });

        tagPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // TagPeopleActivity stores the tags with MainApplication.setTaglist.
                Intent intent = new Intent(PostActivity.this, TagPeopleActivity.class);
                startActivity(intent);
            }
        });

        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendPost();
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent result) {
        // A cancelled pick fails this check, so the earlier image and tags stay as they were.
        if (requestCode == Crop.REQUEST_PICK && resultCode == RESULT_OK) {
            imageUri = result.getData();
            // Tags made on an earlier image do not fit the new one.
            mainApplication.setTaglist("[]");
            postImage.setVisibility(View.VISIBLE);
            Picasso.with(this).load(imageUri).into(postImage);
            // Tagging is offered only once a new image exists, because tags are sent only together
            // with an image.
            tagPeople.setVisibility(View.VISIBLE);
        }
    }

    private void sendPost() {
        String text = postText.getText().toString();
        // A post needs text or an image; either one alone is accepted.
        if (text.equals("") && imageUri == null) {
            postText.setError("متن پست را وارد کنید");
            return;
        }

        byte[] image = null;
        if (imageUri != null) {
            try {
                InputStream is = getContentResolver().openInputStream(imageUri);
                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Copies the stream in 8192-byte chunks into memory; a 3 MB picture ends up as one
                // 3 MB array that is kept until the request is built.
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
                is.close();
                image = bos.toByteArray();
            } catch (IOException e) {
                // A read failure stops here, before the progress bar is shown or the button
                // disabled, so the user can simply try again.
                e.printStackTrace();
                Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        String url_post;
        if (isEdit) {
            // Both endpoints carry the stored cookie in the query string; an edit also adds the
            // post id, for example activity_id=42.
            url_post = Configs.url_login + "activities_edit_activity/?key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie", "")
                    + "&activity_id=" + postId;
        } else {
            url_post = Configs.url_login + "activities_new_activity/?key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie", "");
        }

        progressBar.setVisibility(View.VISIBLE);
        // The button stays disabled until a response or an error arrives, so a second tap cannot
        // queue a duplicate upload.
        send.setEnabled(false);
        VolleySingleton.getInstance(this).getRequestQueue().add(new PostMultipartRequest(url_post,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        progressBar.setVisibility(View.GONE);
                        send.setEnabled(true);
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.no_internet_message), Toast.LENGTH_SHORT).show();
                    }
                }, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                progressBar.setVisibility(View.GONE);
                send.setEnabled(true);
                try {
                    JSONObject responseObject = new JSONObject(response);
                    // Any status other than ok, and any field missing below, ends in the same
                    // problem toast with the form left open.
                    if (responseObject.getString("status").equals("ok")) {
                        // The saved post, read the way JsonUtils reads a post row.
                        JSONObject c = responseObject.getJSONObject("activity");
                        JSONArray likers = c.getJSONArray("LikePeople");
                        ArrayList<LikerItem> likersObject = new ArrayList<>();
                        for (int j = 0; j < likers.length(); j++) {
                            JSONObject liker = likers.getJSONObject(j);
                            LikerItem likerItem = new LikerItem();
                            likerItem.setImageUrl(liker.getString("ProfileImage"));
                            likerItem.setName(liker.getString("FullName"));
                            likerItem.setRoleId(liker.getString("UserType"));
                            likerItem.setUserId(liker.getString("UserID"));
                            likersObject.add(likerItem);
                        }
                        Comment post = new Comment();
                        // Here ProfileImage is the author's avatar, while the post's own picture,
                        // PostImage, goes to setPostImageDetai.
                        post.setPostImage(c.getString("ProfileImage"));
                        post.setPostFullName(c.getString("FullName"));
                        post.setPostDate(c.getString("PostDate"));
                        post.setBody(c.getString("Body"));
                        post.setPostImageDetai(c.getString("PostImage"));
                        post.setCommentCount(c.getString("CommentCount"));
                        post.setLikeCount(c.getString("LikeCount"));
                        post.setLike(c.getBoolean("IsLike"));
                        post.setUrl(c.getString("Url"));
                        post.setPostId(c.getInt("PostID"));
                        post.setUserId(c.getInt("UserID"));
                        post.setUserType(c.getInt("UserType"));
                        post.setScreenWidth(c.getString("ScreenWidth"));
                        post.setTagList(c.getJSONArray("TagInfo").toString());
                        post.setLikers(likersObject);

                        Intent intent = new Intent();
                        intent.putExtra("Post", post);
                        // The result code is 1362 rather than RESULT_OK, with the saved post under
                        // "Post".
                        setResult(1362, intent);
                        finish();
                    } else {
                        Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem), Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(getApplicationContext(), getResources().getString(R.string.problem), Toast.LENGTH_SHORT).show();
                }
            }
        }, text, image));
    }

    /**
     * The tag positions are relative to this width; readers scale them to their own screen.
     */
    private int getScreenWidth() {
        // size.x is the window's width in pixels, for example 1080 on a phone 1080 pixels wide in
        // portrait, so it changes with orientation.
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size.x;
    }

    // Send post
    public class PostMultipartRequest extends Request<String> {
        /**
         * Receives the decoded response text through deliverResponse.
         */
        private Response.Listener<String> mListener;
        /**
         * Built once in the constructor, so every call to getBody produces the same bytes.
         */
        private HttpEntity mHttpEntity;

        public PostMultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<String> listener, String text, byte[] image) {
            // The timeout of 5000000 ms set below is about 83 minutes, which leaves a large upload
            // time to finish.
            super(Method.POST, url, errorListener);
            // Not retried, so a slow upload is never posted twice.
            setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            mListener = listener;
            mHttpEntity = buildMultipartEntity(text, image);
        }

        private HttpEntity buildMultipartEntity(String text, byte[] image) {
            MultipartEntityBuilder mBuilder = MultipartEntityBuilder.create();
            // Text parts are declared UTF-8 so that non-ASCII post text is sent unchanged.
            final ContentType contentType = ContentType.create("text/plain", "UTF-8");
            mBuilder.addTextBody("content", text, contentType);
            // Reads the outer activity's type field when the body is built.
            mBuilder.addTextBody("type", type, contentType);
            // Without a new image the post keeps its image and its tags.
            if (image != null) {
                // The part is always labelled image/jpeg and named post.jpg, whatever format the
                // picked file has.
                mBuilder.addBinaryBody("image", image, ContentType.create("image/jpeg"), "post.jpg");
                mBuilder.addTextBody("tags", mainApplication.getTaglist(), contentType);
                // The width of this device's window goes with the tags so that positions can be
                // scaled on other screens.
                mBuilder.addTextBody("screen_width", String.valueOf(getScreenWidth()), contentType);
            }
            // BROWSER_COMPATIBLE writes only the name and filename headers for each part, as
            // browser forms do.
            mBuilder.setMode(HttpMultipartMode.BROWSER_COMPATIBLE);
            return mBuilder.build();
        }

        @Override
        public String getBodyContentType() {
            // Taken from the entity so the header names the same boundary the body uses.
            return mHttpEntity.getContentType().getValue();
        }

        @Override
        public byte[] getBody() throws AuthFailureError {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                // If writing fails, the error is only logged and whatever bytes were written so
                // far are returned as the body.
                mHttpEntity.writeTo(bos);
            } catch (IOException e) {
                VolleyLog.e("IOException writing to ByteArrayOutputStream");
            }
            return bos.toByteArray();
        }

        @Override
        protected Response<String> parseNetworkResponse(NetworkResponse response) {
            String parsed;
            try {
                // Decodes using the charset named in Content-Type; Volley's parseCharset uses
                // ISO-8859-1 when none is given.
                parsed = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            } catch (UnsupportedEncodingException e) {
                // An unsupported charset name falls back to the platform's default charset.
                parsed = new String(response.data);
            }
            return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(String response) {
            mListener.onResponse(response);
        }
    }
}
