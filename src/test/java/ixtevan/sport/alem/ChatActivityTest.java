/*
 * Checks the chat screen end to end against the server's data file. It covers loading and placing
 * messages, sending, picking up a reply written straight into the data, ending the timers when the
 * screen closes, and taking back a message the server refuses.
 */
package ixtevan.sport.alem;

import android.view.Gravity;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.nio.file.Files;

import static org.junit.Assert.assertEquals;

public class ChatActivityTest extends AppTest {

    private RecyclerView chat() {
        return phone.current().findViewById(R.id.chat_recycler);
    }

    private int gravity(int position) {
        // Reads a row's gravity from its layout params, the same place where AdminChatAdapter sets
        // it.
        return ((FrameLayout.LayoutParams) chat().getChildAt(position).findViewById(R.id.message_text).getLayoutParams()).gravity;
    }

    @Test
    public void chatLoadsSendsAndFollowsTheServer() throws Exception {
        logIn(1);
        phone.start();
        run("tap chat_card");
        assertShows("Администрация", "Здравствуйте! Чем можем помочь?", "Есть ли кроссовки 42 размера?");
        assertEquals(Gravity.START, gravity(0));
        assertEquals(Gravity.END, gravity(1));
        // Two loaded messages plus two sends give only three rows, so one of the two sends must
        // add nothing.
        run("type message_edit_text a", "tap message_send", "type message_edit_text Привет", "tap message_send");
        assertEquals(3, chat().getAdapter().getItemCount());
        JsonObject data = data();
        // The admin's reply is added directly to the first chat in the stored data, as if the
        // server had received it.
        data.getAsJsonArray("chats").get(0).getAsJsonObject().getAsJsonArray("messages").add(new Gson().fromJson("{text:'Ждём вас',admin:1}", JsonObject.class));
        Files.writeString(phone.data, data.toString());
        // Lets 21 seconds of app time pass, which this test needs for the chat to fetch again and
        // show the new reply.
        phone.settle(21000);
        assertShows("Ждём вас", "Привет");
    }

    @Test
    public void pollingEndsWithTheScreen() throws Exception {
        logIn(1);
        phone.start();
        // The timers that run before the chat opens are the baseline the count must fall back to.
        long timers = timers();
        // Refreshing twice before leaving checks that refreshes leave no extra timer behind.
        run("tap chat_card", "pull refresh", "pull refresh", "back");
        assertTimersEnd(timers);
    }

    @Test
    public void refusedMessageIsTakenBack() throws Exception {
        logIn(1);
        phone.start();
        run("tap chat_card");
        JsonObject data = data();
        // Removing the first chat from the data makes the server turn down the next message.
        data.getAsJsonArray("chats").remove(0);
        Files.writeString(phone.data, data.toString());
        run("type message_edit_text Привет", "tap message_send");
        assertToast(R.string.network_error);
        // Back to the two loaded messages: the refused message was shown and then removed again.
        assertEquals(2, chat().getAdapter().getItemCount());
    }
}
