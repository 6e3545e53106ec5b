/*
 * Home screen with an automatically advancing banner slider above a tabbed main pager. load asks
 * the API for a region's home data, passes its banners to the BannerAdapter, and rebuilds the
 * MainAdapter and tabs from the response. init first installs an empty MainResponse, so the pager
 * has an adapter before any data arrives. Public methods such as refresh, goToList, goToShop,
 * login and selectLanguage let code holding this activity steer it. A Timer drives the slider with
 * SliderTask and is cancelled in onDestroy.
 */
package ixtevan.sport.alem;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import ixtevan.sport.alem.adapters.BannerAdapter;
import ixtevan.sport.alem.adapters.MainAdapter;
import ixtevan.sport.alem.app.Controller;
import ixtevan.sport.alem.app.SliderTask;
import ixtevan.sport.alem.data.SPManager;
import ixtevan.sport.alem.response.MainResponse;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity {

    private ViewPager mainPager;
    private ProgressDialog dialog;
    private AppBarLayout appBarLayout;
    private BannerAdapter bannerAdapter;
    private Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("");

        setSupportActionBar(toolbar);

        init();

        // The first request uses region 0, and refresh repeats that same request.
        load(0);
    }

    public void refresh() {
        load(0);
    }

    private void setLanguage(){
        Locale locale = new Locale("ru");
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        getResources().updateConfiguration(config, null);
    }

    public void load(int regionId) {

        dialog.show();

        Controller.getApi().main("", regionId, 20).enqueue(new Callback<MainResponse>() {

            @Override
            public void onResponse(Call<MainResponse> call, Response<MainResponse> response) {
                if (response.body() == null || !response.isSuccessful()) {
                    Toast.makeText(MainActivity.this, R.string.network_error, Toast.LENGTH_SHORT).show();
                } else {
                    // Banners are updated on the existing adapter, while the main pager gets a new
                    // adapter each time.
                    bannerAdapter.setData(response.body().getBanners());
                    setMainAdapter(response.body());
                }

                // Dismissed on every response, success or not. A failed call (onFailure) also
                // dismisses it but shows no toast.
                dialog.dismiss();

                // Retrofit sets errorBody only for unsuccessful HTTP responses, so this logs the
                // server's error text. Reading it with string() can throw IOException.
                try {
                    if (response.errorBody() != null) {
                        Log.e("SPORT/ALEM", response.errorBody().string());
                    }
                } catch (IOException e) {
                    if (e.getMessage() != null) {
                        Log.e("SPORT/ALEM", e.getMessage());
                    }
                }

            }

            @Override
            public void onFailure(Call<MainResponse> call, Throwable t) {
                dialog.dismiss();
                if (t.getMessage() != null) {
                    Log.e("SPORT/ALEM", t.getMessage());
                }
            }
        });
    }

    private void init() {

        ViewPager bannerPager = findViewById(R.id.banner_pager);
        mainPager = findViewById(R.id.main_pager);

        appBarLayout = findViewById(R.id.app_bar);

        mainPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Expands the app bar, with animation, whenever a different main page is selected.
                appBarLayout.setExpanded(true, true);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        dialog = new ProgressDialog(this);
        // Unlike the login dialog, this one stays cancelable.
        dialog.setMessage(getResources().getString(R.string.wait));

        bannerPager.setAdapter(bannerAdapter = new BannerAdapter(this, new ArrayList<>()));

        // An empty MainResponse gives the pager and tabs a valid adapter until the first load
        // returns.
        setMainAdapter(null);

        timer = new Timer();
        // The first slide comes after 4000 ms, then one every 5000 ms; the task gets the adapter,
        // this activity and the pager.
        timer.scheduleAtFixedRate(new SliderTask(bannerAdapter, this, bannerPager), 4000, 5000);
    }

    @Override
    protected void onDestroy() {
        // Without this, the Timer thread would keep running SliderTask after the activity is gone.
        timer.cancel();
        super.onDestroy();
    }

    private void setMainAdapter(MainResponse response) {

        if (response == null) {
            response = new MainResponse();
        }

        TabLayout tabLayout = findViewById(R.id.main_tabs);

        // A fresh adapter is built on each call, and setupWithViewPager then rebuilds the tabs
        // from it.
        MainAdapter mainAdapter = new MainAdapter(this, response);

        mainPager.setAdapter(mainAdapter);

        tabLayout.setupWithViewPager(mainPager);

    }

    public void selectLanguage() {
        // Item 0 stores "ru" and any other item stores "tk". StartActivity is then started and
        // this screen finished. The dialog cannot be cancelled, so a choice is required.
        new AlertDialog.Builder(this).setItems(R.array.languages, (dialog, which) -> {
            Intent intent = new Intent(this, StartActivity.class);
            SPManager.getInstance(this).setdata("lang", which == 0?"ru":"tk");
            setLanguage();
            startActivity(intent);
            finish();
        }).setCancelable(false).show();
    }

    public void login() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    public void regist() {
        startActivity(new Intent(this, RegistrationActivity.class));
    }

    public void goToList() {
        // Page indices follow the MainAdapter order: 1 here, 2 for goToShop and 0 for the first
        // page.
        mainPager.setCurrentItem(1, true);
    }

    public void goToShop() {
        mainPager.setCurrentItem(2, true);
    }

    public void goToChat(){
        startActivity(new Intent(this, ChatActivity.class));
    }

    @Override
    public void onBackPressed() {
        // Back first returns to page 0, and only from page 0 does it leave the activity.
        if (mainPager.getCurrentItem() != 0) {
            mainPager.setCurrentItem(0);
        } else {
            super.onBackPressed();
        }
    }
}
