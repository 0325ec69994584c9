/*
 * Runs one address step of a moving order, and the same screen edits either the origin or the
 * destination depending on the source argument. It reads and writes the shared Cache.orderDetails
 * throughout. On creation it fills the city autocomplete from the in-memory cache, the local
 * database or a paged server download. It then prefills city, property type, floor and the three
 * service toggles from the cached order. Accepting validates the input and queues an address
 * create or update and a listing update as JSON intents to ApiCallService; when the other side's
 * address is already known, it first asks the distance service for the driving distance and city
 * type. Once input passes validation, the flow ends by handing the city back to DetailsActivity,
 * unless the screen is gone before the distance answer arrives.
 */
package in.elvalin.app.fragments;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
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
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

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
import in.elvalin.app.providers.PlaceListAdapter;
import in.elvalin.app.services.ApiCallService;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.Constants;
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

/**
 * The host activity must implement OnTitleChangeListener, and for the menu and close paths it must
 * also be a DetailsActivity. Cache.orderDetails must be loaded before the view is created, because
 * nearly every step reads its listing model and listing detail directly.
 */
public class LocationFragment extends Fragment {
    public static final String TAG = "LocationFragment";
    private static final String ARG_SOURCE = "source";
    /**
     * These are the accepted values of the source argument, and onCreate compares against these
     * same strings to choose the side.
     */
    public static final String KEY_CURRENT_ADDRESS = "current_address";
    public static final String KEY_DESTINATION_ADDRESS = "destination_address";
    /**
     * These are the spinner entries. Index 0 is the only one that asks for a floor number, and a
     * stored property type is matched against these strings to pick the spinner position.
     */
    String[] propertyTypeArray = new String[]{"Apartment", "Bungalow"};
    /**
     * Holds the full location rows from the server or from Cache.locationDetailsList, which
     * setUpSearchView() turns into names for the city autocomplete. The database path never fills
     * this list.
     */
    ArrayList<LocationDetails> locationList = new ArrayList<LocationDetails>();
    ArrayList<LocationDetailsTable> databaseLocationList = new ArrayList<LocationDetailsTable>();
    /**
     * Holds the autocomplete names in the form 'Name, State', rebuilt from locationList. The
     * database path builds its own list instead.
     */
    ArrayList<String> locationNameList = new ArrayList<String>();
    @InjectView(R.id.city_search)
    AutoCompleteTextView mCitySearch;
    @InjectView(R.id.label_city)
    TextView mLabelCity;
    @InjectView(R.id.packaging_label)
    ElvaLinTextView mPackagingLabel;
    @InjectView(R.id.loading_label)
    ElvaLinTextView mLoadingLabel;
    @InjectView(R.id.elevator_label)
    ElvaLinTextView mElevatorLabel;
    @InjectView(R.id.property_type)
    Spinner mPropertyType;
    @InjectView(R.id.packing_toggle)
    ToggleButton mPackingToggle;
    @InjectView(R.id.loading_toggle)
    ToggleButton mLoadingToggle;
    @InjectView(R.id.lift_toggle)
    ToggleButton mLiftToggle;
    @InjectView(R.id.floor_no)
    ElvaLinEditText mFloorNumberET;
    @InjectView(R.id.text_packing_required)
    ElvaLinTextView mTextPackingRequired;
    @InjectView(R.id.text_loading_required)
    ElvaLinTextView mTextLoadingRequired;
    @InjectView(R.id.text_lift_available)
    ElvaLinTextView mTextLiftAvailable;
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
    Gson gson;
    ArrayAdapter<String> mAdapter;
    /**
     * Holds the most recent intent sent to ApiCallService; each request builds a fresh one.
     */
    Intent mServiceIntent;
    /**
     * Holds the last page requested by getLocationList. It is increased before each request, so
     * the first call asks for page 1, and nothing resets it while this instance lives.
     */
    int pageCount = 0;
    /**
     * The row index that LocationAdapter shows as checked; -1 checks no row.
     */
    int selectedPosition = -1;
    private String source;
    private PlaceListAdapter placeListAdapter;
    private OnTitleChangeListener mListener;
    private Tracker tracker;
    /**
     * True when this instance edits the origin address and false for the destination. onCreate
     * sets it from the source argument, and almost every method reads it to pick the side.
     */
    private boolean isCurrent = false;

    public LocationFragment() {
        // Required empty public constructor
    }

