/*
 * Shows a reminder notification when an alarm broadcast arrives on the reminder's calendar day,
 * then plays a sound. onReceive unpacks the DATA bundle and calls sendNotification. On Android O
 * and later, sendNotification builds through the inner NotificationHelper and its channel; on
 * older versions it uses NotificationCompat directly. In both paths the reminder id is the
 * notification id, so each reminder replaces only its own notification.
 */
package com.weldemex.indialabexpo_pharmapro.breceiver;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.RequiresApi;
import android.support.v4.app.NotificationCompat;

import com.weldemex.indialabexpo_pharmapro.NotificationDetailsActivity;
import com.weldemex.indialabexpo_pharmapro.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class ReminderReceiver extends BroadcastReceiver {

    static int UNICPENDING_INTENT = 0;
    @Override
    public void onReceive(final Context context, Intent intent) {

        // The sender must supply a DATA bundle holding reminder, content, showActualDate and id.
        // Without the bundle or the reminder, this method throws before any notification is built.
        Bundle bundle = intent.getBundleExtra("DATA");
        Calendar reminder = (Calendar) bundle.getSerializable("reminder");
        String content = bundle.getString("content");
        String actualDate = bundle.getString("showActualDate");
        int id = bundle.getInt("id");

        // Only the day is compared, as dd-MM-yyyy strings. A reminder that fires later the same
        // day still shows, but one that fires just after midnight formats to the next day and is
        // skipped.
        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
        String rem = sdf.format(reminder.getTime());
        String cur = sdf.format(Calendar.getInstance().getTime());

        if (rem.equals(cur)) {
            sendNotification(actualDate, context, content, id);
        }
    }

    public void sendNotification(String title, Context mContext, String content, int id) {
try {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        NotificationHelper notificationHelper = new NotificationHelper(mContext, content);
        Notification.Builder builder = notificationHelper.getNotification(title);
        Intent intent = new Intent(mContext, NotificationDetailsActivity.class);
        // SINGLE_TOP reuses NotificationDetailsActivity when it is already on top and delivers
        // these extras to it, instead of stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("isNotify", true);
        intent.putExtra("id", id);
        // The reminder id is the request code, so each reminder keeps its own PendingIntent and extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(mContext, id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        builder.setContentIntent(pendingIntent);
        Notification notification = builder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        notificationHelper.notify(id, builder);
    } else {


        // Channels do not exist before Android O, so the event channel id has no effect on those
        // versions.
        NotificationCompat.Builder alertbuilder =
                new NotificationCompat.Builder(mContext, "event")
                        .setSmallIcon(R.drawable.app_icon).
                                setContentTitle(title)
                        .setContentText(content)
                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                        .setColor(Color.alpha(5))
                        .setAutoCancel(true);
        Intent notificationintent = new Intent(mContext, NotificationDetailsActivity.class);
        notificationintent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        notificationintent.putExtra("isNotify", true);
        notificationintent.putExtra("id", id);
        PendingIntent pendingintent = PendingIntent.getActivity(mContext, id, notificationintent, PendingIntent.FLAG_UPDATE_CURRENT);
        alertbuilder.setContentIntent(pendingintent);
        Notification notification = alertbuilder.build();
        notification.flags = Notification.FLAG_AUTO_CANCEL;
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
        // Notifying with an id that is already shown replaces that notification rather than adding
        // a second one.
        notificationManager.notify(id, notification);


    }
}
catch(Exception ex){}
// The sound is played in its own try block, so it still runs if building the notification threw,
// and a failure here is ignored too.
try {
    MediaPlayer mediaPlayer = MediaPlayer.create(mContext, R.raw.notification);
    mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
        @Override
        public void onCompletion(MediaPlayer mp) {
            // Releasing on completion frees the player, since no reference to it is kept after
            // start.
            mp.release();
        }
    });
    mediaPlayer.start();
}
catch(Exception ex){}

    }



    /**
     * Wraps the context to set up the notification channel and cache a NotificationManager. It can
     * only be created on Android O or later, because its constructor creates a
     * NotificationChannel.
     */
    class NotificationHelper extends ContextWrapper {

        public static final String PRIMARY_CHANNEL = "default";
        private String content = null;
        private String venue = null;
        private NotificationManager manager;

        @RequiresApi(api = Build.VERSION_CODES.O)
        public NotificationHelper(Context base,String content) {
            super(base);
            this.content=content;
            // Creating a channel whose id already exists does not add a second channel, so a new
            // helper for each notification reuses the default channel.
            NotificationChannel channel = new NotificationChannel(PRIMARY_CHANNEL,
                    "myName", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setLightColor(Color.GREEN);
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getManager().createNotificationChannel(channel);
        }

        /**
         * NewApi is suppressed because this Builder constructor needs Android O. In the shown
         * code, it is reached only through the O branch of sendNotification.
         */
        @SuppressLint("NewApi")
        public Notification.Builder getNotification(String title) {
            return new Notification.Builder(getApplicationContext(), PRIMARY_CHANNEL)
                    .setContentTitle(title)
                    .setContentText(content)
                    .setSmallIcon(R.drawable.app_icon)
                    .setAutoCancel(true);

        }

        public void notify(int id, Notification.Builder notification) {
            getManager().notify(id, notification.build());
        }

        /**
         * The manager is looked up once and cached. The constructor calls this first, so later
         * notify calls reuse the same manager.
         */
        private NotificationManager getManager() {
            if (manager == null) {
                manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            }
            return manager;
        }


        private int getSmallIcon() {
            return android.R.drawable.stat_notify_chat;
        }
    }
}
