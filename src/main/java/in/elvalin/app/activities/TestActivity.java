/*
 * Android screen that sends requests to the backend API through the Retrofit interface from
 * ElvalinApiClient. Each method fills request models with fixed sample values and hands over a
 * Callback whose success and failure are written to the log. A few callbacks also write into the
 * one TextView: the login token, the item types and the location names. onCreate binds that view
 * after setting the layout and then starts only the order list request. getLocationList is the one
 * method that keeps state across calls: it uses pageCount and locationList to page through
 * locations, issuing each next request from the previous response's callback.
 */
package in.elvalin.app.activities;

import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import in.elvalin.app.R;
import in.elvalin.app.models.AddressDetail;
import in.elvalin.app.models.ConnectionRequest;
import in.elvalin.app.models.ConnectionResponse;
import in.elvalin.app.models.ContactDetails;
import in.elvalin.app.models.CreateItemRequest;
import in.elvalin.app.models.Endpoint;
import in.elvalin.app.models.ItemDetail;
import in.elvalin.app.models.ItemType;
import in.elvalin.app.models.ListingDetail;
import in.elvalin.app.models.ListingRequest;
import in.elvalin.app.models.ListingResponse;
import in.elvalin.app.models.LocationDetails;
import in.elvalin.app.models.NodeResponse;
import in.elvalin.app.models.ObjectListResponse;
import in.elvalin.app.models.ObjectResponse;
import in.elvalin.app.models.UserData;
import in.elvalin.app.models.UserResponse;
import in.elvalin.app.models.VendorDetails;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.ElvalinApiInterface;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Each request method gets the interface from ElvalinApiClient.getApiClient afresh and passes a
 * Callback, so the call returns at once and the outcome arrives later through success or failure.
 */
