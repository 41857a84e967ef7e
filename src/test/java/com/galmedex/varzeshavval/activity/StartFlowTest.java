package com.galmedex.varzeshavval.activity;

import com.galmedex.varzeshavval.AppTestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartFlowTest extends AppTestSupport {

    @Test
    public void launcherShowsTheEntryButtons() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String texts = texts(login);
        System.out.println(texts);
        assertTrue(texts.length() > 0);
    }
}
