/*
 * Shows the account activation screen; tapping its button opens CodeValidationActivity with the
 * stored inactive user ID, then finishes this activity so Back does not return to it.
 */
package com.galmedex.varzeshavval.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;

import com.galmedex.varzeshavval.R;

public class AccountActivation extends ActionBarActivity {

    @Override
   protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_activation);
        Button activation=(Button)findViewById(R.id.activate);
        activation.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(AccountActivation.this,CodeValidationActivity.class);
                // The ID is read from the "statusnotactive" preferences under
                // CodeValidationActivity.PREF_USER_ID, and an empty string is passed when nothing
                // is stored there.
                intent.putExtra("notActiveUserID", getSharedPreferences("statusnotactive", MODE_PRIVATE).getString(CodeValidationActivity.PREF_USER_ID, ""));
                startActivity(intent);
                finish();
            }
        });

    }

}
