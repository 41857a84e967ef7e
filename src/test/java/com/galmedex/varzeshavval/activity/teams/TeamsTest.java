/*
 * Robolectric tests of the teams screens: TeamsActivity reached from the home screen,
 * TableTeamActivity's league table and PlayersTeamActivity's player list. The first test takes the
 * whole path. It grants phone-state permission, signs in a new mobile through the inherited
 * helpers, lets MainPageActivityLoader start the home screen, clicks the teams button and taps a
 * team. The other two build their activities directly with the extras a caller would send. Each of
 * them checks both a filled list and the error view for input that has no data.
 */
package com.galmedex.varzeshavval.activity.teams;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.galmedex.varzeshavval.AppTestSupport;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.MainPageActivityLoader;
import com.galmedex.varzeshavval.activity.main.MainFanBallActivity;
import com.galmedex.varzeshavval.activity.profile.ProfileTeamActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The teams tab, a league's table and a team's players. */
@RunWith(RobolectricTestRunner.class)
public class TeamsTest extends AppTestSupport {

    @Test
    public void theTeamsTabListsTheTeamsAndOpensOne() throws Exception {
        // Granted on the Robolectric application before the loader is built, so a permission check
        // during setup finds it granted.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        String mobile = newMobile();
        // The display name embeds the mobile, so it differs whenever the mobile does.
        String id = signedIn(mobile, "Teams fan " + mobile);
        // The id goes in under "UserId", with a capital U, unlike the "userProfileId" extras
        // elsewhere.
        final MainPageActivityLoader loader = Robolectric.buildActivity(MainPageActivityLoader.class,
                new Intent().putExtra("UserId", id)).setup().get();
        // The wait ends once the loader has started a screen; peeking leaves that intent in place
        // for next to read.
        waitFor(() -> shadowOf(loader).peekNextStartedActivity() != null);
        MainFanBallActivity home = next(loader, MainFanBallActivity.class);
        home.findViewById(R.id.teams_f).performClick();
        TeamsActivity teams = next(home, TeamsActivity.class);
        final ListView list = (ListView) teams.findViewById(R.id.lv_teams);
        waitFor(() -> list.getAdapter().getCount() == 4);
        // The adapter items here are plain team-name strings, compared directly; position 1 is the
        // second row.
        assertEquals("استقلال", list.getAdapter().getItem(1));
        // The view is null and the position and id are both 1, so this passes only if the click
        // handler reads the position or id, not the view.
        list.performItemClick(null, 1, 1);
        // getNextStartedActivity removes the intent it returns, unlike the peek above.
        Intent profile = shadowOf(teams).getNextStartedActivity();
        assertEquals(ProfileTeamActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("1002", profile.getStringExtra("userProfileId"));
        assertEquals("3", profile.getStringExtra("userRoleId"));
        assertEquals("football", profile.getStringExtra("teamParent"));
    }

    @Test
    public void theTableRanksTheLeagueWithTheTeamMarked() throws Exception {
        // As the team profile's table tab starts it: the team's parent league and its name.
        TableTeamActivity table = Robolectric.buildActivity(TableTeamActivity.class,
                new Intent().putExtra("parentLeague", "football").putExtra("teamName", "سپاهان")).setup().get();
        final ListView rows = (ListView) table.findViewById(R.id.lv_table);
        waitFor(() -> rows.getAdapter().getCount() == 4);
        // The row text must match exactly: rank with ". ", the name, then games and points, each
        // separated by three spaces.
        assertEquals("1. پرسپولیس   بازی: 13   امتیاز: 29", rows.getAdapter().getItem(0));
        // "سپاهان", the teamName passed in, is expected in the third row, so the table marks the
        // named team by checking its zero-based position 2.
        assertEquals(2, rows.getCheckedItemPosition());

        // The basketball league with an unknown team is expected to show the error view rather
        // than rows.
        TableTeamActivity unknown = Robolectric.buildActivity(TableTeamActivity.class,
                new Intent().putExtra("parentLeague", "basketball").putExtra("teamName", "x")).setup().get();
        final View error = unknown.findViewById(R.id.tv_table_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
    }

    @Test
    public void aTeamsPlayersAndATeamWithoutAny() throws Exception {
        // Profile "1001" is expected to have two players, and "1004" none; "active" is "2" in both
        // calls.
        PlayersTeamActivity players = Robolectric.buildActivity(PlayersTeamActivity.class,
                new Intent().putExtra("userProfileId", "1001").putExtra("active", "2")).setup().get();
        final ListView list = (ListView) players.findViewById(R.id.lv_players);
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("علی کریمی", list.getAdapter().getItem(0));
        assertEquals("مهدی طارمی", list.getAdapter().getItem(1));
        // The error view must not be VISIBLE while rows exist; both INVISIBLE and GONE pass this
        // check.
        assertTrue(players.findViewById(R.id.tv_players_error).getVisibility() != View.VISIBLE);

        PlayersTeamActivity none = Robolectric.buildActivity(PlayersTeamActivity.class,
                new Intent().putExtra("userProfileId", "1004").putExtra("active", "2")).setup().get();
        final View error = none.findViewById(R.id.tv_players_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        // Once the error view shows, the list must also be empty.
        assertEquals(0, ((ListView) none.findViewById(R.id.lv_players)).getAdapter().getCount());
    }
}
