/*
 * An activity screen with a drawer, a custom action bar, an amount field with a transfer button,
 * and a grid of credit packages requested from the server. onCreate builds the request parameters
 * and an adapter over an empty list, then passes both, with a showing progress dialog, to
 * JsonUtils.fetchJsonFromUrl. The grid is kept in a static field so that the static setCinamaH can
 * resize it without an instance. retry puts up an indefinite snackbar whose action restarts the
 * activity, and hasConnection picks the snackbar's message.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.design.widget.Snackbar;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.FormatHelper;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.model.LotteryCredits;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CinamaCreditActivity extends BaseDrawer  {
    //view instance
    public ImageView search;
    String chargeID;
    MainApplication mainApplication = null;
    LinearLayout mLayout;
    Button btn_transfer;
    TextView tv_userCredit;

    ProgressBarDialog progressDialog;
    EditText transfer_edittext;

    Bundle args;

    private static GridView packageGrid;

    /**
     * setContentView must run before any findViewById here, or each lookup, mLayout included,
     * returns null. The custom action bar view is inflated separately and searched through
     * viewGroup rather than the activity.
     */
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mainApplication = (MainApplication) getApplicationContext();
        setContentView(R.layout.activity_cinama_credit);
        mLayout = (LinearLayout) findViewById(R.id.cinama_credit);
        super.onCreateDrawer();  
        ViewGroup viewGroup = (ViewGroup) getLayoutInflater().inflate(R.layout.custom_actionbar, null);
        search = (ImageView) viewGroup.findViewById(R.id.search_imageView);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only a user id equal to the string "2" is routed to GuestAlarmActivity; every
                // other id opens SearchActivity. getUserId_2 must not return null, or equals
                // throws.
                if (!mainApplication.getUserId_2().equals("2")) {
                    Intent mainIntent = new Intent(CinamaCreditActivity.this, SearchActivity.class);
                    startActivity(mainIntent);
                } else {
                    Intent mainIntent = new Intent(CinamaCreditActivity.this, GuestAlarmActivity.class);
                    startActivity(mainIntent);
                }
            }
        });
        //create actionbar
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(viewGroup);
        actionBar.setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
        ImageView imageView = (ImageView) viewGroup.findViewById(R.id.add_post);
        // The custom bar's add_post icon stays in the layout but is hidden, so it keeps its space.
        imageView.setVisibility(View.INVISIBLE);

        tv_userCredit = (TextView) findViewById(R.id.textView_userceredit);

        transfer_edittext = (EditText) findViewById(R.id.transfer_edittext);
        btn_transfer = (Button) findViewById(R.id.transferButton);
        btn_transfer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Amounts under 10000 only show a short toast. An empty or unreadable amount
                // counts as 0, so it shows the toast too.
                int amount = 0;
                try {
                    // A digit string beyond the int range, such as "5000000000", also throws here
                    // and so counts as 0.
                    amount = Integer.parseInt(transfer_edittext.getText().toString());
                } catch (NumberFormatException e) {
                }
                if (amount < 10000) {
                    Toast.makeText(getApplicationContext(), "\u062d\u062f\u0627\u0642\u0644 \u0645\u0628\u0644\u063a \u0642\u0627\u0628\u0644 \u0627\u0646\u062a\u0642\u0627\u0644 10.000 \u0631\u06cc\u0627\u0644 \u0645\u06cc \u0628\u0627\u0634\u062f", Toast.LENGTH_SHORT).show();
                }
            }
        });

        //init progress bar
        progressDialog = new ProgressBarDialog(this);
        // The dialog is shown before the request starts and handed to fetchJsonFromUrl below.
        progressDialog.show();
         // packageGrid is static, so it always points at the grid of the most recently created
         // instance of this activity.
         packageGrid=(GridView) findViewById(R.id.transfer_package);




        List<Map<String, String>> arr = new ArrayList<Map<String, String>>();
        List<Integer> icon = new ArrayList<Integer>();

        //init json utils
        JsonUtils jsonUtils = new JsonUtils();
        //init map parameters
        Map<String, String> parameters = new HashMap<>();
        // The Command value sent to the server is "GetLotteryCredit". The separate
        // Utils.Command_type passed to fetchJsonFromUrl is GetLotteryCreditCinama.
        parameters.put("Command", "GetLotteryCredit");
        parameters.put("UserID", mainApplication.getUserId_2());
        parameters.put("IMEI", mainApplication.getImei());
        // The credit packages fill the grid; JsonUtils sizes it with setCinamaH and closes progressDialog.
        final ArrayList<LotteryCredits> credits = new ArrayList<>();
        // The adapter wraps the same credits list that is passed to fetchJsonFromUrl. Anything
        // added to that list appears in the grid once the adapter is notified.
        ArrayAdapter<LotteryCredits> adapter = new ArrayAdapter<LotteryCredits>(this, android.R.layout.simple_list_item_1, credits) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // With simple_list_item_1 the row from super.getView is a TextView, so the cast
                // holds. Its default text is then replaced.
                TextView text = (TextView) super.getView(position, convertView, parent);
                // Each cell shows the package name, a line break, then the price converted by
                // FormatHelper.toPersianNumber followed by a fixed unit suffix.
                text.setText(credits.get(position).getName() + "\n" + FormatHelper.toPersianNumber(credits.get(position).getPrice()) + " ریال");
                return text;
            }
        };
        packageGrid.setAdapter(adapter);
        jsonUtils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.GetLotteryCreditCinama, adapter, credits, parameters, progressDialog);
    }
    public void onResume() {
        super.onResume();
    }

    public static void setFilmH(){

    }

    /**
     * Needs onCreate to have run first, since packageGrid is only assigned there.
     */
    public static void setCinamaH(){


        setGridViewHeightBasedOnChildren(packageGrid);
    }




    /**
     * The height is a flat 120 pixels per row, not a measured value: 5 rows give 600. With no
     * adapter, the layout is left untouched.
     */
    public static void setListViewHeightBasedOnChildren(ListView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null)
            return;
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        params.height =  listAdapter.getCount() * 120;
        listView.setLayoutParams(params);

    }
    /**
     * With no adapter the method returns without touching the layout.
     */
    public static void setGridViewHeightBasedOnChildren(GridView gridView) {
        ListAdapter gridAdapter = gridView.getAdapter();
        if (gridAdapter == null)
            return;
        ViewGroup.LayoutParams params = gridView.getLayoutParams();
        int coloum=0;
        switch (gridAdapter.getCount()) {
            case 3:
                coloum=2;
                params.height = gridAdapter.getCount()*70*coloum ;
                break;
            case 5:
                coloum=3;
                params.height = gridAdapter.getCount()*70*coloum ;
                break;
            case 7:
                coloum=4;
                params.height = gridAdapter.getCount()*70*coloum ;
                break;
            case 1:
                params.height = gridAdapter.getCount()*150;
                break;
            default:
                break;
        }
            // Whatever the switch assigned, this line sets the final height to 150 pixels per
            // item. For example, 3 packages give 450 and 0 packages give 0.
            params.height =  gridAdapter.getCount()*150;
        gridView.setLayoutParams(params);

    }

    /**
     * The message depends on connectivity: with no network it shows no_internet_message, otherwise
     * no_data_message.
     */
    public void retry() {
        String retry_message;
        if (!hasConnection()) {
            retry_message = getString(R.string.no_internet_message);
        } else {
            retry_message = getString(R.string.no_data_message);
        }
        Snackbar snackbar = Snackbar.make(mLayout, retry_message, Snackbar.LENGTH_INDEFINITE).
                setAction("↺", new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The intent is read before finish so the restarted copy gets the same
                        // extras; startActivity then opens a new instance, which runs onCreate and
                        // the request again.
                        Intent intent = getIntent();
                        finish();
                        startActivity(intent);
                    }
                });
        View sbView = snackbar.getView();
        // The action and message views are looked up by the support library's snackbar ids to
        // enlarge the retry symbol to 40 and to centre the white message text.
        TextView textView = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_action);
        textView.setTextSize(40);
        textView.setTextColor(Color.parseColor("#f7a71b"));
        TextView text = (TextView) sbView.findViewById(android.support.design.R.id.snackbar_text);
        text.setTextColor(Color.WHITE);
        text.setGravity(Gravity.CENTER_HORIZONTAL);
        snackbar.show();
    }

    /**
     * Wi-Fi is checked first, then mobile, then the active network, and the first connected one
     * returns true. If none is connected, result is still false.
     */
    public boolean hasConnection() {
        boolean result = false;
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiNetwork != null && wifiNetwork.isConnected()) {
            return true;
        }
        NetworkInfo mobileNetwork = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobileNetwork != null && mobileNetwork.isConnected()) {
            return true;
        }
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }

        return result;
    }
}
