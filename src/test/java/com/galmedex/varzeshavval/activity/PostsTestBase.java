package com.galmedex.varzeshavval.activity;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.galmedex.varzeshavval.AppTestSupport;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;
import com.galmedex.varzeshavval.helper.MainApplication;

import org.json.JSONObject;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.net.URLEncoder;

import stubs.Backend;


/** Set-up shared by the posts, comments and notifications tests. */
public abstract class PostsTestBase extends AppTestSupport {

    MainApplication app;

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
    }

    /** A signed-in user, with the application set up as MainPageActivityLoader leaves it. */
    String user(String name) throws Exception {
        String id = signedIn(newMobile(), name);
        app.setUserId(id);
        app.setRoleId("null");
        app.setUsrCredit("0");
        app.setFullName(name);
        app.setUserImage(Backend.start().users.get(id).getString("avatar"));
        return id;
    }

    /** Another registered user, who does not use this device. */
    static String other(String name) throws Exception {
        String mobile = newMobile();
        api("register_user", "username=" + mobile);
        String code = Backend.start().userByMobile(mobile).getString("code");
        JSONObject session = api("activate_user", "username=" + mobile + "&activation_code=" + code);
        api("update_user", "cookie=" + session.getString("cookie") + "&display_name=" + URLEncoder.encode(name, "UTF-8"));
        return session.getString("user_id");
    }

    static String cookie(String id) throws Exception {
        return Backend.start().users.get(id).getString("cookie");
    }

    /** A post written through the user API (set-up); returns its id. */
    static int post(String userId, String body) throws Exception {
        return api("activities_new_activity", "cookie=" + cookie(userId) + "&type=1&content=" + URLEncoder.encode(body, "UTF-8"))
                .getJSONObject("activity").getInt("PostID");
    }

    static JSONObject stored(int postId) throws Exception {
        for (JSONObject p : Backend.start().posts) if (p.optInt("id") == postId) return p;
        return null;
    }

    /** The profile screen as the app opens it (userProfileId, userRoleId), once it shows `rows` rows. */
    ProfilePersonalActivity profile(String id, final int rows) throws Exception {
        ProfilePersonalActivity screen = Robolectric.buildActivity(ProfilePersonalActivity.class,
                new Intent().putExtra("userProfileId", id).putExtra("userRoleId", app.getRoleId())).setup().get();
        final ListView list = (ListView) screen.findViewById(R.id.container_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return screen;
    }

    static View row(ListView list, int position) {
        View row = list.getAdapter().getView(position, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        return row;
    }

    /** Picks an item of a post's options as a finger does: a touch arms the spinner, then the pick. */
    static void pickOption(View row, int position) throws Exception {
        Spinner spinner = (Spinner) row.findViewById(R.id.spinner);
        spinner.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        spinner.setSelection(position);
        row.layout(0, 0, 1080, row.getMeasuredHeight());
        idle(100);
    }
}
