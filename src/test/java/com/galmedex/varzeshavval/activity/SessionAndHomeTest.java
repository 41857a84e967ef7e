/*
 * Robolectric tests follow the app from start-up to the home screen and around it. They cover a
 * stored session skipping login, first-run team choice, the news and category tabs, failing news,
 * the guest prompt, help, logout and editing the display name. Sessions come from
 * AppTestSupport.signedIn. The app keeps its state in the "personInfo" shared preferences (cookie,
 * setteam, userID), which the tests read and edit directly. Unlike PostsTestBase, these tests do
 * not fill MainApplication's fields themselves; they check what the loader and screens leave
 * there.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Context;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmedex.varzeshavval.AppTestSupport;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.main.MainFanBallActivity;
import com.galmedex.varzeshavval.activity.teams.SelectTeamActivity;
import com.galmedex.varzeshavval.helper.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import stubs.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A stored session, the team, the loader, the home screen, guest, help, logout, name edit. */
@RunWith(RobolectricTestRunner.class)
public class SessionAndHomeTest extends AppTestSupport {

    private MainApplication app;

    @Before
    public void setUp() {
        // The running Robolectric application is the MainApplication whose user fields the tests
        // check.
        app = (MainApplication) RuntimeEnvironment.getApplication();
    }

    /** The loader's way to the home screen: auth cookie, own profile, then MainFanBallActivity. */
    private MainFanBallActivity loadHome(Intent toLoader) throws Exception {
        // The loader is built with the intent the previous screen sent, so its extras (UserId)
        // drive what it loads.
        final MainPageActivityLoader loader = Robolectric.buildActivity(MainPageActivityLoader.class, toLoader).setup().get();
        // The loader starts the home screen only after its requests answer, so the test waits for
        // a started activity before taking it.
        waitFor(() -> shadowOf(loader).peekNextStartedActivity() != null);
        return next(loader, MainFanBallActivity.class);
    }

    @Test
    public void aStoredSessionGoesStraightToTheLoaderAndHome() throws Exception {
        String id = signedIn(newMobile(), "Sara Ahmadi");
        // With a session stored, LoginActivity finishes at once and forwards the user id to the
        // loader.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(login.isFinishing());
        Intent toLoader = shadowOf(login).getNextStartedActivity();
        assertEquals(id, toLoader.getStringExtra("UserId"));
        MainFanBallActivity home = loadHome(toLoader);
        assertEquals(id, home.getIntent().getStringExtra("userProfileId"));
        assertEquals("Sara Ahmadi", app.getFullName());
        assertEquals(Backend.start().users.get(id).getString("avatar"), app.getUserImage());
        // The session cookie from the server must end up in the "personInfo" preferences.
        assertEquals(Backend.start().users.get(id).getString("cookie"),
                RuntimeEnvironment.getApplication().getSharedPreferences("personInfo", Context.MODE_PRIVATE).getString("cookie", ""));
    }

    @Test
    public void theFirstRunPicksATeamBeforeHome() throws Exception {
        String id = signedIn(newMobile(), "Reza Karimi");
        // Removing "setteam" makes the loader send the user to team selection instead of home.
        RuntimeEnvironment.getApplication().getSharedPreferences("personInfo", Context.MODE_PRIVATE).edit().remove("setteam").commit();
        MainPageActivityLoader loader = Robolectric.buildActivity(MainPageActivityLoader.class,
                new Intent().putExtra("UserId", id)).setup().get();
        final SelectTeamActivity select = next(loader, SelectTeamActivity.class);
        final RecyclerView teams = (RecyclerView) select.findViewById(R.id.recyclerview_selectteam_teams);
        waitFor(() -> teams.getAdapter().getItemCount() == 4);
        teams.measure(0, 0);
        // The RecyclerView only creates child views after measure and layout. Without them,
        // getChildAt would return null.
        teams.layout(0, 0, 1000, 3000);
        // Picks the second of the four teams; saving stores its id "1002" under "setteam" and
        // returns to the loader with the same UserId.
        teams.getChildAt(1).findViewById(R.id.rl_st).performClick();
        select.findViewById(R.id.btn_selectteam_save).performClick();
        assertEquals("1002", RuntimeEnvironment.getApplication().getSharedPreferences("personInfo", Context.MODE_PRIVATE).getString("setteam", ""));
        Intent again = shadowOf(select).getNextStartedActivity();
        assertEquals(MainPageActivityLoader.class.getName(), again.getComponent().getClassName());
        assertEquals(id, again.getStringExtra("UserId"));
    }

