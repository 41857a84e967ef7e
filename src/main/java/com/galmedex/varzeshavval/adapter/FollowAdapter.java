/*
 * Binds a list of FollowItem rows, each with an avatar, a name and one button that follows or
 * unfollows that row's user. getView picks the button's label, color and click handler from the
 * item's status, and makes a tap on the row open a team or fan profile. A button tap posts a
 * Volley request using the session cookie and user id from the "personInfo" preferences. On an
 * "ok" reply the item's status flips, the calling Activity's result is set to the new follow
 * counts, and notifyDataSetChanged redraws the rows from items. That makes the items list, not the
 * row views, the state that lasts.
 */
package com.galmedex.varzeshavval.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.profile.ProfileFanBallActivity;
import com.galmedex.varzeshavval.activity.profile.ProfileTeamActivity;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.FollowItem;
import com.galmedex.varzeshavval.view.RoundedNetworkImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FollowAdapter extends BaseAdapter {
    /**
     * This is the caller's own list, stored as given, so status changes made here show up in the
     * caller's list, and any change the caller makes needs notifyDataSetChanged.
     */
    private ArrayList<FollowItem> items;
    private Context context;
    private JsonUtils utils;
    private MainApplication mainApplication;
    /**
     * Rewritten from the item being bound on every getView call, so it holds only the current
     * row's value; the click handlers read items directly instead of this field.
     */
    private  String status;
    private String userProfileId;
    /**
     * Fetched again at the start of each getView; the handlers read "cookie" and "userID" from it
     * at tap time and fall back to an empty string when a key is absent.
     */
    SharedPreferences personInfo;
    private String followType;

    /**
     * The context must be an Activity, because the response handlers cast it to set the result,
     * and its application context must be a MainApplication.
     */
    public FollowAdapter(Context context, ArrayList<FollowItem> items,String userProfileId,String followType) {
        this.items = items;
        this.context = context;

        this.userProfileId = userProfileId;
        this.followType = followType;
        mainApplication = (MainApplication) context.getApplicationContext();
        utils = new JsonUtils();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position is used as the id, so ids do not stay with an item when rows are
        // inserted or removed.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // This is fetched before any listener is built, because the handlers created below read
        // this field when tapped.
        personInfo = context.getSharedPreferences("personInfo",
                Context.MODE_PRIVATE);
        ViewHolder viewHolder;
        // Views are inflated and looked up only when no recycled row is offered; a recycled row
        // brings back its ViewHolder through the tag set here.
        if (convertView == null) {
            LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = vi.inflate(R.layout.follow_item, null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (RoundedNetworkImageView) convertView.findViewById(R.id.user_image);
            viewHolder.name = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.followUnfollowWait = (Button) convertView.findViewById(R.id.follow_unFollow_wait);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A final copy lets the anonymous listeners and Volley callbacks reach the holder after
        // getView returns.
        final ViewHolder tempViewHolder = viewHolder;
        // Role "1" opens the team profile and also passes the parent league. Any other role, or
        // none (follower rows carry none), opens the fan profile. userRoleId is always sent as "0".
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ("1".equals(items.get(position).getRoleId())) {
                    Intent intent = new Intent(context, ProfileTeamActivity.class);
                    intent.putExtra("userProfileId", items.get(position).getUserId());
                    intent.putExtra("userRoleId", "0");
                    intent.putExtra("teamParent", items.get(position).getParentLeague());
                    context.startActivity(intent);
                } else {
                    Intent intent = new Intent(context, ProfileFanBallActivity.class);
                    intent.putExtra("userProfileId", items.get(position).getUserId());
                    intent.putExtra("userRoleId", "0");
                    context.startActivity(intent);
                }
            }
        });

        // Set visible on every bind, whatever state a recycled row left it in.
        viewHolder.followUnfollowWait.setVisibility(View.VISIBLE);
        // Only the exact strings "false" and "true" select a branch; any other value leaves the
        // button's label, color and click listener as the recycled row last had them.
        status=String.valueOf(items.get(position).getStatus());
        if (status.equals("false")) {
            viewHolder.followUnfollowWait.setText("افزودن به علاقه مندی ها");

            // The button background must be a LayerDrawable with a GradientDrawable layer whose id
            // is shape_id, or these casts throw; recoloring that layer marks the row as not
            // followed.
            LayerDrawable background = (LayerDrawable) viewHolder.followUnfollowWait.getBackground();
            GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.shape_id);
            shape.setColor(context.getResources().getColor(R.color.follow_mat));

            viewHolder.followUnfollowWait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ProgressBarDialog progressBarDialog;
                    // A new progress dialog is made for each tap and is closed on success, on a
                    // JSON parse error and on a network error.
                    progressBarDialog = new ProgressBarDialog(context);
                    progressBarDialog.show();
                    final Map<String, String> params1 = new HashMap<>();
                    params1.put("Command", "Follow");
                    // The query string carries the api key, session cookie, own user id and target
                    // user id, while the POST body carries only the command field. Example: user
                    // "7" following target "42" gives
                    // …follow/?key=…&cookie=…&user_id=7&target_user_id=42.
                    String url = Configs.url_login + "follow/?" + "key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie", "")
                            + "&user_id=" + personInfo.getString("userID", "") + "&target_user_id=" + items.get(position).getUserId();
                    StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Unfollow response", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // Any status other than "ok" shows the retry toast and leaves the
                                // item unchanged. A reply that is not JSON, or has no "status",
                                // goes to the catch without a toast. If "following" or "followers"
                                // is missing, the item is already marked followed by the time the
                                // catch runs.
                                if (jsonObject.getString("status").equals("ok")) {
                                    // tempViewHolder may show a different row by the time the
                                    // reply arrives; notifyDataSetChanged below redraws every
                                    // visible row from items, so setStatus is what keeps the
                                    // change.
                                    tempViewHolder.followUnfollowWait.setText("حذف");
                                    LayerDrawable background = (LayerDrawable) tempViewHolder.followUnfollowWait.getBackground();
                                    GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.shape_id);
                                    shape.setColor(context.getResources().getColor(R.color.unfollow_mat));
                                    items.get(position).setStatus(true);
                                    // The follower's new counts go back to the profile that
                                    // opened this list (request 1360).
                                    ((Activity) context).setResult(1359, new Intent().putExtra("followCount", jsonObject.getString("following"))
                                            .putExtra("followersCount", jsonObject.getString("followers")));
                                } else {
                                    Toast.makeText(context, "خطا، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressBarDialog.dismiss();
                            }
                            progressBarDialog.dismiss();
                            // This runs after the ok, failure and parse-error paths alike, so the
                            // button is always rebound from the item's current status.
                            FollowAdapter.this.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On a network or timeout error only the dialog closes; the item and
                            // the button stay as they were and no message appears.
                            progressBarDialog.dismiss();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            // The body has a single form field, command, whose value
                            // JsonUtils.crateCommand builds from the one-entry map
                            // {Command=Follow}.
                            params.put("command", JsonUtils.crateCommand(params1));
                            return params;
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            // Declares a form-encoded body to match the field returned by
                            // getParams.
                            headers.put("Content-Type", "application/x-www-form-urlencoded");
                            return headers;
                        }
                    };

                    // An initial timeout of 5,000,000 ms (about 83 minutes) with 0 retries means
                    // the request is sent once and waits a long time before the error listener
                    // fires.
                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    // The request goes on the app-wide Volley queue, whose callbacks are delivered
                    // on the main thread, so they can change views directly.
                    VolleySingleton.getInstance(context).getRequestQueue().add(jsObjRequest);
                }
            });
        } else if (status.equals("true")) {
            // Followed rows use the same flow with the "unfollow/" path and the UnFollow command;
            // a successful reply marks the item not followed and restores the follow label and
            // color.
            viewHolder.followUnfollowWait.setText("حذف");

            LayerDrawable background = (LayerDrawable) viewHolder.followUnfollowWait.getBackground();
            GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.shape_id);
            shape.setColor(context.getResources().getColor(R.color.unfollow_mat));

            viewHolder.followUnfollowWait.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ProgressBarDialog progressBarDialog;
                    progressBarDialog = new ProgressBarDialog(context);
                    progressBarDialog.show();
                    final Map<String, String> params1 = new HashMap<>();
                    params1.put("Command", "UnFollow");
                    String url = Configs.url_login + "unfollow/?" + "key=" + Configs.key_api + "&cookie=" + personInfo.getString("cookie", "")
                            + "&user_id=" + personInfo.getString("userID", "") + "&target_user_id=" + items.get(position).getUserId();
                    StringRequest jsObjRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            Log.e("Unfollow response", response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (jsonObject.getString("status").equals("ok")) {
                                    tempViewHolder.followUnfollowWait.setText("افزودن به علاقه مندی ها");
                                    LayerDrawable background = (LayerDrawable) tempViewHolder.followUnfollowWait.getBackground();
                                    GradientDrawable shape = (GradientDrawable) background.findDrawableByLayerId(R.id.shape_id);
                                    shape.setColor(context.getResources().getColor(R.color.follow_mat));
                                    // As in the follow path, if "following" or "followers" is
                                    // missing from the reply, the status has already been set to
                                    // false before the catch runs.
                                    items.get(position).setStatus(false);
                                    ((Activity) context).setResult(1359, new Intent().putExtra("followCount", jsonObject.getString("following"))
                                            .putExtra("followersCount", jsonObject.getString("followers")));
                                } else {
                                    Toast.makeText(context, "خطا، لطفا مجددا تلاش کنید", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                progressBarDialog.dismiss();
                            }
                            progressBarDialog.dismiss();
                            FollowAdapter.this.notifyDataSetChanged();
                        }
                    }, new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            progressBarDialog.dismiss();
                        }
                    }) {
                        @Override
                        protected Map<String, String> getParams() {
                            Map<String, String> params = new HashMap<>();
                            params.put("command", JsonUtils.crateCommand(params1));
                            return params;
                        }

                        @Override
                        public Map<String, String> getHeaders() throws AuthFailureError {
                            HashMap<String, String> headers = new HashMap<String, String>();
                            headers.put("Content-Type", "application/x-www-form-urlencoded");
                            return headers;
                        }
                    };

                    jsObjRequest.setRetryPolicy(new DefaultRetryPolicy(5000000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                    VolleySingleton.getInstance(context).getRequestQueue().add(jsObjRequest);
                }
            });
        }
        // The avatar and name are set on every bind, after the button, whichever status branch
        // ran.
        viewHolder.imageView.setImageUrl(items.get(position).getImage(), VolleySingleton.getInstance(context).getImageLoader());
        viewHolder.name.setText(items.get(position).getName());

        return convertView;
    }

    /**
     * Caches a row's three child views so a recycled row skips findViewById.
     */
    static class ViewHolder {
        RoundedNetworkImageView imageView;
        TextView name;
        Button followUnfollowWait;
    }
}
