package in.elvalin.app.utilities;

import com.orm.SugarRecord;

import in.elvalin.app.database.ItemConnectionTable;
import in.elvalin.app.database.ListingQuoteTable;
import in.elvalin.app.database.LocationDetailsTable;
import in.elvalin.app.database.VehicleConnectionTable;
import in.elvalin.app.models.LocationDetails;

import java.util.ArrayList;
import java.util.List;

/**
 * Queries on the local Sugar ORM tables. Lookups return the first matching row, or null when none
 * matches.
 */
public class DatabaseOperations
{
    public static boolean isLocationListEmpty()
    {
        return SugarRecord.count(LocationDetailsTable.class, null, null) == 0;
    }

    /**
     * Stores the name and state of each location, all in one transaction.
     */
    public static void insertLocations(List<LocationDetails> locationDetailsList)
    {
        List<LocationDetailsTable> rows = new ArrayList<LocationDetailsTable>();
        for (LocationDetails locationDetails : locationDetailsList)
        {
            rows.add(new LocationDetailsTable(locationDetails.getName(), locationDetails.getState()));
        }
        SugarRecord.saveInTx(rows);
    }

    public static ItemConnectionTable getItem(String itemId)
    {
        List<ItemConnectionTable> rows = SugarRecord.find(ItemConnectionTable.class, "itemid = ?", itemId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean isItemAdded(String itemId)
    {
        return getItem(itemId) != null;
    }

    public static VehicleConnectionTable getVehicle(String vehicleId)
    {
        List<VehicleConnectionTable> rows = SugarRecord.find(VehicleConnectionTable.class, "vehicleid = ?", vehicleId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public static boolean isVehicleAdded(String vehicleId)
    {
        return getVehicle(vehicleId) != null;
    }

    public static ListingQuoteTable getListingQuote(String listingId)
    {
        List<ListingQuoteTable> rows = SugarRecord.find(ListingQuoteTable.class, "listingid = ?", listingId);
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * Saves the quote as the one accepted for its listing: the row already stored for that listing
     * id is overwritten, otherwise a new row is added.
     */
    public static void updateListingQuote(ListingQuoteTable listingQuoteTable)
    {
        ListingQuoteTable storedQuote = getListingQuote(listingQuoteTable.getListingid());
        if (storedQuote != null)
        {
            listingQuoteTable.setId(storedQuote.getId());
        }
        listingQuoteTable.save();
    }
}
