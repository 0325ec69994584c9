/*
 * Runs the menu screen in one of two ways, picked by the listing_status extra. For a new listing
 * it sends five requests, each started from the previous one's success callback: create the
 * contact and listing together, fetch the listing model, link contact to user, link user to
 * listing, then link contact to a vendor. For an existing listing it fills the rows from the
 * listing model already in Cache.orderDetails and then fetches the item count. Each section screen
 * and the publish screen report back through onActivityResult, which updates a row or refreshes
 * the options menu. The back key sets RESULT_OK when anything was created or changed here, and
 * RESULT_CANCELED otherwise.
 */
package in.elvalin.app.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gc.materialdesign.widgets.SnackBar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinTextView;
import in.elvalin.app.fragments.MoveHomeVehicleFragment;
import in.elvalin.app.models.ConnectionRequest;
import in.elvalin.app.models.ConnectionResponse;
import in.elvalin.app.models.ContactDetails;
import in.elvalin.app.models.Endpoint;
import in.elvalin.app.models.ItemDetail;
import in.elvalin.app.models.ListingDetail;
import in.elvalin.app.models.ListingRequest;
import in.elvalin.app.models.ListingResponse;
import in.elvalin.app.models.NodeResponse;
import in.elvalin.app.models.OrderDetails;
import in.elvalin.app.models.UserData;
import in.elvalin.app.models.VendorDetails;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.ElvalinApiInterface;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Menu screen for a house move listing (listing types House, InterCity and IntraCity), the house
 * counterpart of VehicleMenuActivity. It shows which sections are done (origin, destination, move
 * date, items, contacts), opens a screen for each one, and allows publishing only when all of them
 * are complete. State is shared with other screens through Cache.orderDetails.
 */
public class MenuActivity extends BaseActivity {

    /**
     * Hides the inherited instance TAG, so TAG inside this class means this static field. Both
     * hold the same class name.
     */
    public static final String TAG = MenuActivity.class.getName();

    /**
     * Each section has a text, a check icon and a clickable row, bound by ButterKnife.inject in
     * onCreate. None of them can be used before that call.
     */
    @InjectView(R.id.origin_text)
    ElvaLinTextView mOriginText;
    @InjectView(R.id.origin_check)
    ImageView mOriginCheck;
    @InjectView(R.id.origin_button)
    LinearLayout mOriginButton;
    @InjectView(R.id.destination_text)
    ElvaLinTextView mDestinationText;
    @InjectView(R.id.destination_check)
    ImageView mDestinationCheck;
    @InjectView(R.id.destination_button)
    LinearLayout mDestinationButton;
    @InjectView(R.id.date_text)
    ElvaLinTextView mDateText;
    @InjectView(R.id.move_date_check)
    ImageView mMoveDateCheck;
    @InjectView(R.id.move_date_button)
    LinearLayout mMoveDateButton;
    @InjectView(R.id.add_items_text)
    ElvaLinTextView mAddItemsText;
    @InjectView(R.id.add_items_check)
    ImageView mAddItemsCheck;
    @InjectView(R.id.add_items_button)
    LinearLayout mAddItemsButton;
    @InjectView(R.id.add_contacts_text)
    ElvaLinTextView mAddContactsText;
    @InjectView(R.id.add_contacts_check)
    ImageView mAddContactsCheck;
    @InjectView(R.id.add_contacts_button)
    LinearLayout mAddContactsButton;

    /**
     * Read from the shared preferences in onCreate, with an empty string when a key is missing.
     * firstName and email go into the new contact record, and userID into OrderDetails and the
     * user endpoints.
     */
    String email;
    String userID;
    String firstName;
    /**
     * Defaults to true when the caller passes no listing_status extra, so such a launch always
     * creates a new listing on the server.
     */
    boolean isNewListing;

    /**
     * Comes from the pending extra. It shows the pending notice on start and lets setupMenu drop
     * the first entry of Cache.pendingHouseListings.
     */
    boolean pending;
    /**
     * Decides the result code set in onBackPressed. It becomes true after the contact and listing
     * are created, or after any OK result from a section or publish screen.
     */
    boolean listingUpdated = false;

