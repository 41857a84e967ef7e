/*
 * Runs the cinema credit screen under Robolectric for a fixed user set on MainApplication. It
 * checks that the package grid fills and is sized to its cells, and that an amount below the
 * minimum only raises a toast. The last test calls JsonUtils directly with the AllPaymentInfo and
 * AllTransactionCredit commands. Each call fills a list and its adapter, and the test then renders
 * rows through the adapter to check labels, status texts, Persian digits and which rows show a
 * callback date. The @Before method sets the user on the application before the screen is built,
 * and the screen is then built from that state.
 */
package com.galmedex.varzeshavval.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmedex.varzeshavval.AppTestSupport;
import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.adapter.ListViewAdapter_PaymentInfoCredit;
import com.galmedex.varzeshavval.adapter.ListViewAdapter_TransactionCredit;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.model.PaymentInfoCredit;
import com.galmedex.varzeshavval.model.TransactionCredit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The cinema credit screen, and the payment and transaction lists of a user's credit. */
@RunWith(RobolectricTestRunner.class)
public class CreditTest extends AppTestSupport {

    /**
     * The screen built afresh in creditScreen before each test; every test looks up its views from
     * it.
     */
    private CinamaCreditActivity credit;

    /** The credit screen of player 2001, set up as the loader sets a user (nothing starts it). */
    @Before
    public void creditScreen() {
        MainApplication app = (MainApplication) RuntimeEnvironment.getApplication();
        // The same id 2001 goes into the command parameters below, so the lists fetched in the
        // last test belong to this user.
        app.setUserId("2001");
        app.setRoleId("null");
        app.setUsrCredit("0");
        app.setFullName("علی کریمی");
        // The screens before it leave JsonUtils' shared context set; the credit screen relies on it.
        new JsonUtils(RuntimeEnvironment.getApplication());
        // setup() runs the activity through create, start and resume, so its views exist when a
        // test looks them up.
        credit = Robolectric.buildActivity(CinamaCreditActivity.class).setup().get();
    }

    @Test
    public void theCreditPackagesFillTheGridSizedToThem() throws Exception {
        final GridView grid = (GridView) credit.findViewById(R.id.transfer_package);
        // The grid fills asynchronously, so the test waits for three packages before it reads the
        // height; three cells at 150 each give the 450 asserted below.
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals(3 * 150, grid.getLayoutParams().height);
        TextView first = (TextView) grid.getAdapter().getView(0, null, grid);
        // A cell's text is the package name, a newline, then the price in Persian digits followed
        // by the currency word.
        assertEquals("بسته برنزی\n۱۰۰۰۰ ریال", first.getText().toString());
    }

    @Test
    public void lessThanTheMinimumIsNotTransferred() throws Exception {
        ((EditText) credit.findViewById(R.id.transfer_edittext)).setText("5000");
        // 5000 is under the 10.000 minimum that the toast names, so the click ends in that toast.
        credit.findViewById(R.id.transferButton).performClick();
        assertEquals("حداقل مبلغ قابل انتقال 10.000 ریال می باشد", ShadowToast.getTextOfLatestToast());
        // A tap with no amount typed shows the same toast.
        ((EditText) credit.findViewById(R.id.transfer_edittext)).setText("");
        credit.findViewById(R.id.transferButton).performClick();
        // A count of two shows that the empty amount raised a toast of its own, rather than the
        // first toast being read again.
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals("حداقل مبلغ قابل انتقال 10.000 ریال می باشد", ShadowToast.getTextOfLatestToast());
    }

    /** Each list as JsonUtils fills it from its command (no screen of the tree shows them). */
    private static Map<String, String> command(String name) {
        // Builds the parameters JsonUtils sends for a list: the command name and the user id 2001
        // set in creditScreen.
        Map<String, String> params = new HashMap<>();
        params.put("Command", name);
        params.put("UserID", "2001");
        return params;
    }

    /**
     * Reads a row's TextView by id as a plain String, so assertions compare text only.
     */
    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void paymentsAndTransactionsOfTheUsersCredit() throws Exception {
        // This ListView only serves as the parent passed to getView; it is never attached to the
        // screen.
        ListView list = new ListView(credit);
        final ArrayList<PaymentInfoCredit> payments = new ArrayList<>();
        ListViewAdapter_PaymentInfoCredit paymentRows = new ListViewAdapter_PaymentInfoCredit(credit, R.layout.row_payment_info, payments);
        // fetchJsonFromUrl takes the command type, the adapter, the list it fills, the parameters
        // and a progress bar; the test waits on the list itself because it fills asynchronously.
        new JsonUtils(credit).fetchJsonFromUrl(Configs.url_command, Utils.Command_type.AllPaymentInfo, paymentRows, payments,
                command("AllPaymentInfo"), new ProgressBar(credit));
        waitFor(() -> payments.size() == 3);
        // Row 0 is a paid charge-card payment: its amount is in Persian digits and its callback
        // date row is visible.
        View paid = paymentRows.getView(0, null, list);
        assertEquals("کارت شارژ", text(paid, R.id.pay_type));
        assertEquals("پرداخت شده", text(paid, R.id.pay_status));
        assertEquals("۲۰۰۰۰", text(paid, R.id.amount));
        assertTrue(paid.findViewById(R.id.lncallbackdate).getVisibility() == View.VISIBLE);
        // Row 1 is an unpaid electronic payment: its position shows the purchase purpose and its
        // callback date row is not visible.
        View unpaid = paymentRows.getView(1, null, list);
        assertEquals("پرداخت الکترونیک", text(unpaid, R.id.pay_type));
        assertEquals("پرداخت نشده", text(unpaid, R.id.pay_status));
        assertEquals("خرید امتیاز", text(unpaid, R.id.position));
        assertFalse(unpaid.findViewById(R.id.lncallbackdate).getVisibility() == View.VISIBLE);
        // Row 2 is still waiting for payment, and its request date shows the "not available" text
        // instead of a date.
        View waiting = paymentRows.getView(2, null, list);
        assertEquals("قبض همراه", text(waiting, R.id.pay_type));
        assertEquals("منتظر پرداخت", text(waiting, R.id.pay_status));
        assertEquals("موجود نمی باشد", text(waiting, R.id.request_date));

        final ArrayList<TransactionCredit> transactions = new ArrayList<>();
        ListViewAdapter_TransactionCredit transactionRows = new ListViewAdapter_TransactionCredit(credit, R.layout.row_transaction_credit, transactions);
        // This call has the same shape as the payment fetch, with the transaction command type,
        // adapter and list.
        new JsonUtils(credit).fetchJsonFromUrl(Configs.url_command, Utils.Command_type.AllTransactionCredit, transactionRows, transactions,
                command("AllTransactionCredit"), new ProgressBar(credit));
        waitFor(() -> transactions.size() == 3);
        // Only the third transaction is checked: a transfer to the cinema app, whose amount 50 and
        // remainder 70 appear in Persian digits.
        View toCinema = transactionRows.getView(2, null, list);
        assertEquals("انتقال اعتبار به اپلیکیشن سینما نت", text(toCinema, R.id.ceredit_type));
        assertEquals("۵۰", text(toCinema, R.id.credit_amount));
        assertEquals("۷۰", text(toCinema, R.id.credit_remain));
    }
}
