package com.galmedex.varzeshavval.activity;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.galmedex.varzeshavval.R;
import com.galmedex.varzeshavval.dialog.ProgressBarDialog;
import com.galmedex.varzeshavval.helper.JsonUtils;

public class ForgetPasswordActivity extends ActionBarActivity{

    TextView mobileNumber;
    JsonUtils utils;
    TextView userName;
    ProgressBarDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog=new ProgressBarDialog(this);
        setContentView(R.layout.activity_forget_pass);

        mobileNumber= (TextView) findViewById(R.id.mobileNumber);
        mobileNumber.setError(null);
        utils = new JsonUtils();
        Button recovery = (Button) findViewById(R.id.recovery);
        recovery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (localvalidation()) {
                }
            }
        });
    }

    private boolean localvalidation() {
        boolean flag=true;
        String mobileNumber_=mobileNumber.getText().toString();
        if(mobileNumber_.equals("")){
            mobileNumber.setError(getResources().getString(R.string.enterMobileNumber));
            mobileNumber.requestFocus();
            flag=false;
        }
        return flag;
    }
}
