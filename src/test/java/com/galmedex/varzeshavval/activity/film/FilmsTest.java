/*
 * Robolectric tests of the film list for category 1, a film's comment screen and the player. The
 * films helper fills the MainApplication fields by hand, opens FilmListActivity with a category
 * extra and waits for two films. fan creates a signed-in user, and row builds a list row from the
 * adapter for inspection. The comment test follows a round trip: a row starts FilmCommentActivity
 * for a result, the test builds that screen from the captured intent, presses back, and feeds the
 * returned count into the list's onActivityResult path. A guest id instead routes to
 * GuestAlarmActivity, and play checks the video address and the picture loaded behind it.
 */
package com.galmedex.varzeshavval.activity.film;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.galmedex.varzeshavval.AppTestSupport;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.GuestAlarmActivity;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.model.Film;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.time.Duration;

import stubs.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Films of a category, a film's comments, playing a film. */
@RunWith(RobolectricTestRunner.class)
public class FilmsTest extends AppTestSupport {

    /** The films of category 1, for a user set up as the loader sets one (nothing starts this screen). */
    private FilmListActivity films(String id) throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.setUserId(id);
        app.setRoleId("null");
        app.setUsrCredit("0");
        app.setFullName("Film fan");
        // The category is passed as the string "1" in the category extra, and the list is ready
        // only once both films have arrived.
        FilmListActivity films = Robolectric.buildActivity(FilmListActivity.class, new Intent().putExtra("category", "1")).setup().get();
        final ListView list = (ListView) films.findViewById(R.id.container_list_normal);
        waitFor(() -> list.getAdapter().getCount() == 2);
        return films;
    }

    private static String fan() throws Exception {
        String mobile = newMobile();
        return signedIn(mobile, "Film fan " + mobile);
    }

    private static View row(FilmListActivity films, int position) {
        ListView list = (ListView) films.findViewById(R.id.container_list_normal);
        // A fresh row is built each call (null convertView), so it reflects the adapter's current
        // item data.
        return list.getAdapter().getView(position, null, list);
    }

    @Test
    public void aCategorysFilmsAndAFilmsCommentsWithTheCountHandedBack() throws Exception {
        FilmListActivity films = films(fan());
        View row = row(films, 0);
        assertEquals("پرسپولیس", ((TextView) row.findViewById(R.id.campaign_name)).getText().toString());
        assertEquals("خلاصه دیدار پرسپولیس و استقلال", ((TextView) row.findViewById(R.id.campaign_des)).getText().toString());
        assertEquals("۲", ((TextView) row.findViewById(R.id.comment_count)).getText().toString());

        row.findViewById(R.id.comment).performClick();
        // The comment button starts its screen for a result with request code 1365. The captured
        // intent is then used to build that screen, so it receives the same extras.
        ShadowActivity.IntentForResult toComments = shadowOf(films).getNextStartedActivityForResult();
        assertEquals(1365, toComments.requestCode);
        final FilmCommentActivity comments = Robolectric.buildActivity(FilmCommentActivity.class, toComments.intent).setup().get();
        assertEquals("خلاصه دربی", ((TextView) comments.findViewById(R.id.film_name)).getText().toString());
        final ListView list = (ListView) comments.findViewById(R.id.other_comments_list);
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The comment screen's dialog closes once its two comments load; row 1 is the second
        // comment.
        assertFalse(comments.dialog.isShowing());
        View comment = list.getAdapter().getView(1, null, list);
        assertEquals("سردار آزمون", ((TextView) comment.findViewById(R.id.fullname)).getText().toString());
        assertEquals("داوری ضعیف بود", ((TextView) comment.findViewById(R.id.campaign_des)).getText().toString());

        // Back finishes the comment screen with result 1364 and hands the comment count and the
        // film id back as strings.
        comments.onBackPressed();
        assertEquals(1364, shadowOf(comments).getResultCode());
        Intent count = shadowOf(comments).getResultIntent();
        assertEquals("2", count.getStringExtra("commentCount"));
        assertEquals("7001", count.getStringExtra("FilmId"));
        // The captured result is delivered to the list screen, which must update the count on the
        // Film item whose id matches.
        shadowOf(films).receiveResult(toComments.intent, 1364, count);
        assertEquals("2", ((Film) ((ListView) films.findViewById(R.id.container_list_normal)).getAdapter().getItem(0)).getCountComment());
    }

    @Test
    public void aGuestIsAskedToRegisterBeforeFilmComments() throws Exception {
        // The id "2" makes the list treat the user as a guest, so the comment button leads to
        // GuestAlarmActivity instead of the comments.
        FilmListActivity films = films("2");
        row(films, 0).findViewById(R.id.comment).performClick();
        next(films, GuestAlarmActivity.class);
    }

    @Test
    public void theFilmPlaysFromItsAddressBehindItsOwnPicture() throws Exception {
        FilmListActivity films = films(fan());
        row(films, 1).findViewById(R.id.play_btn).performClick();
        PlayFilmActivity play = next(films, PlayFilmActivity.class);
        VideoView video = (VideoView) play.findViewById(R.id.video_player);
        // The video address is built from the backend's base address plus films/7002.mp4, and the
        // picture address equals the backend's image address for film-7002.
        assertEquals(Backend.start().base + "films/7002.mp4", shadowOf(video).getVideoURIString());
        assertEquals(Backend.start().image("film-7002"), play.film_pic_url);
        final ImageView picture = (ImageView) play.findViewById(R.id.film_pic);
        // Volley's image loader hands pictures over after a short delay: let the clock run.
        waitFor(() -> {
            // Each poll advances the main looper 50 ms so the delayed image delivery can run. The
            // wait ends once the ImageView holds a drawable.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return picture.getDrawable() != null;
        });
    }
}
