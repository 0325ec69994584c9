package in.elvalin.app.models;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Body of the listing search projections: the ids of the listings to fetch.
 */
public class ListingRequest {

    @Expose
    private List<String> ids;

    public void setIds(List<String> ids) {
        this.ids = ids;
    }
}
