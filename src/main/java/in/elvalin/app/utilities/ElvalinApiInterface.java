/*
 * Declares the Retrofit 1 REST API the app calls, where each method maps one HTTP verb and path
 * onto model classes that the adapter's converter turns to and from JSON. Every call is
 * asynchronous: it returns void and hands the parsed result or the failure to the Callback passed
 * last. Objects and users are created with PUT, updated with POST on a path holding their id, and
 * removed with DELETE. A PUT on /connection/<name> links two typed objects under a named relation,
 * and GET on that relation finds what is linked. Every method except getDistance sends the same
 * environment and key headers.
 */
package in.elvalin.app.utilities;

import in.elvalin.app.models.AddressDetail;
import in.elvalin.app.models.ConnectionRequest;
import in.elvalin.app.models.ConnectionResponse;
import in.elvalin.app.models.ContactDetails;
import in.elvalin.app.models.CreateItemRequest;
import in.elvalin.app.models.DeleteResponse;
import in.elvalin.app.models.DeviceDetails;
import in.elvalin.app.models.DistanceResponse;
import in.elvalin.app.models.FacebookUserAuthRequest;
import in.elvalin.app.models.ForgotPasswordRequest;
import in.elvalin.app.models.ItemDetail;
import in.elvalin.app.models.ItemType;
import in.elvalin.app.models.ListingDetail;
import in.elvalin.app.models.ListingQuotesResponse;
import in.elvalin.app.models.ListingRequest;
import in.elvalin.app.models.ListingResponse;
import in.elvalin.app.models.LocationDetails;
import in.elvalin.app.models.MultiRequest;
import in.elvalin.app.models.NodeResponse;
import in.elvalin.app.models.ObjectListResponse;
import in.elvalin.app.models.ObjectResponse;
import in.elvalin.app.models.QuoteAcceptedMailModel;
import in.elvalin.app.models.SurveyCompletedCustomerModel;
import in.elvalin.app.models.SurveyCompletedVendorModel;
import in.elvalin.app.models.UrlResponse;
import in.elvalin.app.models.UserData;
import in.elvalin.app.models.UserEmailRequestMinimal;
import in.elvalin.app.models.UserResponse;
import in.elvalin.app.models.VehicleDetail;
import in.elvalin.app.models.VendorDetails;

import java.util.Map;

import retrofit.Callback;
import retrofit.client.Response;
import retrofit.http.Body;
import retrofit.http.DELETE;
import retrofit.http.GET;
import retrofit.http.Headers;
import retrofit.http.POST;
import retrofit.http.PUT;
import retrofit.http.Path;
import retrofit.http.QueryMap;

/**
 * Implemented at run time by a Retrofit RestAdapter, which supplies the base URL that each
 * relative path below is appended to.
 */
public interface ElvalinApiInterface {


    /**
     * One of the two values environment can take; it is sent verbatim as the
     * Appacitive-Environment header.
     */
    public static final String KEY_LIVE = "live";

    public static final String KEY_SANDBOX = "sandbox";

    public static final String API_KEY = "YOUR_APPACITIVE_API_KEY";

    public static final String environment = KEY_LIVE;

    public static final String PATH_ITEM_ID = "item_id";
    public static final String PATH_LISTING_ID = "listing_id";
    public static final String PATH_ADDRESS_ID = "address_id";
    public static final String PATH_CONTACT_ID = "contact_id";
    public static final String PATH_OBJECT_ID = "object_id";
    public static final String PATH_USER_ID = "user_id";
    public static final String PATH_FILE_NAME = "file_name";
    public static final String PATH_CONTENT_TYPE = "content-type";

    /**
     * Creates a standalone item object; the stored item comes back wrapped in ObjectResponse.
     */
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @PUT(value = "/object/item")
    public void createItem(@Body CreateItemRequest data, Callback<ObjectResponse<ItemDetail>> cb);

