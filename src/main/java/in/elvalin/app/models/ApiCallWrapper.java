/*
 * Runs one of thirteen server operations for a listing, chosen by an integer call ID, and writes
 * successful results back into the shared Cache.orderDetails. executeCall dispatches on callID to
 * a method that builds a request body from the held ApiCallRequest and sends it asynchronously
 * through the Retrofit client from ElvalinApiClient.getApiClient(), so results arrive later in
 * Callback methods rather than as return values. Some operations chain calls: the survey mails
 * send the customer mail and then, on its success, the vendor mail; the image upload PUTs a local
 * file on a background task, then asks for a download URL, then batch-updates items or vehicles
 * with it. Several success handlers read or mutate Cache.orderDetails, so the cached order, its
 * listing model and its address lists must already exist when those callbacks run.
 */
package in.elvalin.app.models;

import android.os.AsyncTask;
import android.text.TextUtils;

import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.ElvalinApiInterface;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.Utils;

import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.FileUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpParams;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Holds a single call ID and its request; the setters let one instance be pointed at another
 * operation before executeCall is run again.
 */
public class ApiCallWrapper 
{
    public static final String TAG = ApiCallWrapper.class.getName();
    /**
     * Starts at -1, which matches no case in executeCall, though the constructor always replaces
     * it.
     */
    private int callID = -1;
    private ApiCallRequest apiCallRequest;

    HttpClient client;
    HttpPut put;

    public ApiCallWrapper(int callID, ApiCallRequest apiCallRequest)
    {
        Logger.i(TAG, "Constructor Call");
        this.callID = callID;
        this.apiCallRequest = apiCallRequest;
    }

    public void executeCall()
    {
        Logger.i(TAG, "executeCall");
        // IDs 1 and 3 share updateAddress and pass the ID on so the success handler knows whether
        // the origin or destination address is replaced; any ID outside 0 to 12 has no case and
        // the method returns without a call.
        switch (callID)
        {
            case 0:
                setFromAddress(apiCallRequest);
                break;

            case 1:
                updateAddress(apiCallRequest, 1);
                break;

            case 2:
                updateListing(apiCallRequest);
                break;

            case 3:
                updateAddress(apiCallRequest, 3);
                break;

            case 4:
                setToAddress(apiCallRequest);
                break;

            case 5:
                updateContact(apiCallRequest);
                break;

            case 6:
                uploadFile(apiCallRequest);
                break;

            case 7:
                updateUser(apiCallRequest);
                break;

            case 8:
                sendSurveyCompleteMails(apiCallRequest);
                break;

            case 9:
                sendQuoteAcceptMail(apiCallRequest);
                break;

            case 10:
                // Only the ID string is taken from the request here; the rest of the request is
                // not read for deletion.
                deleteItem(apiCallRequest.getItemID());
                break;

            case 11:
                deleteVehicle(apiCallRequest.getVehicleID());
                break;

            case 12:
                updateVehicleImageUrl(apiCallRequest);
                break;
        }
    }

