/*
 * Signs in a new user, sets MainApplication as the loader would, and builds the games list
 * directly. It checks that the personality test card and the start button are visible and that the
 * button is labelled. It then advances the main looper by one second so the card's slide-in ends
 * and the button's animation begins, and it confirms that tapping start opens no screen.
 */
package com.galmedex.varzeshavval.activity;

import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.galmedex.varzeshavval.AppTestSupport;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The games list: the personality test's card and its start button. */
@RunWith(RobolectricTestRunner.class)
public class GamesTest extends AppTestSupport {

    @Test
    public void theCardSlidesInWithItsStartButton() throws Exception {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        String mobile = newMobile();
        // The id that signedIn returns becomes the app's user id, and the full name set below
        // matches the name given at sign-in.
        app.setUserId(signedIn(mobile, "Games fan " + mobile));
        app.setRoleId("null");
        app.setUsrCredit("0");
        app.setFullName("Games fan " + mobile);
        // Nothing starts the games list.
        GamesListActivity games = Robolectric.buildActivity(GamesListActivity.class).setup().get();
        ImageView card = (ImageView) games.findViewById(R.id.shakhsiat_shenasi);
        assertEquals(View.VISIBLE, card.getVisibility());
        assertNotNull(card.getDrawable());
        Button start = (Button) games.findViewById(R.id.start);
        assertEquals(View.VISIBLE, start.getVisibility());
        assertEquals("شروع", start.getText().toString());
        // The card slides in, then the button shakes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(games.anim_image.hasEnded());
        assertTrue(games.anim_btn.hasStarted());
        // The start button has no action in the code: it starts nothing.
        start.performClick();
        // A null result means the click queued no intent at all.
        assertNull(shadowOf(games).getNextStartedActivity());
    }
}
