/*
 * Sends a text message to a single number through the default SmsManager, splitting text that does
 * not fit in one message.
 */
package com.galroren.core.utils;

import android.telephony.SmsManager;

import com.galroren.core.diagnostics.Log;

import java.util.ArrayList;

public final class SmsUtils {

    private SmsUtils() {
    }


    public static void sendSms(String phoneNumber, String text) {
        Check.Argument.isNotEmpty(phoneNumber, "phoneNumber");
        Check.Argument.isNotEmpty(text, "text");

        Log.d("TEST", "SMS " + phoneNumber + " : [" + text + "]");

        SmsManager smsManager = SmsManager.getDefault();
        // divideMessage cuts the text into segments that each fit one SMS; the null intents mean
        // no callback is received when parts are sent or delivered.
        ArrayList<String> parts = smsManager.divideMessage(text);
        smsManager.sendMultipartTextMessage(
                phoneNumber,
                null,
                parts,
                null,
                null);
    }
}
