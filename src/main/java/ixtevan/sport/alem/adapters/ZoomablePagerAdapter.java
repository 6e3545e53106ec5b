/*
 * Backs a ViewPager of zoomable photos. Each page is a new ZoomageView created in code, filled by
 * Glide with placeholder and error images, added to the container and returned as its own page
 * key. destroyItem removes the page again, and nothing here swaps the url list after construction.
 */
package ixtevan.sport.alem.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;
import com.jsibbold.zoomage.ZoomageView;

import ixtevan.sport.alem.R;
import ixtevan.sport.alem.app.Controller;

import java.util.ArrayList;

/**
 * One zoomable page per url; stored paths and full urls alike go through Controller.getUrl.
 */
public class ZoomablePagerAdapter extends PagerAdapter {

    private Context context;
    /**
     * Must not be null, because getCount reads its size directly. An empty list gives an empty
     * pager.
     */
    private ArrayList<String> urls;

    public ZoomablePagerAdapter(Context context, ArrayList<String> urls) {
        this.context = context;
        this.urls = urls;
    }

    @Override
    public int getCount() {
        return urls.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // Built in code with no layout resource, so every page is just the zoomable image.
        ZoomageView view = new ZoomageView(context);
        Glide.with(context)
                .load(Controller.getUrl(urls.get(position)))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.error)
                .into(view);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }
}
