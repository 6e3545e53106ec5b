/*
 * Shows one banner passed in the launching Intent under "banner": its text, an optional image
 * loaded through Glide from a URL built by Controller.getUrl, and a call button. Tapping the image
 * hands that same URL to the zoom screen as a one-element list.
 */
package ixtevan.sport.alem;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import com.bumptech.glide.Glide;

import ixtevan.sport.alem.app.Controller;
import ixtevan.sport.alem.models.Banner;

import java.util.ArrayList;
import java.util.Collections;

public class BannerDetailActivity extends AppCompatActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_banner_detail);

        setTitle(R.string.app_name);

        Banner model = getIntent().getParcelableExtra("banner");
        // Without a banner extra the screen stays on the bare layout, with no text, no image and
        // no listeners set.
        if (model == null) {
            return;
        }
        AppCompatTextView textView = findViewById(R.id.banner_text);
        AppCompatImageView imageView = findViewById(R.id.banner_image);

        textView.setText(model.getText());
        if (model.getImage() != null) {
            // Computed once and captured by the click listener, so the zoom screen opens the exact
            // URL that Glide loaded.
            final String url = Controller.getUrl(model.getImage());
            Glide.with(this).load(url).placeholder(R.drawable.placeholder).error(R.drawable.error).into(imageView);
            imageView.setOnClickListener(v -> {
                Intent intent = new Intent(this, ImageZoomableActivity.class);
                // ImageZoomableActivity reads a list of urls
                intent.putStringArrayListExtra("urls", new ArrayList<>(Collections.singletonList(url)));
                startActivity(intent);
            });
        }

        // ACTION_DIAL only opens the dialer with the number filled in; the user still has to place
        // the call.
        findViewById(R.id.banner_call).setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + model.getPhone()))));

    }
}
