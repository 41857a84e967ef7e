/*
 * Exercises the profile footer tabs (honours, movies, news), the stars' news feed with its
 * pull-to-refresh and picture loading, and the celebrities grid. Each test runs against the stub
 * Backend with a user signed in through ProfileScreens. Tabs are built by the tab helper with role
 * "3" and a profile id. Rows on screen are read after layout, and rows that may lie off screen are
 * built through the adapter's getView. Some tests make a backend request fail before the screen
 * opens, to cover what the screens do when the first page never comes. One test adds a post and
 * removes it in a finally block, so later tests see the seeded posts.
 */
package com.galmedex.varzeshavval.activity.profile;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.ArtistsActivity;
import com.galmedex.varzeshavval.activity.CommentActivity;
import com.galmedex.varzeshavval.activity.FollowerActivity;
import com.galmedex.varzeshavval.activity.HonorActivity;
import com.galmedex.varzeshavval.activity.LoginActivity;
import com.galmedex.varzeshavval.activity.MoviesActivity;
import com.galmedex.varzeshavval.activity.NewsActivity;
import com.galmedex.varzeshavval.activity.PostActivity;
import com.galmedex.varzeshavval.activity.StarNewsActivity;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.model.Comment;
import com.galmedex.varzeshavval.view.PullToRefreshListView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import stubs.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The honours, movies and news tabs; stars' news; celebrities. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTabsTest extends ProfileScreens {


    /** A profile tab opened as the profile screens' footer tabs open it. */
    private static <T extends android.app.Activity> ListView tab(Class<T> screen, String profileId) throws Exception {
        // Every tab is opened with role "3" and the given profile id, and the helper hands back
        // only the tab's container_list.
        T tab = Robolectric.buildActivity(screen, new Intent().putExtra("userProfileId", profileId)
                .putExtra("userRoleId", "3")).setup().get();
        return (ListView) tab.findViewById(R.id.container_list);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theHonoursTabShowsTheProfileAndItsHonoursAndFollowsIt() throws Exception {
        final String me = signedInAs("Tab Visitor");
        final ListView list = tab(HonorActivity.class, "2001");
        // At least the header row and one honour; row 1, just under the header, is the first
        // honour.
        waitFor(() -> list.getAdapter().getCount() >= 2);
        layout(list);
        View header = list.getChildAt(0);
        assertEquals("قهرمانی لیگ برتر با پرسپولیس", text(list.getChildAt(1), R.id.campaign_des));
        assertEquals("افزودن به علاقه مندی ها", text(header, R.id.follow_setting));

        header.findViewById(R.id.follow_setting).performClick();
        // The follow reaches the backend first. After that, the adapter's header item, a Comment
        // at position 0, gets follow status "1". Only then does a fresh layout show the removal
        // label.
        waitFor(() -> Backend.contains(Backend.start().users.get("2001").getJSONArray("followers"), me));
        waitFor(() -> "1".equals(((Comment) list.getAdapter().getItem(0)).getFollowStatus()));
        layout(list);
        assertEquals("حذف", text(list.getChildAt(0), R.id.follow_setting));

        // The header's followers text starts FollowerActivity for result with followType "2". The
        // activity is taken from the list's context, because the tab helper returns only the list.
        list.getChildAt(0).findViewById(R.id.followers_text).performClick();
        ShadowActivity.IntentForResult followers = shadowOf((android.app.Activity) list.getContext()).getNextStartedActivityForResult();
        assertEquals(FollowerActivity.class.getName(), followers.intent.getComponent().getClassName());
        assertEquals("2", followers.intent.getStringExtra("followType"));
    }

    @Test
    public void theMoviesAndNewsTabsShowTheirOwnPostsUnderTheHeader() throws Exception {
        signedInAs("Movie Visitor");
        final ListView movies = tab(MoviesActivity.class, "2003");
        // Each tab shows exactly the header plus one post of its own kind for profile 2003. The
        // row under the header carries that post's text.
        waitFor(() -> movies.getAdapter().getCount() == 2);
        layout(movies);
        assertEquals("فیلم گل های فصل", text(movies.getChildAt(1), R.id.campaign_des));
        final ListView news = tab(NewsActivity.class, "2003");
        waitFor(() -> news.getAdapter().getCount() == 2);
        layout(news);
        assertEquals("آماده بازی هفته بعد هستیم", text(news.getChildAt(1), R.id.campaign_des));
    }

    @Test
    public void theStarsNewsOpensFromAStarsMenuAndItsPostsOpenTheirComments() throws Exception {
        signedInAs("News Reader");
        ProfileFanBallActivity profile = fanProfile("2003");
        final ListView profileList = (ListView) profile.findViewById(R.id.container_list);
        waitFor(() -> profileList.getAdapter() != null);
        layout(profileList);
        // The header's news_p entry starts StarNewsActivity, which next hands back as a built
        // screen.
        profileList.getChildAt(0).findViewById(R.id.news_p).performClick();
        StarNewsActivity stars = next(profile, StarNewsActivity.class);
        final ListView list = (ListView) stars.findViewById(R.id.container_list);
        // More than two items means at least one post sits below the refresh header and the blank
        // row.
        waitFor(() -> list.getAdapter().getCount() > 2);
        // The refresh header, the blank top row, then the stars' posts, newest first.
        int at = 2;
        while (((Comment) list.getAdapter().getItem(at)).getPostId() != 4) at++;
        // Post 4 may lie below the laid-out rows, so its row view is built straight from the
        // adapter instead of being read from the list.
        View row = list.getAdapter().getView(at, null, list);
        assertEquals("آماده بازی هفته بعد هستیم", text(row, R.id.campaign_des));
        // The row's comment button starts CommentActivity for result. The post id goes in as the
        // string "4" and the post body under comment_commnet.
        row.findViewById(R.id.comment).performClick();
        Intent comments = shadowOf(stars).getNextStartedActivityForResult().intent;
        assertEquals(CommentActivity.class.getName(), comments.getComponent().getClassName());
        assertEquals("4", comments.getStringExtra("postId"));
        assertEquals("آماده بازی هفته بعد هستیم", comments.getStringExtra("comment_commnet"));
    }

    @Test
    public void pullingTheStarsNewsBringsTheNewerPostsOnTop() throws Exception {
        signedInAs("Refresh Reader");
        StarNewsActivity stars = Robolectric.buildActivity(StarNewsActivity.class).setup().get();
        final ListView list = (ListView) stars.findViewById(R.id.container_list);
        waitFor(() -> list.getAdapter().getCount() > 2);
        // The count before the refresh; the pull must add exactly one row.
        int shown = list.getAdapter().getCount();
        // A post in the shape of the backend's stored posts, by user 2002, with no likes, comments
        // or tags.
        JSONObject post = new JSONObject().put("id", 4900).put("user", "2002").put("type", "1").put("body", "خبر تازه طارمی")
                .put("date", "1718500000").put("image", "").put("likes", new JSONArray()).put("comments", new JSONArray())
                .put("tags", new JSONArray()).put("screen_width", "1080");
        // The post is added under the Backend object's own lock, as the removal in the finally
        // block is.
        synchronized (Backend.start()) {
            Backend.start().posts.add(post);
        }
        // The refresh listener is private to PullToRefreshListView, so the test reads
        // mOnRefreshListener by reflection and fires it as a pull would. The finally block takes
        // the post out again even if an assertion fails.
        try {
            ((PullToRefreshListView.OnRefreshListener) ReflectionHelpers.getField(list, "mOnRefreshListener")).onRefresh();
            waitFor(() -> list.getAdapter().getCount() == shown + 1);
            // Index 2 is the first post under the refresh header and the blank row, so the newest
            // post lands there.
            assertEquals("خبر تازه طارمی", ((Comment) list.getAdapter().getItem(2)).getBody());
        } finally {
            synchronized (Backend.start()) {
                Backend.start().posts.remove(post);
            }
        }
    }

    @Test
    public void pullingTheStarsNewsBeforeItsFirstPageCameShowsThePosts() throws Exception {
        signedInAs("Early Reader");
        // GetNews is made to fail, so the first page never arrives and an alert dialog shows
        // instead.
        serverFails("GetNews");
        StarNewsActivity stars = Robolectric.buildActivity(StarNewsActivity.class).setup().get();
        // The first page fails; the user pulls the empty list.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        final ListView list = (ListView) stars.findViewById(R.id.container_list);
        ((PullToRefreshListView.OnRefreshListener) ReflectionHelpers.getField(list, "mOnRefreshListener")).onRefresh();
        // After the pull, the list holds the refresh header, then a blank top row whose Comment
        // has post id 0, then the posts.
        waitFor(() -> list.getAdapter().getCount() > 2);
        // The refresh header, the blank top row, then the stars' posts, newest first.
        assertEquals(0, ((Comment) list.getAdapter().getItem(1)).getPostId());
        int at = 2;
        while (((Comment) list.getAdapter().getItem(at)).getPostId() != 4) at++;
        assertEquals("آماده بازی هفته بعد هستیم", text(list.getAdapter().getView(at, null, list), R.id.campaign_des));
    }

    @Test
    public void aStarsNewsRowReusedWhileItsPictureLoadsShowsItsNewPostsPicture() throws Exception {
        signedInAs("Fast Scroller");
        StarNewsActivity stars = Robolectric.buildActivity(StarNewsActivity.class).setup().get();
        final ListView list = (ListView) stars.findViewById(R.id.container_list);
        waitFor(() -> list.getAdapter().getCount() > 2);
        ListAdapter rows = list.getAdapter();
        // Two posts with pictures below the rows on screen, whose pictures nothing asked for yet.
        int first = -1, second = -1;
        // The scan runs from the last item down to index 2. It sets first to the lowest post with
        // a picture and second to the next one up, and skips posts whose image detail is empty.
        for (int at = rows.getCount() - 1; at >= 2; at--) {
            if (((Comment) rows.getItem(at)).getPostImageDetail().isEmpty()) continue;
            if (first < 0) first = at; else if (second < 0) second = at;
        }
        // The second post's picture has come once already; the first post's is on its way.
        View seen = rows.getView(second, null, list);
        // The picture for second is fetched completely before any row for first is made.
        waitForPicture(seen);
        // Two views for the first post. row is the one about to be reused, while loading stays on
        // the first post and only tells when that post's picture has arrived.
        View row = rows.getView(first, null, list);
        View loading = rows.getView(first, null, list);
        // A fast scroll hands the row over to the second post before the first post's picture came.
        rows.getView(second, row, list);
        waitForPicture(loading);
        // assertSame compares bitmap identity. row must hold the second post's bitmap, not the
        // first post's late one.
        assertSame(picture(seen), picture(row));
    }

    /** Waits for a row's post picture, letting the clock run: Volley's image loader hands pictures over after a short delay. */
    private static void waitForPicture(final View row) throws Exception {
        waitFor(() -> {
            // Each poll advances the main looper's clock by 50 ms, so main-thread work posted with
            // a delay gets to run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return picture(row) != null;
        });
    }

    private static Bitmap picture(View row) {
        Drawable shown = ((ImageView) row.findViewById(R.id.post_imageView)).getDrawable();
        // null while no drawable is set. A set drawable is cast to BitmapDrawable to compare
        // bitmaps.
        return shown == null ? null : ((BitmapDrawable) shown).getBitmap();
    }

    @Test
    public void aNewHonourWrittenBeforeTheFirstPageCameIsKept() throws Exception {
        String me = signedInAs("Early Champion");
        ((MainApplication) RuntimeEnvironment.getApplication()).setRoleId("3");
        // GetPost fails, so the honours list's first page never comes.
        serverFails("GetPost");
        HonorActivity honours = Robolectric.buildActivity(HonorActivity.class, new Intent().putExtra("userProfileId", me)
                .putExtra("userRoleId", "3")).setup().get();
        // The first page fails; the user writes an honour all the same, and it stays on the list.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        honours.findViewById(R.id.fab).performClick();
        // Peeked rather than taken, so next can still take the same start and build PostActivity
        // from it. The intent is kept to address the result back.
        Intent toPost = shadowOf(honours).peekNextStartedActivityForResult().intent;
        final PostActivity write = next(honours, PostActivity.class);
        ((EditText) write.findViewById(R.id.post_text)).setText("جام حذفی");
        write.findViewById(R.id.send_post).performClick();
        // Sending finishes the writing screen. Its result code and intent are then delivered to
        // the honours screen, as on return.
        waitFor(write::isFinishing);
        shadowOf(honours).receiveResult(toPost, shadowOf(write).getResultCode(), shadowOf(write).getResultIntent());
        ListView list = (ListView) honours.findViewById(R.id.container_list);
        // The list holds just the written honour, since the failed first page added nothing.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("جام حذفی", ((Comment) list.getAdapter().getItem(0)).getBody());
    }

    @Test
    public void theMoviesTabWithoutAStoredUserSendsToLoginAndCloses() throws Exception {
        // No user on the application, as the drawer's log out leaves it (the credit stays).
        ((MainApplication) RuntimeEnvironment.getApplication()).setUsrCredit("0");
        // Without signedInAs the application has no user id. Opening the tab therefore starts
        // LoginActivity and finishes the tab.
        MoviesActivity movies = Robolectric.buildActivity(MoviesActivity.class, new Intent().putExtra("userProfileId", "2003")
                .putExtra("userRoleId", "3")).setup().get();
        started(movies, LoginActivity.class);
        assertTrue(movies.isFinishing());
    }

    @Test
    public void theCelebritiesAreListedSearchedAndOpened() throws Exception {
        signedInAs("Art Lover");
        ArtistsActivity artists = Robolectric.buildActivity(ArtistsActivity.class).setup().get();
        final GridView grid = (GridView) artists.findViewById(R.id.gridView);
        // The adapter may still be null before the first page arrives, hence the null check ahead
        // of the count of three.
        waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
        ((EditText) artists.findViewById(R.id.searchText)).setText("عطاران");
        // The search narrows the grid to the single celebrity whose name was entered.
        artists.findViewById(R.id.search).performClick();
        waitFor(() -> grid.getAdapter().getCount() == 1);
        // performItemClick with a freshly built cell stands for a tap on the first cell. It opens
        // ProfilePersonalActivity for user 3003 with role "3".
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        Intent profile = started(artists, ProfilePersonalActivity.class);
        assertEquals("3003", profile.getStringExtra("userProfileId"));
        assertEquals("3", profile.getStringExtra("userRoleId"));
        // The user opened is the one the backend marks as a celebrity.
        assertTrue(Backend.start().users.get("3003").optBoolean("celebrity"));
    }
}
