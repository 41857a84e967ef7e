/*
 * Before each test, grants the phone state permission, signs in a new user on MainApplication, and
 * then builds the news and gallery screens directly with the extras their callers pass. The news
 * tests pick the first category and follow paging until four items are listed, or open a user's
 * related news, where the categories are hidden. The gallery tests type keywords to narrow the
 * grid and open a picture's dialog. They also check that a keyword with no match shows the error
 * view, and that a profile's gallery opened with state "2" hides the search box and the footer.
 */
package com.galmedex.varzeshavval.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmedex.varzeshavval.AppTestSupport;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.news.GalleryMainActivity;
import com.galmedex.varzeshavval.activity.news.NewsMainActivity;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.model.News;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** News by category and a user's related news; the picture gallery search. */
@RunWith(RobolectricTestRunner.class)
public class NewsGalleryTest extends AppTestSupport {

    @Before
    public void signIn() throws Exception {
        // The permission is granted before any screen is built, so a check for it passes without a
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.setUserId(signedIn(newMobile(), "Ali Rezaei"));
        app.setRoleId("null");
        app.setUsrCredit("0");
        app.setFullName("Ali Rezaei");
    }

    private static String titles(ListView list) {
        StringBuilder out = new StringBuilder();
        // Joins each item's id, not its title, with spaces, so the order of the loaded news can be
        // compared as one string.
        for (int i = 0; i < list.getAdapter().getCount(); i++) out.append(((News) list.getAdapter().getItem(i)).getId()).append(' ');
        return out.toString().trim();
    }

    private static void layout(View v) {
        // Measuring and laying out in a 1000 by 3000 area makes a RecyclerView create the child
        // rows that getChildAt reads.
        v.measure(0, 0);
        v.layout(0, 0, 1000, 3000);
    }

    @Test
    public void aCategoryShowsItsNewsPageByPage() throws Exception {
        final NewsMainActivity news = Robolectric.buildActivity(NewsMainActivity.class,
                new Intent().putExtra("userTag", "false")).setup().get();
        final RecyclerView categories = (RecyclerView) news.findViewById(R.id.category_recycler);
        waitFor(() -> categories.getAdapter().getItemCount() == 3);
        layout(categories);
        // Clicking the first category sets the screen title and starts loading its news.
        categories.getChildAt(0).findViewById(R.id.my_frame).performClick();
        assertEquals("فوتبال ایران", ((TextView) news.findViewById(R.id.title)).getText().toString());
        final ListView list = (ListView) news.findViewById(R.id.news_list);
        // Three a page: the scroll listener asks for the second page, which holds the fourth.
        waitFor(() -> list.getAdapter().getCount() == 4);
        // The extra idle lets pending work run, and the list must then still hold exactly these
        // four ids in order.
        idle(500);
        assertEquals("501 502 503 504", titles(list));
        // Row 0, rendered through the adapter, shows the first news item's title.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("پیروزی پرسپولیس در دربی", ((TextView) row.findViewById(R.id.news_title)).getText().toString());
    }

    @Test
    public void aUsersRelatedNewsHideTheCategories() throws Exception {
        NewsMainActivity news = Robolectric.buildActivity(NewsMainActivity.class,
                new Intent().putExtra("userTag", "1002")).setup().get();
        final ListView list = (ListView) news.findViewById(R.id.news_list);
        // userTag "1002" loads two related items, and the category list is not shown.
        waitFor(() -> list.getAdapter().getCount() == 2);
        assertEquals("501 502", titles(list));
        assertFalse(news.findViewById(R.id.category_recycler).isShown());
    }

    @Test
    public void theGallerySearchesPicturesByKeyword() throws Exception {
        GalleryMainActivity gallery = Robolectric.buildActivity(GalleryMainActivity.class,
                new Intent().putExtra("keyword", "").putExtra("state", "0")).setup().get();
        final RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recyclerview_selectteam_teams);
        // With an empty keyword the grid holds all eight pictures; typing a name narrows it to
        // two.
        waitFor(() -> grid.getAdapter().getItemCount() == 8);
        ((EditText) gallery.findViewById(R.id.etxt_gallery_keyword)).setText("علی کریمی");
        waitFor(() -> grid.getAdapter().getItemCount() == 2);
        layout(grid);
        // The second picture's card opens a dialog captioned with that picture's text.
        grid.getChildAt(1).findViewById(R.id.card_artist_team).performClick();
        Dialog picture = ShadowDialog.getLatestDialog();
        assertEquals("علی کریمی در تمرین پرسپولیس", ((TextView) picture.findViewById(R.id.user_name)).getText().toString());

        ((EditText) gallery.findViewById(R.id.etxt_gallery_keyword)).setText("نیست");
        final View none = gallery.findViewById(R.id.tv_gallery_error);
        waitFor(() -> none.isShown());
        assertEquals(0, grid.getAdapter().getItemCount());
    }

    @Test
    public void aProfilesGalleryShowsOnlyItsPicturesWithoutSearch() throws Exception {
        GalleryMainActivity gallery = Robolectric.buildActivity(GalleryMainActivity.class, new Intent()
                .putExtra("keyword", URLEncoder.encode("مهدی طارمی", "UTF-8")).putExtra("state", "2")).setup().get();
        final RecyclerView grid = (RecyclerView) gallery.findViewById(R.id.recyclerview_selectteam_teams);
        waitFor(() -> grid.getAdapter().getItemCount() == 1);
        // Neither the footer nor the search box is shown, but the grid still shows the profile's
        // one picture.
        assertFalse(gallery.findViewById(R.id.footer).isShown());
        assertFalse(gallery.findViewById(R.id.etxt_gallery_keyword).isShown());
        assertTrue(grid.isShown());
    }
}
