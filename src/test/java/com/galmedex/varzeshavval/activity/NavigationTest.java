/*
 * Checks how screens link together. Starting from the loader for a signed-in user, the tests click
 * the drawer header, the action bar icons, the footer buttons and the navigation items, and check
 * each intent they start along with its extras. A user with id "2" is sent to the register prompt
 * instead. Other tests open the about, rules and contact pages to check their texts and their SMS
 * and email actions. They also open the store from the credit label to check its package rows and
 * which numbers may buy, and load the quiz page in its WebView to check the partner link its
 * submit button builds.
 */
package com.galmedex.varzeshavval.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.galmedex.varzeshavval.AppTestSupport;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.PriceDialog.PricePopupActivity;
import com.galmedex.varzeshavval.activity.live.LiveScoreActivity;
import com.galmedex.varzeshavval.activity.main.MainFanBallActivity;
import com.galmedex.varzeshavval.activity.news.GalleryMainActivity;
import com.galmedex.varzeshavval.activity.teams.TeamsActivity;
import com.galmedex.varzeshavval.helper.MainApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import stubs.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Drawer, footer and action bar; about, rules and contact pages; store; quiz page. */
@RunWith(RobolectricTestRunner.class)
public class NavigationTest extends AppTestSupport {

    /**
     * The running MainApplication, on which the user id, role, credit and name are set before a
     * screen is built.
     */
    private MainApplication app;

    @Before
    public void setUp() {
        app = (MainApplication) RuntimeEnvironment.getApplication();
    }

    /** The intent the activity started last, checked to be for the expected screen. */
    private static Intent started(Activity from, Class<?> expected) {
        // getNextStartedActivity removes the intent it returns, so successive calls check the
        // clicks' intents in order; a click that started nothing fails here on a null intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** A drawer screen for a signed-in user, with MainApplication set as the loader sets it. */
    private GalleryMainActivity drawerScreen(String id, String name) {
        app.setUserId(id);
        app.setRoleId("null");
        app.setUsrCredit("0");
        app.setFullName(name);
        // The drawer comes from the gallery screen, opened with an empty keyword and state "0",
        // the same extras NewsGalleryTest uses for the full gallery.
        return Robolectric.buildActivity(GalleryMainActivity.class,
                new Intent().putExtra("keyword", "").putExtra("state", "0")).setup().get();
    }

    private static View header(Activity a) {
        // The first header view of the navigation drawer holds the user name, avatar and credit
        // label that the tests read.
        return ((NavigationView) a.findViewById(R.id.nav_view)).getHeaderView(0);
    }

    @Test
    public void theDrawerFooterAndActionBarOpenTheirScreens() throws Exception {
        String id = signedIn(newMobile(), "Sara Rahimi");
        // The loader gets the id as the "UserId" extra; the test waits until it has queued the
        // home screen's intent before following it.
        final MainPageActivityLoader loader = Robolectric.buildActivity(MainPageActivityLoader.class,
                new Intent().putExtra("UserId", id)).setup().get();
        waitFor(() -> shadowOf(loader).peekNextStartedActivity() != null);
        MainFanBallActivity home = next(loader, MainFanBallActivity.class);
        home.findViewById(R.id.gallery_f).performClick();
        // The credit is set after the gallery click but before next() builds the gallery screen,
        // so the header picks it up: "25000" appears as "25,000".
        app.setUsrCredit("25000");
        GalleryMainActivity screen = next(home, GalleryMainActivity.class);

        View header = header(screen);
        assertEquals("Sara Rahimi", ((TextView) header.findViewById(R.id.menu_username)).getText().toString());
        // The avatar view's mUrl field, read by reflection, must equal the avatar address the
        // backend holds for this user.
        assertEquals(Backend.start().users.get(id).getString("avatar"),
                ReflectionHelpers.getField(header.findViewById(R.id.menu_artist), "mUrl"));
        assertEquals("25,000", ((TextView) header.findViewById(R.id.rate)).getText().toString());
        header.findViewById(R.id.menu_artist).performClick();
        started(screen, UpdateProfileActivity.class);

        View bar = screen.getSupportActionBar().getCustomView();
        bar.findViewById(R.id.search_imageView).performClick();
        started(screen, SearchActivity.class);
        bar.findViewById(R.id.notification_fl).performClick();
        // The notification icon passes the user's own id as userProfileId.
        assertEquals(id, started(screen, UserActivityListActivity.class).getStringExtra("userProfileId"));

        screen.findViewById(R.id.home_f).performClick();
        assertEquals(id, started(screen, MainFanBallActivity.class).getStringExtra("userProfileId"));
        screen.findViewById(R.id.teams_f).performClick();
        Intent teams = started(screen, TeamsActivity.class);
        assertEquals(id, teams.getStringExtra("userProfileId"));
        // Teams opens with "active" set to "2" as well as the user's id.
        assertEquals("2", teams.getStringExtra("active"));
        screen.findViewById(R.id.live_f).performClick();
        started(screen, LiveScoreActivity.class);
        // A subscription registration ("0") is asked to subscribe before live scores.
        screen.getSharedPreferences("app_register", 0).edit().putString("register_type_value", "0").commit();
        screen.findViewById(R.id.live_f).performClick();
        started(screen, PricePopupActivity.class);

        // Menu items go straight to onNavigationItemSelected as RoboMenuItems, without opening the
        // drawer.
        screen.onNavigationItemSelected(new RoboMenuItem(R.id.nav_home));
        started(screen, MainFanBallActivity.class);
        screen.onNavigationItemSelected(new RoboMenuItem(R.id.nav_footbalistsho));
        started(screen, FootbalistShoActivity.class);
        screen.onNavigationItemSelected(new RoboMenuItem(R.id.nav_laws));
        assertEquals("laws", started(screen, InformationActivity.class).getStringExtra("infoName"));
        screen.onNavigationItemSelected(new RoboMenuItem(R.id.nav_tell));
        // The tell-a-friend item starts a chooser whose wrapped intent carries text containing
        // ".apk".
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains(".apk"));
    }

