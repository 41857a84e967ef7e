/*
 * Asks for a mobile number. When the field is not empty, it hands the field and a new
 * ProgressBarDialog to ForgetPasswordActivity.sendCode, so registration sends its code through the
 * same routine as password recovery. An empty field only shows the enterMobileNumber error on it.
 */
package com.galmedex.varzeshavval.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.JsonUtils;

public class SecondRegisterActivity extends ActionBarActivity {

    private JsonUtils utils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_register);

        utils = new JsonUtils();

        Button registerButton = (Button) findViewById(R.id.registerButton);
        final EditText mobileNumber = (EditText) findViewById(R.id.mobileNumber);

        // Clears any error shown on the button itself; input errors go on the number field below.
        registerButton.setError(null);
        registerButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the exact empty string is rejected; a number made only of spaces still goes
                // on to sendCode.
                if (mobileNumber.getText().toString().equals("")) {
                    mobileNumber.setError(getResources().getString(R.string.enterMobileNumber));

                } else {
                    ForgetPasswordActivity.sendCode(SecondRegisterActivity.this, mobileNumber, new ProgressBarDialog(SecondRegisterActivity.this));
                }
            }
        });
    }
}
