/*
 * Robolectric tests of the live-score tab behind its subscription gate and of the live-score lists
 * by day. The @Before method registers a user with register_type_value "0" in app_register and
 * passes the loader's UserId so the home screen opens. It also resets the static
 * LiveScoreActivity.dayName, since a static value survives from one test to the next. The first
 * test shows that with "0" the live tab always opens the price popup and the stored value never
 * changes. The second test stores "1", opens the live screen, then switches day tabs, checking
 * rows, stage headers, the empty-day message and that a late reply for an earlier tab adds no
 * rows.
 */
package com.galmedex.varzeshavval.activity.live;

import android.Manifest;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.TextView;

import com.galmedex.varzeshavval.AppTestSupport;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.MainPageActivityLoader;
import com.galmedex.varzeshavval.activity.PriceDialog.PricePopupActivity;
import com.galmedex.varzeshavval.activity.main.MainFanBallActivity;
import com.galmedex.varzeshavval.model.LiveScore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import se.emilsjolander.stickylistheaders.StickyListHeadersListView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The operator subscription popup, which the stand-in never sells; live scores by day. */
@RunWith(RobolectricTestRunner.class)
public class LiveTest extends AppTestSupport {

    private MainFanBallActivity home;

    /** A user who registered with the operator subscription ("0"), on the home screen. */
    @Before
    public void homeBehindTheGate() throws Exception {
        // The phone-state grant lets the loader read the phone state it needs on the way to the
        // home screen.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // dayName is static, so a value left by an earlier test would otherwise choose which day
        // the live screen loads first.
        LiveScoreActivity.dayName = "today";
        String mobile = newMobile();
        String id = signedIn(mobile, "Live fan " + mobile);
        // commit writes synchronously, so the loader started next already reads "0".
        RuntimeEnvironment.getApplication().getSharedPreferences("app_register", 0).edit()
                .putString("register_type_value", "0").commit();
        final MainPageActivityLoader loader = Robolectric.buildActivity(MainPageActivityLoader.class,
                new Intent().putExtra("UserId", id)).setup().get();
        // The loader moves on to the home screen only after its own requests complete, hence the
        // wait before next.
        waitFor(() -> shadowOf(loader).peekNextStartedActivity() != null);
        home = next(loader, MainFanBallActivity.class);
    }

    private static String registerValue() {
        // "none" is returned when the key is absent. A test seeing "none" would mean the value was
        // removed, not just left unchanged.
        return RuntimeEnvironment.getApplication().getSharedPreferences("app_register", 0).getString("register_type_value", "none");
    }

    @Test
    public void theLiveTabAsksForTheSubscriptionWhichIsNeverSold() throws Exception {
        home.findViewById(R.id.live_f).performClick();
        final PricePopupActivity popup = next(home, PricePopupActivity.class);
        popup.findViewById(R.id.btn_price_popup_register).performClick();
        // The register button fails with a toast. The code field never appears, the popup stays
        // open and the stored value is still "0".
        waitFor(() -> "پیامک ارسال نشد".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(popup.findViewById(R.id.inp_price_popup_code_input));
        assertFalse(popup.isFinishing());
        assertEquals("0", registerValue());
        // Still behind the gate on the next tap.
        home.findViewById(R.id.live_f).performClick();
        // A second tap hits the same gate, and cancelling leaves the value unchanged as well.
        next(home, PricePopupActivity.class).findViewById(R.id.btn_price_popup_cancel).performClick();
        assertEquals("0", registerValue());
    }

    @Test
    public void aSubscriberSeesEachDaysMatchesUnderTheirStages() throws Exception {
        // Paid: only a test may store this.
        RuntimeEnvironment.getApplication().getSharedPreferences("app_register", 0).edit()
                .putString("register_type_value", "1").commit();
        home.findViewById(R.id.live_f).performClick();
        LiveScoreActivity live = next(home, LiveScoreActivity.class);
        final StickyListHeadersListView list = (StickyListHeadersListView) live.findViewById(R.id.today_list);
        final LiveScoreListAdapter matches = (LiveScoreListAdapter) list.getAdapter();
        TabLayout days = (TabLayout) live.findViewById(R.id.tablayout_livescore_days);
        assertEquals("امروز", days.getTabAt(days.getSelectedTabPosition()).getText().toString());

        // Today's flag names url_live's sport/match address.
        waitFor(() -> matches.getCount() == 3);
        // Rows and headers are built through the sticky list's wrapped ListView, the parent the
        // adapter is given inside the widget.
        View row = matches.getView(0, null, list.getWrappedList());
        assertEquals("پرسپولیس", ((TextView) row.findViewById(R.id.right_team)).getText().toString());
        assertEquals("استقلال", ((TextView) row.findViewById(R.id.left_team)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.right_team_score)).getText().toString());
        assertEquals("لیگ برتر - هفته ۱۳",
                ((TextView) matches.getHeaderView(0, null, list.getWrappedList()).findViewById(R.id.text)).getText().toString());
        // Matches 0 and 1 share a stage, so they share a header id; match 2 starts a new one.
        assertEquals(matches.getHeaderId(0), matches.getHeaderId(1));
        assertNotEquals(matches.getHeaderId(1), matches.getHeaderId(2));

        // Yesterday's stages "1" and "12" begin alike, yet each has its own header.
        days.getTabAt(2).select();
        waitFor(() -> matches.getCount() == 2);
        // Header ids must come from the whole stage value. Two stages whose texts begin alike
        // would otherwise be grouped under one header.
        assertNotEquals(matches.getHeaderId(0), matches.getHeaderId(1));
        assertEquals("لیگ یک - هفته ۱۸",
                ((TextView) matches.getHeaderView(1, null, list.getWrappedList()).findViewById(R.id.text)).getText().toString());

        // Tomorrow's flag names url_live_new; a match whose opponent is not known yet is left out.
        days.getTabAt(4).select();
        waitFor(() -> matches.getCount() == 1);
        // Of the day's matches, only the one with a known opponent remains, and its left team is
        // the expected one.
        assertEquals("الهلال", ((LiveScore) matches.getItem(0)).getTeamnameleft());

        // A day without matches says so, and the list keeps no row of the day before.
        days.getTabAt(6).select();
        final View empty = live.findViewById(R.id.txt_msg);
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The empty message appears, the list holds no row from the previous day, and the loading
        // bar is GONE.
        assertEquals(0, list.getWrappedList().getCount());
        assertTrue(live.findViewById(R.id.progressbar_livescore_loading).getVisibility() == View.GONE);

        // A quick switch through today to that empty day: today's late reply adds nothing.
        days.getTabAt(3).select();
        days.getTabAt(6).select();
        waitFor(() -> empty.getVisibility() == View.VISIBLE);
        // The extra idle gives the slower reply for tab 3 time to arrive. The list must still be
        // empty, so a reply for a tab no longer selected is dropped.
        idle(500);
        assertEquals(0, list.getWrappedList().getCount());
    }
}
