/*
 * Covers the fan and team profile screens: their headers, paged related news and team tabs. It
 * also covers avatar and cover upload through pick and crop, and the biography, photo and video
 * screens. Further tests cover the login redirect without a user and the failure paths where the
 * server refuses. Screens are built with Robolectric from intents carrying userProfileId and
 * userRoleId, rows are read after the header helper lays the list out, and started screens are
 * checked through the intents Robolectric records. The upload helper plays the picker and the
 * cropper by answering the screen's requests for result with a small PNG written to the cache
 * directory.
 */
package com.galmedex.varzeshavval.activity.profile;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.BaseDrawer;
import com.galmedex.varzeshavval.activity.BiographyActivity;
import com.galmedex.varzeshavval.activity.FollowerActivity;
import com.galmedex.varzeshavval.activity.FootbalistShoActivity;
import com.galmedex.varzeshavval.activity.FullImageActivity;
import com.galmedex.varzeshavval.activity.LoginActivity;
import com.galmedex.varzeshavval.activity.PhotosActivity;
import com.galmedex.varzeshavval.activity.film.PlayFilmActivity;
import com.galmedex.varzeshavval.activity.news.GalleryMainActivity;
import com.galmedex.varzeshavval.activity.teams.PlayersTeamActivity;
import com.galmedex.varzeshavval.activity.teams.TableTeamActivity;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.MainApplication;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.time.Duration;

import javax.imageio.ImageIO;

import stubs.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The fan profile, the team profile and its tabs, avatar and cover, the biography, photos and videos. */
@RunWith(RobolectricTestRunner.class)
public class ProfilesTest extends ProfileScreens {


    /** The header row of a profile list, once the profile has arrived. */
    private static View header(final ListView list) throws Exception {
        // No adapter means no rows yet, so the wait comes before the layout that creates the
        // header row.
        waitFor(() -> list.getAdapter() != null);
        layout(list);
        return list.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void aFanProfileShowsItsHeaderAndPagesItsRelatedNews() throws Exception {
        String fan = signedIn(newMobile(), "Reza Profile");
        signedInAs("Ali Visitor");
        // The backend's seeded news array is changed in place. before keeps its length, so the
        // finally block trims back only the added items.
        JSONArray news = Backend.start().data.getJSONArray("news");
        int before = news.length();
        try {
            // Seven news about this fan: the profile asks for them five at a time.
            for (int i = 1; i <= 7; i++) {
                // Each id joins "95", the index and the fan's id, so the seven differ from each
                // other. related names this fan.
                news.put(new JSONObject().put("id", "95" + i + fan).put("title", "خبر " + i).put("date", "1700000000")
                        .put("excerpt", "خلاصه " + i).put("content", "متن " + i).put("categories", new JSONArray())
                        .put("related", new JSONArray().put(fan)));
            }
            // Cleared so that the later wait can tell a banner URL was set by this profile.
            BaseDrawer.image_url = "";
            ProfileFanBallActivity profile = fanProfile(fan);
            final ListView list = (ListView) profile.findViewById(R.id.container_list);
            // Five come with the profile; the list's end in sight asks for the next page, the last two.
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() >= 1 + 5);
            // header lays the list out between the two waits, and that layout brings the list's
            // end into view.
            View header = header(list);
            // 1 + 7 once the second page, the last two items, has been appended below the first.
            waitFor(() -> list.getAdapter().getCount() == 1 + 7);
            // The banner URL is the backend's base plus img/banner-, and clicking the banner
            // starts FootbalistShoActivity.
            waitFor(() -> BaseDrawer.image_url.startsWith(Backend.start().base + "img/banner-"));
            profile.findViewById(R.id.img_banner).performClick();
            started(profile, FootbalistShoActivity.class);
            assertEquals("Reza Profile", text(header, R.id.display_name));
            assertEquals("افزودن به علاقه مندی ها", text(header, R.id.follow_setting));
            // Laid out again so rows 1 to 7 exist after the second page; row i shows the title
            // numbered i.
            layout(list);
            // In the backend's order: page 1 above page 2.
            for (int i = 1; i <= 7; i++) assertEquals("خبر " + i, text(list.getChildAt(i), R.id.news_title));
        } finally {
            while (news.length() > before) news.remove(news.length() - 1);
        }
    }