    /**
     * Links a listing to an item through the listing_items relation, with the ConnectionRequest
     * type arguments giving the two endpoint types in order; deleteItemConnection later removes
     * this link by the connection's own id, separately from deleteItem.
     */
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @PUT(value = "/connection/listing_items")
    public void createListingItem(@Body ConnectionRequest<ListingDetail, ItemDetail> data, Callback<ConnectionResponse<ListingDetail, ItemDetail>> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @PUT(value = "/connection/customer")
    public void createCustomerConnection(@Body ConnectionRequest<ContactDetails, UserData> data, Callback<ConnectionResponse<ContactDetails, UserData>> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @PUT(value = "/connection/lead")
    public void createLeadConnection(@Body ConnectionRequest<ContactDetails, VendorDetails> data, Callback<ConnectionResponse<ContactDetails, VendorDetails>> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @PUT(value = "/connection/owner")
    public void createOwnerConnection(@Body ConnectionRequest<UserData, ListingDetail> data, Callback<ConnectionResponse<UserData, ListingDetail>> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @PUT(value = "/connection/contactinfo")
    public void setContactInfo(@Body ConnectionRequest<ContactDetails, ListingDetail> data, Callback<ConnectionResponse<ContactDetails, ListingDetail>> cb);

    /**
     * setFromAddress and setToAddress take the same request types, so only the relation name in
     * the path tells a listing's two addresses apart.
     */
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @PUT(value = "/connection/from_address")
    public void setFromAddress(@Body ConnectionRequest<ListingDetail, AddressDetail> data, Callback<ConnectionResponse<ListingDetail, AddressDetail>> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @PUT(value = "/connection/to_address")
    public void setToAddress(@Body ConnectionRequest<ListingDetail, AddressDetail> data, Callback<ConnectionResponse<ListingDetail, AddressDetail>> cb);

    /**
     * Goes to the listing_vehicle connection path rather than /object/vehicle, so the vehicle is
     * tied to the listing by the request itself.
     */
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @PUT(value = "/connection/listing_vehicle")
    public void createNewVehicle(@Body ConnectionRequest<ListingDetail, VehicleDetail> data, Callback<ConnectionResponse<ListingDetail, VehicleDetail>> cb);

    /**
     * Updates go by POST with the object id substituted into the path; Retrofit URL-encodes the id
     * before substituting it.
     */
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @POST(value = "/object/Listing/{" + PATH_LISTING_ID + "}")
    public void updateListing(@Path(PATH_LISTING_ID) String listingId, @Body ListingDetail data, Callback<ObjectResponse<ListingDetail>> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @POST(value = "/object/item/{" + PATH_ITEM_ID + "}")
    public void updateItem(@Path(PATH_ITEM_ID) String itemId, @Body ItemDetail data, Callback<ObjectResponse<ItemDetail>> cb);


    /**
     * This update and the deletes below use the generic PATH_OBJECT_ID placeholder; the name only
     * has to match within each method.
     */
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @POST(value = "/object/vehicle/{" + PATH_OBJECT_ID + "}")
    public void updateVehicle(@Path(PATH_OBJECT_ID) String vehicleId, @Body VehicleDetail data, Callback<ObjectResponse<VehicleDetail>> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @POST(value = "/object/Address/{" + PATH_ADDRESS_ID + "}")
    public void updateAddress(@Path(PATH_ADDRESS_ID) String addressId, @Body AddressDetail data, Callback<ObjectResponse<AddressDetail>> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @POST(value = "/object/Contact/{" + PATH_CONTACT_ID + "}")
    public void updateContact(@Path(PATH_CONTACT_ID) String contactId, @Body ContactDetails data, Callback<ObjectResponse<ContactDetails>> cb);

    /**
     * Users live under /user rather than /object, so updateUser does not follow the object path
     * pattern.
     */
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @POST(value = "/user/{" + PATH_USER_ID + "}")
    public void updateUser(@Path(PATH_USER_ID) String userId, @Body UserData data, Callback<ObjectResponse<UserData>> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @DELETE(value = "/object/vehicle/{" + PATH_OBJECT_ID + "}")
    public void deleteVehicle(@Path(PATH_OBJECT_ID) String vehicleId, Callback<DeleteResponse> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @DELETE(value = "/object/item/{" + PATH_OBJECT_ID + "}")
    public void deleteItem(@Path(PATH_OBJECT_ID) String itemId, Callback<DeleteResponse> cb);

    /**
     * Removes only the link between a listing and a vehicle, named by the connection's id and not
     * the vehicle's; deleteVehicle removes the object itself.
     */
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @DELETE(value = "/connection/listing_vehicle/{" + PATH_OBJECT_ID + "}")
    public void deleteVehicleConnection(@Path(PATH_OBJECT_ID) String vehicleConnectionId, Callback<DeleteResponse> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @DELETE(value = "/connection/listing_items/{" + PATH_OBJECT_ID + "}")
    public void deleteItemConnection(@Path(PATH_OBJECT_ID) String itemConnectionId, Callback<DeleteResponse> cb);


    /**
     * facebookUserAuth, minimalEmailUserAuthenticate and authenticateUser all POST to
     * /user/authenticate; only the body type differs, so the JSON each model produces is all that
     * sets them apart.
     */
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @POST(value = "/user/authenticate")
    public void facebookUserAuth(@Body FacebookUserAuthRequest data, Callback<UserResponse> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @POST(value = "/user/authenticate")
    public void minimalEmailUserAuthenticate(@Body UserEmailRequestMinimal data, Callback<UserResponse> cb);

    /**
     * Account creation is a PUT, matching the create pattern used for objects, while sign-in is a
     * POST.
     */
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @PUT(value = "/user/create")
    public void createNewUser(@Body UserData data, Callback<UserResponse> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @POST(value = "/user/authenticate")
    public void authenticateUser(@Body UserData data, Callback<UserResponse> cb);

    /**
     * Ties a device to a user by connecting a DeviceDetails to a UserData under the userdevice
     * relation.
     */
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @PUT(value = "/connection/userdevice")
    public void registerNewDevice(@Body ConnectionRequest<DeviceDetails, UserData> data, Callback<ConnectionResponse<DeviceDetails, UserData>> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @POST(value = "/user/sendresetpasswordemail")
    public void forgotPassword(@Body ForgotPasswordRequest data, Callback<UserResponse> cb);

    /**
     * The three email methods share /email/send and take the raw Response, so the callback gets
     * status and body unconverted and must read them itself.
     */
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @POST(value = "/email/send")
    public void sendSurveyCompleteCustomerEmail(@Body SurveyCompletedCustomerModel data, Callback<Response> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @POST(value = "/email/send")
    public void sendSurveyCompleteVendorEmail(@Body SurveyCompletedVendorModel data, Callback<Response> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @POST(value = "/email/send")
    public void sendQuoteAcceptEmail(@Body QuoteAcceptedMailModel data, Callback<Response> cb);

    /**
     * getListingDetails and getListingQuotes POST the same ListingRequest type to different search
     * paths and parse different response models.
     */
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @POST(value = "/search/listing/project")
    public void getListingDetails(@Body ListingRequest data, Callback<ListingResponse> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    @POST(value = "/search/listingquote/project")
    public void getListingQuotes(@Body ListingRequest data, Callback<ListingQuotesResponse> cb);

    /**
     * Query map entries become query parameters, so the caller sets paging and filtering for
     * locations, unlike getItemTypes.
     */
    @GET(value = "/object/master_location/find/all")
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    public void getLocationList(@QueryMap Map<String, String> map, Callback<ObjectListResponse<LocationDetails>> cb);

    /**
     * Page size and number are fixed in the path, so only the first page of up to 146 entries is
     * fetched and anything beyond it is never returned by this call.
     */
    @GET(value = "/object/master_items/find/all?psize=146&pnum=1")
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    public void getItemTypes(Callback<ObjectListResponse<ItemType>> cb);

    /**
     * Finds what is connected to the given listing; NodeResponse wraps the other endpoint,
     * vehicles here and items in getItems.
     */
    @GET(value = "/connection/listing_vehicle/Listing/{" + PATH_LISTING_ID + "}/find")
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    public void getVehicles(@Path(PATH_LISTING_ID) String listingId, Callback<NodeResponse<VehicleDetail>> cb);

    @GET(value = "/connection/listing_items/Listing/{" + PATH_LISTING_ID + "}/find")
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    public void getItems(@Path(PATH_LISTING_ID) String listingId, Callback<NodeResponse<ItemDetail>> cb);

    @GET(value = "/connection/owner/user/{usr_id}/find")
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    public void getOrderList(@Path("usr_id") String userId, Callback<NodeResponse<ListingDetail>> cb);

    /**
     * Both the upload and download calls return a URL through UrlResponse; the caller supplies all
     * query parameters through the map.
     */
    @GET(value = "/file/uploadurl")
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY, "Content-Type: application/json"})
    public void getUploadURL(@QueryMap Map<String, String> map, Callback<UrlResponse> cb);

    @GET(value = "/file/download/{" + PATH_FILE_NAME + "}")
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY})
    public void getDownloadURL(@Path(PATH_FILE_NAME) String fileName, @QueryMap Map<String, String> map, Callback<UrlResponse> cb);

    /**
     * Both multi-update methods PUT to /multi/ with an explicit JSON content type; the
     * MultiRequest type argument changes only how the body is serialized, not the endpoint.
     */
    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY, "Content-Type: application/json"})
    @PUT(value = "/multi/")
    public void multiUpdateVehicle(@Body MultiRequest<VehicleDetail> multiRequest, Callback<Response> cb);

    @Headers({"Appacitive-Environment: " + environment, "Appacitive-Apikey: " + API_KEY, "Content-Type: application/json"})
    @PUT(value = "/multi/")
    public void multiUpdateItems(@Body MultiRequest<ItemDetail> multiRequest, Callback<Response> cb);

    /**
     * Sends neither the environment nor the key header, and relies wholly on the adapter's base
     * URL and the caller's query map; the reply is parsed into DistanceResponse.
     */
    @GET(value = "/distancematrix/json")
    public void getDistance(@QueryMap Map<String, String> queryMap, Callback<DistanceResponse> cb);

}
