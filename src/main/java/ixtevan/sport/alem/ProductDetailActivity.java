/*
 * Shows one product passed in by intent extras, together with its photos, like and view counts, a
 * dial button for the shop and an optional comment section. onCreate renders the extras copy
 * through init, then load fetches a fresh copy from the API and calls init again. Likes and
 * comments are applied on screen first and then sent to the API. A failed comment send takes the
 * newest comment back out of the adapter.
 */
package ixtevan.sport.alem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.varunest.sparkbutton.SparkButton;
import com.varunest.sparkbutton.SparkEventListener;

import ixtevan.sport.alem.adapters.ImagePagerAdapter;
import ixtevan.sport.alem.adapters.recycler.CommentsAdapter;
import ixtevan.sport.alem.app.Controller;
import ixtevan.sport.alem.data.SPManager;
import ixtevan.sport.alem.models.Comment;
import ixtevan.sport.alem.models.Product;
import ixtevan.sport.alem.models.Shop;
import ixtevan.sport.alem.models.User;
import ixtevan.sport.alem.response.ProductResponse;
import ixtevan.sport.alem.response.StandartResponse;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ProductDetailActivity extends AppCompatActivity {

    private Shop shop;
    private Product product;
    private ProgressDialog dialog;
    private CommentsAdapter commentsAdapter;
    /**
     * True only between commentWrite opening the input panel and commentSend consuming it;
     * commentSend does nothing while it is false.
     */
    private boolean writeComment = false;
    private NestedScrollView nestedScrollView;
    private User user;
    /**
     * Set by the first like() call and never reset, so this activity instance sends at most one
     * like request.
     */
    private boolean liked = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        shop = getIntent().getParcelableExtra("shop");
        product = getIntent().getParcelableExtra("product");
        // Without a product the activity stays on its bare layout and no request is made.
        if (product == null) return;
        init();
        load(true);
    }

    private void load(boolean withImage) {
        // withImage true is sent as 1 and false as 0; the only caller passes true.
        Controller.getApi().product(product.getId(), withImage ? 1 : 0, "").enqueue(new Callback<ProductResponse>() {
            @Override
            public void onResponse(Call<ProductResponse> call, Response<ProductResponse> response) {
                Log.e("SPORT/ALEM", String.valueOf(response.code()));
                if (!response.isSuccessful() || response.body() == null) {
                    Toast.makeText(ProductDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                } else {
                    // If the response carries no product, the extras copy is kept and init still
                    // re-renders with it.
                    if (response.body().getProduct() != null) {
                        product = response.body().getProduct();
                    }
                    init();
                }
            }

            @Override
            public void onFailure(Call<ProductResponse> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.e("SPORT/ALEM", t.getMessage());
                }
                Toast.makeText(ProductDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();

            }
        });
    }

    /**
     * Rebinds every view from the current product. It runs once in onCreate and again after each
     * successful load, so the adapter, listeners, dialog and user are replaced each time.
     */
    private void init() {
        ViewPager viewPager = findViewById(R.id.product_image);
        AppCompatTextView productText = findViewById(R.id.product_text);
        SparkButton likeButton = findViewById(R.id.like);
        viewPager.setAdapter(new ImagePagerAdapter(this, product.getPhotos()));
        productText.setText(product.getText());
        nestedScrollView = findViewById(R.id.nested);
        AppCompatTextView likeValue = findViewById(R.id.like_value);
        AppCompatTextView viewsValue = findViewById(R.id.views_value);
        likeValue.setText(String.valueOf(product.getLikes()));
        viewsValue.setText(String.valueOf(product.getView()));

        findViewById(R.id.call).setOnClickListener(v -> {
            Intent intent = new Intent(Intent.ACTION_DIAL);
            intent.setData(Uri.parse("tel: " + shop.getPhone()));
            startActivity(intent);
        });


        dialog = new ProgressDialog(this);
        dialog.setCancelable(false);
        dialog.setMessage(getResources().getString(R.string.wait));

        // Comments appear only when getCommented() is 1 and a phone is stored. Otherwise both
        // comment sections are hidden and commentsAdapter stays null.
        if (product.getCommented() != 1 || SPManager.getInstance(this).getData("phone") == null) {
            findViewById(R.id.comment_content).setVisibility(View.GONE);
            findViewById(R.id.comment_add_content).setVisibility(View.GONE);
        } else {
            RecyclerView commentRecycler = findViewById(R.id.comment_recycler);
            commentRecycler.setAdapter(commentsAdapter = new CommentsAdapter(this, product.getComments()));
            findViewById(R.id.comment_add).setOnClickListener(v -> commentWrite());
            findViewById(R.id.comment_send).setOnClickListener(v -> commentSend());
            // Pushes the input panel 150 pixels below its place so that it sits hidden until
            // commentWrite animates it back to 0.
            findViewById(R.id.comment_add_content).animate().translationY(150f).setDuration(500).start();
        }

        likeButton.setEventListener(new SparkEventListener() {
            @Override
            public void onEvent(ImageView button, boolean buttonState) {
                // Both images are set to the filled heart, so the button looks liked whatever
                // toggle state the library reports.
                likeButton.setActiveImage(R.drawable.heart_fill);
                likeButton.setInactiveImage(R.drawable.heart_fill);
            }

            @Override
            public void onEventAnimationEnd(ImageView button, boolean buttonState) {
                likeButton.setActiveImage(R.drawable.heart_fill);
                likeButton.setInactiveImage(R.drawable.heart_fill);
                // The shown count is raised locally before any server reply. Each animation end
                // adds one, while like() sends a request only the first time.
                product.setLikes(product.getLikes() + 1);
                ((AppCompatTextView) findViewById(R.id.like_value)).setText(String.valueOf(product.getLikes()));
                like();
                // Later taps call like() directly, and like() returns early because liked is
                // already set.
                likeButton.setOnClickListener(v -> ProductDetailActivity.this.like());
            }

            @Override
            public void onEventAnimationStart(ImageView button, boolean buttonState) {

            }
        });

        // Author of new comments, built from values saved in SPManager; its id is also sent with
        // each comment.
        user = new User();
        user.setId(SPManager.getInstance(this).getIntData("id"));
        user.setName(SPManager.getInstance(this).getData("username"));
        user.setPhone(SPManager.getInstance(this).getData("phone"));

    }

    private void like() {
        if (product == null) return;
        if (liked) return;
        // Set before the request and left set even if the request fails, so a failed like is not
        // retried.
        liked = true;
        Controller.getApi().productLike("", product.getId()).enqueue(new Callback<StandartResponse>() {
            @Override
            public void onResponse(Call<StandartResponse> call, Response<StandartResponse> response) {
                Log.e("SPORT/ALEM", String.valueOf(response.code()));
            }

            @Override
            public void onFailure(Call<StandartResponse> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.e("SPORT/ALEM", t.getMessage());
                }
            }
        });
    }

    private void commentWrite() {
        // A stored id of 0 counts as not registered.
        if (SPManager.getInstance(this).getIntData("id") == 0) {
            Toast.makeText(this, R.string.regist_before, Toast.LENGTH_SHORT).show();
            return;
        }
        findViewById(R.id.comment_add).animate().alpha(0).setDuration(500).start();
        findViewById(R.id.comment_add_content).animate().translationY(0).setDuration(500).start();
        // Posted so that the scroll runs after layout, when the panel's new position is already
        // included in the content height.
        nestedScrollView.post(() -> nestedScrollView.fullScroll(View.FOCUS_DOWN));
        writeComment = true;
    }

    private void commentSend() {
        AppCompatEditText editText = findViewById(R.id.comment_edit_text);
        // Text shorter than two characters is ignored. For example "k" does nothing, while "ok" is
        // sent.
        if (!writeComment || editText.getText() == null || editText.getText().length() < 2) return;
        findViewById(R.id.comment_add).animate().alpha(1).setDuration(500).start();
        findViewById(R.id.comment_add_content).animate().translationY(150f).setDuration(500).start();
        nestedScrollView.post(() -> nestedScrollView.fullScroll(View.FOCUS_DOWN));

        Comment comment = new Comment();
        comment.setId(0);
        comment.setText(String.valueOf(editText.getText()));
        comment.setUser(user);
        // Added to the list before the server replies, so it appears at once; send removes it
        // again if the request fails.
        if (commentsAdapter != null) {
            commentsAdapter.add(comment);
            editText.setText("");
        }
        writeComment = false;
        send(comment.getText());
    }

    private void send(String text) {
        // On a non-success code, an empty body or a network failure, the last adapter item is
        // removed. This relies on the comment just added still being last.
        Controller.getApi().addCommentPost(text, 0, user.getId(), product.getId(), 2, "").enqueue(new Callback<StandartResponse>() {
            @Override
            public void onResponse(Call<StandartResponse> call, Response<StandartResponse> response) {
                Log.e("SPORT/ALEM", String.valueOf(response.code()));
                if (!response.isSuccessful() || response.body() == null) {
                    commentsAdapter.removeLast();
                    Toast.makeText(ProductDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<StandartResponse> call, Throwable t) {
                if (t.getMessage() != null) {
                    Log.e("SPORT/ALEM", t.getMessage());
                }
                commentsAdapter.removeLast();
                Toast.makeText(ProductDetailActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
