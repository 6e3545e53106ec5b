/*
 * Checks the shop screen, opened from the shop list or by a shopid extra. It covers the product
 * list, the extras handed to the product screen, pull-to-refresh, an unknown id, and the
 * subscription toggle stored through Controller.
 */
package ixtevan.sport.alem;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import ixtevan.sport.alem.app.Controller;
import ixtevan.sport.alem.models.Product;
import ixtevan.sport.alem.models.Shop;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;

public class ShopActivityTest extends AppTest {

    private int products() {
        return ((RecyclerView) phone.current().findViewById(R.id.shop_recycler)).getAdapter().getItemCount();
    }

    @Test
    public void shopFromListShowsProductsThatOpenTheirScreen() throws Exception {
        phone.start();
        run("tap shop_card", "tap Чемпион");
        // The shop arrives as a Parcelable extra; Чемпион has id 2 and two products.
        assertEquals(2, ((Shop) phone.current().getIntent().getParcelableExtra("shop")).getId());
        assertEquals(2, products());
        run("tap Спортивный костюм");
        Intent intent = phone.current().getIntent();
        // The product screen gets both the product, id 5, and its shop.
        assertEquals(5, ((Product) intent.getParcelableExtra("product")).getId());
        assertEquals(2, ((Shop) intent.getParcelableExtra("shop")).getId());
    }

    @Test
    public void opensByIdAndPullReloads() throws Exception {
        // Subscribing before the screen opens makes it show the unsubscribe label at once.
        Controller.addSubscibes(app, "shop_1");
        phone.start();
        phone.open(new Intent(app, ShopActivity.class).putExtra("shopid", 1));
        assertEquals(3, products());
        assertShows("Отписаться");
        editData("Футбольный мяч", "Волейбольный мяч");
        run("pull refresh_layout");
        assertShows("Волейбольный мяч");
    }

    @Test
    public void unknownShopToasts() throws Exception {
        phone.start();
        // No shop has id 9, so the server answers 404 and the app toasts a network error.
        phone.open(new Intent(app, ShopActivity.class).putExtra("shopid", 9));
        assertToast(R.string.network_error);
    }

    @Test
    public void subscriptionIsKeptAndUndone() throws Exception {
        phone.start();
        run("tap shop_card", "tap Спорт Мир");
        assertShows("Подписаться");
        run("tap foll_card");
        assertToast(R.string.subscribed);
        // The subscription is kept as shop_ followed by the shop id.
        assertEquals(List.of("shop_1"), Controller.getSubscribes(app).getScribes());
        // Reopening the shop shows that the subscription outlived the screen.
        run("back", "tap Спорт Мир");
        assertShows("Отписаться");
        run("tap foll_card");
        assertToast(R.string.unscribed);
        assertShows("Подписаться");
        assertEquals(List.of(), Controller.getSubscribes(app).getScribes());
    }
}
