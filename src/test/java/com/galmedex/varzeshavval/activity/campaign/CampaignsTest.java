/*
 * Robolectric tests of the campaign list and of a finished campaign's winning posts, using data
 * served by the test backend. Each test signs in a new user and fills the MainApplication fields
 * the screens read, then opens CampaignListActivity directly. The first test follows one path: the
 * list is loaded, the best-posts button of a finished campaign opens the winners grid, and a
 * winner cell opens that post's comments. The second test makes the campaign call fail and checks
 * that the screen reports the error and hides its progress bar.
 */
package com.galmedex.varzeshavval.activity.campaign;

import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmedex.varzeshavval.AppTestSupport;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.activity.CommentActivity;
import com.galmedex.varzeshavval.helper.MainApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Campaigns and a campaign's winning posts. */
@RunWith(RobolectricTestRunner.class)
public class CampaignsTest extends AppTestSupport {

    @Test
    public void campaignsListAndAFinishedOneShowsItsWinningPosts() throws Exception {
        String mobile = newMobile();
        String id = signedIn(mobile, "Campaign fan " + mobile);
        // These MainApplication values are set by hand because the screens read them and no loader
        // runs first.
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.setUserId(id);
        app.setRoleId("null");
        app.setUsrCredit("0");
        app.setFullName("Campaign fan " + mobile);
        // Nothing starts the campaign list.
        CampaignListActivity campaigns = Robolectric.buildActivity(CampaignListActivity.class).setup().get();
        final ListView list = (ListView) campaigns.findViewById(R.id.campaign_list);
        // The list fills after an asynchronous reply; two campaigns are expected.
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The list is ordered with the finished campaign first. Row 1 is still open, so its
        // best-post button is hidden; row 0 has ended and shows it.
        View open = list.getAdapter().getView(1, null, list);
        assertEquals("کمپین #گل_هفته", ((TextView) open.findViewById(R.id.campaign_name)).getText().toString());
        assertEquals("۱۳۹۵/۰۲/۱۶ تا ۱۳۹۵/۰۳/۱۶", ((TextView) open.findViewById(R.id.campaign_date)).getText().toString());
        assertEquals(View.GONE, open.findViewById(R.id.best_post).getVisibility());
        View finished = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, finished.findViewById(R.id.best_post).getVisibility());

        finished.findViewById(R.id.best_post).performClick();
        // The winners screen loads its own grid. Its dialog must be dismissed once the two posts
        // arrive.
        final CampaignPostListActivity winners = next(campaigns, CampaignPostListActivity.class);
        final GridView grid = (GridView) winners.findViewById(R.id.GridView);
        waitFor(() -> grid.getAdapter().getCount() == 2);
        assertFalse(winners.dialog.isShowing());
        View cell = grid.getAdapter().getView(0, null, grid);
        assertEquals("هواداران در ورزشگاه #عکس_هواداری", ((TextView) cell.findViewById(R.id.body)).getText().toString());
        // Tapping the poster's picture in a cell opens CommentActivity for that post, with its id
        // passed as the postId string extra.
        cell.findViewById(R.id.user_image).performClick();
        // The winning post is one the server holds, with the comments its cell counts.
        CommentActivity post = next(winners, CommentActivity.class);
        assertEquals("6", post.getIntent().getStringExtra("postId"));
        final ListView comments = (ListView) post.findViewById(R.id.other_comments_list);
        // The comment list is expected to reach seven adapter entries, written as 1 plus the
        // post's six comments.
        waitFor(() -> comments.getAdapter().getCount() == 1 + 6);
    }

    @Test
    public void aFailedCampaignListSaysSoAndStopsItsSpinner() throws Exception {
        // serverFails is given the GetCampaign call before the screen opens, so the list's first
        // request already fails.
        serverFails("GetCampaign");
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        app.setUserId(signedIn(newMobile(), "Campaign waiter"));
        app.setUsrCredit("0");
        CampaignListActivity campaigns = Robolectric.buildActivity(CampaignListActivity.class).setup().get();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        // After the failure, an alert dialog is showing and the progress bar is GONE, not left
        // spinning.
        assertEquals(View.GONE, campaigns.findViewById(R.id.progressBar).getVisibility());
    }
}