    @Test
    public void homeShowsTheBannerMyNewsAndTheCategoriesWithTheirNews() throws Exception {
        String id = signedIn(newMobile(), "Nima Ahmadi");
        final MainFanBallActivity home = loadHome(new Intent().putExtra("UserId", id));
        final ListView news = (ListView) home.findViewById(R.id.container_list_news);
        final TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout_new_mainpage);
        // Home is ready once the personal news list shows nine items and all four category tabs
        // exist.
        waitFor(() -> news.getAdapter().getCount() == 9 && tabs.getTabCount() == 4);
        assertEquals(Backend.start().base, BaseDrawer.banner_url);
        assertEquals("فوتبال جهان", tabs.getTabAt(2).getText().toString());
        // Selecting the third tab replaces the list with that category's three news items.
        tabs.getTabAt(2).select();
        waitFor(() -> news.getAdapter().getCount() == 3);
        assertEquals("رئال مادرید قهرمان اروپا شد", ((com.galmedex.varzeshavval.model.News) news.getAdapter().getItem(0)).getTitle());
    }

    @Test
    public void homeOpensForAProfileTheServerDoesNotGive() throws Exception {
        signedIn(newMobile(), "Gone User");
        // "999999" names no user on the stub server, yet home still opens, with no role in its
        // intent.
        MainFanBallActivity home = loadHome(new Intent().putExtra("UserId", "999999"));
        assertNull(home.getIntent().getStringExtra("userRoleId"));
        assertTrue(home.findViewById(R.id.container_list_news) != null);
    }

    @Test
    public void backToMyNewsFromACategoryShowsTheListAgain() throws Exception {
        String id = signedIn(newMobile(), "Tab Switcher");
        final MainFanBallActivity home = loadHome(new Intent().putExtra("UserId", id));
        final ListView news = (ListView) home.findViewById(R.id.container_list_news);
        final TabLayout tabs = (TabLayout) home.findViewById(R.id.tablayout_new_mainpage);
        waitFor(() -> news.getAdapter().getCount() == 9 && tabs.getTabCount() == 4);
        tabs.getTabAt(2).select();
        // Returning to the first tab must load the personal news again and keep the list visible.
        tabs.getTabAt(0).select();
        waitFor(() -> news.getAdapter().getCount() == 9);
        assertEquals(android.view.View.VISIBLE, news.getVisibility());
    }

    @Test
    public void myNewsFailingOffersARetry() throws Exception {
        // The related-news endpoint is made to fail before the session exists, so home's first
        // news load fails.
        serverFails("/api/user/related_news/");
        String id = signedIn(newMobile(), "Offline Fan");
        final MainFanBallActivity home = loadHome(new Intent().putExtra("UserId", id));
        // The failure shows the no-data message and hides the loading bar instead of spinning
        // forever.
        waitFor(() -> texts(home).contains(home.getString(R.string.no_data_message)));
        assertEquals(android.view.View.GONE, home.findViewById(R.id.progressbar_loading_news).getVisibility());
    }

    @Test
    public void aGuestIsPromptedToRegisterOrLogIn() throws Exception {
        // "setteam" is set first so the guest path skips team selection.
        RuntimeEnvironment.getApplication().getSharedPreferences("personInfo", Context.MODE_PRIVATE).edit().putString("setteam", "1003").commit();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_guest).performClick();
        MainFanBallActivity home = loadHome(shadowOf(login).getNextStartedActivity());
        // Entering as a guest sets the application's user id to "2".
        assertEquals("2", app.getUserId_2());
        // Search is blocked for guests and opens the register-or-login prompt.
        home.findViewById(R.id.search_imageView).performClick();
        GuestAlarmActivity prompt = next(home, GuestAlarmActivity.class);
        prompt.findViewById(R.id.register).performClick();
        assertEquals(RegisterActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        prompt.findViewById(R.id.login).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(prompt).getNextStartedActivity().getComponent().getClassName());
        // After the prompt's buttons are used, the guest id and the stored userID are both
        // cleared.
        assertNull(app.getUserId_2());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("personInfo", Context.MODE_PRIVATE).getString("userID", ""));
    }

    @Test
    public void helpFromTheLauncherLeadsBackToIt() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_help).performClick();
        AppHelpActivity help = next(login, AppHelpActivity.class);
        // The floating button is shown on the help screen and leads back to LoginActivity.
        assertTrue(help.findViewById(R.id.fab).isShown());
        help.findViewById(R.id.fab).performClick();
        next(help, LoginActivity.class);
    }

    @Test
    public void logoutClearsTheSessionAndReturnsToTheLauncher() throws Exception {
        String id = signedIn(newMobile(), "Mina Karimi");
        MainFanBallActivity home = loadHome(new Intent().putExtra("UserId", id));
        // Logout is driven through the drawer's item handler with the exit item.
        home.onNavigationItemSelected(new RoboMenuItem(R.id.nav_exit));
        Intent toLogin = shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(toLogin.getBooleanExtra("EXIT", false));
        assertNull(app.getUserId_2());
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("personInfo", Context.MODE_PRIVATE).getString("userID", ""));
        // A LoginActivity started with the EXIT extra finishes at once. A plain one, now without a
        // session, stays and shows the register button.
        assertTrue(Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get().isFinishing());
        assertTrue(Robolectric.buildActivity(LoginActivity.class).setup().get().findViewById(R.id.login_register).isShown());
    }

    @Test
    public void theDisplayNameIsEditedThroughTheServer() throws Exception {
        final String id = signedIn(newMobile(), "Old Name");
        // Built without extras, the form loads the signed-in profile and fills the name once the
        // server answers.
        final UpdateProfileActivity edit = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        final EditText name = (EditText) edit.findViewById(R.id.user_name);
        waitFor(() -> "Old Name".equals(name.getText().toString()));
        name.setText("New Name");
        edit.findViewById(R.id.update).performClick();
        // A successful update starts the next screen with the user id, after the server holds the
        // new name.
        waitFor(() -> shadowOf(edit).peekNextStartedActivity() != null);
        assertEquals("New Name", Backend.start().users.get(id).getString("displayname"));
        assertEquals(id, shadowOf(edit).getNextStartedActivity().getStringExtra("UserId"));
    }

    @Test
    public void theProfileFormIsFreedWhenItsProfileCannotBeHad() throws Exception {
        signedIn(newMobile(), "Lost Profile");
        // Points the stored userID at an id the server does not know, so the profile request is
        // refused.
        RuntimeEnvironment.getApplication().getSharedPreferences("personInfo", Context.MODE_PRIVATE).edit().putString("userID", "999999").commit();
        final UpdateProfileActivity refused = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        // Both the refused and the failed profile load must dismiss the progress dialog, or the
        // form would stay blocked.
        waitFor(() -> !refused.progressBarDialog.isShowing());
        serverFails("/api/user/profile_full/");
        final UpdateProfileActivity failed = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        waitFor(() -> !failed.progressBarDialog.isShowing());
    }

    @Test
    public void aShortDisplayNameIsRefusedBeforeSending() throws Exception {
        final String id = signedIn(newMobile(), "Long Name");
        UpdateProfileActivity edit = Robolectric.buildActivity(UpdateProfileActivity.class).setup().get();
        EditText name = (EditText) edit.findViewById(R.id.user_name);
        // A two-letter name is too short.
        name.setText("Ab");
        edit.findViewById(R.id.update).performClick();
        // A fixed idle is used because nothing should change; the field shows the e1448 error and
        // the server keeps the old name.
        idle(300);
        assertEquals(edit.getString(R.string.e1448), String.valueOf(name.getError()));
        assertEquals("Long Name", Backend.start().users.get(id).getString("displayname"));
    }
}
