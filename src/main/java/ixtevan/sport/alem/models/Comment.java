/*
 * A product comment. Unlike most of the models it has setters, so a comment can be built in the
 * app as well as read by Gson.
 */
package ixtevan.sport.alem.models;

public class Comment {

    private int id;
    private String text;
    private User user;

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }
}
