/*
 * Filters broadcasts down to the SMS Retriever action carrying a status, then maps SUCCESS to
 * onOTPReceived with the first match of OTP_PATTERN and TIMEOUT to onOTPTimeOut; any other status
 * is dropped.
 */
package com.teltetix.ugobuddy.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.auth.api.phone.SmsRetriever;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.teltetix.ugobuddy.listners.OTPReceiveListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Receives the SMS Retriever broadcast and passes the 4-digit code of the message, or the
 * timeout, to the listener.
 */
public class MySMSBroadcastReceiver extends BroadcastReceiver {

    /**
     * Exactly four digits, not part of a longer number.
     */
    private static final Pattern OTP_PATTERN = Pattern.compile("(?<!\\d)\\d{4}(?!\\d)");

    /**
     * Fixed at construction; every accepted broadcast reports to this one listener, so it must not
     * be null.
     */
    private final OTPReceiveListener otpReceiveListener;

    public MySMSBroadcastReceiver(OTPReceiveListener otpReceiveListener) {
        this.otpReceiveListener = otpReceiveListener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Broadcasts with any other action are ignored.
        if (!SmsRetriever.SMS_RETRIEVED_ACTION.equals(intent.getAction())) {
            return;
        }
        Bundle extras = intent.getExtras();
        if (extras == null) {
            return;
        }
        Status status = (Status) extras.get(SmsRetriever.EXTRA_STATUS);
        if (status == null) {
            return;
        }
        switch (status.getStatusCode()) {
            case CommonStatusCodes.SUCCESS:
                String message = extras.getString(SmsRetriever.EXTRA_SMS_MESSAGE);
                if (message != null) {
                    // "Your code is 4821, ref 123456" gives "4821"; "123456" alone matches
                    // nothing, because the lookarounds reject four digits inside a longer run of
                    // digits.
                    Matcher matcher = OTP_PATTERN.matcher(message);
                    // A message without a 4-digit code is ignored.
                    if (matcher.find()) {
                        otpReceiveListener.onOTPReceived(matcher.group());
                    }
                }
                break;
            // Other status codes reach no case and call nothing.
            case CommonStatusCodes.TIMEOUT:
                otpReceiveListener.onOTPTimeOut();
                break;
        }
    }
}
