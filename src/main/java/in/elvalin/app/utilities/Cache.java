package in.elvalin.app.utilities;

import android.app.Activity;

import in.elvalin.app.models.ImageItem;
import in.elvalin.app.models.ItemType;
import in.elvalin.app.models.ListingModel;
import in.elvalin.app.models.LocationDetails;
import in.elvalin.app.models.OrderDetails;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * State shared by the screens for the life of the process.
 */
public class Cache
{
    /**
     * The listing being edited; null until a listing is opened from home or created.
     */
    public static OrderDetails orderDetails;
    /**
     * Maps an image URL that failed to load to the download URL fetched for it.
     */
    public static HashMap<String, String> urlMap = new HashMap<String, String>();
    public static ArrayList<LocationDetails> locationDetailsList = new ArrayList<LocationDetails>();
    public static ArrayList<ItemType> itemTypeList = new ArrayList<ItemType>();
    public static ArrayList<ListingModel> pendingHouseListings = new ArrayList<ListingModel>();
    public static ArrayList<ListingModel> pendingVehicleListings = new ArrayList<ListingModel>();
    /**
     * The photos the preview pages through.
     */
    public static ArrayList<ImageItem> imagePreviewList = new ArrayList<ImageItem>();
    /**
     * The latest gallery screen; the camera and device gallery screens start the tagging screen
     * from it so that it receives the result.
     */
    public static Activity galleryActivity;
}
