/*
 * Decides at launch where the user goes by checking, in a fixed order, a logout request to close,
 * a full stored session in personInfo, and a pending activation flag in statusnotactive. Only when
 * none of these applies does it inflate the layout and wire its five buttons. The register button
 * first makes sure READ_PHONE_STATE is granted, either directly or after a rationale snackbar, and
 * onRequestPermissionsResult continues to RegisterActivity once it is granted. The session,
 * activation, guest and help paths finish this screen, while forget-password and second register
 * leave it on the back stack.
 */
package com.galmedex.varzeshavval.activity;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

import com.galmedex.varzeshavval.R;

/**
 * The launcher. A stored session goes straight on to MainPageActivityLoader and a pending
 * activation back to CodeValidationActivity; otherwise the entry buttons are shown.
 */
public class LoginActivity extends ActionBarActivity {

    /**
     * Request code matched in onRequestPermissionsResult; results for any other code go to the
     * superclass.
     */
    private static final int REQUEST_PHONE_STATE = 0;
    /**
     * Anchor for both snackbars; it is set only when the layout is inflated, which is also the
     * only path whose buttons can show them.
     */
    public View mLayout;
    SharedPreferences personInfo;
    SharedPreferences statusnotactive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Logout starts this screen with EXIT=true, which closes the app.
        if (getIntent().getBooleanExtra("EXIT", false)) {
            finish();
            return;
        }

        // Written by CodeValidationActivity after a successful activation; the loader logs in
        // again with mobileNumber and pass.
        personInfo = getSharedPreferences("personInfo", MODE_PRIVATE);
        String userID = personInfo.getString("userID", "");
        // All three values must be non-empty, so a userID on its own, such as the one the guest
        // button writes, does not skip the buttons.
        if (!userID.equals("") && !personInfo.getString("mobileNumber", "").equals("")
                && !personInfo.getString("pass", "").equals("")) {
            Intent intent = new Intent(this, MainPageActivityLoader.class);
            intent.putExtra("UserId", userID);
            startActivity(intent);
            finish();
            return;
        }

        // RegisterActivity leaves STATUS=NOTACTIVE until the code is accepted or cancelled.
        statusnotactive = getSharedPreferences("statusnotactive", MODE_PRIVATE);
        // AccountActivation's button resumes CodeValidationActivity with the pending user id.
        if (statusnotactive.getString(RegisterActivity.PREF_STATUS, "").equals("NOTACTIVE")) {
            // The activation check runs only after the session check, so a complete stored session
            // wins over a leftover NOTACTIVE flag.
            Intent intent = new Intent(this, AccountActivation.class);
            startActivity(intent);
            finish();
            return;
        }

        // Reached only when there is neither a complete session nor a pending activation.
        setContentView(R.layout.activity_login);
        mLayout = findViewById(R.id.activity_login);

        Button register = (Button) findViewById(R.id.login_register);
        register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // RegisterActivity reads the device id and never asks for the permission itself.
                if (ActivityCompat.checkSelfPermission(LoginActivity.this,
                        Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                    requestPhone_StatePermission();
                } else {
                    startRegister();
                }
            }
        });

        Button guest = (Button) findViewById(R.id.login_guest);
        guest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // User id "2" is the guest everywhere; the loader reads it back from personInfo.
                SharedPreferences.Editor editor = personInfo.edit();
                // commit writes synchronously, so the guest id is already stored when the loader
                // reads personInfo.
                editor.putString("userID", "2");
                editor.commit();
                Intent intent = new Intent(LoginActivity.this, MainPageActivityLoader.class);
                intent.putExtra("UserId", "2");
                startActivity(intent);
                finish();
            }
        });

        Button help = (Button) findViewById(R.id.login_help);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help screen's button starts this screen again.
                Intent intent = new Intent(LoginActivity.this, AppHelpActivity.class);
                intent.putExtra("from", "log_in");
                startActivity(intent);
                finish();
            }
        });

        Button forget = (Button) findViewById(R.id.login_forget_password);
        forget.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
                startActivity(intent);
            }
        });

        Button secondRegister = (Button) findViewById(R.id.login_second_register);
        secondRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginActivity.this, SecondRegisterActivity.class);
                startActivity(intent);
            }
        });
    }

    private void startRegister() {
        Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
        startActivity(intent);
    }

    private void requestPhone_StatePermission() {
        // This is true after an earlier denial, so the snackbar explains first and its OK action
        // asks again; otherwise the system dialog is shown straight away.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.READ_PHONE_STATE)) {
            Snackbar.make(mLayout, "Phone State Permission is needed for some of the processes.",
                    Snackbar.LENGTH_INDEFINITE).setAction("OK", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ActivityCompat.requestPermissions(LoginActivity.this,
                            new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
                }
            }).show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, REQUEST_PHONE_STATE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if (requestCode == REQUEST_PHONE_STATE) {
            // An empty grantResults, as happens when the request is interrupted, is treated as a
            // denial, and the user stays on this screen.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startRegister();
            } else {
                Snackbar.make(mLayout, "Permissions were not granted.", Snackbar.LENGTH_SHORT).show();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
