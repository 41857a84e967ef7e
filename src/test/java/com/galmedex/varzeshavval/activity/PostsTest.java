/*
 * Robolectric tests drive a profile's posts through the stub server in stubs.Backend: writing a
 * post with a picture and a tag, editing, listing likers, liking, sharing, deleting, failed
 * removal and reporting. Each test seeds users and posts with the PostsTestBase helpers. It opens
 * the screen at an exact row count, acts on a freshly bound row and waits for asynchronous
 * requests. Every test checks both the list shown and the post JSON kept by the server. Results of
 * started screens are forwarded back by hand with receiveResult, so a test peeks the launch intent
 * before consuming it.
 */
package com.galmedex.varzeshavval.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;

import stubs.Backend;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A profile's posts, writing and editing one, like, delete, report, share. */
@RunWith(RobolectricTestRunner.class)
public class PostsTest extends PostsTestBase {

    /** The newest post the user has written. */
    private static JSONObject newest(String userId) throws Exception {
        // Walks all stored posts and keeps the last match in list order; returns null when the
        // user has none.
        JSONObject found = null;
        for (JSONObject p : Backend.start().posts) if (p.optString("user").equals(userId)) found = p;
        return found;
    }

    @Test
    public void aPostWithAPictureAndATaggedPersonReachesTheProfileAndTheServer() throws Exception {
        String friend = other("Arash Tagzadeh");
        String id = user("Mahsa Ebrahimi");
        // Only the header row is expected because this user has no posts yet.
        ProfilePersonalActivity screen = profile(id, 1);
        screen.getSupportActionBar().getCustomView().findViewById(R.id.add_post).performClick();
        // Peeks rather than consumes the launch intent, so it can be handed back with the result
        // once the writer finishes.
        Intent toPost = shadowOf(screen).peekNextStartedActivityForResult().intent;
        final PostActivity write = next(screen, PostActivity.class);
        ((EditText) write.findViewById(R.id.post_text)).setText("match day");

        write.findViewById(R.id.pick_image).performClick();
        // The picker's answer: a picture the app can open (a resource, since Robolectric cannot
        // close a picked file's descriptor on this JDK).
        Uri picture = Uri.parse("android.resource://" + write.getPackageName() + "/" + R.drawable.template);
        // Answers the pending picker request with RESULT_OK and the picture's Uri, as the system
        // picker would.
        shadowOf(write).receiveResult(shadowOf(write).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().setData(picture));
        write.findViewById(R.id.tag_people).performClick();
        TagPeopleActivity tag = next(write, TagPeopleActivity.class);
        // A touch at x=40, y=60 on the image sets the tag's position; the stored tag later reports
        // X as "40.0".
        tag.findViewById(R.id.tag_imageView).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 40, 60, 0));
        ((EditText) tag.findViewById(R.id.searchText)).setText("Tagzadeh");
        tag.findViewById(R.id.search_img).performClick();
        final ListView found = (ListView) tag.findViewById(R.id.lv_stars);
        // The adapter is only set once the search returns, so the wait checks for null first.
        waitFor(() -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        found.performItemClick(found.getAdapter().getView(0, null, found), 0, 0);
        assertEquals("Arash Tagzadeh", ((TextView) tag.findViewById(R.id.txt_id)).getText().toString());
        tag.findViewById(R.id.btn_save).performClick();
        assertTrue(tag.isFinishing());

        write.findViewById(R.id.send_post).performClick();
        waitFor(write::isFinishing);
        // The writer's exact result code is asserted before it is forwarded to the profile, which
        // then appends the new post as row 1 after the header.
        assertEquals(1362, shadowOf(write).getResultCode());
        shadowOf(screen).receiveResult(toPost, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        ListView list = (ListView) screen.findViewById(R.id.container_list);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("match day", body(row(list, 1)));

        JSONObject kept = newest(id);
        assertEquals("match day", kept.getString("body"));
        JSONObject tagged = kept.getJSONArray("tags").getJSONObject(0);
        assertEquals(friend, tagged.getString("UserID"));
        assertEquals("40.0", tagged.getString("X"));
        // Downloads the stored image from its server URL and compares it byte for byte with the
        // picked resource, proving the picture was uploaded unchanged.
        try (InputStream in = new URL(kept.getString("image")).openStream();
             InputStream sent = write.getContentResolver().openInputStream(picture)) {
            assertArrayEquals(sent.readAllBytes(), in.readAllBytes());
        }
        boolean notified = false;
        // Any type "6" activity addressed to the tagged friend for this post's id counts as the
        // notification.
        for (JSONObject a : Backend.start().activities) {
            notified |= a.getString("type").equals("6") && a.getString("to").equals(friend) && a.getInt("post") == kept.getInt("id");
        }
        assertTrue(notified);
    }

    @Test
    public void theOwnerEditsAPostFromItsOptions() throws Exception {
        String id = user("Shirin Moradi");
        int postId = post(id, "old words");
        ProfilePersonalActivity screen = profile(id, 2);
        ListView list = (ListView) screen.findViewById(R.id.container_list);
        // On the owner's own post, option 0 opens the editor, started for a result with request
        // code 1300.
        pickOption(row(list, 1), 0);
        Intent toEdit = shadowOf(screen).peekNextStartedActivityForResult().intent;
        assertEquals(1300, shadowOf(screen).peekNextStartedActivityForResult().requestCode);
        final PostActivity edit = next(screen, PostActivity.class);
        EditText text = (EditText) edit.findViewById(R.id.post_text);
        // The editor is pre-filled with the post's current text.
        assertEquals("old words", text.getText().toString());
        text.setText("new words");
        edit.findViewById(R.id.send_post).performClick();
        waitFor(edit::isFinishing);
        // The editor's result is delivered to the profile, which updates row 1 in place and keeps
        // the count at 2.
        shadowOf(screen).receiveResult(toEdit, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("new words", body(row(list, 1)));
        assertEquals("new words", stored(postId).getString("body"));
    }

    @Test
    public void thePeopleWhoLikedAPostAreListed() throws Exception {
        user("Reza Hosseini");
        // As a post row's moreLike opens it for a post with more than five likers (data post 1).
        final LikerActivity likers = org.robolectric.Robolectric.buildActivity(LikerActivity.class, new Intent()
                .putExtra("userProfileId", app.getUserId_2()).putExtra("userRoleId", app.getRoleId()).putExtra("postId", 1))
                .setup().get();
        final ListView list = (ListView) likers.findViewById(R.id.lv_stars);
        waitFor(() -> list.getAdapter().getCount() == 7);
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("پرسپولیس", ((TextView) first.findViewById(R.id.user_name)).getText().toString());
        // Tapping the last liker (position 6) starts that user's profile with their id as
        // userProfileId.
        list.performItemClick(first, 6, 6);
        Intent profile = shadowOf(likers).getNextStartedActivity();
        assertEquals(ProfilePersonalActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("2004", profile.getStringExtra("userProfileId"));
    }

    @Test
    public void aTabsPostKeepsAndSendsItsLikeAndOpensItsComments() throws Exception {
        String author = other("Jalal Honari");
        // Created with type=2 rather than through post(), which uses type=1, so that it appears on
        // the honours screen.
        int postId = api("activities_new_activity", "cookie=" + cookie(author) + "&type=2&content=cup")
                .getJSONObject("activity").getInt("PostID");
        String me = user("Golnar Vafaei");
        // HonorActivity is opened for the author with role "3"; its list holds a header and this
        // one post.
        HonorActivity honours = org.robolectric.Robolectric.buildActivity(HonorActivity.class, new Intent()
                .putExtra("userProfileId", author).putExtra("userRoleId", "3")).setup().get();
        final ListView list = (ListView) honours.findViewById(R.id.container_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        row(list, 1).findViewById(R.id.like).performClick();
        // The row is bound again, so the like count and the pressed icon come from the adapter's
        // updated data.
        android.view.View rebound = row(list, 1);
        assertEquals("۱", ((TextView) rebound.findViewById(R.id.like_count)).getText().toString());
        assertEquals(R.drawable.like_pressed, shadowOf(((android.widget.ImageView) rebound.findViewById(R.id.like)).getDrawable()).getCreatedFromResId());
        // The row is checked at once, while the server's copy of the like is waited for.
        waitFor(() -> Backend.contains(stored(postId).getJSONArray("likes"), me));

        rebound.findViewById(R.id.comment).performClick();
        CommentActivity comments = next(honours, CommentActivity.class);
        ListView rows = (ListView) comments.findViewById(R.id.other_comments_list);
        assertEquals("cup", body(row(rows, 0)));
        assertEquals("Jalal Honari", ((TextView) row(rows, 0).findViewById(R.id.campaign_name)).getText().toString());
    }

    /**
     * Reads the post text of a row, which both profile rows and comment rows keep in campaign_des.
     */
    private static String body(android.view.View row) {
        return ((TextView) row.findViewById(R.id.campaign_des)).getText().toString();
    }

    @Test
    public void aProfileShowsItsPostsNewestFirst() throws Exception {
        String id = user("Parisa Nouri");
        for (int i = 1; i <= 12; i++) post(id, "post " + i);
        // The first page holds 10 of the 12 posts plus the header row.
        ProfilePersonalActivity screen = profile(id, 1 + 10);
        final ListView list = (ListView) screen.findViewById(R.id.container_list);
        // The end of the first page in sight brings the second, below it.
        list.setSelection(10);
        // A real layout is needed for the list to settle its visible positions, so scrolling to
        // row 10 can bring the second page.
        list.layout(0, 0, 1080, 1920);
        waitFor(() -> list.getAdapter().getCount() == 1 + 12);
        // Newest first: row i holds "post " + (13 - i). For example, row 1 is post 12 and row 12
        // is post 1.
        for (int i = 1; i <= 12; i++) assertEquals("post " + (13 - i), body(row(list, i)));
        assertEquals("Parisa Nouri", ((TextView) row(list, 1).findViewById(R.id.campaign_name)).getText().toString());
        // The header row shows the profile's name in display_name, and post rows show it in
        // campaign_name.
        assertEquals("Parisa Nouri", ((TextView) row(list, 0).findViewById(R.id.display_name)).getText().toString());
    }

    @Test
    public void aLikeIsKeptOnceAndASecondOneIsRefused() throws Exception {
        String author = other("Kaveh Amini");
        int postId = post(author, "like me");
        String me = user("Leila Sadeghi");
        ProfilePersonalActivity screen = profile(author, 2);
        ListView list = (ListView) screen.findViewById(R.id.container_list);
        android.view.View row = row(list, 1);
        row.findViewById(R.id.like).performClick();
        // Waits for the like-accepted toast, which appears only after the server answers.
        waitFor(() -> "لایک شد".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("۱", ((TextView) row.findViewById(R.id.like_count)).getText().toString());
        assertTrue(Backend.contains(stored(postId).getJSONArray("likes"), me));
        // A second tap on the same row is refused with a toast, and the server still holds a
        // single like.
        row.findViewById(R.id.like).performClick();
        waitFor(() -> "شما قبلا این پست را لایک کرده اید".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, stored(postId).getJSONArray("likes").length());
    }

    @Test
    public void sharingAPostSendsItsAddress() throws Exception {
        String id = user("Babak Rostami");
        int postId = post(id, "share me");
        ProfilePersonalActivity screen = profile(id, 2);
        ListView list = (ListView) screen.findViewById(R.id.container_list);
        row(list, 1).findViewById(R.id.share).performClick();
        // getNextStartedActivity consumes the chooser. Its inner EXTRA_INTENT holds the text
        // shared, the server base followed by "post/" and the id.
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent text = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Backend.start().base + "post/" + postId, text.getStringExtra(Intent.EXTRA_TEXT));

        // The comments screen's post row shares the same address.
        row(list, 1).findViewById(R.id.comment).performClick();
        CommentActivity comments = next(screen, CommentActivity.class);
        // Row 0 of the comments screen is the post itself, and its share button gives the same
        // address.
        row((ListView) comments.findViewById(R.id.other_comments_list), 0).findViewById(R.id.share).performClick();
        text = shadowOf(comments).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Backend.start().base + "post/" + postId, text.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void theOwnerDeletesAPostAfterConfirming() throws Exception {
        String id = user("Neda Karimi");
        int kept = post(id, "keep");
        // The later post is the newest, so it sits in row 1 and is the one the delete button
        // removes.
        int gone = post(id, "delete me");
        ProfilePersonalActivity screen = profile(id, 3);
        final ListView list = (ListView) screen.findViewById(R.id.container_list);
        row(list, 1).findViewById(R.id.delete).performClick();
        // Nothing is sent until the confirmation dialog's positive button is pressed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertNull(stored(gone));
        assertEquals("keep", body(row(list, 1)));
        assertEquals(kept, stored(kept).getInt("id"));

        // The post options' remove is confirmed too; the server drops the post, and it stays gone.
        pickOption(row(list, 1), 1);
        assertEquals(screen.getString(R.string.confirmDelete), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertNull(stored(kept));
        // Loads the profile again from the server and waits for the header alone, showing the
        // removed post is not returned.
        profile(id, 1);
    }

    @Test
    public void twoPostsDeletedOneAfterTheOtherAreTheOnesTapped() throws Exception {
        String id = user("Saman Alavi");
        int oldest = post(id, "oldest");
        int middle = post(id, "middle");
        int newest = post(id, "newest");
        ProfilePersonalActivity screen = profile(id, 4);
        final ListView list = (ListView) screen.findViewById(R.id.container_list);
        // Row 2 is bound before the first delete, so this view still holds the middle post when
        // its delete is tapped.
        android.view.View second = row(list, 2);
        row(list, 1).findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second is tapped while the first's delete is on its way.
        second.findViewById(R.id.delete).performClick();
        android.app.AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // Waits for the first delete to finish before confirming the second, so both requests run
        // in order against the tapped posts.
        waitFor(() -> list.getAdapter().getCount() == 3);
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        // Both tapped posts are gone from the server and the oldest remains, showing the second
        // delete used the middle post's id and not a shifted position.
        assertNull(stored(newest));
        assertNull(stored(middle));
        assertEquals(oldest, stored(oldest).getInt("id"));
        assertEquals("oldest", body(row(list, 1)));
    }

    @Test
    public void aRemoveTheServerRefusesLeavesTheRow() throws Exception {
        String id = user("Nima Rahimi");
        int postId = post(id, "gone elsewhere");
        ProfilePersonalActivity screen = profile(id, 2);
        // The post is deleted on the server behind the screen's back, so the screen's own remove
        // request is refused.
        api("activities_delete_activity", "cookie=" + cookie(id) + "&activity_id=" + postId);
        ListView list = (ListView) screen.findViewById(R.id.container_list);
        pickOption(row(list, 1), 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal shows the error toast and leaves both rows in place.
        waitFor(() -> "خطا، لطفا مجددا تلاش کنید".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void othersPostsOfferNoDeleteAndTheirReportIsConfirmedFirst() throws Exception {
        String author = other("Omid Jafari");
        int postId = post(author, "report me");
        final String me = user("Sima Kazemi");
        ProfilePersonalActivity screen = profile(author, 2);
        ListView list = (ListView) screen.findViewById(R.id.container_list);
        android.view.View row = row(list, 1);
        // On another user's post the delete button is hidden, and option 0 is report.
        assertEquals(android.view.View.GONE, row.findViewById(R.id.delete).getVisibility());
        pickOption(row, 0);
        assertEquals("آیا از گزارش تخلف این مطلب مطمئن هستید؟",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The report is recorded in the post's reports array, which may not exist until the first
        // report, hence the has() check.
        waitFor(() -> stored(postId).has("reports") && Backend.contains(stored(postId).getJSONArray("reports"), me));
        // Reporting changes neither the list nor the post's stored text.
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("report me", stored(postId).getString("body"));
    }
}
