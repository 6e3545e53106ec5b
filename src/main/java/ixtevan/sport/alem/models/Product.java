/*
 * A shop's product as Gson reads it, with its counters, photos and comments. It is parcelable so
 * it can be handed to ProductDetailActivity.
 */
package ixtevan.sport.alem.models;

import java.util.ArrayList;

public class Product extends JsonParcelable {

    public static final Creator<Product> CREATOR = creator(Product.class);

    private int id;
    private String text;
    private int likes;
    private int view;
    private int commented;
    private ArrayList<Image> photos;
    private ArrayList<Comment> comments;

    public int getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public int getLikes() {
        return likes;
    }

    /**
     * likes is the only counter with a setter, so the app can change it in place.
     */
    public void setLikes(int likes) {
        this.likes = likes;
    }

    public int getView() {
        return view;
    }

    public int getCommented() {
        return commented;
    }

    public ArrayList<Image> getPhotos() {
        return photos;
    }

    public ArrayList<Comment> getComments() {
        return comments;
    }
}
