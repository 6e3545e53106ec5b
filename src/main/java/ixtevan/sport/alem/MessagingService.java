/*
 * Receives Firebase Cloud Messaging messages and turns each one into a high-priority system
 * notification that opens StartActivity. onMessageReceived reads the title and body from the data
 * payload and lets the notification payload replace them when one is present. notificationShow
 * then builds a back stack for StartActivity and makes sure the notification channel exists
 * through getChanel. It posts the notification under a fixed id.
 */
package ixtevan.sport.alem;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MessagingService extends FirebaseMessagingService {

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }

    private static final String TITLE = "title";
    private static final String BODY = "body";

    public MessagingService() {
    }

    @Override
    public void onCreate() {

    }


    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // get turns a missing key into an empty string, so a data-only message without "title" or
        // "body" shows empty text rather than null.
        Map<String, String> map = remoteMessage.getData();
        String body = get(map, BODY);
        String title = get(map, TITLE);
        // When a notification block is present its values replace the data values, even if its
        // title or body is null.
        if (remoteMessage.getNotification() != null) {
            title = remoteMessage.getNotification().getTitle();
        }
        if (remoteMessage.getNotification() != null) {
            body = remoteMessage.getNotification().getBody();

        }
        notificationShow(body, title);
    }

    private String get(Map<String, String> map, String key) {
        String s = map.get(key);
        return s == null ? "" : s;
    }

    /**
     * The channel id doubles as its visible name, and it is registered again on every message; on
     * Android O and above, creating a channel whose id already exists leaves it in place. Below O
     * only the id is returned, and NotificationCompat does not use it there.
     */
    private String getChanel() {
        String chanelId = "Sport Alem";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String name = "Sport Alem";
            String description = "Уведомления Sport Alem";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel mChannel = new NotificationChannel(chanelId, name, importance);
            mChannel.setDescription(description);
            mChannel.setShowBadge(true);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(mChannel);
            }
        }
        return chanelId;
    }

    private void notificationShow(String message, String title) {

        // addParentStack adds the parents declared for StartActivity in the manifest, so pressing
        // Back after tapping the notification walks up that stack instead of leaving the app.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(this);
        stackBuilder.addParentStack(StartActivity.class);
        Intent resultIntent = new Intent(this, StartActivity.class);
        stackBuilder.addNextIntent(resultIntent);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses one
        // PendingIntent and updates its extras.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        String chanelId = getChanel();
        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, chanelId)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setContentTitle(title)
                .setDefaults(Notification.DEFAULT_SOUND)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setAutoCancel(true)
                .setContentIntent(resultPendingIntent)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
        // The id is always 1, so a new message replaces the notification already shown instead of
        // adding another.
        notificationManager.notify(1, notificationBuilder.build());
    }

}
