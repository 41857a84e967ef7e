package com.galmedex.varzeshavval.activity.profile;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;

import com.galmedex.varzeshavval.AppTestSupport;
import com.galmedex.varzeshavval.helper.MainApplication;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** What the profile tests share: a signed-in user as the loader leaves it, and laid-out lists. */
abstract class ProfileScreens extends AppTestSupport {

    /** A registered user with a stored session, set on MainApplication as MainPageActivityLoader sets it. */
    static String signedInAs(String name) throws Exception {
        String id = signedIn(newMobile(), name);
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.setUserId(id);
        app.setRoleId("null");
        app.setUsrCredit("0");
        app.setFullName(name);
        return id;
    }

    /** A profile opened the way SearchActivity and the post rows open it. */
    static ProfileFanBallActivity fanProfile(String id) {
        return Robolectric.buildActivity(ProfileFanBallActivity.class,
                new Intent().putExtra("userProfileId", id).putExtra("userRoleId", "1")).setup().get();
    }

    /** Lays the list out, so its rows exist as views (and its scroll listener hears of them). */
    static void layout(AbsListView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(3000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1000, 3000);
    }

    /** The intent the activity started last, checked to be for the expected screen. */
    static Intent started(Activity from, Class<?> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
