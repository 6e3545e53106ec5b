/*
 * Exercises the home screen: the banner pager and its slider, the pull-to-refresh list, back
 * navigation, the language choice, the menu before and after login, and the banner's detail, dial
 * and zoom screens. Each test starts the app with phone.start() and then checks the views, intents
 * and stored settings that result.
 */
package ixtevan.sport.alem;

import android.content.Intent;

import androidx.viewpager.widget.ViewPager;

import com.jsibbold.zoomage.ZoomageView;

import ixtevan.sport.alem.adapters.BannerAdapter;
import ixtevan.sport.alem.app.SliderTask;
import ixtevan.sport.alem.data.SPManager;

import org.junit.Test;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTest {

    @Test
    public void bannersSlideAroundAndPullReloads() throws Exception {
        phone.start();
        ViewPager banners = phone.current().findViewById(R.id.banner_pager);
        // The slider is built on the screen's own pager and adapter and run by hand, so each run()
        // is one slide; with two banners it goes from 0 to 1 and then wraps back to 0.
        SliderTask slider = new SliderTask((BannerAdapter) banners.getAdapter(), phone.current(), banners);
        slider.run();
        // Lets the page scroll finish before the current item is read.
        phone.settle(300);
        assertEquals(1, banners.getCurrentItem());
        slider.run();
        phone.settle(300);
        assertEquals(0, banners.getCurrentItem());
        // Changes a post's text in the server's data, so only a reload can show the new text.
        editData("Открылся новый магазин", "Открылся второй магазин");
        run("tap list_card", "pull refresh", "tap list_card");
        assertShows("Открылся второй магазин");
    }

    @Test
    public void backReturnsHomeThenLeaves() throws Exception {
        // Timers counted before the app starts are the baseline that assertTimersEnd checks once
        // the app has closed.
        long timers = timers();
        phone.start();
        run("tap shop_card", "back");
        assertShows("Язык");
        run("tap list_card", "back");
        assertShows("Язык");
        // Back on the home screen finishes the app instead of leading anywhere.
        phone.current().onBackPressed();
        assertTrue(phone.current().isFinishing());
        phone.settle();
        assertTimersEnd(timers);
    }

    @Test
    public void serverErrorToasts() throws Exception {
        phone.start();
        // With an empty object as data, every data call fails on the server: the arrays it reads
        // are missing, so it answers 500.
        Files.writeString(phone.data, "{}");
        run("tap list_card", "pull refresh");
        assertToast(R.string.network_error);
    }

    @Test
    public void languageChoiceRestartsInThatLanguage() throws Exception {
        phone.start();
        run("tap language_card", "dialog Türkmen");
        assertEquals("tk", SPManager.getInstance(app).getData("lang"));
        assertShows("Baş sahypa", "Girmek");
        run("tap language_card", "dialog Русский");
        assertShows("Главная", "Вход");
    }

    @Test
    public void loggedOutMenuOpensLoginAndRegistrationButNotChat() throws Exception {
        phone.start();
        // Logged out, the chat entry leaves the home screen where it is.
        run("tap chat_card");
        assertTrue(phone.current() instanceof MainActivity);
        run("tap login_card");
        assertTrue(phone.current() instanceof LoginActivity);
        run("back", "tap registation_card");
        assertTrue(phone.current() instanceof RegistrationActivity);
    }

    @Test
    public void loggedInMenuHidesLoginAndOpensChat() throws Exception {
        logIn(1);
        phone.start();
        assertHides("Вход");
        assertHides("Регистрация");
        run("tap chat_card");
        assertTrue(phone.current() instanceof ChatActivity);
    }

    @Test
    public void bannerOpensItsScreenDialAndZoom() throws Exception {
        phone.start();
        run("tap banner_item");
        assertShows("Скидки на мячи до 30%");
        run("tap banner_call");
        // The dial names no activity, so it is recorded in phone.started rather than opened.
        assertEquals("tel:+99361111111", phone.started.get(0).getDataString());
        run("tap banner_image");
        assertEquals(List.of("http://localhost:8765/images/banner1.png"), phone.current().getIntent().getStringArrayListExtra("urls"));
    }

    @Test
    public void zoomLoadsEveryPathAndUrl() throws Exception {
        phone.start();
        // One relative path and one full URL, and both must end up as loaded images.
        ArrayList<String> urls = new ArrayList<>(List.of("images/p1.png", "http://localhost:8765/images/p2.png"));
        phone.open(new Intent(app, ImageZoomableActivity.class).putStringArrayListExtra("urls", urls));
        ViewPager pager = phone.current().findViewById(R.id.touch_pager);
        assertEquals(2, pager.getAdapter().getCount());
        for (int i = 0; i < 2; i++) {
            ZoomageView page = (ZoomageView) pager.getChildAt(i);
            // the served images are 4:3, the placeholder and error images square
            phone.until(() -> page.getDrawable().getIntrinsicWidth() * 3 == page.getDrawable().getIntrinsicHeight() * 4);
            // until gives up after ten seconds without failing, so the ratio is asserted again.
            assertEquals(page.getDrawable().getIntrinsicWidth() * 3, page.getDrawable().getIntrinsicHeight() * 4);
        }
    }
}
