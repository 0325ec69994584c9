package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

/**
 * Paging block of a list reply. totalrecords counts all records, not just this page.
 */
public class PagingInfo {

    @Expose
    private int totalrecords;

    public int getTotalrecords() {
        return totalrecords;
    }
}
