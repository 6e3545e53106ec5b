/*
 * Inflates the list_item card and fills it: bind sets the text and has Glide load the image, with
 * a placeholder while it loads and an error image if loading fails.
 */
package ixtevan.sport.alem.adapters.recycler;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import ixtevan.sport.alem.R;
import ixtevan.sport.alem.app.Controller;

/**
 * A card of image and text (list_item), the row of the feed, the shop list and the product list.
 */
class ListItemHolder extends RecyclerView.ViewHolder {

    private final AppCompatImageView image;
    private final AppCompatTextView text;

    ListItemHolder(ViewGroup parent) {
        // Inflated with attachToRoot set to false because the RecyclerView attaches the card
        // itself.
        super(LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item, parent, false));
        image = itemView.findViewById(R.id.item_image);
        text = itemView.findViewById(R.id.item_text);
    }

    void bind(String imagePath, String text) {
        this.text.setText(text);
        // A null path skips Controller.getUrl, which would throw on null, and hands Glide a null
        // model, so a card with no image shows one of the drawables below. Loading into a recycled
        // image view replaces that view's earlier request, so a row never keeps another row's
        // picture.
        Glide.with(itemView)
                .load(imagePath == null ? null : Controller.getUrl(imagePath))
                .placeholder(R.drawable.placeholder)
                .error(R.drawable.error)
                .into(image);
    }
}
