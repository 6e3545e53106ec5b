package ixtevan.sport.alem.adapters.recycler;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ixtevan.sport.alem.ShopActivity;
import ixtevan.sport.alem.models.Shop;

import java.util.ArrayList;

public class ShopAdapter extends RecyclerView.Adapter<ListItemHolder> {

    private Context context;
    private ArrayList<Shop> data;

    public ShopAdapter(Context context, ArrayList<Shop> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ListItemHolder holder, int position) {
        Shop shop = data.get(position);
        holder.bind(shop.getCover(), shop.getName());
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, ShopActivity.class).putExtra("shop", shop)));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
