/*
 * Drives the follow button on a fan profile's header and the followers and followings lists of
 * FollowerActivity against the stub Backend. It checks both what the screens show and what lands
 * in the backend's user records. Each test signs users in through the ProfileScreens helpers,
 * opens a screen with Robolectric and clicks. It then waits for the requests to settle before
 * asserting. Rows are fetched again through header after each change, because a row view taken
 * before a click need not show the new state.
 */
package com.galmedex.varzeshavval.activity.profile;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.FollowerActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Follow and unfollow; the followers and followings lists. */
@RunWith(RobolectricTestRunner.class)
public class FollowTest extends ProfileScreens {


    /**
     * The tests rely on this being the stored record, not a copy. One test puts a field on it, and
     * another holds it and waits for its requests array to change.
     */
    private static JSONObject user(String id) throws Exception {
        return Backend.start().users.get(id);
    }

    /** The profile's header row, laid out again so it shows the adapter's current state. */
    private static View header(final ListView list) throws Exception {
        // Until an adapter is set the list has no rows, so laying out earlier would leave
        // getChildAt(0) null.
        waitFor(() -> list.getAdapter() != null);
        layout(list);
        return list.getChildAt(0);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    /**
     * The stored session cookie, or an empty string when none is stored. The private-profile test
     * overwrites this same key to fake an unknown session.
     */
    private static String session() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("personInfo", Context.MODE_PRIVATE).getString("cookie", "");
    }

    @Test
    public void aProfileIsFollowedAndUnfollowedFromItsHeader() throws Exception {
        // Two users: target is only registered, while me is also set on the application, so the
        // follow is sent as me.
        final String target = signedIn(newMobile(), "Followed Fan");
        final String me = signedInAs("Following Fan");
        final ListView list = (ListView) fanProfile(target).findViewById(R.id.container_list);
        header(list).findViewById(R.id.follow_setting).performClick();
        // header(list) is called inside the condition, so each poll reads a freshly laid-out row
        // rather than the row clicked.
        waitFor(() -> "حذف".equals(text(header(list), R.id.follow_setting)));
        assertTrue(Backend.contains(user(target).getJSONArray("followers"), me));
        assertTrue(Backend.contains(user(me).getJSONArray("following"), target));
        // The count is shown in Persian digits: one follower after the follow.
        assertEquals("۱", text(header(list), R.id.followers_count));
        // The last entry in the backend's activities is checked as the follow notice: type "3", to
        // target, from me.
        JSONObject note = Backend.start().activities.get(Backend.start().activities.size() - 1);
        assertEquals("3", note.getString("type"));
        assertEquals(target, note.getString("to"));
        assertEquals(me, note.getString("from"));

        // A second click on the same button unfollows. Both users' lists lose the other's id, and
        // the count returns to zero.
        header(list).findViewById(R.id.follow_setting).performClick();
        waitFor(() -> "افزودن به علاقه مندی ها".equals(text(header(list), R.id.follow_setting)));
        assertFalse(Backend.contains(user(target).getJSONArray("followers"), me));
        assertFalse(Backend.contains(user(me).getJSONArray("following"), target));
        assertEquals("۰", text(header(list), R.id.followers_count));
    }

    @Test
    public void aPrivateProfileGetsARequestAndAnUnknownSessionNothing() throws Exception {
        String target = signedIn(newMobile(), "Private Fan");
        // Marking the target private before its profile opens makes the click file a request
        // instead of adding a follower.
        user(target).put("private", true);
        final String me = signedInAs("Asking Fan");
        final ListView list = (ListView) fanProfile(target).findViewById(R.id.container_list);
        header(list).findViewById(R.id.follow_setting).performClick();
        final JSONObject kept = user(target);
        // requests may be absent until a first request arrives, so has() is checked before the
        // array is read.
        waitFor(() -> kept.has("requests") && Backend.contains(kept.getJSONArray("requests"), me));
        assertFalse(Backend.contains(kept.getJSONArray("followers"), me));

        String other = signedIn(newMobile(), "Open Fan");
        // A fresh signed-in user lets the profile open normally. The cookie is replaced only after
        // the button is fetched, so the click goes out with a session the backend does not know.
        signedInAs("Lost Session");
        final ListView otherList = (ListView) fanProfile(other).findViewById(R.id.container_list);
        View button = header(otherList).findViewById(R.id.follow_setting);
        RuntimeEnvironment.getApplication().getSharedPreferences("personInfo", Context.MODE_PRIVATE).edit().putString("cookie", "unknown").commit();
        button.performClick();
        // The failure shows as the error toast, and the open profile keeps zero followers.
        waitFor(() -> "خطا، لطفا مجددا تلاش کنید".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, user(other).getJSONArray("followers").length());
    }

