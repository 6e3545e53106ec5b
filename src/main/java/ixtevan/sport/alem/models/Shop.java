/*
 * A shop as Gson reads it, parcelable through JsonParcelable so it can go into an Intent; its
 * products are carried in the same JSON.
 */
package ixtevan.sport.alem.models;

import java.util.ArrayList;

public class Shop extends JsonParcelable {

    public static final Creator<Shop> CREATOR = creator(Shop.class);

    private int id;
    private String name;
    private String cover;
    private String phone;
    /**
     * The topic string is what Controller stores among the subscriptions.
     */
    private String topic;
    private ArrayList<Product> products;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCover() {
        return cover;
    }

    public String getPhone() {
        return phone;
    }

    public String getTopic() {
        return topic;
    }

    public ArrayList<Product> getProducts() {
        return products;
    }
}