    @Test
    public void aTeamProfileShowsItsNewsAndOpensItsTabs() throws Exception {
        signedInAs("Team Visitor");
        ProfileTeamActivity team = Robolectric.buildActivity(ProfileTeamActivity.class, new Intent()
                .putExtra("teamParent", "football").putExtra("userProfileId", "1001").putExtra("userRoleId", "3")).setup().get();
        View header = header((ListView) team.findViewById(R.id.container_list));
        assertEquals("پرسپولیس", text(header, R.id.display_name));
        // News sits in a separate list, container_list_news, which holds one item for team 1001.
        final ListView news = (ListView) team.findViewById(R.id.container_list_news);
        waitFor(() -> news.getAdapter().getCount() == 1);

        TabLayout tabs = (TabLayout) header.findViewById(R.id.tablayout_team_profile);
        // Each tab select starts a screen. Tab 1 opens the league table with the team's parent and
        // name, tab 2 the players with the team id, and tab 3 the gallery with the URL-encoded
        // name as keyword. Tab 4 opens the biography with name and type_id "3".
        tabs.getTabAt(1).select();
        Intent table = started(team, TableTeamActivity.class);
        assertEquals("football", table.getStringExtra("parentLeague"));
        assertEquals("پرسپولیس", table.getStringExtra("teamName"));
        tabs.getTabAt(2).select();
        assertEquals("1001", started(team, PlayersTeamActivity.class).getStringExtra("userProfileId"));
        tabs.getTabAt(3).select();
        assertEquals(URLEncoder.encode("پرسپولیس", "UTF-8"), started(team, GalleryMainActivity.class).getStringExtra("keyword"));
        tabs.getTabAt(4).select();
        Intent bio = started(team, BiographyActivity.class);
        assertEquals("پرسپولیس", bio.getStringExtra("name"));
        assertEquals("3", bio.getStringExtra("type_id"));
        // Tapping the selected tab again opens the same screen.
        tabs.getTabAt(4).select();
        // started consumes the recorded start, so this checks that a second BiographyActivity was
        // started by reselecting tab 4.
        started(team, BiographyActivity.class);

        header.findViewById(R.id.followers_text).performClick();
        ShadowActivity.IntentForResult followers = shadowOf(team).getNextStartedActivityForResult();
        assertEquals(FollowerActivity.class.getName(), followers.intent.getComponent().getClassName());
        // The followers text starts FollowerActivity for result, with request code 1360 and
        // followType "2".
        assertEquals(1360, followers.requestCode);
        assertEquals("2", followers.intent.getStringExtra("followType"));
    }

