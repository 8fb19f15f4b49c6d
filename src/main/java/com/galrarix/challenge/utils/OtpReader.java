/*
 * Receives incoming SMS broadcasts, decodes each PDU into a message, and forwards the bodies of
 * messages from the bound sender to the listener. bind and unbind set the listener and the sender
 * filter in static fields, so every receiver instance the system creates shares them. bind must
 * run before a message arrives for that message to be delivered, and after unbind messages are
 * still read but go nowhere.
 */
package com.galrarix.challenge.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;
import android.util.Log;

public class OtpReader extends BroadcastReceiver {

    private static OTPListener otpListener;
    private static final String TAG = "OtpReader";

    private static String receiverString;

    public OtpReader() {
    }
    public static void bind(OTPListener listener, String sender) {
        otpListener = listener;
        receiverString = sender;
    }


    @Override
    public void onReceive(Context context, Intent intent) {

        Bundle data = intent.getExtras();
        if (data != null) {
            Object[] pduObjs = (Object[]) data.get("pdus");
            // A broadcast without a pdus array carries no messages to read.
            if (pduObjs == null) {
                return;
            }
            for (int i = 0; i < pduObjs.length; i++) {
                SmsMessage currentMessage = SmsMessage.createFromPdu((byte[]) pduObjs[i]);
                String phoneNumber = currentMessage.getDisplayOriginatingAddress();
                String message = currentMessage.getDisplayMessageBody();
                // the message body carries the OTP, so it is kept out of the log
                Log.i(TAG, "senderNum: " + phoneNumber);
                if (!isFromBoundSender(phoneNumber)) {
                    continue;
                }
                if (otpListener != null) {
                    otpListener.otpReceived(message);

                }
            }
        }
    }
    public static void unbind(){
        otpListener = null;
        receiverString = null;
    }

    /**
     * A null or empty filter accepts every sender; otherwise the address only has to contain the
     * filter, for example a bound "555" accepts "+15550100".
     */
    private static boolean isFromBoundSender(String phoneNumber) {
        String sender = receiverString;
        if (sender == null || sender.isEmpty()) {
            return true;
        }
        return phoneNumber != null && phoneNumber.contains(sender);
    }

}
