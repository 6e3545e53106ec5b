/*
 * Feeds messages straight to MessagingService and inspects the notification it posts: its title,
 * text, channel and the activity that a tap opens. receive also checks that exactly one
 * notification is shown after each message.
 */
package ixtevan.sport.alem;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessagingServiceTest {

    /**
     * A fresh service instance handles each message.
     */
    private Notification receive(RemoteMessage message) {
        Robolectric.buildService(MessagingService.class).create().get().onMessageReceived(message);
        List<Notification> shown = shadowOf((NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        return shown.get(0);
    }

    private void assertShows(String title, String text, Notification notification) {
        assertEquals(title, notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals(text, notification.extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void dataMessageShowsNotificationOpeningStart() {
        Notification notification = receive(new RemoteMessage(Map.of("title", "Скидки", "body", "Всё по 10%"), null));
        assertShows("Скидки", "Всё по 10%", notification);
        assertEquals("Sport Alem", notification.getChannelId());
        // Tapping the notification must start StartActivity.
        assertEquals(StartActivity.class.getName(), shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void payloadWinsAndMissingDataIsEmptyInOneNotification() {
        // The notification payload's title and text win over the title in the data.
        assertShows("Новое", "Форма", receive(new RemoteMessage(Map.of("title", "Скидки"), new RemoteMessage.Notification("Новое", "Форма"))));
        // Run right after the first, this still expects a single notification. The empty message
        // therefore replaces the previous one, with an empty title and text.
        assertShows("", "", receive(new RemoteMessage(Map.of(), null)));
    }
}