    @Test
    public void theFollowingsListUnfollowsAndTheProfileCountsFollow() throws Exception {
        String me = signedInAs("List Owner");
        // Two follows go straight through the API with the current session before the profile
        // opens, so the header reads a followings count of two.
        api("follow", "cookie=" + session() + "&target_user_id=2001");
        api("follow", "cookie=" + session() + "&target_user_id=1002");
        ProfileFanBallActivity profile = fanProfile(me);
        final ListView list = (ListView) profile.findViewById(R.id.container_list);
        assertEquals("۲", text(header(list), R.id.followings_count));
        // Clicking the count starts FollowerActivity for result with request code 1360 and
        // followType "1", the followings list.
        header(list).findViewById(R.id.followings_count).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(profile).getNextStartedActivityForResult();
        assertEquals(1360, opened.requestCode);
        assertEquals("1", opened.intent.getStringExtra("followType"));

        // The list is built from the very intent the profile sent, so it runs with the same
        // extras.
        FollowerActivity followings = Robolectric.buildActivity(FollowerActivity.class, opened.intent).setup().get();
        assertEquals(followings.getString(R.string.followings), text(followings.getWindow().getDecorView(), R.id.follow));
        final ListView rows = (ListView) followings.findViewById(R.id.followers);
        waitFor(() -> rows.getAdapter().getCount() == 2);
        layout(rows);
        assertEquals("علی کریمی", text(rows.getChildAt(0), R.id.user_name));
        // Row 0 is user 2001, whose followers are checked below, and its button carries the
        // removal label.
        Button remove = (Button) rows.getChildAt(0).findViewById(R.id.follow_unFollow_wait);
        assertEquals("حذف", remove.getText().toString());
        remove.performClick();
        // Unfollowing from the list sets result code 1359, with the new followings count "1" in
        // followCount.
        waitFor(() -> shadowOf(followings).getResultCode() == 1359);
        assertFalse(Backend.contains(user("2001").getJSONArray("followers"), me));
        Intent counts = shadowOf(followings).getResultIntent();
        assertEquals("1", counts.getStringExtra("followCount"));

        // Handing that result back to the profile, as the framework would on return, brings the
        // header count down to one.
        shadowOf(profile).receiveResult(opened.intent, 1359, counts);
        assertEquals("۱", text(header(list), R.id.followings_count));
    }

    @Test
    public void theFollowersListFollowsBackAndOpensAFollowersProfile() throws Exception {
        String fan = signedIn(newMobile(), "Faithful Fan");
        final String me = signedInAs("Followed Star");
        // The fan follows me with the fan's own cookie from the backend record, so me has exactly
        // one follower.
        api("follow", "cookie=" + user(fan).getString("cookie") + "&target_user_id=" + me);
        // Opened directly with followType "2": me's followers list, seen by me.
        FollowerActivity followers = Robolectric.buildActivity(FollowerActivity.class, new Intent()
                .putExtra("userId", me).putExtra("userProfileId", me).putExtra("followType", "2")).setup().get();
        final ListView rows = (ListView) followers.findViewById(R.id.followers);
        waitFor(() -> rows.getAdapter().getCount() == 1);
        layout(rows);
        assertEquals("Faithful Fan", text(rows.getChildAt(0), R.id.user_name));
        // The row's button follows the fan back, so the fan's followers then contain me.
        rows.getChildAt(0).findViewById(R.id.follow_unFollow_wait).performClick();
        waitFor(() -> Backend.contains(user(fan).getJSONArray("followers"), me));
        // A click on the row itself opens the fan's ProfileFanBallActivity with the fan's id as
        // userProfileId.
        rows.getChildAt(0).performClick();
        assertEquals(fan, started(followers, ProfileFanBallActivity.class).getStringExtra("userProfileId"));
    }
}
