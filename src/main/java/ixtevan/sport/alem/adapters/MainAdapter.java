/*
 * Builds the three fixed pages of the main screen from one MainResponse: a menu of cards that call
 * back into MainActivity, a posts list and a shops list. Both list pages forward pull-to-refresh
 * to MainActivity.refresh. The menu page casts the context to MainActivity without checking, so
 * this adapter must be created with that activity, while refresh checks the type first.
 */
package ixtevan.sport.alem.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.PagerAdapter;

import ixtevan.sport.alem.MainActivity;
import ixtevan.sport.alem.R;
import ixtevan.sport.alem.adapters.recycler.PostsAdapter;
import ixtevan.sport.alem.adapters.recycler.ShopAdapter;
import ixtevan.sport.alem.data.SPManager;
import ixtevan.sport.alem.response.MainResponse;

import java.util.ArrayList;

public class MainAdapter extends PagerAdapter {


    private Context context;
    private LayoutInflater inflater;
    /**
     * Shared by the posts page and the shops page; its null lists are replaced with empty ones
     * before use.
     */
    private MainResponse data;

    public MainAdapter(Context context, MainResponse data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.data = data;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        return view.equals(o);
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {

        // Null lists are replaced before the adapters are built, so PostsAdapter and ShopAdapter
        // always get a list. This writes into the shared MainResponse.
        if (data.getPosts() == null){
            data.setPosts(new ArrayList<>());
        }

        if (data.getShops() == null){
            data.setShops(new ArrayList<>());
        }

        // Any position other than 0 or 1 builds the shops page; with getCount returning 3, that is
        // only position 2.
        if (position == 0){
            View view = inflater.inflate(R.layout.main_item,container,false);
            setClickListeners(view);
            container.addView(view);
            return view;
        }else if (position == 1){
            View view = inflater.inflate(R.layout.main_layout,container,false);
            SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refresh);
            refreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.colorAccent),context.getResources().getColor(R.color.colorPrimary),context.getResources().getColor(R.color.colorPrimaryDark));
            refreshLayout.setOnRefreshListener(() -> refresh());
            // Each list page starts with the spinner off; a refresh started here is handled by
            // MainActivity.
            refreshLayout.setRefreshing(false);
            RecyclerView recyclerView = view.findViewById(R.id.main_recycler);
            recyclerView.setAdapter(new PostsAdapter(context,data.getPosts()));
            container.addView(view);
            return view;
        }else {
            View view = inflater.inflate(R.layout.main_layout,container,false);
            RecyclerView recyclerView = view.findViewById(R.id.main_recycler);
            SwipeRefreshLayout refreshLayout = view.findViewById(R.id.refresh);
            refreshLayout.setColorSchemeColors(context.getResources().getColor(R.color.colorAccent),context.getResources().getColor(R.color.colorPrimary),context.getResources().getColor(R.color.colorPrimaryDark));
            refreshLayout.setOnRefreshListener(() -> refresh());
            refreshLayout.setRefreshing(false);
            recyclerView.setAdapter(new ShopAdapter(context,data.getShops()));
            container.addView(view);
            return view;
        }

    }

    /**
     * Swallows the refresh when the context is not a MainActivity.
     */
    private void refresh() {
        if (context instanceof MainActivity){
            ((MainActivity) context).refresh();
        }
    }

    private void setClickListeners(View view) {

        // Throws ClassCastException if the context is anything other than MainActivity.
        MainActivity activity = (MainActivity) context;

        // The user counts as logged in when a "phone" value is stored; in that case the login and
        // registration cards are hidden.
        boolean logined = SPManager.getInstance(context).getData("phone") !=null;
        if (logined){
            view.findViewById(R.id.login_card).setVisibility(View.GONE);
            view.findViewById(R.id.registation_card).setVisibility(View.GONE);
        }

        view.findViewById(R.id.language_card).setOnClickListener(view1 -> activity.selectLanguage());
        view.findViewById(R.id.shop_card).setOnClickListener(view1 -> activity.goToShop());
        view.findViewById(R.id.list_card).setOnClickListener(view1 -> activity.goToList());

        // These listeners are set even on hidden cards, but a GONE view cannot be tapped.
        view.findViewById(R.id.login_card).setOnClickListener(view1 -> activity.login());
        view.findViewById(R.id.registation_card).setOnClickListener(view1 -> activity.regist());

        // The chat card gets a listener only when logged in; otherwise tapping it does nothing.
        if (logined){
            view.findViewById(R.id.chat_card).setOnClickListener(view1 -> activity.goToChat());
        }

    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Titles follow the same position mapping as instantiateItem: 0 is home, 1 is the posts
        // feed, and anything else is shops.
        if (position == 0){
            return context.getResources().getString(R.string.home);
        }else if (position == 1){
            return context.getResources().getString(R.string.lenta);
        }else {
            return context.getResources().getString(R.string.shops);
        }
    }

    @Override
    public int getCount() {
        // Fixed at three pages, matching the three branches of instantiateItem and getPageTitle.
        return 3;
    }
}
