/*
 * A chat as Gson reads it: its id and its messages, in the order the reply lists them.
 */
package ixtevan.sport.alem.models;

import java.util.ArrayList;

public class Chat {

    private int id;
    private ArrayList<Message> messages;

    public int getId() {
        return id;
    }

    public ArrayList<Message> getMessages() {
        return messages;
    }
}
