/*
 * Extends the listing record with its nested "__children" block and four local progress flags.
 * Callers set the three completion flags one by one, and setPending then recomputes pending from
 * them. isPending reports only the result of the last setPending call, not later changes to the
 * flags.
 */
package in.elvalin.app.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import in.elvalin.app.utilities.Logger;

public class ListingModel extends ListingDetail{

    public static final String TAG = ListingModel.class.getName();

    /**
     * Filled from the "__children" key of the same JSON object that holds the listing fields.
     */
    @SerializedName("__children")
    @Expose
    private ListingChildren listingChildren;

    private boolean originDetailsComplete = false;
    private boolean destinationDetailsComplete = false;
    private boolean moveDateComplete = false;
    private boolean pending = true;

    public ListingModel(String type, String housetype, String packingservices,
                        String unloadingservices, String liftAvailable, String originFloors,
                        String destinationFloors, String totalVolume, String distance, String status,
                        String listingType, String notes, String entryStatus, String moveDate,
                        String isnotified, String migrated, String followupdate, String completionDate,
                        String affiliate, String source)
    {
        super(type, housetype, packingservices, unloadingservices, liftAvailable, originFloors,
                destinationFloors, totalVolume, distance, status, listingType, notes, entryStatus, moveDate,
                isnotified, migrated, followupdate, completionDate, affiliate, source);
    }

    public ListingChildren getListingChildren() {
        return listingChildren;
    }

    public void setListingChildren(ListingChildren listingChildren) {
        this.listingChildren = listingChildren;
    }

    public boolean isOriginDetailsComplete() {
        return originDetailsComplete;
    }

    public void setOriginDetailsComplete(boolean originDetailsComplete) {
        this.originDetailsComplete = originDetailsComplete;
    }

    public boolean isDestinationDetailsComplete() {
        return destinationDetailsComplete;
    }

    public void setDestinationDetailsComplete(boolean destinationDetailsComplete) {
        this.destinationDetailsComplete = destinationDetailsComplete;
    }

    public boolean isMoveDateComplete() {
        return moveDateComplete;
    }

    public void setMoveDateComplete(boolean moveDateComplete) {
        this.moveDateComplete = moveDateComplete;
    }

    public boolean isPending() {
        return pending;
    }

    /**
     * Takes no argument and sets pending to false only when all three completion flags are true;
     * otherwise pending is true. For example, with origin and destination complete but the move
     * date not, pending is true. The result is logged under TAG.
     */
    public void setPending() {
        if(originDetailsComplete && destinationDetailsComplete && moveDateComplete)
            pending = false;
        else
            pending = true;

        Logger.i(TAG, "PENDING  = " + pending);
    }
}
