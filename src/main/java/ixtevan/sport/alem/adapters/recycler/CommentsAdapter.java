/*
 * Lists a product's comments as comment_item rows showing the author's name and the text. Unlike
 * the other list adapters, it turns a null list from the constructor into an empty one, so add can
 * always append. add and removeLast let a screen show a comment at once and withdraw it again,
 * notifying only the changed row.
 */
package ixtevan.sport.alem.adapters.recycler;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ixtevan.sport.alem.R;
import ixtevan.sport.alem.models.Comment;

import java.util.ArrayList;

public class CommentsAdapter extends RecyclerView.Adapter<CommentsAdapter.Holder> {

    private Context context;
    /**
     * The list is held by reference, so add and removeLast change the caller's list too, unless
     * the constructor put a new empty list in its place.
     */
    private ArrayList<Comment> data;

    public CommentsAdapter(Context context, ArrayList<Comment> data) {
        this.context = context;
        this.data = data == null ? new ArrayList<>() : data;
    }

    public void add(Comment comment) {
        data.add(comment);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Removes only the newest row. With one comment, index 0 is removed and row 0 is notified;
     * with none, nothing changes.
     */
    public void removeLast() {
        if (!data.isEmpty()) {
            data.remove(data.size() - 1);
            notifyItemRemoved(data.size());
        }
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.comment_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Comment comment = data.get(position);
        // A comment with no user shows an empty name instead of throwing. A user whose name is
        // null passes null to setText, which the TextView shows as empty.
        holder.user.setText(comment.getUser() == null ? "" : comment.getUser().getName());
        holder.text.setText(comment.getText());
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        private final AppCompatTextView user;
        private final AppCompatTextView text;

        Holder(View view) {
            super(view);
            user = view.findViewById(R.id.comment_user);
            text = view.findViewById(R.id.comment_text);
        }
    }
}
