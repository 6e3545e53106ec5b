package ixtevan.sport.alem.adapters.recycler;

import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import ixtevan.sport.alem.models.Post;

import java.util.ArrayList;

public class PostsAdapter extends RecyclerView.Adapter<ListItemHolder> {

    private Context context;
    private ArrayList<Post> data;

    public PostsAdapter(Context context, ArrayList<Post> data) {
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
        Post post = data.get(position);
        holder.bind(post.getImage(), post.getText());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }
}
