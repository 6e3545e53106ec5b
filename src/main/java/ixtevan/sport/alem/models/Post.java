/*
 * A feed post as Gson reads it: text and an image path that may be null.
 */
package ixtevan.sport.alem.models;

public class Post {

    private String text;
    private String image;

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }
}
