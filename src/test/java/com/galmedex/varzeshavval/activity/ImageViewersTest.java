/*
 * Opens the two full-screen picture activities with a picture served by the Backend stub and
 * checks how each one shows it. The first test sizes the zoomable view to 320 by 480 and reads the
 * fitted scale from its image matrix. It then sends two quick taps and checks that the double tap
 * multiplies that scale by 2.5. The second test builds the post viewer three times with different
 * extras. It checks that delete appears only when the post's UserId matches CurrentUser, and that
 * pressing delete asks for confirmation.
 */
package com.galmedex.varzeshavval.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Matrix;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galmedex.varzeshavval.AppTestSupport;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.view.TouchImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import stubs.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The full-screen picture viewers: a zoomable picture, and a post's picture with share and delete. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewersTest extends AppTestSupport {

    /** Waits for a picture, letting the clock run: Volley's image loader hands pictures over after a short delay. */
    private static void waitForPicture(final TouchImageView img) throws Exception {
        // Each poll advances the main looper by 50 ms so delayed deliveries can run; the loop ends
        // once the view holds a drawable.
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return img.getDrawable() != null;
        });
    }

    private static float scale(TouchImageView img) {
        // The 3x3 image matrix is copied into nine floats, and MSCALE_X, the horizontal scale,
        // serves as the zoom factor.
        float[] values = new float[9];
        img.getImageMatrix().getValues(values);
        return values[Matrix.MSCALE_X];
    }

    private static void tap(View v, long at, int action) {
        // Each event sits at (100, 100) with its down time equal to its event time, and it is
        // recycled after dispatch because obtain draws from a shared pool.
        MotionEvent e = MotionEvent.obtain(at, at, action, 100, 100, 0);
        v.dispatchTouchEvent(e);
        e.recycle();
    }

    @Test
    public void aGalleryPictureOpensFullScreenAndADoubleTapZoomsIt() throws Exception {
        // As the photo grid opens it: the picture's address as "img".
        FullImageActivity full = Robolectric.buildActivity(FullImageActivity.class,
                new Intent().putExtra("img", Backend.start().image("photo-1"))).setup().get();
        final TouchImageView img = (TouchImageView) full.findViewById(R.id.full_img);
        waitForPicture(img);
        // The view gets an exact 320 by 480 size and is laid out, and the assertion below expects
        // the picture to be fitted at scale 10 in that size.
        img.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY));
        img.layout(0, 0, 320, 480);
        float fitted = scale(img);
        assertEquals(10f, fitted, 0.01f);
        // Two down/up pairs whose downs are 150 ms apart form a double tap, so the scale should
        // grow from the fitted 10 to 25.
        long t = SystemClock.uptimeMillis();
        tap(img, t, MotionEvent.ACTION_DOWN);
        tap(img, t + 50, MotionEvent.ACTION_UP);
        tap(img, t + 150, MotionEvent.ACTION_DOWN);
        tap(img, t + 200, MotionEvent.ACTION_UP);
        assertEquals(fitted * 2.5f, scale(img), 0.01f);
    }

    @Test
    public void aPostsPictureOffersDeleteOnlyToItsAuthor() throws Exception {
        String url = Backend.start().image("post-picture");
        // As the stars' news rows open it: the address only.
        SingleTouchImageViewActivity news = Robolectric.buildActivity(SingleTouchImageViewActivity.class,
                new Intent().putExtra("Url", url)).setup().get();
        final TouchImageView img = (TouchImageView) news.findViewById(R.id.img);
        waitForPicture(img);
        // With only a Url extra, the viewer hides delete but keeps share visible.
        assertEquals(View.GONE, news.findViewById(R.id.delete).getVisibility());
        assertEquals(View.VISIBLE, news.findViewById(R.id.share).getVisibility());

        // UserId 120, an int extra, matches CurrentUser "120", a string extra, so the viewer shows
        // delete.
        SingleTouchImageViewActivity own = Robolectric.buildActivity(SingleTouchImageViewActivity.class,
                new Intent().putExtra("Url", url).putExtra("PostId", 7).putExtra("UserId", 120).putExtra("CurrentUser", "120")).setup().get();
        assertEquals(View.VISIBLE, own.findViewById(R.id.delete).getVisibility());
        own.findViewById(R.id.delete).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // The dialog's message is compared with the confirmDelete string; no dialog button is
        // pressed, so nothing is deleted.
        assertEquals(own.getString(R.string.confirmDelete), shadowOf(confirm).getMessage().toString());

        SingleTouchImageViewActivity others = Robolectric.buildActivity(SingleTouchImageViewActivity.class,
                new Intent().putExtra("Url", url).putExtra("PostId", 7).putExtra("UserId", 121).putExtra("CurrentUser", "120")).setup().get();
        // UserId 121 differs from the current user 120, so delete stays hidden.
        assertEquals(View.GONE, others.findViewById(R.id.delete).getVisibility());
    }
}
