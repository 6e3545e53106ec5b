/*
 * Shows shops as cover-and-name cards. A tap opens ShopActivity with the shop as a parcelable
 * extra.
 */
package ixtevan.sport.alem.adapters.recycler;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import ixtevan.sport.alem.ShopActivity;
import ixtevan.sport.alem.models.Shop;

import java.util.ArrayList;

public class ShopAdapter extends ListItemAdapter<Shop> {

    public ShopAdapter(Context context, ArrayList<Shop> data) {
        super(context, data);
    }

    @Override
    public void onBindViewHolder(@NonNull ListItemHolder holder, int position) {
        Shop shop = data.get(position);
        holder.bind(shop.getCover(), shop.getName());
        // Setting the listener on every bind keeps a recycled card tied to the shop it now shows.
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, ShopActivity.class).putExtra("shop", shop)));
    }
}
