/*
 * Top-level Gson response holding a listing wrapper and status details. It matches ListingResponse
 * field for field, except that the wrapper is read from the capitalized key "Listing".
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListingQuotesResponse {

    @SerializedName("Listing")
    @Expose
    private ListingWrapper listingWrapper;

    @Expose
    private StatusDetails status;

    public ListingWrapper getListingWrapper() {
        return listingWrapper;
    }

    public void setListingWrapper(ListingWrapper listingWrapper) {
        this.listingWrapper = listingWrapper;
    }

    public StatusDetails getStatus() {
        return status;
    }

    public void setStatus(StatusDetails status) {
        this.status = status;
    }
}