public class TestActivity extends BaseActivity {
    /**
     * TAG is the fully qualified class name and is used by the Logger calls, while the earlier
     * methods log under the literal "TestActivity" through android.util.Log.
     */
    private static final String TAG = TestActivity.class.getName();
    /**
     * Bound in onCreate after setContentView; the methods that write to it rely on that binding
     * having happened first.
     */
    TextView textView;
    /**
     * Gathers the locations from successive pages in getLocationList and is not cleared in this
     * class, so its size is the running total that is compared against the server's record count.
     */
    List<LocationDetails> locationList = new ArrayList<>();
    /**
     * Holds the last page number requested; it is incremented before each request, so the first
     * request asks for page 1.
     */
    int pageCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires the superclass onCreate to be called; BaseActivity receives the saved
        // state here before the layout is attached.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
        // findViewById finds nothing until the layout is set, so this must follow setContentView.
        textView = (TextView) findViewById(R.id.text1);
        // Only the order list request is sent at startup, and its callbacks only log, so the text
        // view keeps whatever the layout gives it.
        getOrderList();

    }

    /**
     * Posts a username and password and, on success, shows the returned token in the text view,
     * replacing its content rather than appending to it.
     */
    private void authenticateUser() {
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        UserData userData = new UserData();
        userData.setUsername("qwerty");
        userData.setPassword("PASSWORD_PLACEHOLDER");
        elvalinApiInterface.authenticateUser(userData, new Callback<UserResponse>() {
            @Override
            public void success(UserResponse userResponse, Response response) {
                Log.i("TestActivity", "success");
                textView.setText("Token = " + userResponse.getToken());

            }

            // A failed login only logs, so the text view stays as it was.
            @Override
            public void failure(RetrofitError error) {
                Log.i("TestActivity", "failure " + error.getCause());
            }

        });
    }

    /**
     * Registers a new account from fixed user fields; success is logged and the returned
     * UserResponse is not read.
     */
    private void createNewUser() {
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        UserData userData = new UserData();
        userData.setUsername("Testing");
        userData.setFirstname("tester");
        userData.setEmail("test123@mail.example");
        userData.setPassword("PASSWORD_PLACEHOLDER");
        elvalinApiInterface.createNewUser(userData, new Callback<UserResponse>() {
            @Override
            public void success(UserResponse userResponse, Response response) {
                Log.i("TestActivity", "success");
            }

            @Override
            public void failure(RetrofitError error) {
                Log.i("TestActivity", "failure " + error.getCause());
            }

        });
    }

    /**
     * Fetches the item types and appends each type name to the text view on its own line.
     */
    private void getItemList() {
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        elvalinApiInterface.getItemTypes(new Callback<ObjectListResponse<ItemType>>() {
            @Override
            public void success(ObjectListResponse<ItemType> objectListResponse, Response response) {
                Log.i("TestActivity", "success");

                for (ItemType item : objectListResponse.getObjects()) {
                    // Reads the current text back and adds one line per item, so repeated calls
                    // keep growing the text; an empty object list leaves it unchanged.
                    textView.setText(textView.getText().toString() + System.getProperty("line.separator") + item.getType());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.i("TestActivity", "failure " + error.getCause());
            }

        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.test, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here. The action bar will
        // automatically handle clicks on the Home/Up button, so long
        // as you specify a parent activity in AndroidManifest.xml.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Returning true marks the settings click as handled although no action is taken; any
            // other item falls through to the superclass.
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Requests one page of 200 locations. While the collected count is below the server's total,
     * the success callback calls this method again for the next page, so the requests form a
     * sequential chain rather than running in parallel.
     */
    public void getLocationList() {
        pageCount++;
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        HashMap<String, String> params = new HashMap<>();
        params.put("psize", "200");
        // The page number is sent as text, so pageCount + "" turns 1 into "1".
        params.put("pnum", pageCount + "");
        elvalinApiInterface.getLocationList(params, new Callback<ObjectListResponse<LocationDetails>>() {
            @Override
            public void success(ObjectListResponse<LocationDetails> objectListResponse, Response response) {
                Log.i("TestActivity", "success");
                // Keep fetching pages until all records have been collected
                if (locationList.size() < objectListResponse.getPaginginfo().getTotalrecords()) {
                    // This branch is reached only when the size, measured before this page is
                    // added, is below the total, so the chain ends one response after the total is
                    // reached. With 450 records, pages 1, 2 and 3 take the size to 200, 400 and
                    // 450, and each asks for the next page. The page 4 response finds 450 not
                    // below 450 and takes the else branch.
                    locationList.addAll(objectListResponse.getObjects());
                    // The recursive call increments pageCount again, so the next request asks for
                    // the following page; it is issued before this page's lines are written below.
                    getLocationList();
                } else {
                    // Only the response that ends the chain, or a failure, hides the progress
                    // dialog.
                    Utils.hideProgressDialog();
                }
                // Every page's objects are appended to the text, including those of the final
                // response, which were not added to locationList.
                for (LocationDetails locationDetail : objectListResponse.getObjects()) {
                    textView.setText(textView.getText().toString() + System.getProperty("line.separator") + locationDetail.getName() + ", " + locationDetail.getState());
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.i("TestActivity", "failure " + error.getCause());
                // A failure issues no next request, so the chain stops here, and the dialog is
                // hidden so it does not stay open.
                Utils.hideProgressDialog();
            }

        });
    }

    /**
     * Sends a create-item request built from fixed constructor arguments; success is logged and
     * the returned item detail is not read.
     */
    public void createItem() {
        Logger.i(TAG, "Creating a new item");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        CreateItemRequest createItemRequest = new CreateItemRequest("item", "10", "Monitors", "100", true, "https://www.google.co.in/");
        elvalinApiInterface.createItem(createItemRequest, new Callback<ObjectResponse<ItemDetail>>() {
            @Override
            public void success(ObjectResponse<ItemDetail> detailsObjectResponse, Response response) {
                Logger.i(TAG, "success");
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "failure" + error.getCause());
            }
        });
    }

    /**
     * Sends a connection whose start endpoint carries a full new contact record and whose end
     * endpoint carries a full new listing record. The model constructors take every field as a
     * string, including flags, numbers and dates.
     */
    public void setContactInfo() {
        Logger.i(TAG, "Saving contact info");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        ContactDetails contactdata = new ContactDetails(
                "contact",
                "tester4",
                "tester3@mail.example",
                "5550100000",
                "initiated",
                "tester4",
                "tester4",
                "2014-10-19",
                "invitecode",
                "House",
                "2014-10-29",
                "false",
                "2014-10-26",
                "2014-10-16T07:18:48.0000000Z",
                "2014-10-24T07:18:48.0000000Z",
                "reason",
                "false",
                "companyid",
                "2014-10-29T07:18:48.0000000Z"
        );

        ListingDetail listdata = new ListingDetail(
                "Listing",
                "2 BHK",
                "true",
                "true",
                "true",
                "10",
                "10",
                "110.12",
                "110.12",
                "Fake",
                "House",
                "adsdbc",
                "basic",
                "2014-10-19",
                "true",
                "migrated",
                "2014-10-29",
                "2014-10-29",
                "affiliate",
                "source"
        );
        Endpoint<ContactDetails> startPoint = new Endpoint<ContactDetails>("contactinfo", contactdata, null);
        Endpoint<ListingDetail> endPoint = new Endpoint<ListingDetail>("listing", listdata, null);
        // ConnectionRequest's type parameters follow its argument order, start first, so the
        // callback below is typed ContactDetails then ListingDetail to match.
        ConnectionRequest<ContactDetails, ListingDetail> requestBody = new ConnectionRequest<>(startPoint, endPoint);
        elvalinApiInterface.setContactInfo(requestBody, new Callback<ConnectionResponse<ContactDetails, ListingDetail>>() {
            @Override
            public void success(ConnectionResponse<ContactDetails, ListingDetail> connectionResponse, Response response) {
                Logger.i(TAG, "success");
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "failure" + error.getCause());
            }
        });
    }

    /**
     * Links an existing listing, named by an id string through the two-argument Endpoint
     * constructor, to a new address given in full through the three-argument form.
     */
    public void setFromAddress() {
        Logger.i(TAG, "setting From Address");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        Endpoint<ListingDetail> startPoint = new Endpoint<ListingDetail>("Listing", "73058818927493626");
        AddressDetail addressdata = new AddressDetail(
                "Address",
                "sample test address",
                "samplecorp",
                "Pune",
                "Maharashtra",
                "000000",
                "1221",
                "Apartment"
        );
        Endpoint<AddressDetail> endPoint = new Endpoint<AddressDetail>("Address", addressdata, null);
        ConnectionRequest<ListingDetail, AddressDetail> requestBody = new ConnectionRequest<>(startPoint, endPoint);
        elvalinApiInterface.setFromAddress(requestBody, new Callback<ConnectionResponse<ListingDetail, AddressDetail>>() {
            @Override
            public void success(ConnectionResponse<ListingDetail, AddressDetail> connectionResponse, Response response) {
                Logger.i(TAG, "success");
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "failure" + error.getCause());
            }
        });
    }

    /**
     * Builds the same request as setFromAddress, field for field, and differs only in calling
     * setToAddress on the interface.
     */
    public void setToAddress() {
        Logger.i(TAG, "setting From Address");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        Endpoint<ListingDetail> startPoint = new Endpoint<ListingDetail>("Listing", "73058818927493626");
        AddressDetail addressdata = new AddressDetail(
                "Address",
                "sample test address",
                "samplecorp",
                "Pune",
                "Maharashtra",
                "000000",
                "1221",
                "Apartment"
        );
        Endpoint<AddressDetail> endPoint = new Endpoint<AddressDetail>("Address", addressdata, null);
        ConnectionRequest<ListingDetail, AddressDetail> requestBody = new ConnectionRequest<>(startPoint, endPoint);
        elvalinApiInterface.setToAddress(requestBody, new Callback<ConnectionResponse<ListingDetail, AddressDetail>>() {
            @Override
            public void success(ConnectionResponse<ListingDetail, AddressDetail> connectionResponse, Response response) {
                Logger.i(TAG, "success");
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "failure" + error.getCause());
            }
        });
    }

    /**
     * Asks for listing details by a list of ids, which here holds one; success is logged and the
     * response is not read.
     */
    public void getListingDetails() {
        Logger.i(TAG, "getListingDetails");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        List<String> Ids = new ArrayList<>();
        Ids.add("73071028497154499");
        ListingRequest requestBody = new ListingRequest();
        requestBody.setIds(Ids);
        elvalinApiInterface.getListingDetails(requestBody, new Callback<ListingResponse>() {
            @Override
            public void success(ListingResponse listingResponse, Response response) {
                Logger.i(TAG, "success");
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "failure" + error.getCause());
            }

        });
    }

    /**
     * Connects an existing contact and an existing vendor, both referenced only by id, through
     * createLeadConnection.
     */
    public void createLead() {
        Logger.i(TAG, "CreateLead");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        Endpoint<ContactDetails> startPointLead = new Endpoint<ContactDetails>("contact", "73061530625769761");
        Endpoint<VendorDetails> endPointLead = new Endpoint<VendorDetails>("Vendor", "30745447713866061");
        ConnectionRequest<ContactDetails, VendorDetails> leadconnectionrequest= new ConnectionRequest<>(startPointLead, endPointLead);
        elvalinApiInterface.createLeadConnection(leadconnectionrequest, new Callback<ConnectionResponse<ContactDetails, VendorDetails>>() {
            @Override
            public void success(ConnectionResponse<ContactDetails, VendorDetails> contactVendorConnectionResponse, Response response) {
                Logger.i(TAG, "success");
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "failure" + error.getCause());
            }

        });
    }

    /**
     * Connects a user to a listing by ids through createOwnerConnection; the listing id is the
     * same one that getListingDetails requests.
     */
    public void createOwner() {
        Logger.i(TAG, "createOwnerConnection");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        Endpoint<UserData> startPointOwner = new Endpoint<UserData>("user", "72800675299459843");
        Endpoint<ListingDetail> endPointOwner = new Endpoint<ListingDetail>("listing", "73071028497154499");
        ConnectionRequest<UserData, ListingDetail> ownerconnectionrequest= new ConnectionRequest<>(startPointOwner, endPointOwner);
        elvalinApiInterface.createOwnerConnection(ownerconnectionrequest, new Callback<ConnectionResponse<UserData, ListingDetail>>() {
            @Override
            public void success(ConnectionResponse<UserData, ListingDetail> userDataListingDetailConnectionResponse, Response response) {
                Logger.i(TAG, "success");
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "failure" + error.getCause());
            }

        });
    }

    public void createCustomer() {
        Logger.i(TAG, "createCustomerConnection");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        // The user id matches the one in createOwner, and the contact id matches the one in
        // createLead.
        Endpoint<UserData> startPointCustomer = new Endpoint<UserData>("user", "72800675299459843");
        Endpoint<ContactDetails> endPointCustomer = new Endpoint<ContactDetails>("contact", "73061530625769761");
        // The arguments go contact first and user second to match the type parameters
        // ContactDetails, UserData, even though the variable names call the user endpoint the
        // start point.
        ConnectionRequest<ContactDetails, UserData> customerconnectionrequest = new ConnectionRequest<>(endPointCustomer, startPointCustomer);
        elvalinApiInterface.createCustomerConnection(customerconnectionrequest, new Callback<ConnectionResponse<ContactDetails, UserData>>() {
            @Override
            public void success(ConnectionResponse<ContactDetails, UserData> contactDetailsUserDataConnectionResponse, Response response) {
                Logger.i(TAG, "success");
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "failure" + error.getCause());
            }

        });
    }

    /**
     * Requests the order list for one fixed id and receives a NodeResponse of listing details;
     * success and failure are only logged. This is the request that onCreate sends.
     */
    public void getOrderList() {
        Logger.i(TAG, "getOrderList");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        elvalinApiInterface.getOrderList("73780976524854217", new Callback<NodeResponse<ListingDetail>>() {
            @Override
            public void success(NodeResponse<ListingDetail> listingDetailNodeResponse, Response response) {
                Logger.i(TAG, "success");
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "failure" + error.getCause());
            }

        });
    }


}
