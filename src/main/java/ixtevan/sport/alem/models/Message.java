/*
 * One chat message. admin is 1 for the administration's side, and the setters let the app build a
 * message it is sending.
 */
package ixtevan.sport.alem.models;

public class Message {

    private String text;
    private int admin;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getAdmin() {
        return admin;
    }

    public void setAdmin(int admin) {
        this.admin = admin;
    }
}
