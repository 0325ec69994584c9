/*
 * Holds the list of listings found under the JSON key "values".
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class ListingWrapper {

    /**
     * Starts as an empty list, so it stays empty rather than null when the key is absent. An
     * explicit JSON null or a call to setListingModelList(null) replaces it with null.
     */
    @SerializedName("values")
    @Expose
    private List<ListingModel> listingModelList = new ArrayList<ListingModel>();

    public List<ListingModel> getListingModelList() {
        return listingModelList;
    }

    public void setListingModelList(List<ListingModel> listingModelList) {
        this.listingModelList = listingModelList;
    }
}