    /**
     * Comes from the listing_ID extra for an existing listing. For a new one it stays null until
     * the first request succeeds, and both onBackPressed and publishListing check for that null.
     */
    String listingId;

    private Context context;
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        ButterKnife.inject(this);


        // The screen name is set here, before onResume sends its first app-view hit, so every hit
        // this screen sends carries it.
        tracker = ((ElvalinApp) this.getApplication()).getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_menu));

        context = this;

        getSupportActionBar().setTitle(getString(R.string.app_name));
        // The preferences are read before the branch below because createContactListing and the
        // later OrderDetails both need these values.
        SharedPreferences sharedPreferences = Utils.getPreferenceObject(context);
        email = sharedPreferences.getString("email_key", "");
        firstName = sharedPreferences.getString("first_name_key", "");
        userID = sharedPreferences.getString("user_id_key", "");

        // pending defaults to false, so the notice and the queue removal only happen when a caller
        // asks for them.
        isNewListing = getIntent().getBooleanExtra("listing_status", true);
        pending = getIntent().getBooleanExtra("pending", false);

        if (pending) {
            // The OK button's listener is empty, so the notice simply closes after its five-second
            // timer.
            final SnackBar snackBar = new SnackBar(this, getString(R.string.pending_text), getString(R.string.ok_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

            snackBar.setDismissTimer(5000);
            snackBar.setColorButton(getResources().getColor(R.color.app_secondary_color));
            snackBar.show();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // A new listing gets its rows only from later section results, because setupMenu runs only
        // in the else branch.
        if (isNewListing) {
            createContactListing();
        } else {
            // setupMenu reads Cache.orderDetails and its listing model without null checks. An
            // existing listing therefore needs both filled in before this screen starts.
            listingId = getIntent().getStringExtra("listing_ID");
            setupMenu();
        }

    }

    @Override
    protected void onResume() {
        // The hit is sent before super.onResume, so it goes out before BaseActivity counts the
        // resume and registers its receiver.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    /**
     * method to send Contact  details to the server
     **/

    public void createContactListing() {
        // This is step one of the five-request chain. The progress dialog opened here stays up
        // across every step and is hidden only when the last step succeeds or when any step fails.
        Logger.i(TAG, "Saving contact info");
        Utils.showProgressDialog(context, false);
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        // The contact starts with status "initiated". showPublishActionItem later treats that
        // status as meaning the listing may still be published.
        ContactDetails contactDetails = new ContactDetails("contact",
                firstName, email, "initiated", "House");
        ListingDetail listingDetail = new ListingDetail("Listing", "",
                "InProgress", "House", "basic");
        // The contact is endpoint A and the listing is endpoint B. The success callback relies on
        // this order when it reads the object IDs back.
        Endpoint<ContactDetails> contactEndpoint = new Endpoint<ContactDetails>("contactinfo", contactDetails, null);
        Endpoint<ListingDetail> listingEndpoint = new Endpoint<ListingDetail>("listing", listingDetail, null);
        ConnectionRequest<ContactDetails, ListingDetail> connectionRequest = new ConnectionRequest<ContactDetails, ListingDetail>(contactEndpoint, listingEndpoint);

        elvalinApiInterface.setContactInfo(connectionRequest, new retrofit.Callback<ConnectionResponse<ContactDetails, ListingDetail>>() {
            @Override
            public void success(ConnectionResponse<ContactDetails, ListingDetail> contactListingConnectionResponse, Response response) {
                // Only status code 200 moves the chain on. Any other code hides the dialog and
                // shows the server's message as a long toast, or the generic message as a short
                // toast when the server gives none. Every later step does the same.
                if (contactListingConnectionResponse.getStatus().getCode() == 200) {
                    Logger.i(TAG, "success");
                    // Example: if endpoint B returns object ID L and endpoint A returns object ID
                    // C, listingId becomes L and the cached order gets listing L and contact C.
                    listingId = contactListingConnectionResponse.getConnection().getEndpointB().getObjectid();
                    listingUpdated = true;
                    String contactId = contactListingConnectionResponse.getConnection().getEndpointA().getObjectid();
                    // This builds a new OrderDetails, replacing whatever Cache.orderDetails held
                    // before. Later steps read the user, contact and listing IDs from it, so it
                    // must exist before step two starts.
                    Cache.orderDetails = new OrderDetails(listingId, contactId, userID, isNewListing);
                    // Cache the fetched Details in orderDetails
                    Cache.orderDetails.setListingDetail(contactListingConnectionResponse.getConnection().getEndpointB().getObject());
                    Cache.orderDetails.setContactDetails(contactListingConnectionResponse.getConnection().getEndpointA().getObject());
                    // Step two is started only from this callback, so it always sees the cached
                    // order built above.
                    getListingDetails(listingId);
                } else {
                    if (contactListingConnectionResponse.getStatus().getMessage() != null && !contactListingConnectionResponse.getStatus().getMessage().isEmpty()) {
                        Utils.hideProgressDialog();
                        Utils.showToast(context, contactListingConnectionResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                    } else {
                        Utils.hideProgressDialog();
                        Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A transport failure hides the dialog, logs the cause and shows the generic
                // message, as in every later step, and the chain stops here.
                Utils.hideProgressDialog();
                Logger.i(TAG, "failure" + error.getCause());
                Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Asks for exactly one listing, the one just created, and passes the dialog from step one on
     * unchanged.
     */
    public void getListingDetails(String listingID) {
        Logger.i(TAG, "getListingDetails");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        List<String> ids = new ArrayList<>();
        ids.add(listingID);
        ListingRequest listingRequestBody = new ListingRequest();
        listingRequestBody.setIds(ids);

        elvalinApiInterface.getListingDetails(listingRequestBody, new retrofit.Callback<ListingResponse>() {
            @Override
            public void success(ListingResponse listingResponse, Response response) {
                if (listingResponse.getStatus().getCode() == 200) {
                    Logger.i(TAG, "success");
                    // Only the first model of the response is kept, which matches the single ID
                    // sent in the request.
                    Cache.orderDetails.setListingModel(listingResponse.getListingWrapper().getListingModelList().get(0));
                    createCustomer();
                } else {
                    if (listingResponse.getStatus().getMessage() != null && !listingResponse.getStatus().getMessage().isEmpty()) {
                        Utils.hideProgressDialog();
                        Utils.showToast(context, listingResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                    } else {
                        Utils.hideProgressDialog();
                        Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.hideProgressDialog();
                Logger.i(TAG, "failure" + error.getCause());
                Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Step three links the contact to the user. Both IDs are read from Cache.orderDetails, so this
     * needs step one to have succeeded.
     */
    public void createCustomer() {
        Logger.i(TAG, "createCustomerConnection");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        Endpoint<UserData> userDataEndpoint = new Endpoint<>("user", Cache.orderDetails.getUserID());
        Endpoint<ContactDetails> contactEndpoint = new Endpoint<>("contact", Cache.orderDetails.getContactID());
        ConnectionRequest<ContactDetails, UserData> customerConnectionRequestBody = new ConnectionRequest<>(contactEndpoint, userDataEndpoint);

        elvalinApiInterface.createCustomerConnection(customerConnectionRequestBody, new retrofit.Callback<ConnectionResponse<ContactDetails, UserData>>() {
            @Override
            public void success(ConnectionResponse<ContactDetails, UserData> contactUserConnectionResponse, Response response) {
                if (contactUserConnectionResponse.getStatus().getCode() == 200) {
                    Logger.i(TAG, "success");
                    // Step four starts only after the customer link has succeeded.
                    createOwner();
                } else {
                    if (contactUserConnectionResponse.getStatus().getMessage() != null && !contactUserConnectionResponse.getStatus().getMessage().isEmpty()) {
                        Utils.hideProgressDialog();
                        Utils.showToast(context, contactUserConnectionResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                    } else {
                        Utils.hideProgressDialog();
                        Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.hideProgressDialog();
                Logger.i(TAG, "failure" + error.getCause());
                Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Step four links the user to the listing, again using the IDs cached in step one.
     */
    public void createOwner() {
        Logger.i(TAG, "createOwnerConnection");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        Endpoint<UserData> userDataEndpoint = new Endpoint<>("user", Cache.orderDetails.getUserID());
        Endpoint<ListingDetail> listingDetailEndpoint = new Endpoint<>("listing", Cache.orderDetails.getListingID());

        ConnectionRequest<UserData, ListingDetail> ownerConnectionRequestBody = new ConnectionRequest<>(userDataEndpoint, listingDetailEndpoint);

        elvalinApiInterface.createOwnerConnection(ownerConnectionRequestBody, new retrofit.Callback<ConnectionResponse<UserData, ListingDetail>>() {
            @Override
            public void success(ConnectionResponse<UserData, ListingDetail> userListingConnectionResponse, Response response) {
                if (userListingConnectionResponse.getStatus().getCode() == 200) {
                    Logger.i(TAG, "success");
                    createLead();
                } else {
                    if (userListingConnectionResponse.getStatus().getMessage() != null && !userListingConnectionResponse.getStatus().getMessage().isEmpty()) {
                        Utils.hideProgressDialog();
                        Utils.showToast(context, userListingConnectionResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                    } else {
                        Utils.hideProgressDialog();
                        Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.hideProgressDialog();
                Logger.i(TAG, "failure" + error.getCause());
                Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Step five links the contact to the Vendor object whose ID is fixed just below.
     */
    public void createLead() {
        Logger.i(TAG, "CreateLead");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        Endpoint<ContactDetails> contactEndpoint = new Endpoint<>("contact", Cache.orderDetails.getContactID());
        Endpoint<VendorDetails> vendorEndpoint = new Endpoint<>("Vendor", "31057536016844034");
        ConnectionRequest<ContactDetails, VendorDetails> leadConnectionRequestBody = new ConnectionRequest<>(contactEndpoint, vendorEndpoint);

        elvalinApiInterface.createLeadConnection(leadConnectionRequestBody, new retrofit.Callback<ConnectionResponse<ContactDetails, VendorDetails>>() {
            @Override
            public void success(ConnectionResponse<ContactDetails, VendorDetails> contactVendorConnectionResponse, Response response) {
                if (contactVendorConnectionResponse.getStatus().getCode() == 200) {
                    Logger.i(TAG, "success");
                    // This last success only hides the dialog. It shows no toast and does not
                    // refresh the menu rows.
                    Utils.hideProgressDialog();
                } else {
                    if (contactVendorConnectionResponse.getStatus().getMessage() != null && !contactVendorConnectionResponse.getStatus().getMessage().isEmpty()) {
                        Utils.hideProgressDialog();
                        Utils.showToast(context, contactVendorConnectionResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                    } else {
                        Utils.hideProgressDialog();
                        Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.hideProgressDialog();
                Logger.i(TAG, "failure" + error.getCause());
                Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * method to setup the menu , if the list has already been created
     **/
    private void setupMenu() {
        // The log line itself reads the first contact value of the listing model, so the model and
        // its contact children must exist before any row is set.
        Logger.i(TAG, "Setting up menu status "
                +
                Cache.orderDetails.getListingModel().getListingChildren().getContact().getValues().get(0).getStatus());
        // The checkmark follows the listing model's flag. If copying the address throws a
        // NullPointerException, the check stays visible while the city text is not set.
        if (Cache.orderDetails.getListingModel().isOriginDetailsComplete()) {
            mOriginCheck.setVisibility(View.VISIBLE);
            try {
                Cache.orderDetails.setFromAddress(Cache.orderDetails.getListingModel().
                        getListingChildren().getFromaddress().getValues().get(0));
                mOriginText.setVisibility(View.VISIBLE);
                mOriginText.setText(Cache.orderDetails.getFromAddress().getCity());
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        } else {
            mOriginCheck.setVisibility(View.INVISIBLE);
        }

        // The destination row works like the origin row above, but it copies the first to-address
        // into the cached order instead.
        if (Cache.orderDetails.getListingModel().isDestinationDetailsComplete()) {
            mDestinationCheck.setVisibility(View.VISIBLE);
            try {
                Cache.orderDetails.setToAddress(Cache.orderDetails.getListingModel().
                        getListingChildren().getToaddress().getValues().get(0));
                mDestinationText.setVisibility(View.VISIBLE);
                mDestinationText.setText(Cache.orderDetails.getToAddress().getCity());
            } catch (NullPointerException ex) {
                ex.printStackTrace();
            }
        } else {
            mDestinationCheck.setVisibility(View.INVISIBLE);
        }

        // The stored date is parsed with formatter and shown with displayFormatter. If parsing fails
        // or the value is null, the raw stored string is shown instead.
        if (Cache.orderDetails.getListingModel().isMoveDateComplete()) {
            mMoveDateCheck.setVisibility(View.VISIBLE);
            mDateText.setVisibility(View.VISIBLE);
            try {
                Date date = MoveHomeVehicleFragment.formatter.parse(Cache.orderDetails.getListingModel().getMoveDate());
                mDateText.setText(MoveHomeVehicleFragment.displayFormatter.format(date));
            } catch (ParseException e) {
                e.printStackTrace();
                mDateText.setText(Cache.orderDetails.getListingModel().getMoveDate());
            } catch (NullPointerException ex) {
                ex.printStackTrace();
                mDateText.setText(Cache.orderDetails.getListingModel().getMoveDate());
            }
        } else {
            mMoveDateCheck.setVisibility(View.INVISIBLE);
        }

        // This runs after the origin block, so updateScreens sees the from-address that was just
        // copied into the cache and uses it to judge the contacts row.
        updateScreens();

        Logger.i(TAG, "Pending = " + Cache.orderDetails.getListingModel().isPending());

        // This branch only ever enables the items and contact buttons; no path here disables
        // them.
        if (!Cache.orderDetails.getListingModel().isPending()) {
            // The enabled state is set only when the model is not pending. When it is pending, the
            // rows keep the state they had after inflation.
            mAddItemsButton.setEnabled(true);
            mAddContactsButton.setEnabled(true);
            // The first pending house listing is dropped only when this screen was opened with the
            // pending flag. It is dropped once for each setupMenu call, and not at all if the list
            // is empty.
            if (pending) {
                if (!Cache.pendingHouseListings.isEmpty()) {
                    Cache.pendingHouseListings.remove(0);
                }
            }
        }
    }

    /**
     * method to update the screen with listing details from server
     **/

    private void updateScreens() {

        // The contacts row counts as complete when the from-address has a first line. Example: a
        // cached from-address whose line1 is null hides the row and clears the flag, even if the
        // listing children hold an address with a first line.
        if (Cache.orderDetails.getFromAddress() != null) {
            if (Cache.orderDetails.getFromAddress().getLine1() != null) {
                mAddContactsCheck.setVisibility(View.VISIBLE);
                mAddContactsText.setVisibility(View.VISIBLE);
                mAddContactsText.setText("Completed");
                Cache.orderDetails.setAddContactComplete(true);
            } else {
                mAddContactsCheck.setVisibility(View.GONE);
                mAddContactsText.setVisibility(View.GONE);
                Cache.orderDetails.setAddContactComplete(false);
            }
        } else {
            // With no cached from-address, the first from-address in the listing children decides
            // the row instead. A missing address list, an empty list or a null line1 all hide the
            // row and clear the flag.
            if (Cache.orderDetails.getListingModel().getListingChildren().getFromaddress() != null) {
                if (!Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().isEmpty()) {
                    if (Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().get(0).getLine1() != null) {
                        mAddContactsCheck.setVisibility(View.VISIBLE);
                        mAddContactsText.setVisibility(View.VISIBLE);
                        mAddContactsText.setText("Completed");
                        Cache.orderDetails.setAddContactComplete(true);
                    } else {
                        mAddContactsCheck.setVisibility(View.GONE);
                        mAddContactsText.setVisibility(View.GONE);
                        Cache.orderDetails.setAddContactComplete(false);
                    }
                } else {
                    mAddContactsCheck.setVisibility(View.GONE);
                    mAddContactsText.setVisibility(View.GONE);
                    Cache.orderDetails.setAddContactComplete(false);
                }

            } else {
                mAddContactsCheck.setVisibility(View.GONE);
                mAddContactsText.setVisibility(View.GONE);
                Cache.orderDetails.setAddContactComplete(false);
            }
        }


        // The item count is fetched only when a connection is available. Otherwise the items row
        // keeps whatever it showed before.
        if (Utils.checkNetworkConnection(context)) {
            getItemList();
        } else {
            Utils.showErrorSnackBar(getString(R.string.no_network_connection), this);
        }

    }

    private void getItemList() {

        // This opens its own progress dialog and hides it first thing in both callbacks. Example:
        // three nodes give "3 items Added", the text ItemGalleryActivity returns. An empty list
        // shows "0 items Added" but leaves addItemsComplete as it was, so an earlier true value
        // stays.
        Logger.i(TAG, "getItemList");
        Utils.showProgressDialog(context, false);
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        // The items are fetched by the listingId field. For an existing listing that value came
        // from the listing_ID extra.
        elvalinApiInterface.getItems(listingId, new retrofit.Callback<NodeResponse<ItemDetail>>() {
            @Override
            public void success(NodeResponse<ItemDetail> itemDetailNodeResponse, Response response) {
                Utils.hideProgressDialog();
                if (itemDetailNodeResponse.getStatus().getCode() == 200) {
                    // A non-empty list shows the row, sets its check and marks the items section
                    // complete, which is the last condition checkStatusForPublish tests.
                    if (!itemDetailNodeResponse.getNodes().isEmpty()) {
                        Cache.orderDetails.setAddItemsComplete(true);
                        mAddItemsText.setVisibility(View.VISIBLE);
                        mAddItemsCheck.setVisibility(View.VISIBLE);
                        mAddItemsText.setText(Integer.toString(itemDetailNodeResponse.getNodes().size()) + " items Added");
                    }
                    else {
                        mAddItemsText.setText("0 items Added");
                    }
                } else {
                     // A status other than 200 only shows a toast and leaves the items row and its
                     // flag unchanged.
                     if (itemDetailNodeResponse.getStatus().getMessage() != null
                            && !itemDetailNodeResponse.getStatus().getMessage().isEmpty()) {
                        Utils.showToast(context, itemDetailNodeResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                    } else {
                         Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A transport failure only hides the dialog, with no toast and no change to the
                // items row.
                Utils.hideProgressDialog();
            }
        });


    }


    /**
     * Whether the publish item stays visible is decided afterwards, in onPrepareOptionsMenu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.publish_menu, menu);

        return true;
    }


    @Override
    public void onBackPressed() {
        Logger.i(TAG, "close Activity");
        // The back event is sent before anything else, so it is tracked even when no listing
        // exists yet.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_back_press))
                .build());
        Intent returnIntent = new Intent();
        // A new listing whose set-up has not come through has no model of its own to mark.
        if (listingId != null && Cache.orderDetails.getListingModel() != null) {
            // The completion check runs on the model first, and setPending is called after it on
            // the same model.
            Utils.checkAlreadyFilledDetails(Cache.orderDetails.getListingModel());
            Cache.orderDetails.getListingModel().setPending();
        }
        // Example: a new listing whose first request succeeded returns RESULT_OK even if the user
        // filled in nothing. An existing listing with no OK result from any child screen returns
        // RESULT_CANCELED.
        if (listingUpdated) {
            setResult(Activity.RESULT_OK, returnIntent);
        } else {
            setResult(Activity.RESULT_CANCELED, returnIntent);
        }
        super.onBackPressed();
    }

    /**
     * The up arrow goes through onBackPressed, so it sets the same result and pending marking as
     * the back key. The method then returns whatever the superclass returns.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.action_publish:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.button_category))
                        .setAction(getString(R.string.button_action))
                        .setLabel(getString(R.string.event_label_publish_preview))
                        .build());
                publishListing();
                break;
            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG, "got result");

        // Every section screen is started with request code 698. With RESULT_OK the data intent is
        // read directly, and a missing return_screen becomes -1, which setupReturnData ignores.
        if (requestCode == 698 && resultCode == RESULT_OK) {
            listingUpdated = true;
            Logger.i(TAG, "screen = " + Integer.toString(data.getIntExtra("return_screen", -1)));
            setupReturnData(data.getStringExtra("return_data"), data.getIntExtra("return_screen", -1));
        } else if (requestCode == 636 && resultCode == RESULT_OK) {
            listingUpdated = true;
            invalidateOptionsMenu();
        }
    }

    private void publishListing() {
        // Nothing is started when a section is incomplete; checkStatusForPublish has already shown
        // which section is missing. Nor before a new listing's set-up has come through.
        if (listingId != null && Cache.orderDetails.getListingModel() != null && checkStatusForPublish()) {
            // The publish screen gets the listing ID and is told this listing is not a vehicle
            // one. Its result comes back with request code 636.
            Intent intent = new Intent(context, PublishActivity.class);
            intent.putExtra("listing_ID", listingId);
            intent.putExtra(VehicleMenuActivity.KEY_IS_VEHICLE, false);
            startActivityForResult(intent, 636);
        }
    }

    /**
     * Maps return_screen values: 0 is origin, 1 destination, 2 date, 3 items, 4 contacts. Any
     * other value changes nothing. Only 3 and 4 set completion flags on Cache.orderDetails. Rows 0
     * to 2 only change views, while publishing reads their completion from the listing model.
     */
    private void setupReturnData(String returnData, int returnScreen) {
        Logger.i(TAG, "setupReturnData");
        if (returnScreen != -1) {
            switch (returnScreen) {
                case 0:
                    mOriginText.setText(returnData);
                    mOriginText.setVisibility(View.VISIBLE);
                    mOriginCheck.setVisibility(View.VISIBLE);
                    break;
                case 1:
                    mDestinationText.setText(returnData);
                    mDestinationCheck.setVisibility(View.VISIBLE);
                    mDestinationText.setVisibility(View.VISIBLE);
                    break;
                // A returned date goes through the same parse and fallback as the stored date in
                // setupMenu. The check and text are made visible before parsing, so they show even
                // when the fallback is used.
                case 2:
                    mMoveDateCheck.setVisibility(View.VISIBLE);
                    mDateText.setVisibility(View.VISIBLE);
                    Logger.i(TAG, "return date = " + returnData);
                    try {
                        Date date = MoveHomeVehicleFragment.formatter.parse(returnData);
                        mDateText.setText(MoveHomeVehicleFragment.displayFormatter.format(date));
                    } catch (ParseException e) {
                        e.printStackTrace();
                        mDateText.setText(returnData);
                    } catch (NullPointerException ex) {
                        ex.printStackTrace();
                        mDateText.setText(returnData);
                    }
                    break;
                case 3:
                    // For the items screen, the returned string is shown exactly as it arrives,
                    // for example "3 items Added".
                    mAddItemsText.setText(returnData);
                    mAddItemsCheck.setVisibility(View.VISIBLE);
                    mAddItemsText.setVisibility(View.VISIBLE);
                    Cache.orderDetails.setAddItemsComplete(true);
                    break;
                case 4:
                    mAddContactsText.setText(returnData);
                    mAddContactsCheck.setVisibility(View.VISIBLE);
                    mAddContactsText.setVisibility(View.VISIBLE);
                    Cache.orderDetails.setAddContactComplete(true);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The checks run in a fixed order: origin, destination, move date, contacts, then items. Only
     * the first missing section gets a notice. Example: if the origin is complete and the
     * destination is not, only the destination notice shows and the result is false. The first
     * three checks read the listing model, while the last two read the flags kept on
     * Cache.orderDetails.
     */
    private boolean checkStatusForPublish() {
        boolean shouldPublish = true;
        if (Cache.orderDetails.getListingModel().isOriginDetailsComplete()) {
            if (Cache.orderDetails.getListingModel().isDestinationDetailsComplete()) {
                if (Cache.orderDetails.getListingModel().isMoveDateComplete()) {
                    if (Cache.orderDetails.isAddContactComplete()) {
                        // The items check is reached only after the other four sections have
                        // passed, so the items notice never shows together with another one.
                        if (!Cache.orderDetails.isAddItemsComplete()) {
                            final SnackBar snackBar = new SnackBar(this, getString(R.string.text_items_pending), getString(R.string.ok_text), new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {

                                }
                            });
                            // Every notice in this method closes after three seconds. The pending
                            // notice in onCreate stays for five.
                            snackBar.setDismissTimer(3000);
                            snackBar.setColorButton(getResources().getColor(R.color.app_secondary_color));
                            snackBar.show();
                            shouldPublish = false;
                        }
                    } else {
                        final SnackBar snackBar = new SnackBar(this, getString(R.string.text_contact_details_pending), getString(R.string.ok_text), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                            }
                        });
                        snackBar.setDismissTimer(3000);
                        snackBar.setColorButton(getResources().getColor(R.color.app_secondary_color));
                        snackBar.show();
                        shouldPublish = false;
                    }
                } else {
                    final SnackBar snackBar = new SnackBar(this, getString(R.string.text_move_date_pending), getString(R.string.ok_text), new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {

                        }
                    });
                    snackBar.setDismissTimer(3000);
                    snackBar.setColorButton(getResources().getColor(R.color.app_secondary_color));
                    snackBar.show();
                    shouldPublish = false;
                }
            } else {
                final SnackBar snackBar = new SnackBar(this, getString(R.string.text_destination_details_pending), getString(R.string.ok_text), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                snackBar.setDismissTimer(3000);
                snackBar.setColorButton(getResources().getColor(R.color.app_secondary_color));
                snackBar.show();
                shouldPublish = false;
            }
        } else {
            final SnackBar snackBar = new SnackBar(this, getString(R.string.text_origin_details_pending), getString(R.string.ok_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            snackBar.setDismissTimer(3000);
            snackBar.setColorButton(getResources().getColor(R.color.app_secondary_color));
            snackBar.show();
            shouldPublish = false;
        }
        return shouldPublish;
    }

    @OnClick(R.id.origin_button)
    public void originButtonClick() {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_origin_click))
                .build());

        // The origin, destination and move date rows all open DetailsActivity. They differ only in
        // the option key, and all use request code 698 so their results reach setupReturnData.
        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra(DetailsActivity.ARG_OPTION, DetailsActivity.KEY_ORIGIN);
        intent.putExtra("listing_type", "House");
        startActivityForResult(intent, 698);
    }

    @OnClick(R.id.destination_button)
    public void destinationButtonClick() {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_destination_clicked))
                .build());

        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra(DetailsActivity.ARG_OPTION, DetailsActivity.KEY_DESTINATION);
        intent.putExtra("listing_type", "House");
        startActivityForResult(intent, 698);
    }

    @OnClick(R.id.move_date_button)
    public void moveDateButtonClick() {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_date_clicked))
                .build());

        Intent intent = new Intent(context, DetailsActivity.class);
        intent.putExtra(DetailsActivity.ARG_OPTION, DetailsActivity.KEY_MOVE_DATE);
        intent.putExtra("listing_type", "House");
        startActivityForResult(intent, 698);
    }

    @OnClick(R.id.add_items_button)
    public void AddItems() {
        Logger.i(TAG, "Adding Items");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_add_items))
                .build());
        // The items screen gets the listing ID so it can work on this listing's items. Its OK
        // result sets the items row and flag through return screen 3.
        Intent intent = new Intent(context, ItemGalleryActivity.class);
        intent.putExtra("listing_ID", listingId);
        intent.putExtra("listing_type", "House");
        startActivityForResult(intent, 698);
    }

    @OnClick(R.id.add_contacts_button)
    public void AddContactDetails() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_add_contact_details))
                .build());
        // The contact details screen gets the listing ID as well. Its OK result marks the contacts
        // section complete through return screen 4.
        Intent intent = new Intent(context, ContactDetailsActivity.class);
        intent.putExtra("listing_ID", listingId);
        intent.putExtra("listing_type", "House");
        startActivityForResult(intent, 698);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // A new listing always shows the publish item. An existing one hides it when
        // showPublishActionItem is false. Example: a listing whose cached contact status is
        // something other than "initiated" loses the item.
        if (!isNewListing && !showPublishActionItem()) {
            menu.findItem(R.id.action_publish).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    private boolean showPublishActionItem() {
        // This is true when no contact details are cached, or when their status is still
        // "initiated", the status createContactListing gives every new contact.
        return Cache.orderDetails.getContactDetails() == null || Cache.orderDetails.getContactDetails().getStatus().equals("initiated");
    }

}
