/*
 * Shows a chat's messages in a RecyclerView, one message_item per Message, coloured and aligned by
 * the admin flag. A screen can load the whole list with setData, append the message it is sending
 * with addMessage, and take that message back with removeLast, for instance after a failed send.
 * Each of these uses the narrowest change notification, so only the affected rows are redrawn.
 */
package ixtevan.sport.alem.adapters.recycler;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import ixtevan.sport.alem.R;
import ixtevan.sport.alem.models.Message;

import java.util.ArrayList;

/**
 * The chat with the administration: its messages (admin 1) on the left, the user's own on the
 * right in the app's colour.
 */
public class AdminChatAdapter extends RecyclerView.Adapter<AdminChatAdapter.Holder> {

    private Context context;
    private ArrayList<Message> data;

    public AdminChatAdapter(Context context, ArrayList<Message> data) {
        this.context = context;
        this.data = data;
    }

    public void setData(ArrayList<Message> data) {
        this.data = data == null ? new ArrayList<>() : data;
        notifyDataSetChanged();
    }

    /**
     * Appends to the list held here. The new row's index is the size after the add minus one.
     */
    public void addMessage(Message message) {
        data.add(message);
        notifyItemInserted(data.size() - 1);
    }

    /**
     * Undoes the most recent addMessage and does nothing on an empty list. After the remove,
     * data.size() equals the old last index: with three messages, index 2 is removed and row 2 is
     * notified.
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
        return new Holder(LayoutInflater.from(context).inflate(R.layout.message_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Message message = data.get(position);
        // Any value other than 1, including the default 0, counts as the user's own message.
        boolean admin = message.getAdmin() == 1;
        holder.text.setText(message.getText());
        // Colour and gravity are set in both cases because holders are recycled. Otherwise a row
        // last used for an admin message would keep its colour and its left alignment.
        holder.text.setBackgroundColor(context.getResources().getColor(admin ? R.color.colorPrimaryDark : R.color.colorAccent));
        ((FrameLayout.LayoutParams) holder.text.getLayoutParams()).gravity = admin ? Gravity.START : Gravity.END;
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class Holder extends RecyclerView.ViewHolder {

        private final AppCompatTextView text;

        Holder(View view) {
            super(view);
            text = view.findViewById(R.id.message_text);
        }
    }
}
