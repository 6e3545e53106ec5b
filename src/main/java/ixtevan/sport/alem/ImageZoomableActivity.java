/*
 * Shows the image URLs received under "urls" as pages of a ViewPager, backed by a
 * ZoomablePagerAdapter.
 */
package ixtevan.sport.alem;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import ixtevan.sport.alem.adapters.ZoomablePagerAdapter;

import java.util.ArrayList;

public class ImageZoomableActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_zoomable);

        // The banner detail screen sends a one-element list under this key; a missing extra yields
        // null.
        ArrayList<String> urls = getIntent().getStringArrayListExtra("urls");

        ZoomablePagerAdapter pagerAdapter = new ZoomablePagerAdapter(this, urls);

        ViewPager pager = findViewById(R.id.touch_pager);
        pager.setAdapter(pagerAdapter);
    }
}
