/*
 * Shows a shop's products as cards. A tap opens ProductDetailActivity and passes both the tapped
 * product and its shop as parcelable extras.
 */
package ixtevan.sport.alem.adapters.recycler;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import ixtevan.sport.alem.ProductDetailActivity;
import ixtevan.sport.alem.models.Product;
import ixtevan.sport.alem.models.Shop;

import java.util.ArrayList;

public class ProductsAdapter extends ListItemAdapter<Product> {

    /**
     * The same Shop is sent with every product tap, so the detail screen receives the shop
     * together with whichever product was tapped.
     */
    private Shop shop;

    public ProductsAdapter(Context context, ArrayList<Product> data, Shop shop) {
        super(context, data);
        this.shop = shop;
    }

    /**
     * Replaces the list after a reload. Null becomes an empty list, and every row is bound again.
     */
    public void setData(ArrayList<Product> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull ListItemHolder holder, int position) {
        Product product = data.get(position);
        // the card shows the first photo
        holder.bind(product.getPhotos() == null || product.getPhotos().isEmpty() ? null : product.getPhotos().get(0).getPath(), product.getText());
        // The listener is set again on each bind, so a recycled card always opens the product it
        // now shows.
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, ProductDetailActivity.class)
                .putExtra("product", product)
                .putExtra("shop", shop)));
    }
}
