/*
 * Feeds a ViewPager with one inflated image view per Banner. Each view is loaded by Glide through
 * Controller.getUrl, and a tap opens BannerDetailActivity with that banner as a parcelable extra.
 * setData swaps the list, and getItemPosition always answers POSITION_NONE, so the pager drops
 * every existing page and builds all of them again from the new list.
 */
package ixtevan.sport.alem.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.Glide;

import ixtevan.sport.alem.BannerDetailActivity;
import ixtevan.sport.alem.R;
import ixtevan.sport.alem.app.Controller;
import ixtevan.sport.alem.models.Banner;

import java.util.ArrayList;

/**
 * The banner slider: one image page per banner; a tap opens the banner's screen.
 */
public class BannerAdapter extends PagerAdapter {

    private Context context;
    /**
     * When this list comes from the constructor it is the caller's own list. Only setData turns
     * null into an empty list, so the constructor needs a non-null list or getCount throws.
     */
    private ArrayList<Banner> data;

    public BannerAdapter(Context context, ArrayList<Banner> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(ArrayList<Banner> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The page key returned by instantiateItem is the view itself, so checking that the two
        // are equal is the whole test.
        return view.equals(o);
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // pages are rebuilt from the new data after a reload
        return POSITION_NONE;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        Banner banner = data.get(position);
        // The root of banner_item is cast to ImageView just below, so that layout's root must stay
        // an ImageView.
        View view = LayoutInflater.from(context).inflate(R.layout.banner_item, container, false);
        Glide.with(context)
                .load(Controller.getUrl(banner.getImage()))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.error)
                .into((ImageView) view);
        // The Banner travels as a Parcelable extra, which JsonParcelable writes as the banner's
        // JSON.
        view.setOnClickListener(v -> context.startActivity(new Intent(context, BannerDetailActivity.class).putExtra("banner", banner)));
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Removes the view that instantiateItem added, so the container holds only the pages the
        // pager still keeps.
        container.removeView((View) object);
    }
}
