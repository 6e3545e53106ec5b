/*
 * The home reply as Gson reads it. Any list the JSON leaves out stays null.
 */
package ixtevan.sport.alem.response;

import ixtevan.sport.alem.models.Banner;
import ixtevan.sport.alem.models.Post;
import ixtevan.sport.alem.models.Shop;

import java.util.ArrayList;

public class MainResponse {

    private ArrayList<Banner> banners;
    private ArrayList<Post> posts;
    private ArrayList<Shop> shops;

    public ArrayList<Banner> getBanners() {
        return banners;
    }

    public ArrayList<Post> getPosts() {
        return posts;
    }

    /**
     * posts and shops have setters, so they can be replaced after parsing; banners has none.
     */
    public void setPosts(ArrayList<Post> posts) {
        this.posts = posts;
    }

    public ArrayList<Shop> getShops() {
        return shops;
    }

    public void setShops(ArrayList<Shop> shops) {
        this.shops = shops;
    }
}
