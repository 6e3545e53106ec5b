/*
 * Shows feed posts as image-and-text cards; a post card has no tap action.
 */
package ixtevan.sport.alem.adapters.recycler;

import android.content.Context;

import androidx.annotation.NonNull;

import ixtevan.sport.alem.models.Post;

import java.util.ArrayList;

public class PostsAdapter extends ListItemAdapter<Post> {

    public PostsAdapter(Context context, ArrayList<Post> data) {
        super(context, data);
    }

    @Override
    public void onBindViewHolder(@NonNull ListItemHolder holder, int position) {
        Post post = data.get(position);
        // A post with no image passes null, which bind handles.
        holder.bind(post.getImage(), post.getText());
    }
}
