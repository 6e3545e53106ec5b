/*
 * Shows one shop's cover image and product list, and lets the user follow or unfollow the shop's
 * push-notification topic. The shop arrives either as a Parcelable extra or only as an id. With no
 * parcel, loadShop fetches the whole shop with its products; otherwise load fetches just the
 * products. Both requests drive the same SwipeRefreshLayout spinner and fill the one
 * ProductsAdapter built in init, so init must run before either request. The follow button reads
 * and writes a locally stored topic list through Controller, which isSubscribe scans against the
 * shop's topic.
 */
package ixtevan.sport.alem;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.google.firebase.messaging.FirebaseMessaging;

import ixtevan.sport.alem.adapters.recycler.ProductsAdapter;
import ixtevan.sport.alem.app.Controller;
import ixtevan.sport.alem.models.Shop;
import ixtevan.sport.alem.response.ProductsResponse;
import ixtevan.sport.alem.response.ShopResponse;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopActivity extends AppCompatActivity {


    private Shop shop;
    /**
     * Defaults to 0 when the "shopid" extra is absent, and is only read while shop is still null:
     * here in onCreate and again on pull-to-refresh.
     */
    private int shopid;
    private ProductsAdapter adapter;
    private SwipeRefreshLayout refreshLayout;
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop);
        shop = getIntent().getParcelableExtra("shop");
        shopid = getIntent().getIntExtra("shopid",0);
        Log.e("SPORT/ALEM","shopid: "+shopid);
        // Must come before loading, because both loaders use refreshLayout and adapter, which init
        // creates; swapping the order would throw a NullPointerException.
        init();
        if (shop == null){
            loadShop(shopid);
        }else {
            load();
        }
        // Runs before any request returns, so with no parcel the button first shows "subscribe"
        // and its click does nothing until loadShop succeeds and redraws it.
        initSubscibeButton();
    }

    /**
     * Fetches the shop by id, then takes the cover, topic and product list from that single
     * response.
     */
    private void loadShop(int id) {
        refreshLayout.setRefreshing(true);
        Controller.getApi().shop(id,"").enqueue(new Callback<ShopResponse>() {
            @Override
            public void onResponse(Call<ShopResponse> call, Response<ShopResponse> response) {
                Log.e("SPORT/ALEM","code: "+response.code());
                refreshLayout.setRefreshing(false);
                // An error code, an empty body or a body without a shop all show the generic
                // network error and leave shop null, so the next refresh calls loadShop again.
                if (response.isSuccessful() && response.body()!=null && response.body().getShop()!=null){
                    shop = response.body().getShop();
                    initSubscibeButton();
                    // The cover is loaded here because init ran while shop was still null and
                    // skipped the image.
                    AppCompatImageView imageView = findViewById(R.id.shop_image);
                    Glide.with(ShopActivity.this)
                            .load(Controller.getUrl(shop.getCover()))
                            .placeholder(R.drawable.placeholder)
                            .error(R.drawable.error)
                            .into(imageView);
                    adapter.setData(response.body().getShop().getProducts());
                }else {
                    Toast.makeText(ShopActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<ShopResponse> call, Throwable t) {
                refreshLayout.setRefreshing(false);
                if (t.getMessage() !=null){
                    Log.e("SPORT/ALEM",t.getMessage());
                }
                Toast.makeText(ShopActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Only called once shop is known; it fetches products for shop.getId() and replaces the
     * adapter's data.
     */
    private void load() {
        refreshLayout.setRefreshing(true);
        Controller.getApi().products(shop.getId(),"")
                .enqueue(new Callback<ProductsResponse>() {
                    @Override
                    public void onResponse(Call<ProductsResponse> call, Response<ProductsResponse> response) {
                        refreshLayout.setRefreshing(false);
                        // Redraws the button from the stored topic list on every response,
                        // successful or not.
                        initSubscibeButton();
                        if (response.isSuccessful() && response.body()!=null){
                            adapter.setData(response.body().getProducts());
                        }else {
                            Toast.makeText(ShopActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(Call<ProductsResponse> call, Throwable t) {
                        if (t.getMessage() !=null){
                            Log.e("SPORT/ALEM",t.getMessage());
                        }
                        Toast.makeText(ShopActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                        refreshLayout.setRefreshing(false);
                    }
                });
    }

    /**
     * Linear scan that returns true on the first stored topic equal to the shop's topic. It
     * returns false for an empty list or a null shop, and null entries are skipped. For example,
     * stored ["a","b"] with topic "b" matches on the second entry.
     */
    private boolean isSubscribe() {
        for (String scribedTopic : Controller.getSubscribes(this).getScribes()){
            Log.e("SPORT/ALEM","topic: "+scribedTopic);
            if (scribedTopic !=null && shop !=null && scribedTopic.equals(shop.getTopic())){
                return true;
            }
        }
        return false;
    }

    /**
     * Paints the card red with "unsubscribe" when subscribed and green with "subscribe" otherwise.
     * It can run several times; each call replaces the card's click listener.
     */
    private void initSubscibeButton() {
        AppCompatTextView textView = findViewById(R.id.foll_text);
        CardView cardView = findViewById(R.id.foll_card);

        boolean subscribe = isSubscribe();
        textView.setText(getResources().getString(subscribe ? R.string.unscribe : R.string.subscribe));
        cardView.setBackgroundColor(getResources().getColor(subscribe ? R.color.danger : R.color.success));

        cardView.setOnClickListener(view -> {
            // the shop may still be loading or have failed to load
            if (shop == null){
                return;
            }
            // The dialog is not cancelable, so it blocks further taps until the Firebase task
            // completes. It is dismissed in both the success and the failure branch.
            dialog.show();
            // The state is checked again at click time instead of reusing the subscribe flag
            // above, because that flag goes stale after the first toggle.
            if (isSubscribe()){
                FirebaseMessaging.getInstance().unsubscribeFromTopic(shop.getTopic())
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()){
                                textView.setText(getResources().getString(R.string.subscribe));
                                cardView.setBackgroundColor(getResources().getColor(R.color.success));
                                // The stored list changes only after Firebase reports success, so
                                // a failed call leaves both the button and the list as they were.
                                Controller.removeSubscibes(ShopActivity.this,shop.getTopic());
                                Toast.makeText(ShopActivity.this, R.string.unscribed, Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(ShopActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        });
            }else {
                FirebaseMessaging.getInstance().subscribeToTopic(shop.getTopic())
                        .addOnCompleteListener(task -> {
                            if (task.isSuccessful()){
                                textView.setText(getResources().getString(R.string.unscribe));
                                cardView.setBackgroundColor(getResources().getColor(R.color.danger));
                                Controller.addSubscibes(ShopActivity.this,shop.getTopic());
                                Toast.makeText(ShopActivity.this, R.string.subscribed, Toast.LENGTH_SHORT).show();
                            }else {
                                Toast.makeText(ShopActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                            }
                            dialog.dismiss();
                        });
            }
        });
    }

    private void init() {
        AppCompatImageView imageView = findViewById(R.id.shop_image);
        RecyclerView recyclerView = findViewById(R.id.shop_recycler);
        dialog = new ProgressDialog(this);
        dialog.setMessage(getResources().getString(R.string.wait));
        dialog.setCancelable(false);

        // Tapping the cover only logs the current subscription state.
        imageView.setOnClickListener(view -> Log.e("SPORT/ALEM","subscribe: "+isSubscribe()));

        refreshLayout = findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(() -> refresh());
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent),getResources().getColor(R.color.colorPrimary),getResources().getColor(R.color.colorPrimaryDark));

        if (shop !=null){
            Glide.with(this)
                    .load(Controller.getUrl(shop.getCover()))
                    .placeholder(R.drawable.placeholder)
                    .error(R.drawable.error)
                    .into(imageView);

        }

        // The adapter starts with an empty list; the assignment inside the call sets the field
        // that both loaders later fill.
        recyclerView.setAdapter(adapter = new ProductsAdapter(this, new ArrayList<>(),shop));

    }

    /**
     * Repeats the choice made in onCreate: refetch the whole shop while it is unknown, otherwise
     * only its products.
     */
    private void refresh() {
        if (shop ==null){
            loadShop(shopid);
        }else {
            load();
        }
    }
}
