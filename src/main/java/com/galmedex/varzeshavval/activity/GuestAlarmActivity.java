/*
 * Prompts a guest to register or log in. Register opens RegisterActivity in a new task and leaves
 * this prompt open. Login clears the Volley cache and the personInfo preferences, finishes the
 * prompt, resets the application's user id to null and opens LoginActivity.
 */
package com.galmedex.varzeshavval.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.helper.MainApplication;
import com.galmedex.varzeshavval.helper.VolleySingleton;

/**
 * Dialog-style activity asking a guest user to register or log in.
 * */
public class GuestAlarmActivity extends Activity {
    private MainApplication mainApplication;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guest_alert);

        mainApplication = (MainApplication)getApplicationContext();

        Button reg_btn = (Button)findViewById(R.id.register);
        reg_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(GuestAlarmActivity.this, RegisterActivity.class);
                // The prompt is not finished on this path, unlike the login path, so it stays open
                // after registration starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        Button login_btn = (Button)findViewById(R.id.login);
        login_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //to clear cache
                VolleySingleton.getInstance(getApplicationContext()).getRequestQueue().getCache().clear();
                SharedPreferences sharedPref = getSharedPreferences("personInfo", MODE_PRIVATE);
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.clear();
                editor.commit();
                finish();
                Intent intent = new Intent(GuestAlarmActivity.this, LoginActivity.class);
                // CLEAR_TOP removes any activities above an existing LoginActivity in the task
                // before it is shown.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // finish() above only schedules closing, so resetting the id and starting
                // LoginActivity afterwards still runs normally.
                mainApplication.setUserId(null);
                startActivity(intent);
            }
        });

    }

    /**
     * Back only closes the prompt and returns to the screen that opened it.
     */
    @Override
    public void onBackPressed() {
        finish();
    }
}
