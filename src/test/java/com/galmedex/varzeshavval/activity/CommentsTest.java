package com.galmedex.varzeshavval.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.profile.ProfilePersonalActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J24–J26: a post's comments, writing one, deleting one's own. */
@RunWith(RobolectricTestRunner.class)
public class CommentsTest extends PostsTestBase {

    static void comment(String userId, int postId, String text) throws Exception {
        api("activities_new_comment", "cookie=" + cookie(userId) + "&activity_id=" + postId + "&content=" + URLEncoder.encode(text, "UTF-8"));
    }

    /** The comments screen as a profile's post row opens it, once it shows `rows` rows. */
    static CommentActivity comments(ProfilePersonalActivity profile, int rows) throws Exception {
        ListView list = (ListView) profile.findViewById(R.id.container_list);
        row(list, 1).findViewById(R.id.comment).performClick();
        CommentActivity screen = next(profile, CommentActivity.class);
        final ListView comments = (ListView) screen.findViewById(R.id.other_comments_list);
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
        assertEquals("what a goal", text(row(list, 0), R.id.campaign_des));
        assertEquals("Hadi Farahani", text(row(list, 0), R.id.campaign_name));
        assertEquals("thanks all", text(row(list, 1), R.id.campaign_des));
        assertEquals("Hadi Farahani", text(row(list, 1), R.id.artist_name));

        View send = screen.findViewById(R.id.post_imageView);
        assertFalse(send.isEnabled());
        ((EditText) screen.findViewById(R.id.post)).setText("great match");
        send.performClick();
        waitFor(() -> screen.getString(R.string.waitForConfirm).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", ((EditText) screen.findViewById(R.id.post)).getText().toString());
        assertEquals("great match", stored(postId).getJSONArray("comments").getJSONObject(1).getString("content"));
        assertEquals(app.getUserId_2(), stored(postId).getJSONArray("comments").getJSONObject(1).getString("user"));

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
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.delete).getVisibility());
        View mine = row(list, 2);
        assertEquals(View.VISIBLE, mine.findViewById(R.id.delete).getVisibility());
        mine.findViewById(R.id.delete).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals(1, stored(postId).getJSONArray("comments").length());
        assertEquals("not mine", stored(postId).getJSONArray("comments").getJSONObject(0).getString("content"));

        assertEquals(1364, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("1", result.getStringExtra("commentCount"));
        assertEquals(postId, result.getIntExtra("PostId", 0));
        shadowOf(profile).receiveResult(toComments, 1364, result);
        assertEquals("۱", text(row((ListView) profile.findViewById(R.id.container_list), 1), R.id.comment_count));
    }
}
