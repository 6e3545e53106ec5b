/*
 * Shared base of the card lists: subclasses only bind one model to a ListItemHolder, while this
 * class creates the holders and counts rows from the data list.
 */
package ixtevan.sport.alem.adapters.recycler;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * A list of image-and-text cards (ListItemHolder), one a model.
 */
abstract class ListItemAdapter<T> extends RecyclerView.Adapter<ListItemHolder> {

    protected Context context;
    /**
     * Protected so subclasses can read it and, as ProductsAdapter does, replace it. It must not be
     * null, because getItemCount reads its size.
     */
    protected ArrayList<T> data;

    ListItemAdapter(Context context, ArrayList<T> data) {
        this.context = context;
        this.data = data;
    }

    @NonNull
    @Override
    public ListItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ListItemHolder(parent);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
