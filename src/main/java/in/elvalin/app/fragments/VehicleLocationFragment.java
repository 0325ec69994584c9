/*
 * Lets the user pick the origin or destination city of a listing from a searchable list, then
 * saves it. Names come from the in-memory Cache, else from the local location table read in the
 * background, else from the paged location API. setUpSearchView binds PlacesAdapter and wires the
 * search box to its filter. Accepting needs a selected city, queues a create or update of the
 * address through ApiCallService and, when the other end is already set, stores the driving
 * distance before closing the host DetailsActivity. Order state is shared through
 * Cache.orderDetails and DetailsActivity.updated.
 */
package in.elvalin.app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.gc.materialdesign.widgets.SnackBar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinEditText;
import in.elvalin.app.Widgets.ElvaLinTextView;
import in.elvalin.app.activities.DetailsActivity;
import in.elvalin.app.database.LocationDetailsTable;
import in.elvalin.app.models.AddressDetail;
import in.elvalin.app.models.ApiCallRequest;
import in.elvalin.app.models.ApiCallWrapper;
import in.elvalin.app.models.DistanceResponse;
import in.elvalin.app.models.ListingDetail;
import in.elvalin.app.models.LocationDetails;
import in.elvalin.app.models.ObjectListResponse;
import in.elvalin.app.services.ApiCallService;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.DatabaseOperations;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.ElvalinApiInterface;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VehicleLocationFragment extends Fragment {
    private static final String TAG = VehicleLocationFragment.class.getName();
    private static final String ARG_SOURCE = "source";
    /**
     * Analytics tracker, set in onCreateView, so onResume and the accept action rely on the view
     * having been created first.
     */
    private Tracker tracker;
    @InjectView(R.id.label_city)
    ElvaLinTextView mLabelCity;
    @InjectView(R.id.city_search)
    ElvaLinEditText mCitySearch;
    @InjectView(R.id.location_list)
    ListView mLocationList;
    @InjectView(R.id.origin_progress)
    View mOriginProgress;
    @InjectView(R.id.destination_progress)
    View mDestinationProgress;
    @InjectView(R.id.move_date_progress)
    View mMoveDateProgress;
    @InjectView(R.id.add_items_progress)
    View mAddItemsProgress;
    @InjectView(R.id.add_contacts_progress)
    View mAddContactsProgress;
    /**
     * Holds the last intent sent to ApiCallService; each save or listing update overwrites it.
     */
    Intent mServiceIntent;
    /**
     * Full location records, filled from Cache or page by page from the API; it stays empty when
     * the names come from the database.
     */
    ArrayList<LocationDetails> locationList = new ArrayList<>();
    /**
     * Every display name, built as 'Name, State' from locationList or taken from the database
     * task; filter always searches this list.
     */
    ArrayList<String> locationNameList = new ArrayList<>();
    /**
     * The list the adapter is built on; filter clears and refills it in place, so it must stay the
     * same object the adapter holds.
     */
    ArrayList<String> displayLocationNameList = new ArrayList<>();
    /**
     * Number of the last page requested; it is incremented before each request, so the first
     * request asks for page 1.
     */
    int pageCount = 0;
    Gson gson = new Gson();
    private String source;
    private OnTitleChangeListener mListener;
    private PlacesAdapter mAdapter;
    /**
     * Adapter row shown checked, or -1 for none; every edit of the search box resets it to -1.
     */
    private int selectedPosition = -1;
    /**
     * True when editing the origin ('current_address'), false for the destination; it picks the
     * label, the highlighted step, the address calls and the code passed on close.
     */
    private boolean isCurrent = false;
    /**
     * Set only by a row click or by auto-fill; validateLocation refuses to save while it is empty,
     * even if text was typed.
     */
    private String selectedLocationAddress = "";

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param source Parameter 1.
     * @return A new instance of fragment VehicleLocationFragment.
     */
    public static VehicleLocationFragment newInstance(String source) {
        // The source is kept in the arguments so onCreate can read it back, including when the
        // system recreates the fragment.
        VehicleLocationFragment fragment = new VehicleLocationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    public VehicleLocationFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            source = getArguments().getString(ARG_SOURCE);
            // mListener is already set here because onAttach runs before onCreate; any other
            // source value leaves the title unchanged and isCurrent false.
            if (source.equals("current_address")) {
                Logger.i(TAG, getString(R.string.title_current_Address));
                mListener.changeTitle(getString(R.string.title_current_Address));
                isCurrent = true;
            } else if (source.equals("destination_address")) {
                Logger.i(TAG, getString(R.string.title_destination_Address));
                mListener.changeTitle(getString(R.string.title_destination_Address));
                isCurrent = false;
            }
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View layout = inflater.inflate(R.layout.fragment_vehicle_location, container, false);
        // Views must be injected before the label and populateLocationList touch them.
        ButterKnife.inject(this, layout);
        tracker = ((ElvalinApp) getActivity().getApplication()).getTracker(
                TrackerName.APP_TRACKER);
        // The screen name set here is what the hit sent in onResume reports.
        tracker.setScreenName(getString(R.string.screen_vehicle_location));
        if (isCurrent) {
            mLabelCity.setText(getString(R.string.text_origin_city));
        } else {
            mLabelCity.setText(getString(R.string.text_destination_city));
        }
        // Population may finish later on a background task or a network callback, which checks
        // isAdded before touching views.
        populateLocationList();


        return layout;
    }


    @Override
    public void onResume() {
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast makes a host that lacks OnTitleChangeListener fail when it attaches instead
            // of at the first title change.
            mListener = (OnTitleChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so the detached host is not held; onCreate is the only reader.
        mListener = null;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulls the injected views; the asynchronous callbacks check isAdded before using them.
        ButterKnife.reset(this);
    }

    /**
     * Uses the cheapest source that has data: the in-memory cache, then the database, then the
     * network.
     */
    private void populateLocationList() {
        if (Cache.locationDetailsList.isEmpty()) {
            if (DatabaseOperations.isLocationListEmpty()) {
                // Only an empty database leads to the network fetch; without a connection an error
                // is shown and no list is bound.
                if (Utils.checkNetworkConnection(getActivity())) {
                    Utils.showProgressDialog(getActivity(), true);
                    getLocationList();
                } else {
                    Utils.showErrorSnackBar(getString(R.string.no_network_connection), getActivity());
                }
            } else {
                // The database path yields names only, so locationList stays empty and
                // setUpSearchView(ArrayList) takes the names directly.
                new AsyncTask<Void, Void, ArrayList<String>>() {
                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        Utils.showProgressDialog(getActivity(), false);
                    }

                    @Override
                    protected ArrayList<String> doInBackground(Void... params) {
                        // Runs off the main thread; these locals shadow the fields of the same
                        // names, so the fields are untouched until onPostExecute.
                        List<LocationDetailsTable> locationList = LocationDetailsTable.listAll(LocationDetailsTable.class);
                        ArrayList<String> locationNameList = new ArrayList<>();
                        for (LocationDetailsTable locationDetailsTable : locationList) {
                            // Same title rule as setUpSearchView(), so names read alike whichever
                            // source supplied them.
                            String title = "";
                            if (!TextUtils.isEmpty(locationDetailsTable.getName()))
                                title = locationDetailsTable.getName();
                            if (!TextUtils.isEmpty(locationDetailsTable.getState()))
                                title = title + ", " + locationDetailsTable.getState();

                            if (!title.isEmpty())
                                locationNameList.add(title);
                        }
                        return locationNameList;
                    }

                    @Override
                    protected void onPostExecute(ArrayList<String> locationNameList) {
                        super.onPostExecute(locationNameList);
                        Utils.hideProgressDialog();
                        // The screen may be gone by now; its views are then already reset.
                        if (isAdded())
                            setUpSearchView(locationNameList);
                    }
                }.execute();
            }
        } else {
            // Copies the cached records into this fragment's own list, so later changes to
            // locationList leave Cache as it is.
            locationList.clear();
            locationList.addAll(Cache.locationDetailsList);
            setUpSearchView();
        }
    }

    /**
     * Fetches locations 200 per page, calling itself from the success callback until the count
     * collected reaches the server's total record count. The count is checked before a page is
     * added, so the loop ends on the response after the last data page. With 450 records, pages 1
     * to 3 add 200, 200 and 50; page 4's answer finds 450 not below 450 and ends the loop without
     * adding its objects.
     */
    public void getLocationList() {

        Logger.i(TAG, "getLocationList");
        pageCount = pageCount + 1;
        final ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        HashMap<String, String> params = new HashMap<>();
        params.put("psize", "200");
        params.put("pnum", "" + pageCount);

        elvalinApiInterface.getLocationList(params, new Callback<ObjectListResponse<LocationDetails>>() {
            @Override
            public void success(ObjectListResponse<LocationDetails> locationDetailsObjectListResponse, Response response) {
                Log.i("TestActivity", "success");
                if (locationList.size() < locationDetailsObjectListResponse.getPaginginfo().getTotalrecords()) {
                    locationList.addAll(locationDetailsObjectListResponse.getObjects());
                    DatabaseOperations.insertLocations(locationDetailsObjectListResponse.getObjects());
                    getLocationList();
                } else {
                    Utils.hideProgressDialog();
                    // The cache is filled only after the last page arrives, and it is appended to
                    // rather than replaced. After a failure it stays empty and the pages stored so
                    // far are dropped from the database, so the next visit fetches the whole list.
                    // When the screen is left before the last page, the pages are still fetched
                    // and stored; only the list is not set up.
                    Cache.locationDetailsList.addAll(locationList);
                    if (isAdded())
                        setUpSearchView();
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Log.i("TestActivity", "failure " + error.getCause());
                // No list is bound on failure, so the search list stays empty on this screen.
                Utils.hideProgressDialog();
                LocationDetailsTable.deleteAll(LocationDetailsTable.class);
            }
        });
    }

    /**
     * Builds the display names from locationList, binds a new PlacesAdapter over
     * displayLocationNameList and attaches the search watcher, then auto-fills from the cached
     * order.
     */
    private void setUpSearchView() {
        Logger.i(TAG, "setUpSearchView");
        locationNameList.clear();
        for (LocationDetails locationDetails : locationList) {
            // Name 'Pune' and state 'Maharashtra' give 'Pune, Maharashtra'; an empty name with
            // state 'Goa' gives ', Goa'; a record with neither is skipped.
            String title = "";
            if (!TextUtils.isEmpty(locationDetails.getName()))
                title = locationDetails.getName();
            if (!TextUtils.isEmpty(locationDetails.getState()))
                title = title + ", " + locationDetails.getState();

            if (!title.isEmpty())
                locationNameList.add(title);
        }

        // The adapter gets displayLocationNameList, not locationNameList, so filtering can shrink
        // what is shown while the full list stays intact for the next query.
        displayLocationNameList.clear();
        displayLocationNameList.addAll(locationNameList);
        mAdapter = new PlacesAdapter(getActivity(), R.layout.layout_places_row, R.id.title, displayLocationNameList);
        mLocationList.setAdapter(mAdapter);
        mLocationList.setOnItemClickListener(onItemClickListener);
        // Any edit, including the setText calls from a row click or auto-fill, runs this watcher:
        // the check mark is cleared and the list is filtered on the whole current text,
        // lowercased.
        mCitySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Logger.i(TAG, "String is = " + charSequence);
                // reset listview
                selectedPosition = -1;
                // perform search
                String queryText = mCitySearch.getText().toString().toLowerCase(Locale.getDefault());
                Logger.i(TAG, "QueryText is = " + queryText);
                mAdapter.filter(queryText);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Must come after the adapter is created, because autoFillDetails calls
        // mAdapter.notifyDataSetChanged.
        autoFillDetails(isCurrent);

    }

    /**
     * Variant for names read from the database: the given list becomes locationNameList itself,
     * since there are no records to build names from.
     */
    private void setUpSearchView(ArrayList<String> locationNameList) {
        Logger.i(TAG, "setUpSearchView");
        // From here on, filter searches the list created by the background task.
        this.locationNameList = locationNameList;

        displayLocationNameList.clear();
        displayLocationNameList.addAll(this.locationNameList);
        mAdapter = new PlacesAdapter(getActivity(), R.layout.layout_places_row, R.id.title, displayLocationNameList);
        mLocationList.setAdapter(mAdapter);
        mLocationList.setOnItemClickListener(onItemClickListener);
        mCitySearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Logger.i(TAG, "String is = " + charSequence);
                // reset listview
                selectedPosition = -1;
                // perform search
                String queryText = mCitySearch.getText().toString().toLowerCase(Locale.getDefault());
                Logger.i(TAG, "QueryText is = " + queryText);
                mAdapter.filter(queryText);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        autoFillDetails(isCurrent);

    }

    /**
     * A click stores the row's name and writes it into the search box. That setText runs the
     * watcher, which filters the list to names containing the chosen one and resets
     * selectedPosition. Setting 0 afterwards checks the first row of the filtered list, which
     * holds the chosen name among its matches.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Logger.i(TAG, "position Clicked = " + position);
            selectedPosition = position;
            // The name is read before setText because the watcher's filter refills
            // displayLocationNameList, after which the position would point at another entry.
            selectedLocationAddress = displayLocationNameList.get(selectedPosition);
            mCitySearch.setText(selectedLocationAddress);
            selectedPosition = 0;
            mAdapter.notifyDataSetChanged();
        }
    };


    /**
     * Refreshes the step bar. When this end of the move was already saved, it puts its 'city,
     * state' back in the search box and marks it selected, so accepting without a new pick keeps
     * it; a null state leaves just the city.
     */
    private void autoFillDetails(boolean isCurrent) {
        setupProgress(isCurrent);
        String address = "";
        if (isCurrent) {
            if (Cache.orderDetails.getListingModel().isOriginDetailsComplete()) {
                address = Cache.orderDetails.getFromAddress().getCity();
                if (Cache.orderDetails.getFromAddress().getState() != null)
                    address = address + ", " + Cache.orderDetails.getFromAddress().getState();
                mCitySearch.setText(address);
            }
        } else {
            if (Cache.orderDetails.getListingModel().isDestinationDetailsComplete()) {
                address = Cache.orderDetails.getToAddress().getCity();
                if (Cache.orderDetails.getToAddress().getState() != null)
                    address = address + ", " + Cache.orderDetails.getToAddress().getState();
                mCitySearch.setText(address);
            }
        }

        // Setting selectedLocationAddress lets validateLocation accept the restored value; the
        // check on row 0 follows the filter that setText ran.
        if (!address.isEmpty()) {
            //autoFill List
            selectedLocationAddress = address;
            mCitySearch.setText(selectedLocationAddress);
            selectedPosition = 0;
            mAdapter.notifyDataSetChanged();
        }

    }

    /*
   * adding options menu to action bar
   * */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Adds the accept action to the action bar; it is handled as R.id.action_accept below.
        getActivity().getMenuInflater().inflate(R.menu.accept_button_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            // Back closes the host with no city and -1, unlike the 0 or 1 that closeActivity
            // passes.
            case android.R.id.home:
                ((DetailsActivity) getActivity()).closeActivity(null, -1);
                break;
            case R.id.action_accept:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.button_category))
                        .setAction(getString(R.string.button_action))
                        .setLabel(getString(R.string.event_label_accept_location_clicked))
                        .build());
                // The keyboard is hidden before validation, whose snackbar or close follows.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCitySearch.getWindowToken(), 0);
                if (Utils.checkNetworkConnection(getActivity())) {
                    validateLocation();
                } else {
                    Utils.showErrorSnackBar(getString(R.string.no_network_connection), getActivity());
                }
                break;

            default:
                return super.onOptionsItemSelected(item);
        }

        return true;
    }

    private void validateLocation() {

        // Checks the selection, not the box text, so a typed city that was never picked from the
        // list or auto-filled is rejected.
        if (selectedLocationAddress.isEmpty()) {
            SnackBar snackbar = new SnackBar(getActivity(), isCurrent ? getString(R.string.no_origin_city_text) : getString(R.string.no_destination_city_text), getString(R.string.ok_text), new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                }
            });
            snackbar.setDismissTimer(3000);
            snackbar.setColorButton(getResources().getColor(R.color.app_secondary_color));
            snackbar.show();
        } else {
            // City and state come from the box text, which may differ from the selection if edited
            // since. 'Pune, Maharashtra' gives city 'Pune' and state 'Maharashtra'; 'Pune' gives
            // state ''; with more than one ', ' only the first two parts are used.
            String cityText = mCitySearch.getText().toString().trim();
            String city = "";
            String state = "";
            if (cityText != null) {
                if (cityText.contains(", ")) {
                    String[] address = cityText.split(", ");
                    city = address[0];
                    state = address[1];
                } else {
                    city = cityText;
                }
            }

            // For a new listing, create or update depends on the listing's own address values; for
            // an existing listing it depends on the cached address object.
            if (Cache.orderDetails.isNewListing()) {
                if (isCurrent) {
                    if (Utils.checkNetworkConnection(getActivity())) {
                        if (Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().isEmpty()) {
                            createNewFromAddress(city, state, null);
                        } else {
                            updateFromAddress(city, state, null);
                        }
                    } else {
                        Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                    }
                } else {
                    if (Utils.checkNetworkConnection(getActivity())) {
                        if (Cache.orderDetails.getListingModel().getListingChildren().getToaddress().getValues().isEmpty()) {
                            createNewToAddress(city, state, null);
                        } else {
                            updateToAddress(city, state, null);
                        }
                    } else {
                        Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                    }
                }

            } else {
                if (isCurrent) {
                    if (Cache.orderDetails.getFromAddress() != null) {
                        if (Utils.checkNetworkConnection(getActivity())) {
                            updateFromAddress(city, state, null);
                        } else {
                            Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                        }
                    } else {
                        if (Utils.checkNetworkConnection(getActivity())) {
                            createNewFromAddress(city, state, null);
                        } else {
                            Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                        }
                    }
                } else {
                    if (Cache.orderDetails.getToAddress() != null) {
                        if (Utils.checkNetworkConnection(getActivity())) {
                            updateToAddress(city, state, null);
                        } else {
                            Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                        }
                    } else {
                        if (Utils.checkNetworkConnection(getActivity())) {
                            createNewToAddress(city, state, null);
                        } else {
                            Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                        }
                    }
                }
            }

            // Runs after the save is queued, so a create has already marked this end complete; the
            // distance needs the other end's city, taken from the first address value in the
            // listing children.
            if (isCurrent) {
                if (Cache.orderDetails.getListingModel().isDestinationDetailsComplete()) {
                    Logger.i(TAG, "current and destination details complete");
                    getDistance(city, Cache.orderDetails.getListingModel().getListingChildren().getToaddress().getValues().get(0).getCity());
                } else {
                    Logger.i(TAG, "current and destination details not complete");
                    closeActivity(city);
                }
            } else {
                if (Cache.orderDetails.getListingModel().isOriginDetailsComplete()) {
                    Logger.i(TAG, "Not current and origin details complete");
                    getDistance(Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().get(0).getCity(), city);
                } else {
                    Logger.i(TAG, "Not current and origin details not complete");
                    closeActivity(city);
                }
            }
        }
    }

    /**
     * Queues creation of the origin address for the listing: the request is wrapped, serialized
     * with Gson and carried to ApiCallService as the intent's data URI. The origin is marked
     * complete at once, before the service has run, and DetailsActivity.updated is raised.
     */
    private void createNewFromAddress(String city, String state, String propertyType) {
        Logger.i(TAG, "createNewFromAddress");
        if (isAdded()) {
            ApiCallRequest apiCallRequest = new ApiCallRequest();
            apiCallRequest.setListingID(Cache.orderDetails.getListingID());
            apiCallRequest.setAddressDetail(new AddressDetail("Address", city, state, propertyType));
            ApiCallWrapper apiCallWrapper = new ApiCallWrapper(0, apiCallRequest);
            String sendData = gson.toJson(apiCallWrapper);
            mServiceIntent = new Intent(getActivity(), ApiCallService.class);
            mServiceIntent.setData(Uri.parse(sendData));
            getActivity().startService(mServiceIntent);
            Cache.orderDetails.getListingModel().setOriginDetailsComplete(true);
            DetailsActivity.updated = true;
        }

    }

    /**
     * Edits the cached origin AddressDetail in place, so Cache.orderDetails shows the new city and
     * state at once, then sends it with its id to the service. Property type is set from the
     * argument, which every caller here passes as null.
     */
    private void updateFromAddress(String city, String state, String propertyType) {
        Logger.i(TAG, "updateFromAddress");
        if (isAdded()) {
            AddressDetail addressDetail = Cache.orderDetails.getFromAddress();
            addressDetail.setCity(city);
            addressDetail.setState(state);
            addressDetail.setPropertyType(propertyType);
            ApiCallRequest apiCallRequest = new ApiCallRequest();
            apiCallRequest.setAddressID(addressDetail.getId());
            apiCallRequest.setAddressDetail(addressDetail);
            ApiCallWrapper apiCallWrapper = new ApiCallWrapper(1, apiCallRequest);
            String sendData = gson.toJson(apiCallWrapper);
            mServiceIntent = new Intent(getActivity(), ApiCallService.class);
            mServiceIntent.setData(Uri.parse(sendData));
            getActivity().startService(mServiceIntent);
            DetailsActivity.updated = true;
        }

    }

    /**
     * Destination counterpart of createNewFromAddress: it queues the same kind of request with its
     * own wrapper code and marks the destination complete immediately.
     */
    private void createNewToAddress(String city, String state, String propertyType) {
        Logger.i(TAG, "createNewToAddress");
        if (isAdded()) {
            ApiCallRequest apiCallRequest = new ApiCallRequest();
            apiCallRequest.setListingID(Cache.orderDetails.getListingID());
            apiCallRequest.setAddressDetail(new AddressDetail("Address", city, state, propertyType));
            ApiCallWrapper apiCallWrapper = new ApiCallWrapper(4, apiCallRequest);
            String sendData = gson.toJson(apiCallWrapper);
            mServiceIntent = new Intent(getActivity(), ApiCallService.class);
            mServiceIntent.setData(Uri.parse(sendData));
            getActivity().startService(mServiceIntent);
            Cache.orderDetails.getListingModel().setDestinationDetailsComplete(true);
            DetailsActivity.updated = true;
        }

    }

    /**
     * Destination counterpart of updateFromAddress: it edits the cached destination address in
     * place and sends it with its id.
     */
    private void updateToAddress(String city, String state, String propertyType) {
        Logger.i(TAG, "updateToAddress");
        if (isAdded()) {
            AddressDetail addressDetail = Cache.orderDetails.getToAddress();
            addressDetail.setCity(city);
            addressDetail.setState(state);
            addressDetail.setPropertyType(propertyType);
            ApiCallRequest apiCallRequest = new ApiCallRequest();
            apiCallRequest.setAddressID(addressDetail.getId());
            apiCallRequest.setAddressDetail(addressDetail);
            ApiCallWrapper apiCallWrapper = new ApiCallWrapper(3, apiCallRequest);
            String sendData = gson.toJson(apiCallWrapper);
            mServiceIntent = new Intent(getActivity(), ApiCallService.class);
            mServiceIntent.setData(Uri.parse(sendData));
            getActivity().startService(mServiceIntent);
            DetailsActivity.updated = true;
        }
    }

    /**
     * Implemented by the host so the fragment can set the screen title; onCreate calls it once,
     * with the origin or destination title.
     */
    public interface OnTitleChangeListener {
        void changeTitle(String title);
    }

    /**
     * Colours the five step views: a completed step gets the secondary colour, any other step the
     * background colour.
     */
    private void setupProgress(boolean isCurrent) {
        if (Cache.orderDetails.getListingModel().isOriginDetailsComplete())
            mOriginProgress.setBackgroundResource(R.color.app_secondary_color);
        else
            mOriginProgress.setBackgroundResource(R.color.app_background);

        if (Cache.orderDetails.getListingModel().isDestinationDetailsComplete())
            mDestinationProgress.setBackgroundResource(R.color.app_secondary_color);
        else
            mDestinationProgress.setBackgroundResource(R.color.app_background);

        if (Cache.orderDetails.getListingModel().isMoveDateComplete())
            mMoveDateProgress.setBackgroundResource(R.color.app_secondary_color);
        else
            mMoveDateProgress.setBackgroundResource(R.color.app_background);

        if (Cache.orderDetails.isAddItemsComplete())
            mAddItemsProgress.setBackgroundResource(R.color.app_secondary_color);
        else
            mAddItemsProgress.setBackgroundResource(R.color.app_background);

        if (Cache.orderDetails.isAddContactComplete())
            mAddContactsProgress.setBackgroundResource(R.color.app_secondary_color);
        else
            mAddContactsProgress.setBackgroundResource(R.color.app_background);


        // The step being edited is then coloured as done whatever its state, so the origin bar is
        // lit while the origin is being chosen.
        if (isCurrent)
            mOriginProgress.setBackgroundResource(R.color.app_secondary_color);
        else
            mDestinationProgress.setBackgroundResource(R.color.app_secondary_color);

    }


    /**
     * Asks the distance service for the driving distance between two city names and, when the
     * first element of the first row reports OK, stores it on the listing. Every callback outcome,
     * success or failure, ends by closing the host with this screen's city, provided the fragment
     * is still added.
     */
    public void getDistance(final String origin, final String destination) {
        Utils.showProgressDialog(getActivity(), false);
        Logger.i(TAG, "getDistance from " + origin + " to " + destination);
        final ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getCustomApiClient(ElvalinApiClient.MAPS_BASE_URL);
        Map<String, String> params = new HashMap<>();
        params.put("origins", origin);
        params.put("destinations", destination);
        params.put("mode", "driving");
        params.put("language", "en-En");
        params.put("key", "YOUR_MAPS_API_KEY");

        elvalinApiInterface.getDistance(params, new Callback<DistanceResponse>() {
            @Override
            public void success(DistanceResponse distanceResponse, Response response) {
                Utils.hideProgressDialog();
                // The answer can arrive after the screen is gone: then there is nothing to close.
                if (!isAdded())
                    return;
                // Each level of the response is checked before indexing into it, so a response
                // with empty rows or elements falls through to a plain close instead of an index
                // error.
                if (distanceResponse.getStatus().equalsIgnoreCase("OK")) {//Response received
                    if (!distanceResponse.getRows().isEmpty()) {//rows are present in response
                        if (!distanceResponse.getRows().get(0).getElements().isEmpty()) {//Elements Present
                            // Only an element status of OK carries a distance. Any other status,
                            // such as ZERO_RESULTS or NOT_FOUND, skips the listing update and, like
                            // every other non-success outcome below, closes with the chosen city.
                            if (distanceResponse.getRows().get(0).getElements().get(0).getStatus().equalsIgnoreCase("OK")) {
                                Logger.i(TAG, distanceResponse.getRows().get(0).getElements().get(0).getDistance().getText());
                                Logger.i(TAG, distanceResponse.getRows().get(0).getElements().get(0).getDuration().getText());

                                // updateListing queues its own service call, so it is skipped
                                // without a connection, but the host is still closed below.
                                if (Utils.checkNetworkConnection(getActivity())) {
                                    if (origin.equalsIgnoreCase(destination)) {
                                        // The element's distance value is passed on as metres and
                                        // converted by updateListing.
                                        updateListing((distanceResponse.getRows().get(0).getElements().get(0).getDistance().getValue()));
                                    } else {
                                        updateListing((distanceResponse.getRows().get(0).getElements().get(0).getDistance().getValue()));
                                    }

                                } else {
                                    Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                                }

                                if (isCurrent)
                                    closeActivity(origin);
                                else
                                    closeActivity(destination);

                            } else {
                                if (isCurrent)
                                    closeActivity(origin);
                                else
                                    closeActivity(destination);
                            }
                        } else {
                            if (isCurrent) {
                                closeActivity(origin);
                            } else {
                                closeActivity(destination);
                            }
                        }
                    } else {
                        if (isCurrent)
                            closeActivity(origin);
                        else
                            closeActivity(destination);
                    }
                } else {
                    if (isCurrent)
                        closeActivity(origin);
                    else
                        closeActivity(destination);
                }

            }

            @Override
            public void failure(RetrofitError error) {
                Utils.hideProgressDialog();
                if (!isAdded())
                    return;
                if (isCurrent)
                    closeActivity(origin);
                else
                    closeActivity(destination);
            }
        });
    }

    /**
     * Passes the chosen city back to DetailsActivity, with 0 for the origin screen and 1 for the
     * destination; the host must be a DetailsActivity.
     */
    public void closeActivity(String city) {
        if (isCurrent)
            ((DetailsActivity) getActivity()).closeActivity(city, 0);
        else
            ((DetailsActivity) getActivity()).closeActivity(city, 1);
    }

    /**
     * Marks the listing as 'Vehicle', stores the distance converted to kilometres as text and
     * queues the listing update through ApiCallService. For example, 12500 metres becomes 12.5f
     * and is stored as '12.5'.
     */
    private void updateListing(int distance) {
        if (isAdded()) {
            ListingDetail listingDetail = Cache.orderDetails.getListingDetail();
            listingDetail.setListingType("Vehicle");
            Logger.i(TAG, "distance in meters = " + distance);
            float distanceInKM = distance / 1000.0f;
            Logger.i(TAG, "distance in KM = " + distanceInKM);
            listingDetail.setDistance(Float.toString(distanceInKM));
            ApiCallRequest apiCallRequest = new ApiCallRequest();
            apiCallRequest.setListingID(Cache.orderDetails.getListingID());
            // Sends the same cached ListingDetail that was just edited, so the cache and the
            // request agree.
            apiCallRequest.setListingDetail(Cache.orderDetails.getListingDetail());
            ApiCallWrapper apiCallWrapper = new ApiCallWrapper(2, apiCallRequest);
            String sendData = gson.toJson(apiCallWrapper);
            mServiceIntent = new Intent(getActivity(), ApiCallService.class);
            mServiceIntent.setData(Uri.parse(sendData));
            getActivity().startService(mServiceIntent);
        }

    }

    /**
     * Array adapter over displayLocationNameList that shows a check mark on the row at
     * selectedPosition and narrows the list by substring search.
     */
    public class PlacesAdapter extends ArrayAdapter<String> {
        public PlacesAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.i(TAG, "getView Position =" + position);
            View view = super.getView(position, convertView, parent);

            CheckedTextView title = (CheckedTextView) view.findViewById(R.id.title);
            // The check state is set on every call because a recycled row may still carry the
            // previous one.
            if (selectedPosition != -1 && selectedPosition == position) {
                title.setChecked(true);
            } else {
                title.setChecked(false);
            }
            return view;
        }

        /**
         * Rebuilds the shown list from locationNameList: an empty query shows all names; otherwise
         * only names containing the query, ignoring case, so 'pun' matches 'Pune, Maharashtra'.
         * The list is refilled in place, so the adapter, which holds that list, sees the change on
         * notifyDataSetChanged.
         */
        public void filter(String charText) {
            charText = charText.toLowerCase(Locale.getDefault());
            displayLocationNameList.clear();
            if (charText.length() == 0) {
                Logger.i(TAG, "no text to be searched");
                displayLocationNameList.addAll(locationNameList);
            } else {
                for (String locationName : locationNameList) {
                    if (locationName.toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayLocationNameList.add(locationName);
                    }
                }
            }
            Logger.i(TAG, "Updated list size = " + displayLocationNameList.size());
            notifyDataSetChanged();
        }
    }

}
