/*
 * Base of the Robolectric UI tests. It drives the app through a Phone, which takes text commands,
 * gives the current screen as text, and keeps the server's data in a file. Helpers write a user
 * into preferences, check toasts and visible text, count Timer threads to show that screens stop
 * their polling, and read or rewrite the server's data between steps.
 */
package ixtevan.sport.alem;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import ixtevan.sport.alem.data.SPManager;

import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.nio.file.Files;

import phone.Phone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The app on the phone against the backend stand-in, with a fresh copy of its data each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Context app = RuntimeEnvironment.getApplication();
    protected final Phone phone = new Phone();

    /**
     * Puts the given user id, with a fixed phone number and name, into the app's preferences
     * before the phone starts.
     */
    protected void logIn(int id) {
        SPManager.getInstance(app).setdata("phone", "+99361234567");
        SPManager.getInstance(app).setdata("username", "Merdan");
        SPManager.getInstance(app).setIntdata("id", id);
    }

    /**
     * Commands run in the given order, and the first one that throws stops the rest.
     */
    protected void run(String... commands) throws Exception {
        for (String command : commands) {
            phone.command(command);
        }
    }

    protected void assertToast(int text) {
        assertEquals(app.getString(text), ShadowToast.getTextOfLatestToast());
    }

    /**
     * The failure message includes the whole screen text, so it shows what was there instead.
     */
    protected void assertShows(String... texts) {
        String screen = phone.screen();
        for (String text : texts) {
            assertTrue(text + " not in\n" + screen, screen.contains(text));
        }
    }

    protected void assertHides(String text) {
        assertFalse(phone.screen().contains(text));
    }

    /** Live java.util.Timer threads. */
    protected static long timers() {
        // java.util.Timer names its threads "Timer-" plus a number, so this counts every live
        // Timer in the JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    /** The screens' timers end, down to those that ran before. */
    protected void assertTimersEnd(long before) {
        // Lets the phone run until the count has fallen, then asserts again, so the test fails if
        // until returns while extra timers are still alive.
        phone.until(() -> timers() <= before);
        assertTrue(timers() <= before);
    }

    /** What the server holds now. */
    protected JsonObject data() throws IOException {
        return new Gson().fromJson(Files.readString(phone.data), JsonObject.class);
    }

    protected void editData(String from, String to) throws IOException {
        // A plain text replace on the raw file: every occurrence of from changes, and nothing
        // checks that the result is still valid JSON.
        Files.writeString(phone.data, Files.readString(phone.data).replace(from, to));
    }
}
