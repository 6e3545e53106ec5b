/*
 * Starts with an empty list, and Gson keeps that empty list when the stored JSON has no scribes
 * field.
 */
package ixtevan.sport.alem.models;

import java.util.ArrayList;

/**
 * The shop topics this device is subscribed to, stored as JSON by Controller.
 */
public class Subscribes {

    private ArrayList<String> scribes = new ArrayList<>();

    public ArrayList<String> getScribes() {
        return scribes;
    }
}
