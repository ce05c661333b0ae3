/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification. Tapping it opens
 * LoginActivity, carrying the issue or work order code from the message data. onMessageReceived
 * posts once for a data payload and once more for a notification payload. sendNotification builds
 * the tap Intent, a channel on Android 8.0 and later, and the notification, then plays the default
 * notification sound itself. Each post uses notification id 0, so only the latest message stays
 * visible.
 */
package com.lanlarix.windeskmobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MFirebaseMsgService";
    /**
     * Fetched lazily on the first sendNotification call and reused after that.
     */
    NotificationManager notificationManager;
    /**
     * Created once per service instance; its name and description come from whichever message
     * created it first.
     */
    android.app.NotificationChannel mChannel;

    public MFirebaseMessagingService() {
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // A message with both a data and a notification payload posts twice. The second
        // notification replaces the first because both use id 0, and keeps the data's codes.
        if (remoteMessage.getData().size() > 0) {
            Log.d(TAG, "Mesaj data içeriği: " + remoteMessage.getData());

            // A data payload without title or body keys yields null title or body text.
            sendNotification(remoteMessage.getData().get("title"), remoteMessage.getData().get("body"), remoteMessage.getData());
        }


        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Mesaj Notification Başlığı: " + remoteMessage.getNotification().getTitle()
                    + " Mesaj Notification İçeriği: " + remoteMessage.getNotification().getBody());
            sendNotification(remoteMessage.getNotification().getTitle(),
                    remoteMessage.getNotification().getBody(), remoteMessage.getData());
        }
    }

    private void sendNotification(String messageTitle, String messageBody, Map<String, String> data) {

        if (notificationManager == null)
            notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // issue_code wins when both codes are present; with neither, LoginActivity gets no
        // FROMNOTIFICATION extra.
        Intent intent = new Intent(this, LoginActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        if(data != null && data.get("issue_code") != null){
            intent.putExtra("FROMNOTIFICATION", "issue");
            intent.putExtra("issueCode", data.get("issue_code"));
            Log.v("issue_code", data.get("issue_code"));
        }
        else if(data != null && data.get("workorder_code") != null){
            intent.putExtra("FROMNOTIFICATION", "workorder");
            intent.putExtra("workorderCode", data.get("workorder_code"));
            Log.v("workorder_code", data.get("workorder_code"));
        }

        NotificationCompat.Builder builder;

        // Android 8.0 and later need a channel, which the builder refers to by its id "0".
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

            int importance = NotificationManager.IMPORTANCE_HIGH;

            if (this.mChannel == null) {
                mChannel = new NotificationChannel("0", messageTitle, importance);
                mChannel.setDescription(messageBody);
                mChannel.enableVibration(true);
                mChannel.setVibrationPattern(new long[]{500, 500, 500, 500});
                notificationManager.createNotificationChannel(mChannel);
            }

            builder = new NotificationCompat.Builder(this, "0");

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // Every notification shares request code 0, and FLAG_CANCEL_CURRENT replaces the
            // earlier PendingIntent so that a tap delivers the newest extras.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                    intent, PendingIntent.FLAG_CANCEL_CURRENT);

            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{500, 500, 500, 500})
                    .setContentIntent(pendingIntent);

        } else {

            builder = new NotificationCompat.Builder(this);

            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // FLAG_ONE_SHOT additionally lets this PendingIntent fire only once.
            PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, /* Request code */
                    intent, PendingIntent.FLAG_ONE_SHOT | PendingIntent.FLAG_CANCEL_CURRENT);

            builder.setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle(messageTitle)
                    .setContentText(messageBody)
                    .setAutoCancel(true)
                    .setVibrate(new long[]{500, 500, 500, 500})
                    .setContentIntent(pendingIntent);
        }

        // Any failure here, including a null Ringtone, is printed and the notification is still
        // posted.
        try {
            Uri notificationSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone r = RingtoneManager.getRingtone(this, notificationSound);
            r.play();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Notification notification = builder.build();
        notificationManager.notify(0, notification);
    }
}
