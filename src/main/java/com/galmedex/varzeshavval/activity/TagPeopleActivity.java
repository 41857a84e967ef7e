/*
 * Lets the user tag people on the image that PostActivity supplies. A tap on the image drops a
 * placeholder label at the touch point, a user search chooses who it is, and each choice appends
 * the user's id and the label's position to a JSON array. Save stores that array as a string on
 * MainApplication and finishes. Labels carry a view tag of "0" while pending and "1" once named,
 * and current_txt tracks the latest one, so a new tap or back press removes only an unnamed label.
 * The search_li, info_li and save_li panels switch visibility to show the active step.
 */
package com.galmedex.varzeshavval.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.adapter.SearchAdapter;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.EndlessScrollListener;
import com.galmedex.varzeshavval.helper.Configs;
import com.galmedex.varzeshavval.helper.JsonUtils;
import com.galmedex.varzeshavval.helper.Utils;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.model.SearchItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TagPeopleActivity extends ActionBarActivity{



    MainApplication mainApplication;


    LinearLayout info_li,save_li;

    RelativeLayout base;

    TextView tagLabel;

    /**
     * Holds the most recently placed label; it is null before the first tap and after back
     * discards a pending label.
     */
    TextView current_txt = null;


    JsonUtils utils;

    LinearLayout search_li;

    SearchAdapter adapter;

    ListView listView;

    int tag_no = 0;

    /**
     * Gets one object per chosen person; it starts empty, so saving with no tags stores "[]".
     */
    JSONArray jsonArray;

    private EditText editText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag_people);
        tag_imageView = (ImageView) findViewById(R.id.tag_imageView);
        tag_imageView.setImageURI(PostActivity.getImageUri());

        editText = (EditText) findViewById(R.id.searchText);

        mainApplication = (MainApplication) getApplicationContext();
        listView = (ListView) findViewById(R.id.lv_stars);

        utils = new JsonUtils(this);

        search_li = (LinearLayout) findViewById(R.id.search_li);

        info_li = (LinearLayout) findViewById(R.id.info_li);

        save_li = (LinearLayout) findViewById(R.id.save_li);

        jsonArray = new JSONArray();

        ImageView search = (ImageView) findViewById(R.id.search_img);
        search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                search_method();
            }
        });

        // Every editor action, including Enter, runs the search and is consumed by returning true.
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                search_method();
                return true;
            }
        });


        base = (RelativeLayout) findViewById(R.id.base);

        tag_imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // A still-unnamed label from an earlier tap is removed before a new one is placed,
                // so at most one pending label is on screen; named labels stay.
                if (current_txt != null) {
                    if (current_txt.getTag().equals("0"))
                        base.removeView(current_txt);
                }

                int[] viewCoords = new int[2];
                tag_imageView.getLocationOnScreen(viewCoords);
                int touchX = (int) event.getRawX();
                int touchY = (int) event.getRawY();

                // Raw screen coordinates minus the view's screen origin give the point inside the
                // image, for example a touch at (300, 700) on a view at (0, 200) gives (300, 500).
                int imageX = touchX - viewCoords[0]; // viewCoords[0] is the X coordinate
                int imageY = touchY - viewCoords[1]; // viewCoords[1] is the y coordinate


                tagLabel = new TextView(getApplicationContext());
                tagLabel.setText("اضافه کردن تگ");
                tagLabel.setTag("0");
                tagLabel.setTextColor(Color.WHITE);
                tagLabel.setBackgroundResource(R.drawable.rounded_tag);
                tagLabel.setGravity(Gravity.CENTER);
                tagLabel.setId(R.id.txt_id);

                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);


                params.leftMargin = imageX;
                params.topMargin = imageY;


                // current_txt and tagLabel both point to this label, which the search pick and
                // back press act on.
                current_txt = tagLabel;


                base.addView(tagLabel, params);
                // The search panel is shown and the info and save panels are hidden while a label
                // waits for a name.
                search_li.setVisibility(View.VISIBLE);
                info_li.setVisibility(View.GONE);
                save_li.setVisibility(View.GONE);

                // Returning false leaves the touch unconsumed.
                return false;
            }
        });


        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

               // The tag list is stored on the application object as its JSON string before the
               // screen closes.
               mainApplication.setTaglist(jsonArray.toString());

                finish();
            }
        });


    }

    public void search_method() {
        // An empty keyword does nothing: no dialog, no request.
        if (!editText.getText().toString().isEmpty()) {
           //search for users
            ProgressBarDialog dialog = new ProgressBarDialog(this);

            dialog.show();

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("Command", "Search");
            params.put("UserID", mainApplication.getUserId_2());
            params.put("IMEI", mainApplication.getImei());
            params.put("Keyword", editText.getText().toString());
            params.put("Type", "0");
            params.put("Offset", "0");
            listView.setVisibility(View.VISIBLE);
            // Each search builds a fresh list and adapter, dropping the previous keyword's
            // results; the click and scroll listeners below capture this list.
            final ArrayList<SearchItem> items = new ArrayList<>();
            adapter = new SearchAdapter(this, items);
            listView.setAdapter(adapter);
            utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.Search, adapter, items, params, dialog);
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, final int i, long l) {
                    // The pick names the latest label and marks it "1", so later taps and back
                    // presses keep it.
                    tagLabel.setText(items.get(i).getName());
                    tagLabel.setTag("1");
                    tag_no++;
                    // Clearing the adapter empties the results, and the panels switch to save.
                    listView.setAdapter(null);
                    search_li.setVisibility(View.GONE);
                    save_li.setVisibility(View.VISIBLE);
                    editText.setText("");
                    // The position comes from the label's getX/getY within its parent, as float
                    // strings such as "300.0".
                    addToJson(items.get(i).getUserId(), String.valueOf(tagLabel.getX()), String.valueOf(tagLabel.getY()));
                }
            });

            // Later pages add to the same list and adapter with the page as Offset, re-reading the
            // keyword currently in the box.
            listView.setOnScrollListener(new EndlessScrollListener() {
                @Override
                public void onLoadMore(int page, int totalItemsCount) {
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("Command", "Search");
                    params.put("UserID", mainApplication.getUserId_2());
                    params.put("IMEI", mainApplication.getImei());
                    params.put("Keyword",editText.getText().toString());
                    params.put("Type", "0");
                    params.put("Offset", page);
                    utils.fetchJsonFromUrl(Configs.url_command, Utils.Command_type.Search, adapter, items, params, dialog);
                }
            });

        }
    }


    ImageView tag_imageView;


    private int _xDelta;
    private int _yDelta;




    /**
     * Builds one tag object with string fields UserID, X and Y and appends it to the array; a
     * JSONException is only printed, so no tag is added then.
     */
    private void addToJson(String userId, String x, String y) {

        JSONObject tag = new JSONObject();
        try {
            tag.put("UserID", userId);
            tag.put("X", x);
            tag.put("Y", y);

            jsonArray.put(tag);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

    @Override
    public void onBackPressed() {
        if (current_txt != null) {
            if (current_txt.getTag().equals("0")) {
                base.removeView(current_txt);
                current_txt = null;
                search_li.setVisibility(View.GONE);
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }

    }
}
