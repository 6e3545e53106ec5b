/*
 * Drives the login screen with text commands and checks what the app keeps afterwards. The
 * username and id are read back through SPManager, and the users list is read from the server's
 * data file. Every login ends at the code step, where {sms} in typed text stands for the last code
 * the app sent.
 */
package ixtevan.sport.alem;

import android.content.Intent;

import ixtevan.sport.alem.data.SPManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginActivityTest extends AppTest {

    /**
     * Starts the app on its first screen, opens login from the menu and submits the form, leaving
     * the code step to each test.
     */
    private void logInAs(String phone, String name) throws Exception {
        this.phone.start();
        run("tap login_card", "type phone_edit " + phone, "type username_edit " + name, "tap login");
    }

    @Test
    public void knownUserLogsInWithSmsCode() throws Exception {
        logInAs("+99361234567", "Merdan");
        run("type code_edit {sms}");
        // A correct code moves on to the main screen, whose menu then no longer shows the login
        // entry.
        assertTrue(phone.current() instanceof MainActivity);
        assertHides("Вход");
        assertEquals("Merdan", SPManager.getInstance(app).getData("username"));
        assertEquals(1, SPManager.getInstance(app).getIntData("id"));
    }

    @Test
    public void freePhoneIsRegistered() throws Exception {
        logInAs("+99365555555", "Amanmyrat");
        run("type code_edit {sms}");
        // The phone is new, so the server adds a user with its highest id, 1, plus one, which
        // gives 2.
        assertEquals(2, SPManager.getInstance(app).getIntData("id"));
        assertEquals("+99365555555", data().getAsJsonArray("users").get(1).getAsJsonObject().get("phone").getAsString());
        // the server keeps the new user: with the app's data cleared, the same phone and name log in
        app.getSharedPreferences("sport_alem", 0).edit().clear().commit();
        phone.open(new Intent(app, LoginActivity.class));
        run("type phone_edit +99365555555", "type username_edit Amanmyrat", "tap login", "type code_edit {sms}");
        assertEquals(2, SPManager.getInstance(app).getIntData("id"));
        assertEquals(2, data().getAsJsonArray("users").size());
    }

    @Test
    public void wrongCodeSignsNothingIn() throws Exception {
        logInAs("+99361234567", "Merdan");
        run("type code_edit 000000");
        assertTrue(phone.current() instanceof LoginActivity);
        assertNull(SPManager.getInstance(app).getData("phone"));
    }

    @Test
    public void phoneNameAndOwnerAreChecked() throws Exception {
        // Without the leading + the phone is refused first.
        logInAs("99361234567", "Merdan");
        assertToast(R.string.wrong_phone);
        run("type phone_edit +99361234567", "type username_edit Mer", "tap login");
        assertToast(R.string.wrong_username);
        // This phone belongs to Merdan, so another name on it gives has_user instead of a login.
        run("type username_edit Batyr", "tap login");
        assertToast(R.string.has_user);
        assertShows("phone_edit");
    }
}