    /** Picks and crops a picture for the upload the view opens, as the picker and android-crop answer. */
    private static void upload(Activity profile, View view) throws Exception {
        // The click shows an alert dialog, and its positive button is the choice that starts the
        // picker.
        view.performClick();
        // Main-thread work is let run before the dialog and then the started screen are read.
        idle(100);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        ShadowActivity.IntentForResult pick = shadowOf(profile).getNextStartedActivityForResult();
        // The pick is expected under request code 9162 and the crop under 6709, so a step taken
        // out of order fails here.
        assertEquals(9162, pick.requestCode);
        File picked = new File(profile.getCacheDir(), "picked.png");
        // A real 40 by 40 PNG in the cache directory is answered as the picked picture, so it can
        // be read back as an image.
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", picked);
        shadowOf(profile).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(6709, crop.requestCode);
        // The cropper's output URI comes from the crop intent's EXTRA_OUTPUT. Copying the picked
        // file there puts a file at that URI before the OK result is delivered.
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picked.toPath(), new File(cropped.getPath()).toPath());
        shadowOf(profile).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, cropped));
    }

    @Test
    public void theOwnAvatarAndCoverAreUploadedAndShown() throws Exception {
        final String me = signedInAs("Upload Person");
        final ProfileFanBallActivity profile = fanProfile(me);
        ListView list = (ListView) profile.findViewById(R.id.container_list);
        View header = header(list);
        final JSONObject user = Backend.start().users.get(me);

        upload(profile, header.findViewById(R.id.star_img));
        // The backend's avatar first changes to a path under /uploads/ with the user's id. Then
        // the header Comment takes that same URL.
        waitFor(() -> user.getString("avatar").contains("/uploads/" + me + "-avatar"));
        waitFor(() -> user.getString("avatar").equals(profile.comments.get(0).getProfileImag()));
        layout(list);
        // mUrl is read by reflection from the header's image view, to check which URL it was
        // given.
        assertEquals(user.getString("avatar"), ReflectionHelpers.getField(list.getChildAt(0).findViewById(R.id.star_img), "mUrl"));

        // The cover upload starts from the row found after the fresh layout, not the header view
        // taken before the avatar upload.
        upload(profile, list.getChildAt(0).findViewById(R.id.artist));
        waitFor(() -> user.getString("cover").contains("/uploads/" + me + "-cover"));
        waitFor(() -> user.getString("cover").equals(profile.comments.get(0).getCoverImage()));
        layout(list);
        assertEquals(user.getString("cover"), ReflectionHelpers.getField(list.getChildAt(0).findViewById(R.id.artist), "mUrl"));
        // A reopened profile shows the cover too.
        View again = header((ListView) fanProfile(me).findViewById(R.id.container_list));
        // A new profile for the same user is checked to show the backend's cover URL.
        assertEquals(user.getString("cover"), ReflectionHelpers.getField(again.findViewById(R.id.artist), "mUrl"));

        // The activities profile takes its new avatar on its header the same way.
        final String before = user.getString("avatar");
        // ProfilePersonalActivity, opened with role "1" for the same user, is checked the same
        // way. The backend avatar must differ from before and equal the header Comment's profile
        // image.
        final ProfilePersonalActivity personal = Robolectric.buildActivity(ProfilePersonalActivity.class,
                new Intent().putExtra("userProfileId", me).putExtra("userRoleId", "1")).setup().get();
        upload(personal, header((ListView) personal.findViewById(R.id.container_list)).findViewById(R.id.star_img));
        waitFor(() -> !user.getString("avatar").equals(before) && user.getString("avatar").equals(personal.comments.get(0).getProfileImag()));
    }

    @Test
    public void aStarsMenuOpensTheBiographyWithItsNameAndText() throws Exception {
        signedInAs("Bio Reader");
        ProfileFanBallActivity profile = fanProfile("2001");
        View header = header((ListView) profile.findViewById(R.id.container_list));
        // bio_p in the header starts BiographyActivity, which next hands back. Its name and title
        // texts are checked, then its WebView content.
        header.findViewById(R.id.bio_p).performClick();
        BiographyActivity bio = next(profile, BiographyActivity.class);
        assertEquals("علی کریمی", text(bio.getWindow().getDecorView(), R.id.user_name));
        assertEquals("بیوگرافی", text(bio.getWindow().getDecorView(), R.id.user_title));
        final WebView web = (WebView) bio.findViewById(R.id.web_v);
        // The text arrives after a request, so the test waits for the WebView's last
        // loadDataWithBaseURL.
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("کاپیتان پرسپولیس"));
    }

    @Test
    public void theBiographyTabsAskForTheirOwnText() throws Exception {
        signedInAs("Tab Reader");
        // The footer tabs of the profile screens pass no type_id: the biography.
        BiographyActivity footer = Robolectric.buildActivity(BiographyActivity.class, new Intent()
                .putExtra("userProfileId", "2001").putExtra("userRoleId", "3")).setup().get();
        final WebView web = (WebView) footer.findViewById(R.id.web_v);
        waitFor(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("کاپیتان پرسپولیس"));

        // type_id "2" gives the honours heading and the honours text instead of the biography.
        BiographyActivity honours = Robolectric.buildActivity(BiographyActivity.class, new Intent()
                .putExtra("userProfileId", "2001").putExtra("userRoleId", "3").putExtra("type_id", "2")).setup().get();
        assertEquals("افتخارات", text(honours.getWindow().getDecorView(), R.id.user_title));
        final WebView honoursWeb = (WebView) honours.findViewById(R.id.web_v);
        waitFor(() -> shadowOf(honoursWeb).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(honoursWeb).getLastLoadDataWithBaseURL().data.contains("قهرمانی لیگ برتر"));
    }

    @Test
    public void aStarsVideosPlayAndTheFooterPhotosOpenFullScreen() throws Exception {
        signedInAs("Photo Viewer");
        ProfileFanBallActivity profile = fanProfile("2001");
        View header = header((ListView) profile.findViewById(R.id.container_list));
        // video_p starts PhotosActivity with the star's videos. Its single cell's image starts
        // PlayFilmActivity with a film_url ending in that video's path.
        header.findViewById(R.id.video_p).performClick();
        PhotosActivity videos = next(profile, PhotosActivity.class);
        final GridView videoGrid = (GridView) videos.findViewById(R.id.gallaryGridView);
        waitFor(() -> videoGrid.getAdapter().getCount() == 1);
        videoGrid.getAdapter().getView(0, null, videoGrid).findViewById(R.id.user_image).performClick();
        assertTrue(started(videos, PlayFilmActivity.class).getStringExtra("film_url").endsWith("/videos/2001-7101.mp4"));

        // The footer tabs pass "type" and no "video": the photos.
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, new Intent()
                .putExtra("userProfileId", "2001").putExtra("userRoleId", "3").putExtra("type", "6")).setup().get();
        final GridView grid = (GridView) photos.findViewById(R.id.gallaryGridView);
        // With type "6" the grid holds three items, and the third is text-only with its body as
        // caption.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        View textOnly = grid.getAdapter().getView(2, null, grid);
        assertEquals("پیام علی کریمی به هواداران", text(textOnly, R.id.body));
        // Tapping the first cell opens FullImageActivity, with the photo's URL both in the img
        // extra and on its full_img view.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.user_image).performClick();
        FullImageActivity full = next(photos, FullImageActivity.class);
        assertEquals(Backend.start().image("photo-2001-7001"), full.getIntent().getStringExtra("img"));
        assertEquals(Backend.start().image("photo-2001-7001"), ReflectionHelpers.getField(full.findViewById(R.id.full_img), "mUrl"));
    }

    @Test
    public void aProfileOpenedWithNoUserSendsToLoginAndOneWithNoIdShowsTheOwn() throws Exception {
        // No user id, as a logout leaves the app: the profile screens send to login and close.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // Credit is set but the user id is null. The screens are only created, not set up, and
        // each finishes after starting LoginActivity.
        app.setUsrCredit("0");
        app.setUserId(null);
        ProfileFanBallActivity fan = Robolectric.buildActivity(ProfileFanBallActivity.class,
                new Intent().putExtra("userProfileId", "2001").putExtra("userRoleId", "1")).create().get();
        assertTrue(fan.isFinishing());
        started(fan, LoginActivity.class);
        ProfilePersonalActivity personal = Robolectric.buildActivity(ProfilePersonalActivity.class,
                new Intent().putExtra("userProfileId", "2001").putExtra("userRoleId", "1")).create().get();
        assertTrue(personal.isFinishing());
        started(personal, LoginActivity.class);

        // Signed in, a profile opened without a profile id, or with no extras, is the user's own.
        signedInAs("Own Profile");
        // Opened without userProfileId, and then with no intent at all, the header shows the
        // signed-in user's own name.
        ProfileFanBallActivity own = Robolectric.buildActivity(ProfileFanBallActivity.class,
                new Intent().putExtra("userRoleId", "1")).setup().get();
        assertEquals("Own Profile", text(header((ListView) own.findViewById(R.id.container_list)), R.id.display_name));
        ProfileFanBallActivity bare = Robolectric.buildActivity(ProfileFanBallActivity.class).setup().get();
        assertEquals("Own Profile", text(header((ListView) bare.findViewById(R.id.container_list)), R.id.display_name));
    }

    @Test
    public void aProfileThatFailsToLoadOffersARetry() throws Exception {
        signedInAs("Retry Visitor");
        // The full-profile endpoint fails, so both kinds of profile screen are waited on until
        // their texts include the no-data message.
        serverFails("/api/user/profile_full");
        final ProfileFanBallActivity fan = fanProfile("2001");
        final String message = fan.getString(R.string.no_data_message);
        waitFor(() -> texts(fan).contains(message));
        final ProfilePersonalActivity personal = Robolectric.buildActivity(ProfilePersonalActivity.class,
                new Intent().putExtra("userProfileId", "2001").putExtra("userRoleId", "1")).setup().get();
        waitFor(() -> texts(personal).contains(message));
    }

    @Test
    public void aBiographyTheServerRefusesLeavesNoProgressDialogUp() throws Exception {
        signedInAs("Bio Miss");
        // With an id the backend refuses, the progress dialog shown at start must end up
        // dismissed.
        Robolectric.buildActivity(BiographyActivity.class, new Intent()
                .putExtra("userProfileId", "999999").putExtra("userRoleId", "3").putExtra("type_id", "3")).setup();
        final Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressBarDialog);
        waitFor(() -> !progress.isShowing());
    }

    @Test
    public void aGalleryThatFailsToLoadStopsItsProgressAndSaysSo() throws Exception {
        signedInAs("Gallery Miss");
        // The custom-tab request fails. The progress bar must become GONE and the latest toast
        // must carry the no-data message.
        serverFails("/api/user/user_custom_tab");
        final PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, new Intent()
                .putExtra("userProfileId", "2001").putExtra("userRoleId", "3").putExtra("type", "6")).setup().get();
        final View progress = photos.findViewById(R.id.progressBar);
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertEquals(photos.getString(R.string.no_data_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aPhotoGridsRecycledCellsShowOnlyTheirOwnItemAndStartNoQueues() throws Exception {
        signedInAs("Grid Scroller");
        PhotosActivity photos = Robolectric.buildActivity(PhotosActivity.class, new Intent()
                .putExtra("userProfileId", "2001").putExtra("userRoleId", "3").putExtra("type", "6")).setup().get();
        final GridView grid = (GridView) photos.findViewById(R.id.gallaryGridView);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // Network dispatcher threads are counted before any cell is built, for comparison at the
        // end.
        long queues = dispatchers();
        // A text-only cell reused for a picture drops its caption.
        View cell = grid.getAdapter().getView(2, null, grid);
        // A cell made for the text-only item 2, then reused for picture item 0, hides its caption.
        assertEquals(View.GONE, grid.getAdapter().getView(0, cell, grid).findViewById(R.id.body).getVisibility());
        // A cell that shows a picture, reused for a text-only item, drops the picture.
        layout(grid);
        final ImageView picture = (ImageView) grid.getChildAt(0).findViewById(R.id.user_image);
        // The first laid-out cell's picture is waited for while the clock runs. Only then is the
        // cell reused for the text-only item.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return picture.getDrawable() != null;
        });
        grid.getAdapter().getView(2, grid.getChildAt(0), grid);
        idle(300);
        // After idling, the reused cell's picture must stay cleared and not be set again by its
        // earlier load.
        assertEquals(null, picture.getDrawable());
        // Drawing the cells started no request queue of their own.
        assertTrue(dispatchers() <= queues);
    }

    /** The request queues' network threads now running. */
    private static long dispatchers() {
        // Counts live threads that are Volley NetworkDispatchers. Each started RequestQueue runs
        // its own dispatchers, so a queue made per cell would raise this count.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher && t.isAlive()).count();
    }
}
