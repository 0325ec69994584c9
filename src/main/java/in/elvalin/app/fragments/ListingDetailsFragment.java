/*
 * Shows one moving listing: its date, how many items or vehicles it has, and the origin and
 * destination addresses, all read from the shared Cache.orderDetails. When the host activity came
 * from a notification, the listing is first fetched from the server and the cache is rebuilt from
 * it; otherwise the cache is read as it stands. populateDetails fills the views and then asks the
 * server for the item or vehicle list that fits the listing type. That list and the isEmpty flag
 * are kept for previewItems. Every callback returns early when the injected views are null,
 * because they are cleared when the view is destroyed.
 */
package in.elvalin.app.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.gc.materialdesign.views.ButtonFloat;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinTextView;
import in.elvalin.app.activities.ListingDetailActivity;
import in.elvalin.app.activities.MenuActivity;
import in.elvalin.app.activities.PublishActivity;
import in.elvalin.app.activities.VehicleMenuActivity;
import in.elvalin.app.models.ItemDetail;
import in.elvalin.app.models.ItemListContainer;
import in.elvalin.app.models.ListingModel;
import in.elvalin.app.models.ListingRequest;
import in.elvalin.app.models.ListingResponse;
import in.elvalin.app.models.NodeResponse;
import in.elvalin.app.models.OrderDetails;
import in.elvalin.app.models.VehicleDetail;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.ElvalinApiInterface;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ListingDetailsFragment extends Fragment {

    public static final String TAG = ListingDetailsFragment.class.getName();
    /**
     * Bundle key under which newInstance stores the listing id and onCreate reads it back.
     */
    private static final String ARG_LISTING_ID = "listing_id";

    /**
     * Sent in every server call and passed as the "listing_ID" extra. It stays null when the
     * fragment has no arguments.
     */
    private String listingId;

    /**
     * These views are bound in onCreateView and set to null in onDestroyView. The callbacks test
     * mMoveDateTv or mMoveItemsTv for null to tell that the view is gone.
     */
    @InjectView(R.id.move_date_tv) ElvaLinTextView mMoveDateTv;
    @InjectView(R.id.move_items_tv) ElvaLinTextView mMoveItemsTv;
    @InjectView(R.id.origin_address_tv) ElvaLinTextView mOriginAddressTv;
    @InjectView(R.id.destination_address_tv) ElvaLinTextView mDestinationAddressTv;
    @InjectView(R.id.edit_button)
    ButtonFloat mEditButton;
    @InjectView(R.id.date_label) ElvaLinTextView mDateLabel;

    /**
     * Assigned in onCreateView and used in onResume and in both click handlers, so those must not
     * run before the view is created.
     */
    private Tracker tracker;
    /**
     * Stays true until an item or vehicle fetch returns at least one entry. While it is true,
     * previewItems only records the click event.
     */
    private boolean isEmpty = true;

    /**
     * Replaced by the fetch results and serialized to JSON when a preview is opened.
     */
    private ArrayList<ItemDetail> itemList = new ArrayList<>();
    private ArrayList<VehicleDetail> vehicleList = new ArrayList<>();

    /**
     * The id goes into the fragment arguments instead of a field, so onCreate can read it again
     * when the system re-creates the fragment.
     */
    public static ListingDetailsFragment newInstance(String listingID) {
        ListingDetailsFragment fragment = new ListingDetailsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_LISTING_ID, listingID);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            listingId = getArguments().getString(ARG_LISTING_ID);
            Logger.i(TAG,"listing ID = "+listingId);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_listing_details, container, false);
        // Must run before populateDetails or getListingDetails, because both write to the injected
        // views.
        ButterKnife.inject(this, view);
        // Obtain the shared Tracker instance.
        ElvalinApp application = (ElvalinApp) getActivity().getApplication();
        tracker = application.getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_listing_details));
        // Opened normally, the cache already holds the order, so the views are filled at once.
        // Opened from a notification, the order is loaded from the server first.
        if (!ListingDetailActivity.fromNotifications) {
            populateDetails();
        } else {
            if(Utils.checkNetworkConnection(getActivity())) {
                getListingDetails();
            } else {
                // With no network, only a snackbar is shown and the views stay blank.
                Utils.showErrorSnackBar(getString(R.string.no_network_connection),getActivity());
            }
        }
        return view;
    }

    /**
     * Requires Cache.orderDetails to hold a listing model with its children and contact details.
     * Calls with get(0) on the contact values throw if that list is empty. The method also copies
     * the first from and to addresses into the cache before it formats them.
     */
    private void populateDetails() {
        String movingDate = "";
        Logger.i(TAG,"menu status "+ Cache.orderDetails.getListingModel().getListingChildren().getContact().getValues().get(0).getStatus());
        // The status check ignores case. The pickup date is used only when the status is
        // pickupScheduled and the date is not empty; otherwise the move date is shown under the
        // move-date label.
        if (Cache.orderDetails.getContactDetails().getStatus().equalsIgnoreCase("pickupScheduled") && !TextUtils.isEmpty(Cache.orderDetails.getContactDetails().getPickupDate())) {
            // Keeps the part before the first "T", which is the yyyy-MM-dd part the formatter
            // below expects.
            String[] dateItem = Cache.orderDetails.getContactDetails()
                    .getPickupDate().split("T");
            movingDate = dateItem[0];
            mDateLabel.setText(getString(R.string.text_pickup_date));
        } else {
            movingDate = Cache.orderDetails.getContactDetails()
                    .getMoveDate();
            mDateLabel.setText(getString(R.string.text_move_date));
        }
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date;
        // Output form: full month name, two-digit day, then " , " and the four-digit year.
        SimpleDateFormat format = new SimpleDateFormat("MMMM dd , yyyy");
        String title = "";
        // The title is "OriginCity - DestinationCity" when both exist, only the origin city when
        // there is no destination, and it is left unset when there is no origin, even if a
        // destination exists.
        if (!Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().isEmpty()) {
            title = Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().get(0).getCity();
            if (!Cache.orderDetails.getListingModel().getListingChildren().getToaddress().getValues().isEmpty()) {
                title = title + " - " + Cache.orderDetails.getListingModel().getListingChildren().getToaddress().getValues().get(0).getCity();
            }
        }
        if(!title.isEmpty()) {
            ((ListingDetailActivity) getActivity()).getSupportActionBar().setTitle(title);
        }

        // The edit button is shown only when the contact status is "completed", ignoring case.
        if(Cache.orderDetails.getContactDetails().getStatus().equalsIgnoreCase("completed")) {
            mEditButton.setVisibility(View.VISIBLE);
        } else {
            mEditButton.setVisibility(View.GONE);
        }

        // If parsing fails, the stack trace is printed and the raw date string is shown unchanged.
        // An empty date leaves the text view as it was.
        if (!TextUtils.isEmpty(movingDate)) {
            try {
                date = formatter.parse(movingDate);
                movingDate = format.format(date);
            } catch (ParseException e) {
                e.printStackTrace();
            }
            mMoveDateTv.setText(movingDate);
        }

        String originAddress = "";
        String destinationAddress = "";
        // When either address list is empty, the cache keeps whatever address it already held, and
        // that address is the one formatted below.
        if (!Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().isEmpty()) {
            Cache.orderDetails.setFromAddress(Cache.orderDetails.getListingModel().getListingChildren().getFromaddress()
                    .getValues().get(0));
        }

        if (!Cache.orderDetails.getListingModel().getListingChildren().getToaddress().getValues().isEmpty()) {
            Cache.orderDetails.setToAddress(Cache.orderDetails.getListingModel().getListingChildren().getToaddress()
                    .getValues().get(0));
        }
        // With line1, the text is "L1,\nL2,\nCity, State,\nPostalCode". L2 is skipped when null or
        // empty, and State is skipped when null or empty. Without line1, only the city is shown.
        if (Cache.orderDetails.getFromAddress() != null) {
            if (!TextUtils.isEmpty(Cache.orderDetails.getFromAddress().getLine1())) {
                originAddress = Cache.orderDetails.getFromAddress().getLine1()+ ",";
                if (Cache.orderDetails.getFromAddress().getLine2() != null
                        && !Cache.orderDetails.getFromAddress().getLine2().isEmpty()) {
                    originAddress = originAddress +"\n"+ Cache.orderDetails.getFromAddress().getLine2()+ ",";
                }
                originAddress = originAddress +"\n"+ Cache.orderDetails.getFromAddress().getCity();
                if (!TextUtils.isEmpty(Cache.orderDetails.getFromAddress().getState())) {
                    originAddress += ", " + Cache.orderDetails.getFromAddress().getState();
                }
                originAddress += ",\n" + Cache.orderDetails.getFromAddress().getPostalCode();
            } else {
                originAddress = Cache.orderDetails.getFromAddress().getCity();
            }
        }

        if (Cache.orderDetails.getToAddress() != null) {
            if (!TextUtils.isEmpty(Cache.orderDetails.getToAddress().getLine1())) {
                destinationAddress = Cache.orderDetails.getToAddress().getLine1()
                        + ",";
                if (Cache.orderDetails.getToAddress().getLine2() != null
                        && !Cache.orderDetails.getToAddress().getLine2()
                        .isEmpty()) {
                    destinationAddress = destinationAddress +"\n"+ Cache.orderDetails.getToAddress().getLine2() + ",";
                }
                destinationAddress += "\n"+ Cache.orderDetails.getToAddress().getCity();
                if (!TextUtils.isEmpty(Cache.orderDetails.getToAddress().getState())) {
                    destinationAddress += ", " + Cache.orderDetails.getToAddress().getState();
                }
                destinationAddress += ",\n" + Cache.orderDetails.getToAddress().getPostalCode();
            } else {
                destinationAddress = Cache.orderDetails.getToAddress().getCity();
            }
        }
        // An address stays an empty string when the cache holds no address for it.
        mDestinationAddressTv.setText(destinationAddress);
        mOriginAddressTv.setText(originAddress);

        // Unlike the status checks, these type comparisons are case-sensitive. A type outside
        // these four fetches nothing, so the count text and isEmpty keep their previous values.
        if (Cache.orderDetails.getListingModel().getListingType().equals("House") ||
                Cache.orderDetails.getListingModel().getListingType().equals("InterCity") ||
                Cache.orderDetails.getListingModel().getListingType().equals("IntraCity")) {
            getItemList();
        } else if (Cache.orderDetails.getListingModel().getListingType().equals("Vehicle")) {
            getVehicleList();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected fields, which is what the pending callbacks look for.
        ButterKnife.reset(this);
    }

    @Override
    public void onResume() {
        // Records one screen view on every resume, including a return from the edit or preview
        // screens.
        tracker.send(new HitBuilders.AppViewBuilder().build()); //Send a screen view.
        super.onResume();
    }

    /**
     * Fetches this single listing and rebuilds Cache.orderDetails from the first result, then
     * populates the views. The progress dialog is hidden on both success and failure. Failure is
     * only logged, and an answer that comes after the user left the screen is dropped.
     */
    public void getListingDetails() {
        Utils.showProgressDialog(getActivity(),false);
        Logger.i(TAG,"getListingDetails");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        // The request takes a list of ids, even though only this listing is asked for.
        List<String> ids = new ArrayList<>();
        ids.add(listingId);
        ListingRequest listingRequestBody = new ListingRequest();
        listingRequestBody.setIds(ids);
        elvalinApiInterface.getListingDetails(listingRequestBody, new Callback<ListingResponse>() {
            @Override
            public void success(ListingResponse listingResponse, Response response) {
                Utils.hideProgressDialog();
                // The bound views are null once the user has left the screen.
                if (mMoveDateTv == null) {
                    return;
                }
                if(listingResponse.getStatus().getCode() == 200) {
                    Logger.i(TAG, "success");
                    // Only the first listing in the response is used. Like the contact lookups
                    // below, it throws if the list is empty.
                    ListingModel responseListingModel = listingResponse.getListingWrapper().getListingModelList().get(0);
                    String contactId = responseListingModel.getListingChildren().getContact()
                            .getValues().get(0).getId();
                    String contactStatus = responseListingModel.getListingChildren().getContact()
                            .getValues().get(0).getStatus();
                    // Replaces the whole cached order, so anything the old object held is dropped
                    // before the fields below are set.
                    Cache.orderDetails = new OrderDetails(responseListingModel.getId(), contactId, "", false);
                    Cache.orderDetails.setListingModel(responseListingModel);
                    Cache.orderDetails.setContactDetails(responseListingModel
                            .getListingChildren().getContact().getValues()
                            .get(0));
                    Cache.orderDetails.setListingDetail(responseListingModel);
                    if (!responseListingModel.getListingChildren().getToaddress().getValues()
                            .isEmpty()) {
                        Cache.orderDetails.setToAddress(responseListingModel
                                .getListingChildren().getToaddress().getValues()
                                .get(0));
                    }

                    if (!responseListingModel.getListingChildren().getFromaddress()
                            .getValues().isEmpty()) {
                        Cache.orderDetails
                                .setFromAddress(responseListingModel
                                        .getListingChildren()
                                        .getFromaddress().getValues()
                                        .get(0));
                    }
                    // This is the notification path's only call to populateDetails. It runs only
                    // for a 200 status.
                    populateDetails();

                } else {
                    // A non-200 status shows the server's message as a long toast, or a generic
                    // message as a short toast when the server sends none. The item and vehicle
                    // fetches follow the same rule.
                    if(listingResponse.getStatus().getMessage() != null && !listingResponse.getStatus().getMessage().isEmpty()) {
                        Utils.showToast(getActivity(),listingResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                    } else {
                        Utils.showToast(getActivity(),getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.hideProgressDialog();
                Logger.i(TAG,"failure"+ error.getCause());
            }
        });
    }

    /**
     * Records the click, then opens the house or vehicle menu screen for this listing for a
     * result. Listing types other than these four only record the event.
     */
    @OnClick(R.id.edit_button)
    public void updateMovingDetails() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_edit_clicked))
                .build());
        if (Cache.orderDetails.getListingModel().getListingType().equals("House") ||
                Cache.orderDetails.getListingModel().getListingType().equals("InterCity") ||
                Cache.orderDetails.getListingModel().getListingType().equals("IntraCity")) {
            Intent intent = new Intent(getActivity(), MenuActivity.class);
            intent.putExtra("listing_status", false);
            intent.putExtra("listing_ID", listingId);
            intent.putExtra("pending", false);
            // FLAG_ACTIVITY_SINGLE_TOP reuses the menu activity if it is already on top of its
            // task instead of stacking a new copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            // The request code comes from MoveHomeVehicleFragment, and onActivityResult checks for
            // the same value.
            startActivityForResult(intent, MoveHomeVehicleFragment.RES_LISTING_UPDATE);
        } else if (Cache.orderDetails.getListingModel().getListingType().equals("Vehicle")) {
            Intent intent = new Intent(getActivity(), VehicleMenuActivity.class);
            intent.putExtra("listing_status", false);
            intent.putExtra("listing_ID", listingId);
            intent.putExtra("pending", false);
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivityForResult(intent, MoveHomeVehicleFragment.RES_LISTING_UPDATE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.i(TAG, "got result");

        // Only an OK listing-update result refreshes the views, and it reads the cache as it
        // stands with no server fetch. Results for the preview request 636 are just logged.
        if (requestCode == MoveHomeVehicleFragment.RES_LISTING_UPDATE && resultCode == Activity.RESULT_OK) {
            Logger.i(TAG, "Positive Result");
            populateDetails();

        } else {
            Logger.i(TAG, "Negative Result");
        }
    }

    /**
     * Fetches the items of this listing and shows how many have a non-zero quantity. Those items
     * are stored for previewItems.
     */
    private void getItemList() {
        Utils.showProgressDialog(getActivity(), false);
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient
                .getApiClient();
        elvalinApiInterface.getItems(listingId,
                new Callback<NodeResponse<ItemDetail>>() {
                    @Override
                    public void success(NodeResponse<ItemDetail> listWrapperNodeResponse, Response response) {
                        Utils.hideProgressDialog();
                        // The bound views are null once the user has left the screen.
                        if (mMoveItemsTv == null) {
                            return;
                        }
                        List<ItemDetail> itemDetailArrayList;
                        if(listWrapperNodeResponse.getStatus().getCode() == 200) {
                            itemDetailArrayList = listWrapperNodeResponse.getNodes();
                            // Removes zero-quantity entries in place. Stepping i back after each
                            // removal keeps the next entry from being skipped. For quantities
                            // "0","0","2": at i=0 the first is removed and i goes to -1 then 0,
                            // the second "0" is removed the same way, and "2" stays. The match is
                            // against the exact string "0".
                            for(int i = 0 ; i < itemDetailArrayList.size() ; i++){
                                if(itemDetailArrayList.get(i).getQuantity().equals("0")) {
                                    itemDetailArrayList.remove(i);
                                    i--;
                                }
                            }

                            // With no items left, isEmpty turns true but itemList keeps any
                            // earlier contents. Those contents are still used by the fallback in
                            // previewItems.
                            if (itemDetailArrayList.isEmpty()) {
                                mMoveItemsTv.setText("No items Added");
                                isEmpty = true;
                            } else {
                                // For example, three remaining items give "3 Items Added".
                                mMoveItemsTv.setText(Integer
                                        .toString(itemDetailArrayList.size()) + " Items Added");
                                itemList = (ArrayList<ItemDetail>) itemDetailArrayList;
                                isEmpty = false;
                            }
                        } else {
                            if(listWrapperNodeResponse.getStatus().getMessage() != null && !listWrapperNodeResponse.getStatus().getMessage().isEmpty()) {
                                Utils.showToast(getActivity(),listWrapperNodeResponse.getStatus().getMessage(),Toast.LENGTH_LONG);
                            } else {
                                Utils.showToast(getActivity(),getString(R.string.common_error_message),Toast.LENGTH_SHORT);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Utils.hideProgressDialog();
                        // The error toast is skipped when the view has already been destroyed.
                        if (mMoveItemsTv != null) {
                            Utils.showToast(getActivity(),getString(R.string.common_error_message),Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Works like getItemList but for vehicles. No entries are filtered out, and the text reads,
     * for example, "2 Vehicle Added".
     */
    private void getVehicleList() {
        Logger.i(TAG,"getVehicleList");
        Utils.showProgressDialog(getActivity(), false);
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient
                .getApiClient();
        elvalinApiInterface.getVehicles(listingId,
                new Callback<NodeResponse<VehicleDetail>>() {
                    @Override
                    public void success(
                            NodeResponse<VehicleDetail> listWrapperNodeResponse, Response response) {
                        Utils.hideProgressDialog();
                        // The bound views are null once the user has left the screen.
                        if (mMoveItemsTv == null) {
                            return;
                        }
                        if(listWrapperNodeResponse.getStatus().getCode() == 200) {
                            ArrayList<VehicleDetail> vehicleDetailArrayList;

                            // The cast requires the returned node list to be an ArrayList.
                            vehicleDetailArrayList = (ArrayList<VehicleDetail>) listWrapperNodeResponse
                                    .getNodes();
                            if (!vehicleDetailArrayList.isEmpty()) {
                                mMoveItemsTv.setText(Integer
                                        .toString(vehicleDetailArrayList.size()) + " Vehicle Added");
                                vehicleList = vehicleDetailArrayList;
                                isEmpty = false;
                            } else {
                                mMoveItemsTv.setText("No Vehicle Added");
                                isEmpty = true;
                            }
                        } else {
                            if(listWrapperNodeResponse.getStatus().getMessage() != null && !listWrapperNodeResponse.getStatus().getMessage().isEmpty()) {
                                Utils.showToast(getActivity(),listWrapperNodeResponse.getStatus().getMessage(),Toast.LENGTH_LONG);
                            } else {
                                Utils.showToast(getActivity(),getString(R.string.common_error_message),Toast.LENGTH_SHORT);
                            }
                        }
                    }

                    @Override
                    public void failure(RetrofitError error) {
                        Utils.hideProgressDialog();
                        if (mMoveItemsTv != null) {
                            Utils.showToast(getActivity(),getString(R.string.common_error_message),Toast.LENGTH_SHORT);
                        }
                    }
                });
    }

    /**
     * Works only while the view exists, because mEditButton is null before onCreateView and after
     * onDestroyView.
     */
    public void removeEditButton() {
        mEditButton.setVisibility(View.GONE);
    }

    /**
     * Records the click, then opens PublishActivity in preview mode with the stored list sent as
     * JSON, with request code 636. Nothing opens while isEmpty is true.
     */
    @OnClick(R.id.item_container)
    public void previewItems() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_item_preview))
                .build());
        if (isEmpty) {
            return;
        } else {
            Intent intent = new Intent(getActivity(), PublishActivity.class);
            intent.putExtra("listing_ID", listingId);
            ItemListContainer itemListContainer = new ItemListContainer();
            // A NullPointerException while reading the listing type goes to the fallback below.
            // The fallback skips the type and sends items if it has any, else vehicles if it has
            // any, else opens nothing.
            try{
                if (Cache.orderDetails.getListingModel().getListingType().equals("House") ||
                        Cache.orderDetails.getListingModel().getListingType().equals("InterCity") ||
                        Cache.orderDetails.getListingModel().getListingType().equals("IntraCity")) {
                    intent.putExtra(VehicleMenuActivity.KEY_IS_VEHICLE,false);
                    itemListContainer.setItemList(itemList);
                } else if (Cache.orderDetails.getListingModel().getListingType().equals("Vehicle")) {
                    intent.putExtra(VehicleMenuActivity.KEY_IS_VEHICLE,true);
                    itemListContainer.setVehicleList(vehicleList);
                }
                // The container holds only the list for the matched type. The KEY_IS_VEHICLE extra
                // tells the preview screen which list to read.
                Gson gson = new Gson();
                String sendData = gson.toJson(itemListContainer);
                intent.putExtra("is_preview", true);
                intent.putExtra("item_list", sendData);
                startActivityForResult(intent, 636);
            } catch (NullPointerException e) {
                Logger.e(TAG,"exception",e);
                if(!itemList.isEmpty()) {
                    intent.putExtra(VehicleMenuActivity.KEY_IS_VEHICLE,false);
                    itemListContainer.setItemList(itemList);
                    Gson gson = new Gson();
                    String sendData = gson.toJson(itemListContainer);
                    intent.putExtra("is_preview",true);
                    intent.putExtra("item_list",sendData);
                    startActivityForResult(intent, 636);
                } else if(!vehicleList.isEmpty()) {
                    intent.putExtra(VehicleMenuActivity.KEY_IS_VEHICLE,true);
                    itemListContainer.setVehicleList(vehicleList);
                    Gson gson = new Gson();
                    String sendData = gson.toJson(itemListContainer);
                    intent.putExtra("is_preview",true);
                    intent.putExtra("item_list",sendData);
                    startActivityForResult(intent, 636);
                }
            }
        }
    }
}
