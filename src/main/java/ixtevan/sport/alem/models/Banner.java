/*
 * A home-screen banner filled by Gson; its CREATOR lets it travel in an Intent as JSON through
 * JsonParcelable.
 */
package ixtevan.sport.alem.models;

public class Banner extends JsonParcelable {

    public static final Creator<Banner> CREATOR = creator(Banner.class);

    private String text;
    private String image;
    private String phone;

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public String getPhone() {
        return phone;
    }
}
