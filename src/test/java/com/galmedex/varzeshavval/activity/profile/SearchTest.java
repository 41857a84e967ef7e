/*
 * Robolectric tests of the app's search screens: SearchActivity driven by typed text or a hashtag
 * extra, SearchByTypeActivity driven by a type extra, and SearchableActivity reached through an
 * ACTION_SEARCH intent. Each test first calls the inherited signedInAs, then builds and sets up
 * the activity. It hands waitFor a condition on the result ListView before reading SearchItem rows
 * from its adapter. A tapped row is checked through the intent that started returns, whose profile
 * id, role id or team parent extras must match the expected profile.
 */
package com.galmedex.varzeshavval.activity.profile;

import android.app.SearchManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.SearchActivity;
import com.galmedex.varzeshavval.activity.SearchByTypeActivity;
import com.galmedex.varzeshavval.activity.SearchableActivity;
import com.galmedex.varzeshavval.model.SearchItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Searching users by name, by hashtag, by type, and the system search. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends ProfileScreens {


    /**
     * Casts the adapter item to SearchItem, so it throws ClassCastException if the adapter holds
     * anything else; callers check the adapter count in waitFor before reading a position.
     */
    private static String name(ListView list, int position) {
        return ((SearchItem) list.getAdapter().getItem(position)).getName();
    }

    @Test
    public void typingANameListsTheUsersAndOpensATeamOrAFan() throws Exception {
        signedInAs("Search Person");
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class).setup().get();
        final ListView list = (ListView) search.findViewById(R.id.lv_stars);
        EditText text = (EditText) search.findViewById(R.id.searchText);
        // Nothing is pressed after setting the text, so the list has to fill from the text change
        // alone.
        text.setText("استقلال");
        // Both parts must hold: exactly one result and the list shown, so a hidden list would not
        // pass even with one row.
        waitFor(() -> list.getAdapter().getCount() == 1 && list.isShown());
        assertEquals("استقلال", name(list, 0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A team result opens ProfileTeamActivity with the team's profile id and its sport as
        // teamParent.
        Intent team = started(search, ProfileTeamActivity.class);
        assertEquals("1002", team.getStringExtra("userProfileId"));
        assertEquals("football", team.getStringExtra("teamParent"));

        // "Search Pers" is a prefix of the name given to signedInAs, so a partial name must still
        // match. The name is checked too, because a count of one alone would also match the
        // earlier team result.
        text.setText("Search Pers");
        waitFor(() -> list.getAdapter().getCount() == 1 && "Search Person".equals(name(list, 0)));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // A fan result opens ProfileFanBallActivity instead, with role id "1".
        assertEquals("1", started(search, ProfileFanBallActivity.class).getStringExtra("userRoleId"));

        // A name no one has must end with the not-found view shown; only that view's visibility is
        // checked, not the list.
        text.setText("کسی با این نام نیست");
        waitFor(() -> search.findViewById(R.id.txt_notfound).isShown());
    }

    @Test
    public void aTappedHashtagIsSearchedForAtOnce() throws Exception {
        signedInAs("Tag Person");
        // The cast picks the putExtra(String, CharSequence) overload. Nothing is typed, so the
        // search must run from this extra when the screen starts, and the expected result name has
        // no leading '#'.
        SearchActivity search = Robolectric.buildActivity(SearchActivity.class,
                new Intent().putExtra("hashtag", (CharSequence) "#پرسپولیس")).setup().get();
        final ListView list = (ListView) search.findViewById(R.id.lv_stars);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("پرسپولیس", name(list, 0));
    }

    @Test
    public void searchByTypeListsThatTypeAndOpensTheProfile() throws Exception {
        signedInAs("Type Person");
        // An empty keyword with type "1": all four rows expected must carry role id "1".
        SearchByTypeActivity search = Robolectric.buildActivity(SearchByTypeActivity.class,
                new Intent().putExtra("keyword", "").putExtra("type", "1")).setup().get();
        final ListView list = (ListView) search.findViewById(R.id.lv_stars);
        waitFor(() -> list.getAdapter().getCount() == 4);
        for (int i = 0; i < 4; i++) assertEquals("1", ((SearchItem) list.getAdapter().getItem(i)).getRoleId());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent profile = started(search, ProfilePersonalActivity.class);
        assertEquals("1001", profile.getStringExtra("userProfileId"));
        assertEquals("1", profile.getStringExtra("userRoleId"));
    }

    @Test
    public void theSystemSearchIsAnsweredBySearchableActivity() throws Exception {
        String me = signedInAs("System Searcher");
        // Limiting the intent to the app's own package means only the app's activities can resolve
        // it; found.get(0) throws IndexOutOfBoundsException if none does.
        Intent query = new Intent(Intent.ACTION_SEARCH).setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(query, 0);
        assertEquals(SearchableActivity.class.getName(), found.get(0).activityInfo.name);
        // GET_META_DATA is needed, or metaData is not filled in and the searchable entry could not
        // be seen.
        ActivityInfo info = RuntimeEnvironment.getApplication().getPackageManager().getActivityInfo(
                found.get(0).activityInfo.getComponentName(), PackageManager.GET_META_DATA);
        assertTrue(info.metaData.containsKey("android.app.searchable"));

        // The system hands the query over; the launching screen adds the signed-in user.
        query.putExtra(SearchManager.QUERY, "کریمی").putExtra("userProfileId", me).putExtra("userRoleId", "null");
        // The role id is the literal string "null", not a missing extra.
        SearchableActivity search = Robolectric.buildActivity(SearchableActivity.class, query).setup().get();
        final ListView list = (ListView) search.findViewById(R.id.lv_stars);
        waitFor(() -> list.getAdapter().getCount() == 1);
        assertEquals("علی کریمی", name(list, 0));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("2001", started(search, ProfilePersonalActivity.class).getStringExtra("userProfileId"));
        // The footer is looked up inside this search screen, and its pictures view must be shown
        // after the results load.
        View footer = search.findViewById(R.id.footer);
        assertTrue(footer.findViewById(R.id.pictures).isShown());
    }
}
