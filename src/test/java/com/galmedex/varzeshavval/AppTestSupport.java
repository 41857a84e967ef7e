package com.galmedex.varzeshavval;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import com.android.volley.RequestQueue;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.VolleySingleton;

import org.json.JSONObject;

import stubs.Backend;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the stand-in backend for the tests and drives the app's screens under Robolectric. */
public abstract class AppTestSupport {

    @BeforeClass
    public static void startBackend() throws Exception {
        Backend.start();
    }

    /**
     * Each test is a fresh start of the app, so it gets a fresh request queue too; the phone-state
     * permission is granted, as the launcher asks for it before registering.
     */
    @Before
    public void freshStart() {
        ReflectionHelpers.setStaticField(VolleySingleton.class, "mInstance", null);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
    }

    /**
     * A test ends with nothing of it in flight: every request of its queue is cancelled, so Volley
     * delivers no late reply into the next test, and the queue's threads are stopped.
     */
    @After
    public void nothingLeftInFlight() throws Exception {
        Backend.start().failing.clear();
        VolleySingleton old = ReflectionHelpers.getStaticField(VolleySingleton.class, "mInstance");
        if (old == null) return;
        RequestQueue queue = old.getRequestQueue();
        queue.cancelAll(request -> true);
        queue.stop();
        ReflectionHelpers.setStaticField(VolleySingleton.class, "mInstance", null);
    }

    /**
     * Until the test ends, the backend answers calls to this path prefix (e.g. "/api/user/related_news/")
     * or this AES command name with HTTP 500, as a failing server would: the app gets a Volley error.
     */
    public static void serverFails(String pathOrCommand) throws Exception {
        Backend.start().failing.add(pathOrCommand);
    }

    private static int numbers = 0;

    /** A mobile number no test has used yet. */
    public static synchronized String newMobile() {
        return "0935" + (1000000 + (int) (System.nanoTime() / 1000 % 8000000) + numbers++);
    }

    /** Calls the backend's user API directly (test set-up only). */
    public static JSONObject api(String method, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(Configs.url_login + method + "/?key=" + Configs.key_api + "&" + query).openConnection();
        try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
            return new JSONObject(s.useDelimiter("\\A").next());
        }
    }

    /**
     * A registered, activated user with a name, whose session is stored on the device as the code
     * screen stores it, with a team chosen. Returns the user's id.
     */
    public static String signedIn(String mobile, String name) throws Exception {
        api("register_user", "username=" + mobile);
        String code = Backend.start().userByMobile(mobile).getString("code");
        JSONObject session = api("activate_user", "username=" + mobile + "&activation_code=" + code);
        api("update_user", "cookie=" + session.getString("cookie") + "&display_name=" + URLEncoder.encode(name, "UTF-8"));
        RuntimeEnvironment.getApplication().getSharedPreferences("personInfo", Context.MODE_PRIVATE).edit()
                .putString("mobileNumber", mobile).putString("userID", session.getString("user_id"))
                .putString("cookie", session.getString("cookie")).putString("pass", code)
                .putString("setteam", "1001").commit();
        return session.getString("user_id");
    }

    /** Lets the main looper deliver what the network threads have answered, for ms milliseconds. */
    public static void idle(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        } while (System.currentTimeMillis() < end);
    }

    /** Idles the main looper until the condition holds; fails after 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the activity the given one asked to start last, as Android would. */
    public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertTrue("nothing started from " + from.getClass().getSimpleName(), intent != null);
        assertTrue("started " + intent.getComponent(), intent.getComponent().getClassName().equals(expected.getName()));
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Every visible text on the activity's screen, one per line. */
    public static String texts(Activity a) {
        StringBuilder out = new StringBuilder();
        texts(a.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void texts(View v, StringBuilder out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
        }
    }
}
