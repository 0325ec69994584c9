/*
 * Shows the items or vehicles of one listing and lets the user publish it. In preview mode the
 * list comes from a JSON extra parsed with Gson; otherwise it is fetched from the API for the
 * listing id taken from the intent, and only then are the header and publish button shown.
 * Publishing is a chain of asynchronous steps that runs while one progress dialog is shown: mark
 * the listing completed, mark the contact completed and update Cache.orderDetails, start
 * ApiCallService with a serialized request, then close. The publishDone flag, set only once the
 * contact update succeeds, decides whether the caller receives RESULT_OK or RESULT_CANCELED.
 */
package in.elvalin.app.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gc.materialdesign.views.ButtonFlat;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.models.ApiCallRequest;
import in.elvalin.app.models.ApiCallWrapper;
import in.elvalin.app.models.ContactDetails;
import in.elvalin.app.models.ItemDetail;
import in.elvalin.app.models.ItemListContainer;
import in.elvalin.app.models.ListingDetail;
import in.elvalin.app.models.NodeResponse;
import in.elvalin.app.models.ObjectResponse;
import in.elvalin.app.models.VehicleDetail;
import in.elvalin.app.providers.ItemListAdapter;
import in.elvalin.app.providers.VehicleListAdapter;
import in.elvalin.app.services.ApiCallService;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.ElvalinApiInterface;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import java.util.ArrayList;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Item publishing activity for user
 */
public class PublishActivity extends ActionBarActivity {

    public static final String TAG = PublishActivity.class.getName();

    /**
     * Intent extra holding the JSON that preview mode parses into an ItemListContainer.
     */
    public static final String KEY_ITEM_LIST = "item_list";

    /**
     * Boolean intent extra; when true the list comes from KEY_ITEM_LIST instead of the API, and
     * the header and publish button stay hidden.
     */
    public static final String KEY_IS_PREVIEW = "is_preview";

    @InjectView(R.id.item_list) ListView mItemList;

    @InjectView(R.id.no_items_screen) LinearLayout mNoItemsScreen;

    @InjectView(R.id.publish_container) RelativeLayout mPublishContainer;

    @InjectView(R.id.publish_button) ButtonFlat mPublishButton;

    /**
     * Replaced by reference with the parsed or fetched list, not filled in place, so adapters
     * built earlier keep the old object.
     */
    ArrayList<ItemDetail> itemDetailArrayList = new ArrayList<>();

    ArrayList<VehicleDetail> vehicleDetailArrayList = new ArrayList<>();

    private ItemListAdapter itemListAdapter;

    private VehicleListAdapter vehicleListAdapter;

    private Context context;

    private String listingId;

    /**
     * Becomes true only when the contact update returns code 200; onBackPressed turns it into the
     * activity result.
     */
    private boolean publishDone = false;

    private Tracker tracker;

    /**
     * Chooses between the vehicle and item paths, in both preview and fetch mode.
     */
    private boolean isVehicle = false;

