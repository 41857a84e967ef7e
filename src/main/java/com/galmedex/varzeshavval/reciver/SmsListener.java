package com.galmedex.varzeshavval.reciver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

import com.galmedex.varzeshavval.activity.CodeValidationActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the activation code from an incoming SMS and hands it to the code screen. The code is the
 * first run of digits in the message text.
 */
public class SmsListener extends BroadcastReceiver {

    private CodeValidationActivity.OnNewMessageListener onNewMessageListener;

    public SmsListener(CodeValidationActivity.OnNewMessageListener onNewMessageListener) {
        this.onNewMessageListener = onNewMessageListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!"android.provider.Telephony.SMS_RECEIVED".equals(intent.getAction()))
            return;
        Bundle bundle = intent.getExtras();
        if (bundle == null)
            return;
        Object[] pdus = (Object[]) bundle.get("pdus");
        if (pdus == null)
            return;

        // A long message comes in several parts; their texts are joined in order.
        StringBuilder body = new StringBuilder();
        for (Object pdu : pdus) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdu);
            if (message != null && message.getMessageBody() != null)
                body.append(message.getMessageBody());
        }

        Matcher matcher = Pattern.compile("[0-9]+").matcher(body);
        if (matcher.find()) {
            onNewMessageListener.onNewMessageRecived(matcher.group());
        }
    }
}
