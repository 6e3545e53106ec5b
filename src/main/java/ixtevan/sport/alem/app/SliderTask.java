/*
 * A TimerTask for the banner slider: each run switches to the UI thread and advances the pager by
 * one page, wrapping from the last page back to the first.
 */
package ixtevan.sport.alem.app;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import ixtevan.sport.alem.adapters.BannerAdapter;

import java.util.TimerTask;

/**
 * Moves the banner pager on by one page, from the last back to the first.
 */
public class SliderTask extends TimerTask {

    private final BannerAdapter adapter;
    private final Activity activity;
    private final ViewPager pager;

    public SliderTask(BannerAdapter adapter, Activity activity, ViewPager pager) {
        this.adapter = adapter;
        this.activity = activity;
        this.pager = pager;
    }

    @Override
    public void run() {
        // Views must not be touched from the timer's thread, so the page change is posted to the
        // activity's UI thread.
        activity.runOnUiThread(() -> {
            if (adapter.getCount() > 0) {
                // With three banners the pages go 0, 1, 2, 0. The count check above avoids a
                // modulo by zero while no banners are loaded.
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
        });
    }
}