    private boolean isPreview = false;
    private Intent mServiceIntent;
    /**
     * Shared for parsing the preview JSON and for serializing the request handed to
     * ApiCallService.
     */
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        setContentView(R.layout.activity_publish);
        // Must follow setContentView, because the injected views are looked up in the inflated
        // layout; before this call every injected field is null.
        ButterKnife.inject(this);
        tracker = ((ElvalinApp) getApplication())
                .getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_publish));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // May be null when the extra is missing; it is passed unchanged to every API call below.
        listingId = intent.getStringExtra("listing_ID");
        isVehicle = intent.getBooleanExtra(VehicleMenuActivity.KEY_IS_VEHICLE, false);
        isPreview = intent.getBooleanExtra(PublishActivity.KEY_IS_PREVIEW, false);

        mPublishButton.setRippleSpeed(30);

        if (isPreview) {
            // Get item list from intent
            getSupportActionBar().setTitle(getString(R.string.item_preview));
            String jsonData = intent.getStringExtra(PublishActivity.KEY_ITEM_LIST);
            Logger.i(TAG, "JSON DATA = " + jsonData);
            ItemListContainer itemListContainer = gson.fromJson(jsonData, ItemListContainer.class);
            if (isVehicle) {
                // Clears the previous list object and then points the field at the parsed list.
                vehicleDetailArrayList.clear();
                vehicleDetailArrayList = itemListContainer.getVehicleList();
                if (!vehicleDetailArrayList.isEmpty()) {
                    Logger.i(TAG, "Vehicle LIst size = " + vehicleDetailArrayList.size());
                    mNoItemsScreen.setVisibility(View.GONE);
                    setUpVehicleList();
                } else {
                    Logger.i(TAG, "Vehicle LIst is empty");
                    mNoItemsScreen.setVisibility(View.VISIBLE);
                }
            } else {
                itemDetailArrayList.clear();
                itemDetailArrayList = itemListContainer.getItemList();
                if (!itemDetailArrayList.isEmpty()) {
                    mNoItemsScreen.setVisibility(View.GONE);
                    // Remove 0 qty items
                    for (int i = 0; i< itemDetailArrayList.size(); i++) {
                        // Quantity is compared as a string, so only exactly "0" is removed; a
                        // value such as "00" stays.
                        if(itemDetailArrayList.get(i).getQuantity().equals("0")) {
                            itemDetailArrayList.remove(i);
                            i--;
                        }
                    }
                    setUpItemList();
                } else {
                    mNoItemsScreen.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Fetching starts only when a network connection is found; otherwise the empty screen
            // and a snackbar are shown and nothing is requested.
            if(isVehicle) {
                if (Utils.checkNetworkConnection(this)) {
                    getVehicleList();
                } else {
                    mNoItemsScreen.setVisibility(View.VISIBLE);
                    Utils.showErrorSnackBar(getString(R.string.no_network_connection), this);
                }
            } else {
                if (Utils.checkNetworkConnection(this)) {
                    getItemList();
                } else {
                    mNoItemsScreen.setVisibility(View.VISIBLE);
                    Utils.showErrorSnackBar(getString(R.string.no_network_connection), this);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        // Send screen view
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow goes through onBackPressed so that the result code is set the same way as
        // for the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    private void getItemList() {
        // The dialog is shown here and hidden in each callback path, or again in setUpItemList.
        Utils.showProgressDialog(context, false);
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        elvalinApiInterface.getItems(listingId, new Callback<NodeResponse<ItemDetail>>() {
            @Override
            public void success(NodeResponse<ItemDetail> itemDetailNodeResponse, Response response) {
                Utils.hideProgressDialog();
                // The code checked is the status inside the response body, not the HTTP code; a
                // body with another code falls to the message branch.
                if (itemDetailNodeResponse.getStatus().getCode() == 200) {
                    itemDetailArrayList.clear();
                    // The response's node list becomes the field and must be an ArrayList for this
                    // cast to succeed.
                    itemDetailArrayList = (ArrayList<ItemDetail>) itemDetailNodeResponse.getNodes();
                    if(!itemDetailArrayList.isEmpty()) {
                        mNoItemsScreen.setVisibility(View.GONE);
                        // Remove 0 qty items
                        for (int i=0; i<itemDetailArrayList.size(); i++) {
                            if(itemDetailArrayList.get(i).getQuantity().equals("0")) {
                                itemDetailArrayList.remove(i);
                                i--;
                            }
                        }
                        setUpItemList();
                    } else {
                        mNoItemsScreen.setVisibility(View.VISIBLE);
                    }
                } else {
                    // A non-empty server message is shown for longer; otherwise the generic error
                    // text is shown briefly.
                    if(itemDetailNodeResponse.getStatus().getMessage() != null &&
                            !itemDetailNodeResponse.getStatus().getMessage().isEmpty()) {
                        Utils.showToast(context, itemDetailNodeResponse.getStatus().getMessage(),
                                Toast.LENGTH_LONG);
                    } else {
                        Utils.showToast(context, getString(R.string.common_error_message),
                                Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // Called for transport and conversion errors; the list stays as it was and no
                // empty screen is shown.
                Utils.hideProgressDialog();
                Utils.showToast(context, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Builds the adapter over the current item list; the header and publish container are added
     * only outside preview mode.
     */
    private void setUpItemList() {
        Utils.hideProgressDialog();
        itemListAdapter = new ItemListAdapter(itemDetailArrayList, context);
        LinearLayout headerLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_publish_header, null);
        if(!isPreview) {
            // The header is added before setAdapter, which ListView requires on older Android
            // releases.
            mItemList.addHeaderView(headerLayout);
            mPublishContainer.setVisibility(View.VISIBLE);
        }
        mItemList.setAdapter(itemListAdapter);
    }

    @OnClick(R.id.publish_button)
    public void publishListing() {
        // Send publish button click event
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_publish_clicked))
                .build());
        if (Utils.checkNetworkConnection(this)) {
            updateListingStatus();
        } else {
            Utils.showErrorSnackBar(getString(R.string.no_network_connection), this);
        }
    }

    /**
     * First step of the publish chain; on success the progress dialog is left open for
     * updateContactStatus, and each failure branch here hides it.
     */
    private void updateListingStatus() {
        Utils.showProgressDialog(context, false);
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        ListingDetail listingDetail = new ListingDetail();
        // The listing status is sent as "Completed", while the contact step sends lower-case
        // "completed".
        listingDetail.setStatus("Completed");
        elvalinApiInterface.updateListing(listingId, listingDetail,
                new Callback<ObjectResponse<ListingDetail>>() {
                    @Override
                    public void success(ObjectResponse<ListingDetail> listingDetailObjectResponse, Response response) {
                        if(listingDetailObjectResponse.getStatus().getCode() == 200) {
                            if(listingDetailObjectResponse.getObject() != null) {
                                String listingStatus = listingDetailObjectResponse.getObject().getStatus();
                                // The status returned by the server, not the one sent, is copied
                                // into the cached listing model, and into the cached listing
                                // detail only when that is present.
                                Cache.orderDetails.getListingModel().setStatus(listingStatus);
                                if(Cache.orderDetails.getListingDetail() != null) {
                                    Cache.orderDetails.getListingDetail().setStatus(listingStatus);
                                }
                                updateContactStatus();
                            } else {
                                // A 200 response with no object ends the chain here with the
                                // generic error.
                                Utils.hideProgressDialog();
                                Utils.showToast(context, getString(R.string.common_error_message),
                                        Toast.LENGTH_SHORT);
                            }
                        } else {
                            if(listingDetailObjectResponse.getStatus().getMessage() != null &&
                                    !listingDetailObjectResponse.getStatus().getMessage().isEmpty()) {
                                Utils.hideProgressDialog();
                                Utils.showToast(context, listingDetailObjectResponse.getStatus().getMessage(),
                                        Toast.LENGTH_LONG);
                            } else {
                                Utils.hideProgressDialog();
                                Utils.showToast(context, getString(R.string.common_error_message),
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Utils.hideProgressDialog();
                        Utils.showToast(context, getString(R.string.common_error_message),
                                Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Second step; it uses the contact id cached in Cache.orderDetails, so that cache must be
     * filled before publishing.
     */
    private void updateContactStatus() {
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        ContactDetails contactDetails = new ContactDetails();
        contactDetails.setStatus("completed");
        elvalinApiInterface.updateContact(Cache.orderDetails.getContactID(), contactDetails,
                new Callback<ObjectResponse<ContactDetails>>() {
                    @Override
                    public void success(ObjectResponse<ContactDetails> contactDetailsObjectResponse, Response response) {
                        // Hidden on every response; the dialog shown in updateListingStatus ends
                        // here.
                        Utils.hideProgressDialog();
                        if(contactDetailsObjectResponse.getStatus().getCode() == 200) {
                            if(contactDetailsObjectResponse.getObject() != null) {
                                String contactStatus = contactDetailsObjectResponse.getObject().getStatus();
                                // Update order details cache
                                if(!Cache.orderDetails.getListingModel().getListingChildren().getContact().
                                        getValues().isEmpty()) {
                                    Cache.orderDetails.getListingModel().getListingChildren().getContact().
                                            getValues().get(0).setStatus(contactStatus);
                                }
                                // Updates the cached contact details when present, otherwise
                                // stores the returned object as them.
                                if(Cache.orderDetails.getContactDetails() != null) {
                                    Cache.orderDetails.getContactDetails().setStatus(contactStatus);
                                } else {
                                    Cache.orderDetails.setContactDetails(contactDetailsObjectResponse.getObject());
                                }
                            }
                            // Set for any 200 code, even when the response object is null and the
                            // cache was not updated.
                            publishDone = true;
                            sendSurveyCompleteMails();
                        } else {
                            if(contactDetailsObjectResponse.getStatus().getMessage() != null &&
                                    !contactDetailsObjectResponse.getStatus().getMessage().isEmpty()) {
                                Utils.hideProgressDialog();
                                Utils.showToast(context, contactDetailsObjectResponse.getStatus().getMessage(),
                                        Toast.LENGTH_LONG);
                            } else {
                                Utils.hideProgressDialog();
                                Utils.showToast(context, getString(R.string.common_error_message),
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Utils.hideProgressDialog();
                        Utils.showToast(context, getString(R.string.common_error_message),
                                Toast.LENGTH_SHORT);
                    }
                });
    }

    /**
     * Final step: hands the listing id to ApiCallService as a JSON-serialized ApiCallWrapper, then
     * closes the screen with RESULT_OK, since publishDone is already true.
     */
    private void sendSurveyCompleteMails() {
        ApiCallRequest apiCallRequest = new ApiCallRequest();
        apiCallRequest.setListingID(listingId);
        ApiCallWrapper apiCallWrapper = new ApiCallWrapper(8, apiCallRequest);
        String sendData = gson.toJson(apiCallWrapper);

        mServiceIntent = new Intent(context, ApiCallService.class);
        // The JSON travels as the intent's data Uri, so the service must read it back from
        // getData.
        mServiceIntent.setData(Uri.parse(sendData));
        // Started without waiting for a result; the activity closes right after.
        this.startService(mServiceIntent);
        onBackPressed();
    }

    /**
     * Every exit of this screen passes through here, so the result always follows publishDone at
     * the time of closing.
     */
    @Override
    public void onBackPressed() {
        // Send back press event
        Logger.i(TAG, "close Activity");
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_back_press))
                .build());
        Intent returnIntent = new Intent();
        // Set before super.onBackPressed, which finishes the activity and delivers this result to
        // the caller.
        if(publishDone) {
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED, returnIntent);
        }
        super.onBackPressed();
    }

    /**
     * Same flow as getItemList for vehicles, except that no entries are filtered out by quantity.
     */
    private void getVehicleList() {
        Logger.i(TAG, "getVehicleList");
        Utils.showProgressDialog(this, false);
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        elvalinApiInterface.getVehicles(listingId, new Callback<NodeResponse<VehicleDetail>>() {
            @Override
            public void success(NodeResponse<VehicleDetail> vehicleDetailNodeResponse, Response response) {
                Utils.hideProgressDialog();
                if (vehicleDetailNodeResponse.getStatus().getCode() == 200) {
                    vehicleDetailArrayList.clear();
                    // The response's node list becomes the field and must be an ArrayList for this
                    // cast to succeed.
                    vehicleDetailArrayList = (ArrayList<VehicleDetail>) vehicleDetailNodeResponse.getNodes();
                    if (!vehicleDetailArrayList.isEmpty()) {
                        Logger.i(TAG,"Vehicle LIst size = "+ vehicleDetailArrayList.size());
                        mNoItemsScreen.setVisibility(View.GONE);
                        setUpVehicleList();
                    } else {
                        Logger.i(TAG, "Vehicle LIst is empty");
                        mNoItemsScreen.setVisibility(View.VISIBLE);
                    }

                } else {
                    // A non-empty server message is shown for longer; otherwise the generic error
                    // text is shown briefly.
                    if (vehicleDetailNodeResponse.getStatus().getMessage() != null &&
                            !vehicleDetailNodeResponse.getStatus().getMessage().isEmpty()){
                        Utils.showToast(PublishActivity.this, vehicleDetailNodeResponse.getStatus().getMessage(),
                                Toast.LENGTH_LONG);
                    }else {
                        Utils.showToast(PublishActivity.this, getString(R.string.common_error_message),
                                Toast.LENGTH_SHORT);
                    }
                }

            }
            @Override
            public void failure(RetrofitError error) {
                // Transport or conversion errors leave the vehicle list and the empty screen
                // unchanged.
                Utils.hideProgressDialog();
                Utils.showToast(PublishActivity.this, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
            }
        });
    }



    /**
     * Same as setUpItemList but over the vehicle list; in preview mode no progress dialog is shown
     * before this call.
     */
    private void setUpVehicleList() {
        Utils.hideProgressDialog();
        vehicleListAdapter = new VehicleListAdapter(vehicleDetailArrayList, this);
        LinearLayout headerLayout = (LinearLayout) getLayoutInflater().inflate(
                R.layout.layout_publish_header, null);
        if(!isPreview) {
            // The header is added before setAdapter, which ListView requires on older Android
            // releases.
            mItemList.addHeaderView(headerLayout);
            mPublishContainer.setVisibility(View.VISIBLE);
        }
            mItemList.setAdapter(vehicleListAdapter);

    }
}
