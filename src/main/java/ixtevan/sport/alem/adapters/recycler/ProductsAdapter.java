package ixtevan.sport.alem.adapters.recycler;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ixtevan.sport.alem.ProductDetailActivity;
import ixtevan.sport.alem.models.Product;
import ixtevan.sport.alem.models.Shop;

import java.util.ArrayList;

public class ProductsAdapter extends RecyclerView.Adapter<ListItemHolder> {

    private Context context;
    private ArrayList<Product> data;
    private Shop shop;

    public ProductsAdapter(Context context, ArrayList<Product> data, Shop shop) {
        this.context = context;
        this.data = data;
        this.shop = shop;
    }

    public void setData(ArrayList<Product> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListItemHolder(parent);
    }

    @Override
    public void onBindViewHolder(@NonNull ListItemHolder holder, int position) {
        Product product = data.get(position);
        // the card shows the first photo
        holder.bind(product.getPhotos() == null || product.getPhotos().isEmpty() ? null : product.getPhotos().get(0).getPath(), product.getText());
        holder.itemView.setOnClickListener(v -> context.startActivity(new Intent(context, ProductDetailActivity.class)
                .putExtra("product", product)
                .putExtra("shop", shop)));
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
