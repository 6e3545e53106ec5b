/*
 * Registers through the menu's registration form, enters the SMS code and answers the final
 * dialog. It then checks the stored user and the server's users list.
 */
package ixtevan.sport.alem;

import ixtevan.sport.alem.data.SPManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class RegistrationActivityTest extends AppTest {

    private void register(String phone, String name) throws Exception {
        this.phone.start();
        run("tap registation_card", "type phone_edit " + phone, "type username_edit " + name, "tap regist");
    }

    @Test
    public void freePhoneIsConfirmedAndRegistered() throws Exception {
        register("+99365555555", "Amanmyrat");
        run("type code_edit {sms}", "dialog Регистрация");
        assertTrue(phone.current() instanceof MainActivity);
        // The new user gets id 2, the next one after the single existing user.
        assertEquals(2, SPManager.getInstance(app).getIntData("id"));
        assertEquals("Amanmyrat", SPManager.getInstance(app).getData("username"));
        assertEquals(2, data().getAsJsonArray("users").size());
    }

    @Test
    public void cancelLeavesThingsAsTheyWere() throws Exception {
        register("+99365555555", "Amanmyrat");
        // Cancelling the dialog must keep the registration screen, store no phone and add no user
        // on the server.
        run("type code_edit {sms}", "dialog Отмена");
        assertTrue(phone.current() instanceof RegistrationActivity);
        assertNull(SPManager.getInstance(app).getData("phone"));
        assertEquals(1, data().getAsJsonArray("users").size());
    }

    @Test
    public void onlyFreeTurkmenMobilePhones() throws Exception {
        // A phone starting +9937 is refused with wrong_phone, while +9936 passes this check.
        register("+99371234567", "Amanmyrat");
        assertToast(R.string.wrong_phone);
        run("type phone_edit +99361234567", "tap regist");
        // The taken phone is checked by the toast's text, not by a string id.
        assertEquals("Такой пользователь уже есть", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        assertShows("phone_edit");
    }
}
