/*
 * Turns each incoming SMS broadcast into an app-local broadcast with the action otp that carries
 * the message text, so screens in the same process can listen for it.
 */
package com.weldemex.indialabexpo_pharmapro.breceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

public class MySMSBroadCastReceiver extends BroadcastReceiver {



        @Override
        public void onReceive(Context context, Intent intent) {

            // Retrieves a map of extended data from the intent.
            final Bundle bundle = intent.getExtras();

            if (bundle != null) {

                // pdus is the standard SMS intent extra, holding one raw PDU per message part.
                final Object[] pdusObj = (Object[]) bundle.get("pdus");


                SmsMessage[] smsMessage = new SmsMessage[pdusObj.length];
                String msgBody = "";
                for (int i = 0; i < smsMessage.length; i++) {
                    smsMessage[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);
                    msgBody += "\r\nMessage: ";
                    msgBody += smsMessage[i].getMessageBody()
                            .toString();
                    msgBody += "\r\n";


                    // A broadcast goes out after each part with the text so far. For parts A and
                    // B, the second broadcast carries \r\nMessage: A\r\n\r\nMessage: B\r\n, so the
                    // last one holds the whole message.
                    Intent responseintent = new Intent("otp");

                    responseintent.putExtra("message", msgBody);
                    LocalBroadcastManager.getInstance(context).sendBroadcast(responseintent);

                }


            }
        }


    }
