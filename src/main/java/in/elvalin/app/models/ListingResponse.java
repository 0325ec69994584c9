/*
 * Top-level Gson response with the listings under the lowercase key "listing" and a "status"
 * object. Key matching is case-sensitive, so a payload using "Listing" leaves listingWrapper null
 * here.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ListingResponse {

    @SerializedName("listing")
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
