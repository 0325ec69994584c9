/*
 * Holds a list of ImageItem in one object; the setter keeps the caller's list itself, not a copy.
 */
package in.elvalin.app.models;

import java.util.ArrayList;

public class ImageItemListContainer {

    private ArrayList<ImageItem> imageItems;

    public ArrayList<ImageItem> getImageItems() {
        return imageItems;
    }

    public void setImageItems(ArrayList<ImageItem> imageItems) {
        this.imageItems = imageItems;
    }
}