    /**
     * source should be KEY_CURRENT_ADDRESS or KEY_DESTINATION_ADDRESS. Any other value leaves the
     * fragment in destination mode and changes no title.
     */
    public static LocationFragment newInstance(String source) {
        LocationFragment fragment = new LocationFragment();
        Bundle args = new Bundle();
        args.putString(ARG_SOURCE, source);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed so that onCreateOptionsMenu is called to add the accept button.
        setHasOptionsMenu(true);
        if (getArguments() != null) {
            source = getArguments().getString(ARG_SOURCE);
            // onAttach runs before onCreate, so mListener is already set when the title is changed
            // here.
            if (source.equals(KEY_CURRENT_ADDRESS)) {
                Logger.i(TAG, getString(R.string.title_current_Address));
                mListener.changeTitle(getString(R.string.title_current_Address));
                isCurrent = true;
            } else if (source.equals(KEY_DESTINATION_ADDRESS)) {
                Logger.i(TAG, getString(R.string.title_destination_Address));
                mListener.changeTitle(getString(R.string.title_destination_Address));
                isCurrent = false;
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Logger.i(TAG, "onCreateView");
        View layout = inflater.inflate(R.layout.fragment_location, container, false);
        // Injection must come before any use of the annotated fields below, and onDestroyView
        // undoes it.
        ButterKnife.inject(this, layout);
        // The tracker is kept for onResume and for the accept-button event, and the screen name
        // set here applies to the hits sent later.
        tracker = ((ElvalinApp) getActivity().getApplication()).getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_location));
        // Serialises the request wrappers that are sent to ApiCallService inside an intent's data.
        gson = new Gson();
        ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(getActivity(), R.layout.layout_spinner_item, propertyTypeArray);
        spinnerAdapter.setDropDownViewResource(R.layout.layout_spinner_item);
        mPropertyType.setAdapter(spinnerAdapter);
        // Choosing index 1 forces floor 0 and locks the field. Index 0 unlocks the field and
        // restores this side's floor from the cached listing detail, or clears it when none is
        // stored. For example, switching back to Apartment on the origin screen shows
        // getOriginFloors() again and replaces anything typed before.
        mPropertyType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Logger.i(TAG, "call setSelection");
                if (position == 1) {
                    mFloorNumberET.setText("0");
                    mFloorNumberET.setEnabled(false);
                } else {
                    mFloorNumberET.setEnabled(true);
                    if (isCurrent) {
                        if (Cache.orderDetails.getListingDetail().getOriginFloors() != null) {
                            Logger.i(TAG, "Origin floor no = " + Cache.orderDetails.getListingDetail().getOriginFloors());
                            mFloorNumberET.setText(Cache.orderDetails.getListingDetail().getOriginFloors());
                        } else
                            mFloorNumberET.setText("");
                    } else {
                        if (Cache.orderDetails.getListingDetail().getDestinationFloors() != null) {
                            Logger.i(TAG, "Destination floor no = " + Cache.orderDetails.getListingDetail().getDestinationFloors());
                            mFloorNumberET.setText(Cache.orderDetails.getListingDetail().getDestinationFloors());
                        } else
                            mFloorNumberET.setText("");
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Starts filling the city suggestions. This may show a progress dialog and return before
        // the data arrives.
        populateLocationList();

        // The same layout serves both sides and only the labels change: packing and loading
        // wording for the origin, unpacking and unloading wording for the destination.
        if (isCurrent) {
            mLabelCity.setText(getString(R.string.text_origin_city));
            mPackagingLabel.setText(getString(R.string.text_packing));
            mLoadingLabel.setText(getString(R.string.text_loading));
        } else {
            mLabelCity.setText(getString(R.string.text_destination_city));
            mPackagingLabel.setText(getString(R.string.text_unpacking));
            mLoadingLabel.setText(getString(R.string.text_unloading));
        }
        // The three toggle listeners are registered before autoFillDetails, so that each
        // setChecked call there that changes a toggle's state also updates the matching yes/no
        // text.
        mPackingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    mTextPackingRequired.setText(getString(R.string.text_yes));
                else
                    mTextPackingRequired.setText(getString(R.string.text_no));
            }
        });
        mLoadingToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    mTextLoadingRequired.setText(getString(R.string.text_yes));
                else
                    mTextLoadingRequired.setText(getString(R.string.text_no));
            }
        });
        mLiftToggle.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked)
                    mTextLiftAvailable.setText(getString(R.string.text_yes));
                else
                    mTextLiftAvailable.setText(getString(R.string.text_no));
            }
        });

        autoFillDetails(isCurrent);
        return layout;
    }

    @Override
    public void onResume() {
        // Reports a screen view each time the fragment resumes, under the screen name set in
        // onCreateView.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    /**
     * Prefills the form from Cache.orderDetails. City, state and property type are shown only when
     * this side's details are flagged complete. The city text is written as 'City, State', the
     * same form that validateLocation later splits. The three toggles are always set:
     * Utils.set*AutoFill maps the stored service value and the side to a checked state, and entry
     * 2 of each constant array is used when no value is stored.
     */
    private void autoFillDetails(boolean isCurrent) {
        Logger.i(TAG, "Auto filling details");
        // The progress markers are coloured first, whether or not the autofill below finds
        // anything.
        setupProgress(isCurrent);
        if (isCurrent) {
            if (Cache.orderDetails.getListingModel().isOriginDetailsComplete()) {
                String address = Cache.orderDetails.getFromAddress().getCity();
                if (Cache.orderDetails.getFromAddress().getState() != null) {
                    address = address + ", " + Cache.orderDetails.getFromAddress().getState();
                }
                mCitySearch.setText(address);
                if (Cache.orderDetails.getFromAddress().getPropertyType() != null) {
                    Logger.i(TAG, "Selected " + Cache.orderDetails.getFromAddress().getPropertyType());
                    // A stored type that matches neither entry falls back to position 0.
                    int pos = 0;
                    if (Cache.orderDetails.getFromAddress().getPropertyType().equals(propertyTypeArray[0]))
                        pos = 0;
                    else if (Cache.orderDetails.getFromAddress().getPropertyType().equals(propertyTypeArray[1]))
                        pos = 1;
                    Logger.i(TAG, "Selected postion Item = " + pos);
                    mPropertyType.setSelection(pos);
                }
            }
        } else {
            if (Cache.orderDetails.getListingModel().isDestinationDetailsComplete()) {
                String address = Cache.orderDetails.getToAddress().getCity();
                if (Cache.orderDetails.getToAddress().getState() != null) {
                    address = address + ", " + Cache.orderDetails.getToAddress().getState();
                }
                mCitySearch.setText(address);
                // pos is declared outside the check here, so the log below reports 0 when no type
                // is stored, and the spinner then keeps its current selection.
                int pos = 0;
                if (!TextUtils.isEmpty(Cache.orderDetails.getToAddress().getPropertyType())) {
                    Logger.i(TAG, "Selected " + Cache.orderDetails.getToAddress().getPropertyType());
                    if (Cache.orderDetails.getToAddress().getPropertyType().equals(propertyTypeArray[0]))
                        pos = 0;
                    else if (Cache.orderDetails.getToAddress().getPropertyType().equals(propertyTypeArray[1]))
                        pos = 1;
                    mPropertyType.setSelection(pos);
                }
                Logger.i(TAG, "Selected postion Item = " + pos);
            }
        }
        if (Cache.orderDetails.getListingDetail().getPackingservices() != null)
            mPackingToggle.setChecked(Utils.setPackagingAutoFill(Cache.orderDetails.getListingDetail().getPackingservices(), isCurrent));
        else
            mPackingToggle.setChecked(Utils.setPackagingAutoFill(Constants.VALUE_PACKING_STATES[2], isCurrent));
        if (Cache.orderDetails.getListingDetail().getUnloadingservices() != null)
            mLoadingToggle.setChecked(Utils.setLoadingAutoFill(Cache.orderDetails.getListingDetail().getUnloadingservices(), isCurrent));
        else
            mLoadingToggle.setChecked(Utils.setLoadingAutoFill(Constants.VALUE_LOADING_STATES[2], isCurrent));
        if (Cache.orderDetails.getListingDetail().getLiftAvailable() != null)
            mLiftToggle.setChecked(Utils.setLiftAutoFill(Cache.orderDetails.getListingDetail().getLiftAvailable(), isCurrent));
        else
            mLiftToggle.setChecked(Utils.setLiftAutoFill(Constants.VALUE_LIFT_STATES[2], isCurrent));
    }

    /**
     * Colours each of the five order steps: the secondary colour when the cache says the step is
     * complete, the background colour otherwise. The final step always marks this screen's own
     * side, so on the origin screen the origin marker is coloured even before any origin data
     * exists.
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
        if (isCurrent)
            mOriginProgress.setBackgroundResource(R.color.app_secondary_color);
        else
            mDestinationProgress.setBackgroundResource(R.color.app_secondary_color);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            mListener = (OnTitleChangeListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Cleared so that the detached fragment keeps no reference to its activity.
        mListener = null;
    }

    /**
     * Downloads the location list 200 rows per page, calling itself from the success callback
     * until locationList holds at least the server's total, and writes each page to the database.
     * The size check runs before a page is added, so one more request follows the last page. With
     * 350 records, page 1 adds 200 and page 2 adds 150. Page 3 then finds that 350 is not below
     * 350 and ends the chain: it copies the list into Cache.locationDetailsList and builds the
     * suggestions.
     */
    public void getLocationList() {
        Logger.i(TAG, "getLocationList");
        pageCount = pageCount + 1;
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("psize", "200");
        params.put("pnum", "" + pageCount);
        elvalinApiInterface.getLocationList(params, new Callback<ObjectListResponse<LocationDetails>>() {
            @Override
            public void success(ObjectListResponse<LocationDetails> locationDetailsObjectListResponse, Response response) {
                Log.i("TestActivity", "success");
                // The callback can arrive after the fragment is detached. In that case the chain
                // stops and the rows stored so far are dropped, so a later visit fetches the whole
                // list again.
                if (isAdded()) {
                    if (locationList.size() < locationDetailsObjectListResponse.getPaginginfo().getTotalrecords()) {
                        locationList.addAll(locationDetailsObjectListResponse.getObjects());
                        DatabaseOperations.insertLocations(locationDetailsObjectListResponse.getObjects());
                        getLocationList();
                    } else {
                        Utils.hideProgressDialog();
                        // Only a completed list reaches the shared cache, and populateLocationList
                        // uses that cache first, so later visits skip the download.
                        Cache.locationDetailsList.addAll(locationList);
                        setUpSearchView();
                    }
                } else {
                    LocationDetailsTable.deleteAll(LocationDetailsTable.class);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the rows fetched so far stay in locationList, and the database is
                // emptied as above. The cache and the search adapter are left as they were.
                Log.i("TestActivity", "failure " + error.getCause());
                Utils.hideProgressDialog();
                LocationDetailsTable.deleteAll(LocationDetailsTable.class);
            }
        });
    }

    /**
     * Rebuilds locationNameList from locationList. A row with only a name gives 'Name', a row with
     * only a state gives ', State', and a row with neither is skipped; for example, name 'Pune'
     * with state 'Maharashtra' gives 'Pune, Maharashtra'. The adapter is set only while the
     * fragment is attached, because this runs from a network callback. Unlike the overload below,
     * it adds no item-click listener.
     */
    private void setUpSearchView() {
        Logger.i(TAG, "setUpSearchView");
        // Cleared first so that a second call, for example after the view is recreated, does not
        // duplicate names.
        locationNameList.clear();
        for (LocationDetails locationDetails : locationList) {
            String title = "";
            if (!TextUtils.isEmpty(locationDetails.getName())) {
                title = locationDetails.getName();
            }
            if (!TextUtils.isEmpty(locationDetails.getState())) {
                title += ", " + locationDetails.getState();
            }
            if (!title.isEmpty())
                locationNameList.add(title);
        }
        if (isAdded()) {
            mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.layout_spinner_item, locationNameList);
            mCitySearch.setAdapter(mAdapter);
        }
    }

    /**
     * Used by the database path with a list that was built off the main thread. Picking a
     * suggestion moves focus to the property-type spinner and hides the soft keyboard.
     */
    private void setUpSearchView(ArrayList<String> locationNameList) {
        Logger.i(TAG, "setUpSearchView");
        mAdapter = new ArrayAdapter<String>(getActivity(), R.layout.layout_spinner_item, locationNameList);
        mCitySearch.setAdapter(mAdapter);
        mCitySearch.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mPropertyType.requestFocus();
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCitySearch.getWindowToken(), 0);
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Sets every injected view field back to null through the injector's reset.
        ButterKnife.reset(this);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflates the accept action into the activity's menu.
        getActivity().getMenuInflater().inflate(R.menu.accept_button_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        switch (item.getItemId()) {
            // Up closes through DetailsActivity with a null city and -1, a different code from the
            // 0 and 1 that closeActivity(String) passes.
            case android.R.id.home: {
                ((DetailsActivity) getActivity()).closeActivity(null, -1);
                handled = true;
                break;
            }
            case R.id.action_accept: {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.button_category))
                        .setAction(getString(R.string.button_action))
                        .setLabel(getString(R.string.event_label_accept_location_clicked))
                        .build());
                // Hides the keyboard before validating, because validation may show a snack bar or
                // close the screen.
                InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mCitySearch.getWindowToken(), 0);
                // The network is checked here, and again before each request inside
                // validateLocation.
                if (Utils.checkNetworkConnection(getActivity()))
                    validateLocation();
                else
                    Utils.showErrorSnackBar(getString(R.string.no_network_connection), getActivity());
                handled = true;
                break;
            }
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Validates the form and then saves it. An empty city, or an empty floor with property index
     * 0, shows a snack bar for three seconds and stops. Otherwise it queues a create or update of
     * this side's address. It then either asks getDistance for the driving distance, when the
     * other side is already complete, or sends a plain listing update and closes at once.
     */
    private void validateLocation() {
        // Because of trim(), a city made only of spaces counts as empty.
        if (mCitySearch.getText().toString().trim().length() == 0) {
            SnackBar snackBar = new SnackBar(getActivity(), isCurrent ? getString(R.string.no_origin_city_text) : getString(R.string.no_destination_city_text), getString(R.string.ok_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            snackBar.setDismissTimer(3000);
            snackBar.setColorButton(getResources().getColor(R.color.app_secondary_color));
            snackBar.show();
        } else if (mPropertyType.getSelectedItemPosition() == 0 && mFloorNumberET.getText().toString().trim().length() == 0) {
            SnackBar snackBar = new SnackBar(getActivity(), getString(R.string.no_floor_number), getString(R.string.ok_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            snackBar.setDismissTimer(3000);
            snackBar.setColorButton(getResources().getColor(R.color.app_secondary_color));
            snackBar.show();
        } else {
            // The typed city is split on ', ': 'Pune, Maharashtra' gives city 'Pune' and state
            // 'Maharashtra', and 'Pune' alone leaves the state empty. When there are more parts,
            // only the first two are kept.
            String cityText = mCitySearch.getText().toString().trim();
            // The selected index also picks the stored property-type string, so the spinner order
            // must match propertyTypeArray.
            String propertyType = propertyTypeArray[mPropertyType.getSelectedItemPosition()];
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
            // A new listing chooses between create and update by whether the listing model already
            // holds a from or to address value. An existing listing chooses by whether the cached
            // address object is present.
            if (Cache.orderDetails.isNewListing()) {
                if (isCurrent) {
                    if (Utils.checkNetworkConnection(getActivity())) {
                        if (Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().isEmpty())
                            createNewFromAddress(city, state, propertyType);
                        else
                            updateFromAddress(city, state, propertyType);
                    } else
                        Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                } else {
                    if (Utils.checkNetworkConnection(getActivity())) {
                        if (Cache.orderDetails.getListingModel().getListingChildren().getToaddress().getValues().isEmpty()) {
                            createNewToAddress(city, state, propertyType);
                        } else
                            updateToAddress(city, state, propertyType);
                    } else
                        Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                }
            } else {
                if (isCurrent) {
                    if (Cache.orderDetails.getFromAddress() != null) {
                        if (Utils.checkNetworkConnection(getActivity())) {
                            updateFromAddress(city, state, propertyType);
                        } else
                            Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                    } else {
                        if (Utils.checkNetworkConnection(getActivity())) {
                            createNewFromAddress(city, state, propertyType);
                        } else
                            Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                    }
                } else {
                    if (Cache.orderDetails.getToAddress() != null) {
                        if (Utils.checkNetworkConnection(getActivity())) {
                            updateToAddress(city, state, propertyType);
                        } else
                            Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                    } else {
                        if (Utils.checkNetworkConnection(getActivity())) {
                            createNewToAddress(city, state, propertyType);
                        } else
                            Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                    }
                }
            }
            // The distance query needs both cities. The other side's city is read from the first
            // stored address value in the listing model.
            if (isCurrent) {
                if (Utils.isDestinationDetailsComplete(Cache.orderDetails.getListingModel())) {
                    getDistance(city, Cache.orderDetails.getListingModel().getListingChildren().getToaddress().getValues().get(0).getCity());
                } else {
                    if (Utils.checkNetworkConnection(getActivity())) {
                        updateListing();
                    } else
                        Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                    // When no distance is requested, the screen closes right after the listing
                    // update is queued, and it still closes when there was no network.
                    closeActivity(city);
                }
            } else {
                if (Utils.isOriginDetailsComplete(Cache.orderDetails.getListingModel())) {
                    getDistance(Cache.orderDetails.getListingModel().getListingChildren().getFromaddress().getValues().get(0).getCity(), city);
                } else {
                    if (Utils.checkNetworkConnection(getActivity())) {
                        updateListing();
                    } else
                        Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                    closeActivity(city);
                }
            }
        }
    }

    /**
     * Copies the three toggle states and this side's floor into the cached listing detail. It then
     * sends the whole detail, with the listing id, to ApiCallService as JSON in the intent data.
     * The cached object is changed in place, so anything reading Cache.orderDetails sees the new
     * values at once.
     */
    private void updateListing() {
        if (isAdded()) {
            ListingDetail listingDetail = Cache.orderDetails.getListingDetail();
            listingDetail.setLiftAvailable(getLiftState());
            listingDetail.setPackingservices(getPackingState());
            listingDetail.setUnloadingservices(getLoadingState());
            if (isCurrent) {
                listingDetail.setOriginFloors(getSelectedFloor());
            } else {
                listingDetail.setDestinationFloors(getSelectedFloor());
            }
            ApiCallRequest apiCallRequest = new ApiCallRequest();
            apiCallRequest.setListingID(Cache.orderDetails.getListingID());
            apiCallRequest.setListingDetail(Cache.orderDetails.getListingDetail());
            // All three updateListing variants use the same request code; they differ only in the
            // detail fields set above.
            ApiCallWrapper apiCallWrapper = new ApiCallWrapper(2, apiCallRequest);
            String sendData = gson.toJson(apiCallWrapper);
            mServiceIntent = new Intent(getActivity(), ApiCallService.class);
            // The JSON text travels as the intent's data URI rather than as an extra.
            mServiceIntent.setData(Uri.parse(sendData));
            getActivity().startService(mServiceIntent);
        }
    }

    /**
     * Works like updateListing(), but also stores the distance and the listing type. The distance
     * arrives in metres and is stored in kilometres as text, so 14500 gives 14.5 and then '14.5'.
     * sameCity selects IntraCity, otherwise InterCity.
     */
    private void updateListing(int distance, boolean sameCity) {
        if (isAdded()) {
            ListingDetail listingDetail = Cache.orderDetails.getListingDetail();
            listingDetail.setLiftAvailable(getLiftState());
            listingDetail.setPackingservices(getPackingState());
            listingDetail.setUnloadingservices(getLoadingState());
            Logger.i(TAG, "distance in meters = " + distance);
            // Dividing by 1000f forces float division; integer division would cut 14500 down to
            // 14.
            float distanceInKM = distance / 1000f;
            Logger.i(TAG, "distance in KM = " + distanceInKM);
            listingDetail.setDistance(Float.toString(distanceInKM));
            if (sameCity) {
                listingDetail.setListingType("IntraCity");
            } else {
                listingDetail.setListingType("InterCity");
            }
            if (isCurrent) {
                listingDetail.setOriginFloors(getSelectedFloor());
            } else {
                listingDetail.setDestinationFloors(getSelectedFloor());
            }
            ApiCallRequest apiCallRequest = new ApiCallRequest();
            apiCallRequest.setListingID(Cache.orderDetails.getListingID());
            apiCallRequest.setListingDetail(Cache.orderDetails.getListingDetail());
            ApiCallWrapper apiCallWrapper = new ApiCallWrapper(2, apiCallRequest);
            String sendData = gson.toJson(apiCallWrapper);
            mServiceIntent = new Intent(getActivity(), ApiCallService.class);
            mServiceIntent.setData(Uri.parse(sendData));
            getActivity().startService(mServiceIntent);
        }
    }

    /**
     * Used when the distance service answers but gives no distance for the pair. Only the listing
     * type changes, and any distance stored earlier is kept.
     */
    private void updateListing(boolean sameCity) {
        if (isAdded()) {
            ListingDetail listingDetail = Cache.orderDetails.getListingDetail();
            listingDetail.setLiftAvailable(getLiftState());
            listingDetail.setPackingservices(getPackingState());
            listingDetail.setUnloadingservices(getLoadingState());
            if (sameCity) {
                listingDetail.setListingType("IntraCity");
            } else {
                listingDetail.setListingType("InterCity");
            }
            if (isCurrent) {
                listingDetail.setOriginFloors(getSelectedFloor());
            } else {
                listingDetail.setDestinationFloors(getSelectedFloor());
            }
            ApiCallRequest apiCallRequest = new ApiCallRequest();
            apiCallRequest.setListingID(Cache.orderDetails.getListingID());
            apiCallRequest.setListingDetail(Cache.orderDetails.getListingDetail());
            ApiCallWrapper apiCallWrapper = new ApiCallWrapper(2, apiCallRequest);
            String sendData = gson.toJson(apiCallWrapper);
            mServiceIntent = new Intent(getActivity(), ApiCallService.class);
            mServiceIntent.setData(Uri.parse(sendData));
            getActivity().startService(mServiceIntent);
        }
    }

    /**
     * The floor is taken from the field only for property index 0; any other type is saved as
     * floor 0, matching the locked field.
     */
    private String getSelectedFloor() {
        return (mPropertyType.getSelectedItemPosition() == 0) ? mFloorNumberET.getText().toString() : "0";
    }

    /**
     * Merges this side's lift toggle with the stored value, which may already carry the other
     * side's choice. The three constant entries act as two flags: the origin side sets entry 0,
     * the destination side sets entry 1, both together give entry 2, and 'none' means neither. For
     * example, on the destination screen with entry 0 stored, turning the toggle on gives entry 2,
     * and leaving it off keeps entry 0.
     */
    private String getLiftState() {
        String state = null;
        if (isCurrent) {
            if (mLiftToggle.isChecked()) {
                if (Cache.orderDetails.getListingDetail().getLiftAvailable() != null) {
                    String currentState = Cache.orderDetails.getListingDetail().getLiftAvailable();
                    if (currentState.equals(Constants.VALUE_LIFT_STATES[1]) || currentState.equals(Constants.VALUE_LIFT_STATES[2])) {
                        state = Constants.VALUE_LIFT_STATES[2];
                    } else {
                        state = Constants.VALUE_LIFT_STATES[0];
                    }
                } else {
                    state = Constants.VALUE_LIFT_STATES[0];
                }
            } else {
                // Turning the origin off removes its part: entry 0 or 'none' becomes 'none', and
                // entry 1 or 2 becomes entry 1. A stored value that matches none of these leaves
                // state null.
                if (Cache.orderDetails.getListingDetail().getLiftAvailable() != null) {
                    String currentState = Cache.orderDetails.getListingDetail().getLiftAvailable();
                    if (currentState.equals(Constants.VALUE_LIFT_STATES[0]) || currentState.equals("none")) {
                        state = "none";
                    } else if (currentState.equals(Constants.VALUE_LIFT_STATES[2]) || currentState.equals(Constants.VALUE_LIFT_STATES[1])) {
                        state = Constants.VALUE_LIFT_STATES[1];
                    }
                } else {
                    state = "none";
                }
            }
        } else {
            // With the destination on, a stored entry 0 or entry 2 gives entry 2, and anything
            // else gives entry 1.
            if (mLiftToggle.isChecked()) {
                if (Cache.orderDetails.getListingDetail().getLiftAvailable() != null) {
                    String currentState = Cache.orderDetails.getListingDetail().getLiftAvailable();
                    if (currentState.equals(Constants.VALUE_LIFT_STATES[0]) || currentState.equals(Constants.VALUE_LIFT_STATES[2])) {
                        state = Constants.VALUE_LIFT_STATES[2];
                    } else {
                        state = Constants.VALUE_LIFT_STATES[1];
                    }
                } else {
                    state = Constants.VALUE_LIFT_STATES[1];
                }
            } else {
                // Turning the destination off mirrors the origin case: entry 1 or 'none' becomes
                // 'none', and entry 0 or 2 becomes entry 0. Any other value leaves state null.
                if (Cache.orderDetails.getListingDetail().getLiftAvailable() != null) {
                    String currentState = Cache.orderDetails.getListingDetail().getLiftAvailable();
                    if (currentState.equals(Constants.VALUE_LIFT_STATES[1]) || currentState.equals("none")) {
                        state = "none";
                    } else if (currentState.equals(Constants.VALUE_LIFT_STATES[2]) || currentState.equals(Constants.VALUE_LIFT_STATES[0])) {
                        state = Constants.VALUE_LIFT_STATES[0];
                    }
                } else {
                    state = "none";
                }
            }
        }
        Logger.i(TAG, "Lift = " + state);
        return state;
    }

    /**
     * Applies the same two-flag merge as getLiftState to the packing toggle and the stored packing
     * value; the numbered log calls trace which branch was taken. On the origin screen with entry
     * 1 stored, turning packing on gives entry 2, and leaving it off keeps entry 1.
     */
    private String getPackingState() {
        String state = null;
        if (isCurrent) {
            Logger.i(TAG, "0");
            if (mPackingToggle.isChecked()) {
                Logger.i(TAG, "2");
                if (Cache.orderDetails.getListingDetail().getPackingservices() != null) {
                    Logger.i(TAG, "4");
                    String currentState = Cache.orderDetails.getListingDetail().getPackingservices();
                    if (currentState.equals(Constants.VALUE_PACKING_STATES[1]) || currentState.equals(Constants.VALUE_PACKING_STATES[2])) {
                        Logger.i(TAG, "6");
                        state = Constants.VALUE_PACKING_STATES[2];
                    } else {
                        Logger.i(TAG, "7");
                        state = Constants.VALUE_PACKING_STATES[0];
                    }
                } else {
                    Logger.i(TAG, "5");
                    state = Constants.VALUE_PACKING_STATES[0];
                }
            } else {
                Logger.i(TAG, "3");
                if (Cache.orderDetails.getListingDetail().getPackingservices() != null) {
                    String currentState = Cache.orderDetails.getListingDetail().getPackingservices();
                    if (currentState.equals(Constants.VALUE_PACKING_STATES[0]) || currentState.equals("none")) {
                        state = "none";
                    } else if (currentState.equals(Constants.VALUE_PACKING_STATES[2]) || currentState.equals(Constants.VALUE_PACKING_STATES[1])) {
                        state = Constants.VALUE_PACKING_STATES[1];
                    }
                } else {
                    state = "none";
                }
            }
        } else {
            Logger.i(TAG, "1");
            if (mPackingToggle.isChecked()) {
                Logger.i(TAG, "8");
                if (Cache.orderDetails.getListingDetail().getPackingservices() != null) {
                    Logger.i(TAG, "10");
                    String currentState = Cache.orderDetails.getListingDetail().getPackingservices();
                    if (currentState.equals(Constants.VALUE_PACKING_STATES[0]) || currentState.equals(Constants.VALUE_PACKING_STATES[2])) {
                        Logger.i(TAG, "12");
                        state = Constants.VALUE_PACKING_STATES[2];
                    } else {
                        Logger.i(TAG, "13");
                        state = Constants.VALUE_PACKING_STATES[1];
                    }
                } else {
                    Logger.i(TAG, "11");
                    state = Constants.VALUE_PACKING_STATES[1];
                }
            } else {
                Logger.i(TAG, "9");
                if (Cache.orderDetails.getListingDetail().getPackingservices() != null) {
                    String currentState = Cache.orderDetails.getListingDetail().getPackingservices();
                    if (currentState.equals(Constants.VALUE_PACKING_STATES[1]) || currentState.equals("none")) {
                        state = "none";
                    } else if (currentState.equals(Constants.VALUE_PACKING_STATES[2]) || currentState.equals(Constants.VALUE_PACKING_STATES[0])) {
                        state = Constants.VALUE_PACKING_STATES[0];
                    }
                } else {
                    state = "none";
                }
            }
        }
        Logger.i(TAG, "Packing = " + state);
        return state;
    }

    /**
     * Applies the same merge to the loading toggle. Both sides read and write the listing detail's
     * unloading field, so origin loading and destination unloading share one value.
     */
    private String getLoadingState() {
        String state = null;
        if (isCurrent) {
            if (mLoadingToggle.isChecked()) {
                if (Cache.orderDetails.getListingDetail().getUnloadingservices() != null) {
                    String currentState = Cache.orderDetails.getListingDetail().getUnloadingservices();
                    if (currentState.equals(Constants.VALUE_LOADING_STATES[1]) || currentState.equals(Constants.VALUE_LOADING_STATES[2])) {
                        state = Constants.VALUE_LOADING_STATES[2];
                    } else {
                        state = Constants.VALUE_LOADING_STATES[0];
                    }
                } else {
                    state = Constants.VALUE_LOADING_STATES[0];
                }
            } else {
                if (Cache.orderDetails.getListingDetail().getUnloadingservices() != null) {
                    String currentState = Cache.orderDetails.getListingDetail().getUnloadingservices();
                    if (currentState.equals(Constants.VALUE_LOADING_STATES[0]) || currentState.equals("none")) {
                        state = "none";
                    } else if (currentState.equals(Constants.VALUE_LOADING_STATES[2]) || currentState.equals(Constants.VALUE_LOADING_STATES[1])) {
                        state = Constants.VALUE_LOADING_STATES[1];
                    }
                } else {
                    state = "none";
                }
            }
        } else {
            if (mLoadingToggle.isChecked()) {
                if (Cache.orderDetails.getListingDetail().getUnloadingservices() != null) {
                    String currentState = Cache.orderDetails.getListingDetail().getUnloadingservices();
                    if (currentState.equals(Constants.VALUE_LOADING_STATES[0]) || currentState.equals(Constants.VALUE_LOADING_STATES[2])) {
                        state = Constants.VALUE_LOADING_STATES[2];
                    } else {
                        state = Constants.VALUE_LOADING_STATES[1];
                    }
                } else {
                    state = Constants.VALUE_LOADING_STATES[1];
                }
            } else {
                if (Cache.orderDetails.getListingDetail().getUnloadingservices() != null) {
                    String currentState = Cache.orderDetails.getListingDetail().getUnloadingservices();
                    if (currentState.equals(Constants.VALUE_LOADING_STATES[1]) || currentState.equals("none")) {
                        state = "none";
                    } else if (currentState.equals(Constants.VALUE_LOADING_STATES[2]) || currentState.equals(Constants.VALUE_LOADING_STATES[0])) {
                        state = Constants.VALUE_LOADING_STATES[0];
                    }
                } else {
                    state = "none";
                }
            }
        }
        Logger.i(TAG, "Loading = " + state);
        return state;
    }

    /**
     * Queues the creation of a new origin address, labelled 'Address', for the current listing. It
     * then marks the origin details complete in the cached listing model at once, without waiting
     * for the service, and sets DetailsActivity.updated as every address change here does.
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
     * Changes the cached origin address in place and sends it with its own id rather than the
     * listing id; the completion flag is left as it is.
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
     * Works like createNewFromAddress, but for the destination and with its own request code; it
     * marks the destination details complete.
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
     * Works like updateFromAddress, but for the destination. It reads getToAddress() directly, so
     * the cached destination address must exist.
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
     * Fills the city suggestions from the first source that has data: the in-memory cache, then
     * the local database, then a paged download. Only the cache and download paths set
     * locationList. The database path builds names off the main thread and passes them straight to
     * the adapter, so Cache.locationDetailsList stays empty and the next visit reads the database
     * again.
     */
    private void populateLocationList() {
        if (!Cache.locationDetailsList.isEmpty()) {
            locationList.clear();
            locationList.addAll(Cache.locationDetailsList);
            setUpSearchView();
        } else {
            if (DatabaseOperations.isLocationListEmpty()) {
                if (Utils.checkNetworkConnection(getActivity())) {
                    // getLocationList hides this dialog on the last page while the fragment is
                    // attached, or on failure.
                    Utils.showProgressDialog(getActivity(), true);
                    getLocationList();
                } else {
                    Utils.showErrorSnackBar(getString(R.string.no_network_connection), getActivity());
                }
            } else {
                new AsyncTask<Void, Void, ArrayList<String>>() {

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        Utils.showProgressDialog(getActivity(), false);
                    }

                    @Override
                    protected ArrayList<String> doInBackground(Void... params) {
                        // These locals shadow the fields of the same names, so this task leaves
                        // the fragment's lists untouched.
                        List<LocationDetailsTable> locationList = new ArrayList<LocationDetailsTable>();
                        ArrayList<String> locationNameList = null;
                        // When the fragment is no longer added, the task returns null instead of a
                        // list.
                        if (isAdded()) {
                            locationList = LocationDetailsTable.listAll(LocationDetailsTable.class);
                            locationNameList = new ArrayList<String>();
                            for (LocationDetailsTable locationDetailsTable : locationList) {
                                String title = "";
                                if (!TextUtils.isEmpty(locationDetailsTable.getName())) {
                                    title = locationDetailsTable.getName();
                                }
                                if (!TextUtils.isEmpty(locationDetailsTable.getState())) {
                                    title += ", " + locationDetailsTable.getState();
                                }
                                if (!title.isEmpty())
                                    locationNameList.add(title);
                            }
                        }
                        return locationNameList;
                    }

                    @Override
                    protected void onPostExecute(ArrayList<String> locationNameList) {
                        super.onPostExecute(locationNameList);
                        // Checked again because the fragment may have been removed while the query
                        // ran; in that case the dialog is not hidden here.
                        if (isAdded()) {
                            Utils.hideProgressDialog();
                            setUpSearchView(locationNameList);
                        }
                    }
                }.execute();
            }
        }
    }

    /**
     * Queries the Distance Matrix service for driving distance between the two city names. Every
     * outcome, including failure, tries to update the listing and then closes the activity with
     * this side's city, unless the screen is gone by then. The progress dialog shown here is
     * hidden first in both callbacks.
     */
    public void getDistance(String origin, String destination) {
        Utils.showProgressDialog(getActivity(), false);
        Logger.i(TAG, "getDistance from " + origin + " to " + destination);
        // Uses a separate client on the maps base URL, not the app-server client that
        // getLocationList uses.
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getCustomApiClient(ElvalinApiClient.MAPS_BASE_URL);
        // One origin and one destination are sent as plain city names with driving mode, so only
        // the first row and its first element are read below.
        Map<String, String> params = new HashMap<String, String>();
        params.put("origins", origin);
        params.put("destinations", destination);
        params.put("mode", "driving");
        params.put("language", "en-En");
        params.put("key", "YOUR_GOOGLE_API_KEY");
        elvalinApiInterface.getDistance(params, new Callback<DistanceResponse>() {
            @Override
            public void success(DistanceResponse distanceResponse, Response response) {
                Utils.hideProgressDialog();
                // The answer can arrive after the screen is gone: then there is nothing to close.
                if (!isAdded())
                    return;
                // A top-level status other than OK, an empty rows list or an empty element list
                // all fall back to updateListing(), which leaves the distance and listing type
                // unchanged.
                if (distanceResponse.getStatus().equalsIgnoreCase("OK")) {
                    if (!distanceResponse.getRows().isEmpty()) {
                        if (!distanceResponse.getRows().get(0).getElements().isEmpty()) {
                            // Only an element status of OK carries a distance. For any other,
                            // such as ZERO_RESULTS or NOT_FOUND, only the listing type is updated.
                            if (!distanceResponse.getRows().get(0).getElements().get(0).getStatus().equalsIgnoreCase("OK")) {
                                if (Utils.checkNetworkConnection(getActivity())) {
                                    // Same city is decided by comparing the two names while
                                    // ignoring case, so 'Pune' and 'pune' give IntraCity.
                                    if (origin.equalsIgnoreCase(destination)) {
                                        updateListing(true);
                                    } else {
                                        updateListing(false);
                                    }
                                } else
                                    Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                                if (isCurrent)
                                    closeActivity(origin);
                                else
                                    closeActivity(destination);
                            } else {
                                // The distance text and duration text are only logged; the value
                                // from getValue() below, in metres, is what gets stored.
                                Logger.i(TAG, distanceResponse.getRows().get(0).getElements().get(0).getDistance().getText());
                                Logger.i(TAG, distanceResponse.getRows().get(0).getElements().get(0).getDuration().getText());
                                if (Utils.checkNetworkConnection(getActivity())) {
                                    if (origin.equalsIgnoreCase(destination))
                                        updateListing(distanceResponse.getRows().get(0).getElements().get(0).getDistance().getValue(), true);
                                    else
                                        updateListing(distanceResponse.getRows().get(0).getElements().get(0).getDistance().getValue(), false);
                                } else
                                    Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                                if (isCurrent)
                                    closeActivity(origin);
                                else
                                    closeActivity(destination);
                            }
                        } else {
                            if (Utils.checkNetworkConnection(getActivity())) {
                                updateListing();
                            } else
                                Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                            if (isCurrent)
                                closeActivity(origin);
                            else
                                closeActivity(destination);
                        }
                    } else {
                        if (Utils.checkNetworkConnection(getActivity())) {
                            updateListing();
                        } else
                            Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                        if (isCurrent)
                            closeActivity(origin);
                        else
                            closeActivity(destination);
                    }
                } else {
                    if (Utils.checkNetworkConnection(getActivity())) {
                        updateListing();
                    } else
                        Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                    if (isCurrent)
                        closeActivity(origin);
                    else
                        closeActivity(destination);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // A failed request still saves the form through updateListing() and closes, so the
                // step never blocks on the distance service.
                Utils.hideProgressDialog();
                if (!isAdded())
                    return;
                if (Utils.checkNetworkConnection(getActivity())) {
                    updateListing();
                } else
                    Utils.showToast(getActivity(), getString(R.string.no_network_connection), Toast.LENGTH_LONG);
                if (isCurrent)
                    closeActivity(origin);
                else
                    closeActivity(destination);
            }
        });
    }

    /**
     * Hands this side's city back to DetailsActivity, passing 0 from the origin screen and 1 from
     * the destination screen. The host must be a DetailsActivity, or the cast fails.
     */
    public void closeActivity(String city) {
        if (isCurrent)
            ((DetailsActivity) getActivity()).closeActivity(city, 0);
        else
            ((DetailsActivity) getActivity()).closeActivity(city, 1);
    }

    /**
     * Implemented by the host activity, as onAttach requires; onCreate uses it to show the origin
     * or destination title.
     */
    public interface OnTitleChangeListener {

        public void changeTitle(String newTitle);
    }

    /**
     * A list adapter over LocationDetails with a text filter. It keeps a backup of the rows given
     * at construction and a display list that filter rebuilds from that backup. getCount, getItem
     * and getView all read the display list, so positions refer to filtered rows.
     */
    public class LocationAdapter extends BaseAdapter {

        private ArrayList<LocationDetails> displayLocationList = new ArrayList<LocationDetails>();
        private ArrayList<LocationDetails> backupLocationList = new ArrayList<LocationDetails>();

        /**
         * Copies the rows into both lists, so later additions or removals in the caller's list do
         * not reach the adapter.
         */
        public LocationAdapter(ArrayList<LocationDetails> locationList) {
            displayLocationList.addAll(locationList);
            backupLocationList.addAll(locationList);
        }

        @Override
        public int getCount() {
            return displayLocationList.size();
        }

        @Override
        public LocationDetails getItem(int position) {
            return displayLocationList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The id is the position in the current filtered list, so it changes whenever the
            // filter changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Rows are inflated once and then recycled, and the holder stored in the tag avoids
            // repeating the view lookup on reuse.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.layout_places_row, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            LocationDetails locationDetails = getItem(position);
            String title = locationDetails.getName();
            // The state is appended only when it is non-null.
            if (locationDetails.getState() != null) {
                title += ", " + locationDetails.getState();
            }
            // Because rows are recycled, the checked state is set on every bind, not only for the
            // selected row; otherwise a reused row could stay checked.
            if (selectedPosition != -1 && selectedPosition == position) {
                holder.mTitle.setChecked(true);
            } else {
                holder.mTitle.setChecked(false);
            }
            holder.mTitle.setText(title);
            return convertView;
        }

        //Filter
        public void filter(String charText) {
            // Matching ignores case in the default locale, so 'mah' matches a name 'Mahad' or a
            // state 'Maharashtra'. An empty query restores every backup row. Names must be
            // non-null here, while a row with a null state simply skips the state test. Each row
            // is added at most once, because its state is tested only when the name did not match.
            charText = charText.toLowerCase(Locale.getDefault());
            displayLocationList.clear();
            if (charText.length() == 0) {
                Logger.i(TAG, "no text to be searched");
                displayLocationList.addAll(backupLocationList);
            } else {
                for (LocationDetails location : backupLocationList) {
                    if (location.getName().toLowerCase(Locale.getDefault()).contains(charText)) {
                        displayLocationList.add(location);
                    } else {
                        if (location.getState() != null)
                            if (location.getState().toLowerCase(Locale.getDefault()).contains(charText)) {
                                displayLocationList.add(location);
                            }
                    }
                }
            }
            Logger.i(TAG, "Updated list size = " + displayLocationList.size());
            // Tells the attached list to redraw from the new display list.
            notifyDataSetChanged();
        }
    }

    /**
     * Holds a row's CheckedTextView, which ButterKnife binds from the given row view in the
     * constructor.
     */
    static class ViewHolder {
        @InjectView(R.id.title)
        CheckedTextView mTitle;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }
}
