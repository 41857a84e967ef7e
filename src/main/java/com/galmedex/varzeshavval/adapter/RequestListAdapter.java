/*
 * Shows pending requests from other users as rows with a network image, a name, and accept and
 * deny buttons. getView binds each row and sets its click listeners. The name and the image both
 * open ProfilePersonalActivity with the user's id and role as extras, while accept and deny call
 * answer with the matching server method name. answer sends a Volley GET built from Configs, the
 * stored cookie and the signed-in user id. On an "ok" status it removes the item from the shared
 * list and refreshes the rows; any other status or a network error shows a toast.
 */
package com.galmedex.varzeshavval.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;
import com.galmedex.varzeshavval.model.RequestListItem;
import com.galmedex.varzeshavval.view.RoundedNetworkImageView;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter for request list items. Tapping the user image or the name opens that user's profile;
 * accept and deny answer the request.
 */
public class RequestListAdapter extends BaseAdapter {

    private Context context;
    /**
     * This is the caller's own list, not a copy, so removals made in answer also show in the
     * caller's list.
     */
    private ArrayList<RequestListItem> items;
    private JsonUtils utils;
    private RelativeLayout relativeLayout;
    /**
     * Supplies the signed-in user's id placed in the request URL.
     */
    private MainApplication mainApplication;

    /**
     * The application context must be MainApplication. The context itself must be an
     * ActionBarActivity, because the click handlers cast it before starting ProfilePersonalActivity.
     */
    public RequestListAdapter(Context context, ArrayList<RequestListItem> items) {
        this.items = items;
        this.context = context;
        utils = new JsonUtils(context);
        mainApplication = (MainApplication) context.getApplicationContext();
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
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {

        ViewHolder viewHolder;
        // A new row is inflated and its views looked up only once; recycled rows reuse the holder
        // kept in their tag.
        if (view == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = layoutInflater.inflate(R.layout.request_list_item, null);

            viewHolder = new ViewHolder();
            viewHolder.imageView = (RoundedNetworkImageView) view.findViewById(R.id.user_image);
            viewHolder.accept = (ImageView) view.findViewById(R.id.accept);
            viewHolder.deny = (ImageView) view.findViewById(R.id.deny);
            viewHolder.name = (TextView) view.findViewById(R.id.user_name);


            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // The image URL is loaded through the image loader of the shared VolleySingleton.
        viewHolder.imageView.setImageUrl(items.get(position).getImageUrl(), VolleySingleton.getInstance(context).getImageLoader());
        viewHolder.name.setText(items.get(position).getName());

        // Listeners are set again on every bind, even for a recycled row, so each one captures the
        // current position and replaces the listener left by the row's earlier item.
        viewHolder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = items.get(position).getUserId();
                String role = items.get(position).getRoleId();
                Intent gotoProfile = new Intent(context, ProfilePersonalActivity.class);
                gotoProfile.putExtra("userProfileId", id);
                gotoProfile.putExtra("userRoleId", role);
                ((ActionBarActivity)context).startActivity(gotoProfile);
            }
        });

        viewHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String id = items.get(position).getUserId();
                String role = items.get(position).getRoleId();
                Intent gotoProfile = new Intent(context, ProfilePersonalActivity.class);
                gotoProfile.putExtra("userProfileId", id);
                gotoProfile.putExtra("userRoleId", role);
                ((ActionBarActivity)context).startActivity(gotoProfile);
            }
        });

        viewHolder.accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is read at click time, so it is whatever sits at this position in the
                // list then.
                answer(items.get(position), "accept_follow_request");
            }
        });
        viewHolder.deny.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer(items.get(position), "deny_follow_request");
            }
        });

        return view;
    }

    /**
     * Sends the answer to one request in the style of the follow call; accepting makes the
     * requester a follower. An "ok" reply takes the row off the list.
     */
    private void answer(final RequestListItem item, String method) {
        // The URL is the login base, then the method name, then "/?key=" with the API key, the
        // cookie saved under personInfo (an empty string if none was saved), the current user id
        // and the requester's id.
        String url = Configs.url_login + method + "/?key=" + Configs.key_api + "&cookie="
                + context.getSharedPreferences("personInfo", Context.MODE_PRIVATE).getString("cookie", "")
                + "&user_id=" + mainApplication.getUserId_2() + "&target_user_id=" + item.getUserId();
        StringRequest request = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // A reply that is not JSON or lacks "status" throws JSONException, which is
                    // only printed, so the row stays and no toast appears.
                    if (new JSONObject(response).getString("status").equals("ok")) {
                        // The item object itself is removed rather than an index, so the removal
                        // does not depend on where the row sits when the reply arrives.
                        items.remove(item);
                        // Rebinding all rows here also gives their listeners fresh positions after
                        // the removal.
                        notifyDataSetChanged();
                    } else {
                        Toast.makeText(context, "خطا، لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(context, "خطا، لطفا مجددا تلاش کنید", Toast.LENGTH_SHORT).show();
            }
        });
        // Volley delivers both listeners on the main thread, so they can change the adapter and
        // show toasts directly.
        VolleySingleton.getInstance(context).getRequestQueue().add(request);
    }

    /**
     * Holds the four views of a row so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        RoundedNetworkImageView imageView;
        TextView name;
        ImageView deny;
        ImageView accept;
    }
}
