/*
 * Robolectric tests cover the app's notification list, the post a notification opens, the
 * follow-request list and a profile's posts grid, all against the in-process stub server in
 * stubs.Backend. Each test seeds users, posts and activities through the PostsTestBase helpers and
 * raw api calls. It then opens a screen and uses waitFor until the asynchronous loads settle.
 * Finally it checks both the rendered rows and the server's stored JSON. Reaching the notification
 * list goes through the profile screen, so the helper must know the profile's expected row count
 * first.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Notifications and a notified post, follow requests, a profile's posts as a grid. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest extends PostsTestBase {

    /**
     * Reads the text of a TextView inside a bound row; the id must name a TextView in that row, or
     * the cast or lookup throws.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /** The notifications, as the profile's notification icon opens them, once `rows` rows show. */
    private UserActivityListActivity notifications(String id, int rows) throws Exception {
        // Counts the user's posts on the stub server so profile() can wait for the exact count:
        // one header row plus one row per post. For example, one post means waiting for 2 rows,
        // and a wrong count would make that wait never succeed.
        int posts = 0;
        for (JSONObject p : Backend.start().posts) if (p.getString("user").equals(id)) posts++;
        ProfilePersonalActivity profile = profile(id, 1 + posts);
        // The notification icon sits in the action bar's custom view, not in the activity layout,
        // so it is looked up there.
        profile.getSupportActionBar().getCustomView().findViewById(R.id.notification_fl).performClick();
        final UserActivityListActivity screen = next(profile, UserActivityListActivity.class);
        final ListView list = (ListView) screen.findViewById(R.id.lv_stars);
        // Both conditions are needed: with rows == 0 the row count alone would match the
        // still-empty adapter before the load has even run.
        waitFor(() -> screen.findViewById(R.id.progressBar).getVisibility() == View.GONE && list.getAdapter().getCount() == rows);
        return screen;
    }

    @Test
    public void likesAndCommentsAreNotifiedAndOpenTheirPost() throws Exception {
        // The like is sent before the comment, so the list shows the comment first (row 0) and the
        // like second (row 1).
        String fan = other("Kian Abbasi");
        String id = user("Roya Saberi");
        int postId = post(id, "my derby photo");
        api("like_activity", "cookie=" + cookie(fan) + "&activity_id=" + postId);
        CommentsTest.comment(fan, postId, "nice shot");
        UserActivityListActivity screen = notifications(id, 2);
        ListView list = (ListView) screen.findViewById(R.id.lv_stars);
        View commented = row(list, 0);
        assertEquals("Kian Abbasi", text(commented, R.id.user_name));
        assertEquals("برای مطلب شما پیام گذاشت.", text(commented, R.id.user_activity));
        assertEquals("مطلب شما را پسندید.", text(row(list, 1), R.id.user_activity));

        // Tapping the post image of the comment row opens the notified post. Its list holds the
        // post itself at position 0 and the comment below it.
        commented.findViewById(R.id.post_image).performClick();
        NotificationCommentActivity post = next(screen, NotificationCommentActivity.class);
        final ListView comments = (ListView) post.findViewById(R.id.other_comments_list);
        waitFor(() -> comments.getAdapter().getCount() == 2);
        assertEquals("my derby photo", text(row(comments, 0), R.id.campaign_des));
        // The post row shows its author in campaign_name, while the comment row at position 1 uses
        // artist_name.
        assertEquals("Roya Saberi", text(row(comments, 0), R.id.campaign_name));
        assertEquals("nice shot", text(row(comments, 1), R.id.campaign_des));
        assertEquals("Kian Abbasi", text(row(comments, 1), R.id.artist_name));
    }

    @Test
    public void aReplyOnANotifiedPostIsKeptShownAndNotifiesItsAuthor() throws Exception {
        String author = other("Dariush Mehr");
        String id = user("Yasaman Tehrani");
        // The post belongs to the other user, and the notification is inserted straight into the
        // server's activities rather than produced through the API.
        final int postId = post(author, "look who is here");
        // The author tagged this user in the post.
        Backend.start().activities.add(new JSONObject().put("type", "6").put("to", id).put("from", author)
                .put("post", postId).put("date", String.valueOf(System.currentTimeMillis() / 1000)).put("seen", false));
        UserActivityListActivity screen = notifications(id, 1);
        row((ListView) screen.findViewById(R.id.lv_stars), 0).findViewById(R.id.post_image).performClick();
        NotificationCommentActivity post = next(screen, NotificationCommentActivity.class);
        final ListView comments = (ListView) post.findViewById(R.id.other_comments_list);
        waitFor(() -> comments.getAdapter().getCount() == 1);
        row(comments, 0).findViewById(R.id.share).performClick();
        // The share starts a chooser whose EXTRA_INTENT carries the post address: the server base
        // followed by "post/" and the id.
        Intent shared = shadowOf(post).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Backend.start().base + "post/" + postId, shared.getStringExtra(Intent.EXTRA_TEXT));
        EditText box = (EditText) post.findViewById(R.id.post);
        box.setText("thanks for the tag");
        // In this screen post_imageView is the send button for the text typed into the post box.
        post.findViewById(R.id.post_imageView).performClick();
        // The reply is appended after the post row, so the count goes from 1 to 2 and the reply
        // sits at position 1.
        waitFor(() -> comments.getAdapter().getCount() == 2);
        assertEquals("thanks for the tag", text(row(comments, 1), R.id.campaign_des));
        assertEquals(post.getString(R.string.waitForConfirm), ShadowToast.getTextOfLatestToast());
        assertEquals("", box.getText().toString());
        // The reply is the post's first stored comment, so index 0 must name this user as its
        // author.
        assertEquals(id, stored(postId).getJSONArray("comments").getJSONObject(0).getString("user"));
        boolean notified = false;
        // Scans every activity and ORs the result, so any single matching type "2" entry from the
        // replier to the author for this post is enough.
        for (JSONObject a : Backend.start().activities) {
            notified |= a.getString("type").equals("2") && a.getString("to").equals(author) && a.getString("from").equals(id) && a.getInt("post") == postId;
        }
        assertTrue(notified);
    }

    @Test
    public void followRequestsOfAPrivateProfileAreAcceptedOrDenied() throws Exception {
        String first = other("Pouya Akbari");
        String second = other("Mina Yazdani");
        String id = user("Hoda Sharifi");
        // The private flag is set before the follows, so each follow ends up as a pending request
        // on the user rather than as a follower.
        Backend.start().users.get(id).put("private", true);
        api("follow", "cookie=" + cookie(first) + "&user_id=" + first + "&target_user_id=" + id);
        api("follow", "cookie=" + cookie(second) + "&user_id=" + second + "&target_user_id=" + id);
        // Requests do not appear as notification rows, so the list waits for 0 rows and the
        // requests show only in the header's count.
        UserActivityListActivity screen = notifications(id, 0);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.header_request).getVisibility());
        assertEquals("2", text(screen.findViewById(R.id.header_request), R.id.req_count));

        screen.findViewById(R.id.header_request).performClick();
        RequestListActivity requests = next(screen, RequestListActivity.class);
        final ListView list = (ListView) requests.findViewById(R.id.lv_stars);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The first request sent is listed first. Accepting removes its row, and the remaining row
        // is then the second requester, who is denied.
        assertEquals("Pouya Akbari", text(row(list, 0), R.id.user_name));
        row(list, 0).findViewById(R.id.accept).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        row(list, 0).findViewById(R.id.deny).performClick();
        waitFor(() -> list.getAdapter().getCount() == 0);

        JSONObject me = Backend.start().users.get(id);
        assertTrue(Backend.contains(me.getJSONArray("followers"), first));
        assertFalse(Backend.contains(me.getJSONArray("followers"), second));
        // Both answers empty the stored requests, but only the accepted user is added to the
        // followers.
        assertEquals(0, me.getJSONArray("requests").length());
    }

    @Test
    public void aProfilesPostsShowAsAGridWithTheUnseenNotificationCount() throws Exception {
        String fan = other("Saeed Najafi");
        String id = user("Taraneh Azizi");
        post(id, "grid one");
        // The second post is the newest. Its one comment gives the user exactly one unseen
        // notification, which the badge below shows.
        int second = post(id, "grid two");
        CommentsTest.comment(fan, second, "first!");
        // The grid is opened directly with the same extras the app passes (userProfileId,
        // userRoleId).
        GridViewPostsActivity grid = Robolectric.buildActivity(GridViewPostsActivity.class,
                new Intent().putExtra("userProfileId", id).putExtra("userRoleId", app.getRoleId())).setup().get();
        final GridView cells = (GridView) grid.findViewById(R.id.GridView);
        waitFor(() -> cells.getAdapter().getCount() == 2);
        TextView badge = (TextView) grid.getSupportActionBar().getCustomView().findViewById(R.id.notfication_count);
        assertEquals("1", badge.getText().toString());
        // Cell 0 holds the newest post, and tapping its image opens the comments screen with the
        // post row followed by its single comment.
        View cell = cells.getAdapter().getView(0, null, cells);
        assertEquals("grid two", text(cell, R.id.body));
        cell.findViewById(R.id.user_image).performClick();
        CommentActivity post = next(grid, CommentActivity.class);
        final ListView comments = (ListView) post.findViewById(R.id.other_comments_list);
        waitFor(() -> comments.getAdapter().getCount() == 2);
        assertEquals("grid two", text(row(comments, 0), R.id.campaign_des));
        assertEquals("first!", text(row(comments, 1), R.id.campaign_des));

        // Reading the notifications clears the count.
        notifications(id, 1);
        // A fresh grid is built because the first one has already drawn its badge; the new one
        // must read the count again after the notifications were viewed.
        GridViewPostsActivity again = Robolectric.buildActivity(GridViewPostsActivity.class,
                new Intent().putExtra("userProfileId", id).putExtra("userRoleId", app.getRoleId())).setup().get();
        final GridView cellsAgain = (GridView) again.findViewById(R.id.GridView);
        waitFor(() -> cellsAgain.getAdapter().getCount() == 2);
        assertEquals(View.GONE, again.getSupportActionBar().getCustomView().findViewById(R.id.notfication_count).getVisibility());
    }

    @Test
    public void aPrivateProfilesGridIsHiddenFromThoseWhoDoNotFollowIt() throws Exception {
        String owner = other("Nazanin Habibi");
        post(owner, "for followers");
        Backend.start().users.get(owner).put("private", true);
        // Signs in a second user, so the grid is viewed by someone who does not follow the private
        // owner.
        user("Vahid Kamali");
        GridViewPostsActivity grid = Robolectric.buildActivity(GridViewPostsActivity.class,
                new Intent().putExtra("userProfileId", owner).putExtra("userRoleId", app.getRoleId())).setup().get();
        GridView cells = (GridView) grid.findViewById(R.id.GridView);
        // A fixed idle is used because the expected count is 0: waiting for 0 would pass at once,
        // before any load had run.
        idle(500);
        assertEquals(0, cells.getAdapter().getCount());
        // The viewer is added to the followers directly on the server, and a new grid is built so
        // the posts are fetched again under the new follower list.
        Backend.start().users.get(owner).getJSONArray("followers").put(app.getUserId_2());
        grid = Robolectric.buildActivity(GridViewPostsActivity.class,
                new Intent().putExtra("userProfileId", owner).putExtra("userRoleId", app.getRoleId())).setup().get();
        final GridView shown = (GridView) grid.findViewById(R.id.GridView);
        waitFor(() -> shown.getAdapter().getCount() == 1);
    }
}
