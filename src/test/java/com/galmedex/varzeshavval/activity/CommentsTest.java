/*
 * Robolectric tests of the comments screen opened from a post row on a profile, run against the
 * test backend. Set-up goes through the user API and the PostsTestBase helpers. Each test then
 * checks what the screen lists and what the backend has stored, and for deletion, the result
 * handed back to the profile. The lists show the post itself as row 0 and its comments from row 1
 * on.
 */
package com.galmedex.varzeshavval.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import stubs.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A post's comments, writing one, deleting one's own. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends PostsTestBase {

    /**
     * Adds a comment straight through the user API with the writer's cookie; the text is
     * URL-encoded so that spaces survive the query string.
     */
    static void comment(String userId, int postId, String text) throws Exception {
        api("activities_new_comment", "cookie=" + cookie(userId) + "&activity_id=" + postId + "&content=" + URLEncoder.encode(text, "UTF-8"));
    }

    /** The comments screen as a profile's post row opens it, once it shows `rows` rows. */
    static CommentActivity comments(ProfilePersonalActivity profile, int rows) throws Exception {
        ListView list = (ListView) profile.findViewById(R.id.container_list);
        // The comment icon on row 1 of the profile list opens the screen, and next builds it from
        // the intent the profile started.
        row(list, 1).findViewById(R.id.comment).performClick();
        CommentActivity screen = next(profile, CommentActivity.class);
        final ListView comments = (ListView) screen.findViewById(R.id.other_comments_list);
        // rows includes the post's own row, so a post with one comment waits for 2.
        waitFor(() -> comments.getAdapter().getCount() == rows);
        return screen;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aPostsCommentsShowUnderItAndANewOneIsKept() throws Exception {
        String author = other("Hadi Farahani");
        int postId = post(author, "what a goal");
        comment(author, postId, "thanks all");
        user("Zahra Mohammadi");
        CommentActivity screen = comments(profile(author, 2), 2);
        ListView list = (ListView) screen.findViewById(R.id.other_comments_list);
        // Row 0 repeats the post and its author; comment rows show their writer in artist_name
        // instead.
        assertEquals("what a goal", text(row(list, 0), R.id.campaign_des));
        assertEquals("Hadi Farahani", text(row(list, 0), R.id.campaign_name));
        assertEquals("thanks all", text(row(list, 1), R.id.campaign_des));
        assertEquals("Hadi Farahani", text(row(list, 1), R.id.artist_name));

        View send = screen.findViewById(R.id.post_imageView);
        // The send button stays disabled while the input is empty.
        assertFalse(send.isEnabled());
        ((EditText) screen.findViewById(R.id.post)).setText("great match");
        send.performClick();
        // After the confirmation toast, the input is cleared and the new comment is stored second,
        // written by the signed-in user.
        waitFor(() -> screen.getString(R.string.waitForConfirm).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) screen.findViewById(R.id.post)).getText().toString());
        assertEquals("great match", stored(postId).getJSONArray("comments").getJSONObject(1).getString("content"));
        assertEquals(app.getUserId_2(), stored(postId).getJSONArray("comments").getJSONObject(1).getString("user"));

        // A fresh screen loads from the backend, so its third row proves the comment was kept and
        // not only shown.
        ListView again = (ListView) comments(profile(author, 2), 3).findViewById(R.id.other_comments_list);
        assertEquals("great match", text(row(again, 2), R.id.campaign_des));
    }

    @Test
    public void theWriterDeletesTheirCommentAndTheProfileShowsTheNewCount() throws Exception {
        String reader = other("Elham Rahmani");
        String id = user("Farid Ghasemi");
        int postId = post(id, "comment here");
        comment(reader, postId, "not mine");
        comment(id, postId, "mine");
        ProfilePersonalActivity profile = profile(id, 2);
        CommentActivity screen = comments(profile, 3);
        Intent toComments = screen.getIntent();
        final ListView list = (ListView) screen.findViewById(R.id.other_comments_list);
        // Only the signed-in user's own comment offers delete.
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.delete).getVisibility());
        View mine = row(list, 2);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.delete).getVisibility());
        mine.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(1, stored(postId).getJSONArray("comments").length());
        assertEquals("not mine", stored(postId).getJSONArray("comments").getJSONObject(0).getString("content"));

        // Deleting leaves a result for the profile that holds the new comment count as a string
        // and the post id. Passing it back updates that row's count, which the profile shows in
        // Persian digits.
        assertEquals(1364, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("1", result.getStringExtra("commentCount"));
        assertEquals(postId, result.getIntExtra("PostId", 0));
        shadowOf(profile).receiveResult(toComments, 1364, result);
        assertEquals("۱", text(row((ListView) profile.findViewById(R.id.container_list), 1), R.id.comment_count));
    }

    @Test
    public void twoCommentsDeletedOneAfterTheOtherAreTheOnesTappedAndTheListKeepsItsPlace() throws Exception {
        String id = user("Arman Zand");
        int postId = post(id, "many replies");
        comment(id, postId, "first");
        comment(id, postId, "second");
        comment(id, postId, "third");
        for (int i = 4; i <= 12; i++) comment(id, postId, "reply " + i);
        CommentActivity screen = comments(profile(id, 2), 13);
        final ListView list = (ListView) screen.findViewById(R.id.other_comments_list);
        // The rows are taken before scrolling, so the later taps go to these same views even after
        // the list has moved.
        View first = row(list, 1);
        View second = row(list, 2);
        // Scrolls so that the first visible row lies past both comments about to be deleted.
        list.setSelection(6);
        layout(list);
        int shown = list.getFirstVisiblePosition();
        assertTrue(shown > 2);

        first.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The second is tapped while the first's delete is on its way.
        second.findViewById(R.id.delete).performClick();
        // The second dialog is kept and confirmed only after the first deletion has refreshed the
        // list.
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        waitFor(() -> list.getAdapter().getCount() == 12);
        // The list stays where the user was.
        layout(list);
        assertEquals(shown, list.getFirstVisiblePosition());

        // Confirming now must delete "second", the comment that was tapped, even though the rows
        // have shifted; "third" ends up first.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 11);
        JSONArray kept = stored(postId).getJSONArray("comments");
        assertEquals(10, kept.length());
        assertEquals("third", kept.getJSONObject(0).getString("content"));
        assertEquals("third", text(row(list, 1), R.id.campaign_des));
    }

    /**
     * Gives the list a fixed size and lays it out, so that getFirstVisiblePosition reflects the
     * selection and the scroll positions can be compared.
     */
    private static void layout(ListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 600);
    }

    @Test
    public void aCommentListThatFailsOrIsRefusedTakesItsSpinnerAway() throws Exception {
        String id = user("Kimia Ansari");
        int postId = post(id, "soon gone");
        ProfilePersonalActivity profile = profile(id, 2);
        View commentIcon = row((ListView) profile.findViewById(R.id.container_list), 1).findViewById(R.id.comment);

        // Failures last until the test ends or failing is cleared. The first open therefore gets a
        // Volley error: the loading dialog goes away and a retry mark appears.
        serverFails("/api/user/get_comment_list");
        commentIcon.performClick();
        final CommentActivity failed = next(profile, CommentActivity.class);
        waitFor(() -> !failed.dialog.isShowing());
        waitFor(() -> texts(failed).contains("↺"));

        // The post is deleted meanwhile: the server answers "error".
        Backend.start().failing.clear();
        // With the post deleted through the API, the next comment list request is refused.
        api("activities_delete_activity", "cookie=" + cookie(id) + "&activity_id=" + postId);
        commentIcon.performClick();
        final CommentActivity refused = next(profile, CommentActivity.class);
        waitFor(() -> !refused.dialog.isShowing());
        // A refused list also dismisses the dialog, and the list is left with a single row.
        assertEquals(1, ((ListView) refused.findViewById(R.id.other_comments_list)).getAdapter().getCount());
    }
}
