/*
 * Wraps a TagItem list in one object, keeping the caller's list itself rather than a copy.
 */
package in.elvalin.app.models;

import java.util.ArrayList;

public class TagListContainer {

    private ArrayList<TagItem> tagList;

    public TagListContainer(ArrayList<TagItem> tagList) {
        this.tagList = tagList;
    }

    public ArrayList<TagItem> getTagList() {
        return tagList;
    }
}