    @Test
    public void aGuestsDrawerLinksLeadToTheRegisterPrompt() throws Exception {
        // User id "2" is treated as a guest: the header name, the search icon and the home item
        // each start GuestAlarmActivity.
        GalleryMainActivity screen = drawerScreen("2", "مهمان");
        header(screen).findViewById(R.id.menu_username).performClick();
        started(screen, GuestAlarmActivity.class);
        screen.getSupportActionBar().getCustomView().findViewById(R.id.search_imageView).performClick();
        started(screen, GuestAlarmActivity.class);
        screen.onNavigationItemSelected(new RoboMenuItem(R.id.nav_home));
        started(screen, GuestAlarmActivity.class);
        screen.onNavigationItemSelected(new RoboMenuItem(R.id.nav_footbalistsho));
        // The quiz screen still opens for a guest, but it starts the register prompt itself and
        // finishes.
        FootbalistShoActivity quiz = next(screen, FootbalistShoActivity.class);
        started(quiz, GuestAlarmActivity.class);
        assertTrue(quiz.isFinishing());
    }

    @Test
    public void aboutRulesAndContactPagesShowTheirTexts() throws Exception {
        GalleryMainActivity screen = drawerScreen(signedIn(newMobile(), "Nima Saberi"), "Nima Saberi");
        screen.onNavigationItemSelected(new RoboMenuItem(R.id.nav_about));
        InformationActivity about = next(screen, InformationActivity.class);
        // The about and rules pages must each contain their full string resource among their
        // texts.
        assertTrue(texts(about).contains(about.getString(R.string.about_us_text)));
        screen.onNavigationItemSelected(new RoboMenuItem(R.id.nav_laws));
        InformationActivity rules = next(screen, InformationActivity.class);
        assertTrue(texts(rules).contains(rules.getString(R.string.rules_text)));

        screen.onNavigationItemSelected(new RoboMenuItem(R.id.nav_contact_us));
        InformationActivity contactPage = next(screen, InformationActivity.class);
        // The contact item opens InformationActivity, which starts ContactUsActivity and finishes.
        assertTrue(contactPage.isFinishing());
        ContactUsActivity contact = next(contactPage, ContactUsActivity.class);
        // The number appears in Persian digits; the assertion's message prints the page's texts if
        // the check fails.
        assertTrue(texts(contact), texts(contact).contains("۵۰۰۰۰۰۰۰۰"));
        contact.findViewById(R.id.phone).performClick();
        // Tapping the number starts an sms: intent to the same number written in Latin digits.
        assertEquals(Uri.fromParts("sms", "500000000", null), shadowOf(contact).getNextStartedActivity().getData());
        contact.findViewById(R.id.email).performClick();
        // The email action starts a chooser whose inner intent is addressed to the contact
        // mailbox.
        Intent mail = shadowOf(contact).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("contact@mail.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        // A tablet with no messaging app says so instead of closing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        contact.findViewById(R.id.phone).performClick();
        assertEquals("There are no messaging apps installed.", ShadowToast.getTextOfLatestToast());
        assertFalse(contact.isFinishing());
    }

    /** Opens the store from the drawer's credit label and waits for its package rows. */
    private RecyclerView store(String mobile) throws Exception {
        GalleryMainActivity screen = drawerScreen(signedIn(mobile, "Hamed Nouri"), "Hamed Nouri");
        // Tapping the credit label opens InformationActivity with infoName "store"; peek leaves
        // the intent queued for next() to follow.
        header(screen).findViewById(R.id.rate).performClick();
        assertEquals("store", shadowOf(screen).peekNextStartedActivity().getStringExtra("infoName"));
        InformationActivity store = next(screen, InformationActivity.class);
        final RecyclerView list = (RecyclerView) store.findViewById(R.id.store_list);
        waitFor(() -> list.getAdapter().getItemCount() == 3);
        // The RecyclerView creates row children only after measure and layout, which lets the
        // tests read getChildAt(0).
        list.measure(0, 0);
        list.layout(0, 0, 1000, 3000);
        return list;
    }

    @Test
    public void theStoreListsThePackagesAndBillingLeavesThemUnpaid() throws Exception {
        // The number is rebuilt to start with "0912", keeping newMobile's digits after the fourth,
        // so the store offers its packages to it.
        String mobile = "0912" + newMobile().substring(4);
        RecyclerView list = store(mobile);
        View row = list.getChildAt(0);
        assertEquals("بسته نتایج زنده", ((TextView) row.findViewById(R.id.vasname)).getText().toString());
        assertEquals("30000 ریال", ((TextView) row.findViewById(R.id.vasprice)).getText().toString());
        // Tapping the first package asks for confirmation, and the positive button sends the
        // request; the backend records package id "31" for the user even though the app reports an
        // error.
        row.findViewById(R.id.llvas).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "خطا در دریافت بسته".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("31", Backend.start().userByMobile(mobile).getJSONArray("vas_requests").getString(0));
    }

    @Test
    public void packagesAreOnlyForTheOperatorsNumbers() throws Exception {
        String mobile = newMobile();
        RecyclerView list = store(mobile);
        // This number does not start with "0912", so no dialog opens, a toast explains the rule,
        // and the backend stores no vas_requests for the user.
        list.getChildAt(0).findViewById(R.id.llvas).performClick();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("این بسته ها تنها برای مشترکین همراه اول فعال میگردد", ShadowToast.getTextOfLatestToast());
        assertFalse(Backend.start().userByMobile(mobile).has("vas_requests"));
    }

    @Test
    public void theQuizPageLoadsIntoTheWebViewAndSubmitsTheUser() throws Exception {
        String mobile = newMobile();
        GalleryMainActivity screen = drawerScreen(signedIn(mobile, "Leila Moradi"), "Leila Moradi");
        // RegisterActivity keeps the number it registered.
        screen.getSharedPreferences("UserInfo", Context.MODE_PRIVATE).edit().putString("username", mobile).commit();
        screen.onNavigationItemSelected(new RoboMenuItem(R.id.nav_footbalistsho));
        FootbalistShoActivity quiz = next(screen, FootbalistShoActivity.class);
        WebView web = (WebView) quiz.findViewById(R.id.webview_footbalistsho);
        // The quiz page loads a fixed address with for_app=1, and the submit button stays hidden
        // until the page reports that it has finished loading.
        assertEquals("http://sports-portal.example/quiz/?for_app=1", shadowOf(web).getLastLoadedUrl());
        View submit = quiz.findViewById(R.id.btn_footbalistsho_submit);
        assertFalse(submit.isShown());
        // The test calls onPageFinished on the WebView's client directly, and that call makes
        // submit visible.
        shadowOf(web).getWebViewClient().onPageFinished(web, shadowOf(web).getLastLoadedUrl());
        assertTrue(submit.isShown());
        submit.performClick();
        Intent browser = shadowOf(quiz).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        Uri partner = browser.getData();
        // Submit opens a view intent to the partner host, carrying the two encoded parameters
        // checked below.
        assertEquals("quiz-partner.example", partner.getHost());
        // Each value is sent as plain Base64, with no line break, and arrives as it was sent.
        assertEquals(Base64.getEncoder().encodeToString(("98" + mobile.substring(1)).getBytes(StandardCharsets.UTF_8)), partner.getQueryParameter("pmsisdn"));
        // ppmsisdn is the Base64 of the "pass" value in the personInfo preferences, or of an empty
        // string if none is stored.
        String code = screen.getSharedPreferences("personInfo", Context.MODE_PRIVATE).getString("pass", "");
        assertEquals(Base64.getEncoder().encodeToString(code.getBytes(StandardCharsets.UTF_8)), partner.getQueryParameter("ppmsisdn"));
    }
}