    /**
     * Deletes a vehicle on the server by ID; the outcome is only logged and the cache is not
     * touched.
     */
    private void deleteVehicle(String vehicleID)
    {
        Logger.i(TAG, "deleteItem");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        elvalinApiInterface.deleteVehicle(vehicleID, new Callback<DeleteResponse>() {
            @Override
            public void success(DeleteResponse deleteResponse, Response response) {
                // Compares the status code carried inside the response body, not the HTTP status
                // held in the Retrofit Response, so a 2xx HTTP reply with another body code still
                // logs the server's message.
                if (deleteResponse.getStatus().getCode() == 200)
                {
                    Logger.i(TAG, "Vehicle Deleted");
                }
                else
                {
                    Logger.i(TAG, "Response = "+ deleteResponse.getStatus().getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Deletes an item by ID with the same body-code check as deleteVehicle; nothing in the cache
     * is changed.
     */
    private void deleteItem(String itemID)
    {
        Logger.i(TAG, "deleteItem");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        elvalinApiInterface.deleteItem(itemID, new Callback<DeleteResponse>() {
            @Override
            public void success(DeleteResponse deleteResponse, Response response) {
                if (deleteResponse.getStatus().getCode() == 200)
                {
                    Logger.i(TAG, "Item Deleted");
                }
                else
                {
                    Logger.i(TAG, "Response = "+ deleteResponse.getStatus().getMessage());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    public int getCallID() {
        return callID;
    }

    public void setCallID(int callID) {
        this.callID = callID;
    }

    public ApiCallRequest getApiCallRequest() {
        return apiCallRequest;
    }

    public void setApiCallRequest(ApiCallRequest apiCallRequest) {
        this.apiCallRequest = apiCallRequest;
    }

    /**
     * Creates a connection between an existing listing and a new address. The listing endpoint
     * carries only the listing ID, while the address endpoint carries the full address object, so
     * the server creates the address and links it in one request.
     */
    public void setFromAddress(ApiCallRequest apiCallRequest)
    {
        Logger.i(TAG, "setting From Address");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        Endpoint<ListingDetail> listingDetailsEndpoint = new Endpoint<ListingDetail>("Listing", apiCallRequest.getListingID());
        AddressDetail addressDetail = apiCallRequest.getAddressDetail();
        Endpoint<AddressDetail> addressDetailsEndpoint = new Endpoint<>("Address", addressDetail, null) ;
        ConnectionRequest<ListingDetail, AddressDetail> connectionRequestBody = new ConnectionRequest<ListingDetail, AddressDetail>(listingDetailsEndpoint, addressDetailsEndpoint);

        elvalinApiInterface.setFromAddress(connectionRequestBody, new Callback<ConnectionResponse<ListingDetail, AddressDetail>>() {
            @Override
            public void success(ConnectionResponse<ListingDetail, AddressDetail> listingAddressConnectionResponse, Response response) {
                Logger.i(TAG, "success");
                // The created address comes back as endpoint B of the returned connection; only
                // when it is present is the cache updated.
                if (listingAddressConnectionResponse.getConnection().getEndpointB().getObject() != null)
                {
                    // Appends the new address to the listing's from-address values, then makes it
                    // the current from address and marks the origin step complete, so all three
                    // views of the origin agree after a successful call.
                    Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().add(listingAddressConnectionResponse.getConnection().getEndpointB().getObject());
                    Cache.orderDetails.setFromAddress(listingAddressConnectionResponse.getConnection().getEndpointB().getObject());
                    Cache.orderDetails.getListingModel().setOriginDetailsComplete(true);

                    Logger.i(TAG, "Sixe = "+ Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().size());
                    Logger.i(TAG, "Sixe = "+ Cache.orderDetails.getFromAddress().getCity());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "failure" + error.getCause());
            }
        });
    }

    /**
     * Sends changed address fields for an existing address ID. callType 1 replaces the cached
     * origin and 3 the destination; any other value sends the request but leaves the cache alone.
     */
    private void updateAddress(ApiCallRequest apiCallRequest, final int callType)
    {
        Logger.i(TAG, "updating Address Address");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        AddressDetail updateAddressDetail = apiCallRequest.getAddressDetail();

        elvalinApiInterface.updateAddress(apiCallRequest.getAddressID(), updateAddressDetail, new Callback<ObjectResponse<AddressDetail>>() {
            @Override
            public void success(ObjectResponse<AddressDetail> addressDetailObjectResponse, Response response) {
                if (addressDetailObjectResponse.getObject() != null)
                {
                    if (callType == 1) {
                        // Only a NullPointerException from a missing listing model or children is
                        // caught; by then setFromAddress may already have run, so the cached from
                        // address can be updated even when the list is not.
                        try {
                            Cache.orderDetails.setFromAddress(addressDetailObjectResponse.getObject());
                            // set(0, …) replaces rather than appends, so the values list must
                            // already hold at least one address, as it does after setFromAddress
                            // has succeeded.
                            Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().set(0, addressDetailObjectResponse.getObject());
                        }catch (NullPointerException e)
                        {
                            e.printStackTrace();
                        }
                    } else if (callType == 3)
                    {
                        Cache.orderDetails.setToAddress(addressDetailObjectResponse.getObject());
                        // Same replacement for the destination list, which must likewise hold an
                        // entry already, and here no exception is caught.
                        Cache.orderDetails.getListingModel().getListingChildren().getToaddress().getValues().set(0, addressDetailObjectResponse.getObject());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Mirrors setFromAddress for the destination: links a new address to the listing by ID and, on
     * success, appends it to the to-address values, sets it as the current to address and marks
     * destination details complete.
     */
    public void setToAddress(ApiCallRequest apiCallRequest)
    {
        Logger.i(TAG, "setting From Address");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        Endpoint<ListingDetail> listingDetailsEndpoint = new Endpoint<ListingDetail>("Listing", apiCallRequest.getListingID());
        AddressDetail addressDetail = apiCallRequest.getAddressDetail();
        Endpoint<AddressDetail> addressDetailsEndpoint = new Endpoint<>("Address", addressDetail, null) ;
        ConnectionRequest<ListingDetail, AddressDetail> connectionRequestBody = new ConnectionRequest<ListingDetail, AddressDetail>(listingDetailsEndpoint, addressDetailsEndpoint);

        elvalinApiInterface.setToAddress(connectionRequestBody, new Callback<ConnectionResponse<ListingDetail, AddressDetail>>() {
            @Override
            public void success(ConnectionResponse<ListingDetail, AddressDetail> listingAddressConnectionResponse, Response response) {
                Logger.i(TAG, "success");
                if (listingAddressConnectionResponse.getConnection().getEndpointB().getObject() != null)
                {
                    Cache.orderDetails.getListingModel().getListingChildren().getToaddress().getValues().add(listingAddressConnectionResponse.getConnection().getEndpointB().getObject());
                    Cache.orderDetails.setToAddress(listingAddressConnectionResponse.getConnection().getEndpointB().getObject());
                    Cache.orderDetails.getListingModel().setDestinationDetailsComplete(true);

                    Logger.i(TAG, "Sixe = "+ Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().size());
                    Logger.i(TAG, "Sixe = "+ Cache.orderDetails.getToAddress().getCity());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "failure" + error.getCause());
            }
        });
    }

    /**
     * Sends the listing detail for the given listing ID; on success the returned object replaces
     * the cached listing detail.
     */
    private void updateListing(ApiCallRequest apiCallRequest)
    {
        Logger.i(TAG, "updating Listing");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        ListingDetail listingDetail = apiCallRequest.getListingDetail();

        elvalinApiInterface.updateListing(apiCallRequest.getListingID(), listingDetail, new Callback<ObjectResponse<ListingDetail>>() {
            @Override
            public void success(ObjectResponse<ListingDetail> listingDetailObjectResponse, Response response) {
                if (listingDetailObjectResponse.getObject() != null)
                {
                    Cache.orderDetails.setListingDetail(listingDetailObjectResponse.getObject());
                    // Copies the returned move date into the listing model as well, so both cached
                    // places that hold the move date show the server's value.
                    Cache.orderDetails.getListingModel().setMoveDate(listingDetailObjectResponse.getObject().getMoveDate());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    /**
     * Updates contact details by contact ID and caches the returned object.
     */
    private void updateContact(ApiCallRequest apiCallRequest)
    {
        Logger.i(TAG, "updating Contact");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        ContactDetails contactDetails = apiCallRequest.getContactDetails();

        elvalinApiInterface.updateContact(apiCallRequest.getContactID(), contactDetails, new Callback<ObjectResponse<ContactDetails>>() {
            @Override
            public void success(ObjectResponse<ContactDetails> contactDetailsObjectResponse, Response response) {
                if (contactDetailsObjectResponse.getObject() != null)
                {
                    // This is the one handler that checks Cache.orderDetails for null; when it is
                    // null the response is dropped without logging.
                    if (Cache.orderDetails != null)
                    {
                        Cache.orderDetails.setContactDetails(contactDetailsObjectResponse.getObject());
                        // The listing model's move date is taken from the contact response here,
                        // overwriting whatever updateListing stored earlier.
                        Cache.orderDetails.getListingModel().setMoveDate(contactDetailsObjectResponse.getObject().getMoveDate());
                    }
                }
                else
                {
                    Logger.i(TAG, "Empty cache");
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }
    /**
     * Uploads an image file as the raw body of an HTTP PUT to the image's server URL using Apache
     * HttpClient, then, if items were supplied, fetches a download URL and writes it into those
     * items.
     */
    public void uploadFile(ApiCallRequest apiCallRequest)
    {
        final ImageItem imageItem = apiCallRequest.getImageItem();
        final ArrayList<ItemDetail> freshItemList = apiCallRequest.getItemList();

        Logger.i(TAG, "image url " + imageItem.getFileURL());
        Logger.i(TAG, "image surl " + imageItem.getServerURL());
        Logger.i(TAG, "image name " + imageItem.getName());

        // The work runs in AsyncTask.doInBackground, on a background thread, because Android
        // rejects blocking network I/O on the main thread.
        new AsyncTask<Void, Void, Void>()
        {
            @Override
            protected Void doInBackground(Void... params)
            {
                Logger.i(TAG, "run");

                String sUrl = imageItem.getServerURL();

                Logger.i(TAG, "url: " + sUrl);

                DefaultHttpClient client     = new DefaultHttpClient();
                URI               url        = URI.create(sUrl);
                HttpPut           p          = new HttpPut(url);

                try
                {
                    // Derives the file's directory by cutting fileURL at its last slash:
                    // "/sdcard/pics/a.jpg" gives endIndex 12 and parent "/sdcard/pics". The file
                    // name comes from imageItem.getName(), not from the tail of fileURL; a null,
                    // empty or slash-free fileURL leaves the parent as the empty string.
                    String newstr = "";
                    if (imageItem.getFileURL() != null && imageItem.getFileURL().length() > 0 )
                    {
                        int endIndex = imageItem.getFileURL().lastIndexOf("/");
                        if (endIndex != -1)
                        {
                            newstr = imageItem.getFileURL().substring(0, endIndex);
                        }
                    }

                    File file = new File(newstr, imageItem.getName());

                    // Reads the whole file into memory; a missing or unreadable file throws an
                    // IOException that the catch handles by aborting the request.
                    byte [] bytes = FileUtils.readFileToByteArray(file);
                    ByteArrayEntity requestEntity = new ByteArrayEntity(bytes);

                    // HttpClient timeouts are in milliseconds, so both the connect wait and the
                    // wait between received data are 15 seconds.
                    HttpParams param = client.getParams();
                    param.setParameter(CoreProtocolPNames. PROTOCOL_VERSION, HttpVersion. HTTP_1_1);
                    param.setParameter(CoreConnectionPNames.SO_TIMEOUT, 15000);
                    param.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, 15000);

                    p.setEntity(requestEntity);

                    p.setHeader("Content-Type", "image/jpg");
                    // Turns off the Expect: 100-continue handshake so the body is sent at once
                    // instead of waiting for an interim reply from the server.
                    p.getParams().setBooleanParameter("http.protocol.expect-continue", false);


                    Logger.i(TAG, "execute");

                    HttpResponse response = client.execute(p);

                    StatusLine line = response.getStatusLine();

                    Logger.i(TAG, "complete: " + line);

                    // Any status outside 200 to 299 counts as failure: 201 passes, 403 or 500
                    // throws and goes to the catch, which aborts the request and shuts the client
                    // down.
                    if ( line.getStatusCode() < 200 || line.getStatusCode() >= 300 )
                    {
                        throw new Exception("Failed upload");
                    }
                    else
                    {
                        // The download URL is only requested when there are items to update; with
                        // an empty list the upload ends here.
                        if (!freshItemList.isEmpty())
                        {
                            getDownloadURL(imageItem.getName(), freshItemList);
                        }
                    }

                    // Shutting down the connection manager releases this task's connections; the
                    // catch path does the same, so each run ends with a shutdown.
                    client.getConnectionManager().shutdown();
                }
                catch ( Exception e )
                {
                    Logger.e(TAG, "exception: " + sUrl, e);
                    p.abort();
                    client.getConnectionManager().shutdown();
                }

                return null;
            }

        }.execute();
    }

    /**
     * Sends user data for the user ID; success only logs the returned device ID and nothing is
     * cached.
     */
    private void updateUser(ApiCallRequest apiCallRequest)
    {
        Logger.i(TAG, "updateUser");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        elvalinApiInterface.updateUser(apiCallRequest.getUserID(), apiCallRequest.getUserData(), new Callback<ObjectResponse<UserData>>() {
            @Override
            public void success(ObjectResponse<UserData> userDataObjectResponse, Response response) {
                if (userDataObjectResponse.getUser() != null)
                {
                    Logger.i(TAG, "success  device_id = "+ userDataObjectResponse.getUser().getDeviceid());
                }
            }

            @Override
            public void failure(RetrofitError error) {

            }
        });
    }

    private void sendSurveyCompleteMails(ApiCallRequest apiCallRequest)
    {
        // Only the customer mail is started here; the vendor mail follows from its success
        // callback.
        sendSurveyCompleteCustomerEmail(apiCallRequest.getListingID());
    }

    /**
     * Builds the customer mail from the cached contact's email and name, an order summary link
     * that ends with the listing ID, and the listing type; Cache.orderDetails, its contact details
     * and its listing type must all be non-null.
     */
    private void sendSurveyCompleteCustomerEmail(final String listingId)
    {
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        List<String> senderList = new ArrayList<>();
        senderList.add(Cache.orderDetails.getContactDetails().getEmail());

        CustomerData customerData = new CustomerData(Cache.orderDetails.getContactDetails().getName(),"http://shop.example/orderSummary.html?orderid="+listingId, Cache.orderDetails.getListingModel().getListingType());
        EmailBody<CustomerData> emailBody = new EmailBody<CustomerData>("survey_completed_customer", customerData);
        SurveyCompletedCustomerModel surveyCompletedCustomerModel = null;

        // House, InterCity and IntraCity share the home survey subject and Vehicle gets the
        // vehicle subject; any other listing type matches neither branch and the model stays null.
        if (Cache.orderDetails.getListingModel().getListingType().equals("House") || Cache.orderDetails.getListingModel().getListingType().equals("InterCity") ||
                Cache.orderDetails.getListingModel().getListingType().equals("IntraCity"))
        {
            surveyCompletedCustomerModel = new SurveyCompletedCustomerModel(senderList
                    ,"Relocation| Online Home Survey details",
                    "orders@shop.example", emailBody);
        }
        else if (Cache.orderDetails.getListingModel().getListingType().equals("Vehicle"))
        {
            surveyCompletedCustomerModel = new SurveyCompletedCustomerModel(senderList
                    ,"Relocation| Online Vehicle Survey details",
                    "orders@shop.example", emailBody);
        }

        elvalinApiInterface.sendSurveyCompleteCustomerEmail(surveyCompletedCustomerModel, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                Logger.i(TAG, "success");
                // Chains the vendor mail so it is sent only after the customer mail succeeds; if
                // the customer mail fails, neither retry nor vendor mail happens.
                sendSurveyCompleteVendorEmail(listingId);
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "failure");
            }
        });
    }

    /**
     * Builds the vendor mail to a fixed recipient with a link to the same order summary; the
     * subject reads cached contact name, both address cities and the move date, so the to and from
     * addresses must already be cached.
     */
    private void sendSurveyCompleteVendorEmail(String listingId)
    {
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        List<String> senderList = new ArrayList<>();
        senderList.add("orders@shop.example");
        VendorData vendorData = new VendorData("http://shop.example/orderSummary.html?orderid="+listingId);
        EmailBody<VendorData> emailBody = new EmailBody<VendorData>("survey_completed_vendor", vendorData);

        String subject = null;

        if (Cache.orderDetails.getListingModel().getListingType().equals("House") || Cache.orderDetails.getListingModel().getListingType().equals("InterCity") ||
                Cache.orderDetails.getListingModel().getListingType().equals("IntraCity"))
        {
            // The destination city comes before the origin: name N, to city B, from city A and
            // date D give "House Survey - N - B - A - D".
            subject = "House Survey - "+ Cache.orderDetails.getContactDetails().getName()
                    +" - "+ Cache.orderDetails.getToAddress().getCity()
                    +" - "+ Cache.orderDetails.getFromAddress().getCity()
                    +" - "+ Cache.orderDetails.getListingModel().getMoveDate();
        }
        else if (Cache.orderDetails.getListingModel().getListingType().equals("Vehicle"))
        {
            subject = "Vehicle Survey - " + Cache.orderDetails.getContactDetails().getName()
                    +" - "+ Cache.orderDetails.getToAddress().getCity()
                    +" - "+ Cache.orderDetails.getFromAddress().getCity()
                    +" - "+ Cache.orderDetails.getListingModel().getMoveDate();
        }
        // For listing types matching neither branch, subject is still null when logged and passed
        // to the model.
        Logger.i(TAG, subject);
        SurveyCompletedVendorModel surveyCompletedVendorModel = new SurveyCompletedVendorModel(senderList, subject, emailBody);

        elvalinApiInterface.sendSurveyCompleteVendorEmail(surveyCompletedVendorModel, new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                Logger.i(TAG, "sendSurveyCompleteVendorEmail success");
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "sendSurveyCompleteVendorEmail failure");
            }
        });

    }

    /**
     * Forwards the prebuilt quote-accepted mail model from the request unchanged; the result is
     * only logged.
     */
    private void sendQuoteAcceptMail(ApiCallRequest apiCallRequest)
    {
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        elvalinApiInterface.sendQuoteAcceptEmail(apiCallRequest.getQuoteAcceptedMailModel(), new Callback<Response>() {
            @Override
            public void success(Response response, Response response2) {
                Logger.i(TAG, "sendQuoteAcceptMail success");
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "sendQuoteAcceptMail failure");
            }
        });

    }

    /**
     * Asks the server for a download URL for the uploaded image name, sending "expires" with the
     * value 1051200 as a string. This overload takes the name first and an item list; the vehicle
     * overload below takes the list first.
     */
    private void getDownloadURL(String imageName, final ArrayList<ItemDetail> freshItemList)
    {
        Logger.i(TAG, "getDownloadURL");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        Map<String,String> params = new HashMap<String,String>();
        params.put("expires", "1051200");

        elvalinApiInterface.getDownloadURL(imageName, params, new Callback<UrlResponse>() {
            @Override
            public void success(UrlResponse urlResponse, Response response) {
                // Both a null and an empty URI skip the item update, so the items keep their old
                // image URL.
                if (urlResponse.getUri() != null)
                {
                    if (!urlResponse.getUri().isEmpty())
                    {
                        updateItems(freshItemList, urlResponse.getUri());
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "failure");
            }
        });
    }

    /**
     * Builds one trimmed ItemDetail per item carrying only id, typeObject, type and the new image
     * URL, wraps each as a MultiObject and sends them in a single batch request; every item gets
     * the same URL.
     */
    private void updateItems(ArrayList<ItemDetail> freshItemList, String uri)
    {
        ItemDetail uploadItemDetail;
        ArrayList<MultiObject<ItemDetail>> nodes = new ArrayList<>();

        for (ItemDetail itemDetail : freshItemList)
        {
            uploadItemDetail = new ItemDetail();
            uploadItemDetail.setId(itemDetail.getId());
            uploadItemDetail.setTypeObject(itemDetail.getTypeObject());
            uploadItemDetail.setType(itemDetail.getType());
            uploadItemDetail.setImageUrl(uri);
            nodes.add(new MultiObject<>(uploadItemDetail));
        }

        // An empty item list produces no nodes, and then no batch request is made.
        if (!nodes.isEmpty())
        {
            MultiRequest<ItemDetail> multiRequest = new MultiRequest<ItemDetail>(nodes);
            ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
            elvalinApiInterface.multiUpdateItems(multiRequest, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    Logger.i(TAG, "multi updateItems Success");
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.i(TAG, "multi updateItems Failure");
                }
            });
        }

    }


    /**
     * Gets the image name from the request's stored image URL through Utils, then fetches its
     * download URL and writes it into the request's vehicles.
     */
    private void updateVehicleImageUrl(ApiCallRequest apiCallRequest)
    {
        String imageName =  Utils.getImageNameFromUrl(apiCallRequest.getImageUrl());
        getDownloadURL(apiCallRequest.getVehicleList(), imageName);

    }

    /**
     * Same download URL request as the item version, with the same "expires" value, but the result
     * goes to updateVehicles.
     */
    private void getDownloadURL(final ArrayList<VehicleDetail> freshVehicleList, String imageName)
    {
        Logger.i(TAG, "getDownloadURL");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        Map<String,String> params = new HashMap<String,String>();
        params.put("expires", "1051200");

        elvalinApiInterface.getDownloadURL(imageName, params, new Callback<UrlResponse>() {
            @Override
            public void success(UrlResponse urlResponse, Response response) {
                Logger.i(TAG, "getDownloadURL success");
                // TextUtils.isEmpty is true for both null and "", giving the same guard as the two
                // nested checks in the item version.
                if (!TextUtils.isEmpty(urlResponse.getUri()))
                {
                    updateVehicles(freshVehicleList, urlResponse.getUri());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "getDownloadURL failure");
            }
        });
    }

    /**
     * Builds one trimmed VehicleDetail per vehicle with its ID, type, the shared new image URL and
     * object type "vehicle", then sends them in one batch update; an empty list sends nothing.
     */
    private void updateVehicles(ArrayList<VehicleDetail> freshVehicleList, String uri)
    {
        Logger.i(TAG, "updateVehicles  uri = "+ uri);
        VehicleDetail uploadVehicleDetail;
        ArrayList<MultiObject<VehicleDetail>> nodes = new ArrayList<>();

        for (VehicleDetail vehicleDetail : freshVehicleList)
        {
            uploadVehicleDetail = new VehicleDetail();
            uploadVehicleDetail.setVehicleId(vehicleDetail.getVehicleId());
            uploadVehicleDetail.setType(vehicleDetail.getType());
            uploadVehicleDetail.setImageUrl(uri);
            // The object type is set to "vehicle" on every node rather than copied from the source
            // vehicle, so each batch node carries that type.
            uploadVehicleDetail.setObjectType("vehicle");
            nodes.add(new MultiObject<>(uploadVehicleDetail));
        }

        if (!nodes.isEmpty())
        {
            MultiRequest<VehicleDetail> multiRequest = new MultiRequest<VehicleDetail>(nodes);
            ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
            elvalinApiInterface.multiUpdateVehicle(multiRequest, new Callback<Response>() {
                @Override
                public void success(Response response, Response response2) {
                    Logger.d(TAG, " retro multi updateVehicles Success");
                }

                @Override
                public void failure(RetrofitError error) {
                    Logger.d(TAG, " retro multi updateVehicles Failure");
                }
            });
        }
    }
}
