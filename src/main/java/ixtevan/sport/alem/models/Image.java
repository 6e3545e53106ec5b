/*
 * One photo of a product: the stored path that Controller.getUrl expands into a full url.
 */
package ixtevan.sport.alem.models;

public class Image {

    private String path;

    public String getPath() {
        return path;
    }
}
