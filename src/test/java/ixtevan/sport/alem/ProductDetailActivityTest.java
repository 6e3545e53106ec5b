/*
 * Opens a product from the shop list and checks its photos, counters, dial, likes and comment
 * section, reading the server's data file to see what was stored. What happens to comments depends
 * on the logged-in id. Id 0 must register first, and an id the server does not know has its
 * comment refused.
 */
package ixtevan.sport.alem;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Test;

import java.nio.file.Files;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class ProductDetailActivityTest extends AppTest {

    /**
     * Searches the products of every shop in the server's data; an unknown id fails the test with
     * that id.
     */
    private JsonObject product(int id) throws Exception {
        for (JsonElement shop : data().getAsJsonArray("shops")) {
            for (JsonElement product : shop.getAsJsonObject().getAsJsonArray("products")) {
                if (product.getAsJsonObject().get("id").getAsInt() == id) {
                    return product.getAsJsonObject();
                }
            }
        }
        throw new AssertionError(id);
    }

    private int comments() {
        return ((RecyclerView) phone.current().findViewById(R.id.comment_recycler)).getAdapter().getItemCount();
    }

    private void open(String product) throws Exception {
        phone.start();
        run("tap shop_card", "tap Спорт Мир", "tap " + product);
    }

    @Test
    public void photosCountsCallAndLikeOncePerScreen() throws Exception {
        open("Футбольный мяч");
        // The photo indicator starts at the first of three photos.
        assertShows("page_indication: 1 / 3", "like_value: 3", "views_value: 11", "Футбольный мяч");
        run("tap call");
        assertEquals("tel: +99363333333", phone.started.get(0).getDataString());
        // One like raises 3 to 4, both on screen and in stored data; further taps on the same
        // screen leave it at 4.
        run("tap like");
        assertShows("like_value: 4");
        assertEquals(4, product(1).get("likes").getAsInt());
        run("tap like", "tap like");
        assertEquals(4, product(1).get("likes").getAsInt());
        run("tap image");
        assertEquals(List.of("images/p1.png", "images/p2.png", "images/post2.png"), phone.current().getIntent().getStringArrayListExtra("urls"));
    }

    @Test
    public void noCommentsWithoutPhoneOrPermission() throws Exception {
        open("Футбольная форма");
        assertEquals(View.GONE, phone.current().findViewById(R.id.comment_content).getVisibility());
        // Being logged in still leaves the comment section hidden on this product.
        logIn(1);
        run("back", "tap Беговые кроссовки");
        assertEquals(View.GONE, phone.current().findViewById(R.id.comment_content).getVisibility());
    }

    @Test
    public void commentIsSentAndStored() throws Exception {
        logIn(1);
        open("Футбольная форма");
        assertShows("Хорошее качество", "Есть размер M?");
        // A one-letter comment is not added, so the two existing comments stay the only ones.
        run("tap comment_add", "type comment_edit_text a", "tap comment_send");
        assertEquals(2, comments());
        run("type comment_edit_text Отличная форма", "tap comment_send");
        assertShows("Отличная форма");
        // The new comment is stored third, after the two already there.
        assertEquals("Отличная форма", product(3).getAsJsonArray("comments").get(2).getAsJsonObject().get("text").getAsString());
    }

    @Test
    public void idZeroMustRegisterFirst() throws Exception {
        logIn(0);
        open("Футбольная форма");
        run("tap comment_add");
        assertToast(R.string.regist_before);
    }

    @Test
    public void refusedCommentIsTakenBack() throws Exception {
        // The server has no user 9, so it answers the comment call with 404; the app must toast
        // and drop the comment it showed.
        logIn(9);
        open("Футбольная форма");
        run("tap comment_add", "type comment_edit_text Отличная форма", "tap comment_send");
        assertToast(R.string.network_error);
        assertEquals(2, comments());
        assertTrue(!phone.screen().contains("Отличная форма"));
        // Without the data file the server cannot answer at all, and the comment must still not be
        // kept.
        Files.delete(phone.data);
        run("tap comment_add", "type comment_edit_text Отличная форма", "tap comment_send");
        assertEquals(2, comments());
    }
}
