/*
 * Starts the app from StartActivity and checks that it moves on to the main screen. That screen
 * uses the stored language, Russian when none is stored, and is filled with banners, posts and
 * shops from the server.
 */
package ixtevan.sport.alem;

import androidx.viewpager.widget.ViewPager;

import ixtevan.sport.alem.data.SPManager;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartActivityTest extends AppTest {

    @Test
    public void storedLanguageOpensMainScreenFilledFromServer() throws Exception {
        // Stored before start, so the first screen already reads it.
        SPManager.getInstance(app).setdata("lang", "tk");
        phone.start();
        assertTrue(phone.current() instanceof MainActivity);
        assertShows("Baş sahypa", "Lenta", "Dükanlar", "Dil");
        assertEquals(2, ((ViewPager) phone.current().findViewById(R.id.banner_pager)).getAdapter().getCount());
        run("tap list_card");
        assertShows("Открылся новый магазин", "Поступили беговые кроссовки");
        run("tap Dükanlar");
        assertShows("Спорт Мир", "Чемпион");
    }

    @Test
    public void russianWhenNoLanguageIsStored() throws Exception {
        phone.start();
        assertShows("Главная", "Магазины", "Язык");
    }
}
