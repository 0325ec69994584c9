/*
 * Lets the user pick a vehicle type (two or four wheeler), a segment from a list and a model name,
 * then creates, updates or deletes that vehicle on the server for the listing held in
 * Cache.orderDetails. onCreate reads an access type, an optional image item and an optional
 * existing vehicle from intent JSON. validateItemDetails then routes to addNewVehicleCall, to the
 * getUploadURL, uploadImage and addNewVehicleCall chain, or to updateVehicleDetail. Choosing a
 * segment slides the vehicle container up and the edit panel in. onBackPressed undoes that slide
 * if it is showing, and otherwise finishes with the saved or deleted vehicle as JSON and
 * RESULT_OK.
 */
package in.elvalin.app.activities;

import android.animation.Animator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.gc.materialdesign.views.ButtonFloatBig;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinEditText;
import in.elvalin.app.Widgets.ElvaLinTextView;
import in.elvalin.app.database.VehicleConnectionTable;
import in.elvalin.app.models.ApiCallRequest;
import in.elvalin.app.models.ApiCallWrapper;
import in.elvalin.app.models.ConnectionRequest;
import in.elvalin.app.models.ConnectionResponse;
import in.elvalin.app.models.DeleteResponse;
import in.elvalin.app.models.Endpoint;
import in.elvalin.app.models.ImageItem;
import in.elvalin.app.models.ImageItemListContainer;
import in.elvalin.app.models.ListingDetail;
import in.elvalin.app.models.ObjectResponse;
import in.elvalin.app.models.TagVehicleListContainer;
import in.elvalin.app.models.UrlResponse;
import in.elvalin.app.models.VehicleDetail;
import in.elvalin.app.services.ApiCallService;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.DatabaseOperations;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.ElvalinApiInterface;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class VehicleDetailActivity extends BaseActivity {

    /**
     * Reused by translateView for each measurement instead of allocating a new Rect per tap.
     */
    private final Rect mTmpRect = new Rect();
    @InjectView(R.id.two_w_click)
    ButtonFloatBig mTwoWClick;
    @InjectView(R.id.four_w_click)
    ButtonFloatBig mFourWClick;
    @InjectView(R.id.vehicle_select_container)
    RelativeLayout mVehicleSelectContainer;
    @InjectView(R.id.edit_layout)
    RelativeLayout mEditLayout;
    @InjectView(R.id.main_container)
    RelativeLayout mMainContainer;
    @InjectView(R.id.select_segment_tv)
    ElvaLinTextView mSelectSegmentTv;
    @InjectView(R.id.translation_view)
    View mTranslationView;
    @InjectView(R.id.select_model_et)
    ElvaLinEditText mSelectModelEt;
    @InjectView(R.id.selection_list)
    ListView mSelectionList;
    /**
     * Replaced by setUpListView each time the picker opens; itemSelected calls
     * notifyDataSetChanged on it so the check marks redraw.
     */
    SegmentAdapter mAdapter;
    ImageItem imageItem;
    public static String KEY_IMAGE_ITEM = "image_list";
    /**
     * Captured in openEditPanel and reused by revertEditPanel to slide the panel back by the same
     * distance.
     */
    int translationViewHeight;
    /**
     * Together with isAnimated this marks the segment picker as open: both are set when the slide
     * starts and cleared when revertView finishes, and onBackPressed and selectSegmentClicked test
     * them.
     */
    private View currentTranslatedView = null;
    private boolean isAnimated = false;
    private static final long ANIMATION_DURATION = 700;
    private static final String TAG = VehicleDetailActivity.class.getName();
    Gson gson = new Gson();
    /**
     * TYPE_NONE and a position of -1 mean nothing is chosen yet; validateItemDetails rejects
     * either one.
     */
    private String selectedVehicleType = TYPE_NONE;
    private int selectedSegimmentPosition = -1;
    /**
     * These strings are compared with the type of a vehicle passed in the intent and are sent as
     * the type of every VehicleDetail built here.
     */
    public static final String TYPE_TWO_WHEELER = "2 Wheeler";
    public static final String TYPE_FOUR_WHEELER = "4 Wheeler";
    public static final String TYPE_NONE = "none";
    public static final String UPLOAD_IMAGE_URL = "image_url";
    /**
     * Comes from the intent; in the IMAGE path an empty value makes validateItemDetails fetch an
     * upload URL before the vehicle is created.
     */
    private String uploadImageUrl = "";
    /**
     * Compared against "LIST", "IMAGE" and "UPDATE" in validateItemDetails; any other value
     * matches no branch.
     */
    private String accessType = "";
    String imageItemJson = "";
    /**
     * A list row's position is an index into whichever of these two arrays matches
     * selectedVehicleType.
     */
    private String[] fourWheelerSegementList = new String[]{"Small", "Executive", "Saloon", "4X4", "Luxury"};
    private String[] twoWheelerSegementList = new String[]{"Upto 200cc", "Above 200cc"};
    /**
     * vehicleAdded decides the result code on close, and returnVehicleDetail is serialized into
     * the result when it is set.
     */
    private VehicleDetail returnVehicleDetail;
    private boolean vehicleAdded = false;
    public static final String KEY_VEHICLE_JSON = "tag_list";
    String vehicleJson = "";
    /**
     * Non-null only when the intent carried a vehicle to edit; vehicleId then drives the delete
     * menu item and the local lookup for deletion.
     */
    VehicleDetail updateVehicleDetail = null;
    String vehicleId = "";
    private Tracker tracker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehicle_detail);
        // Must run before any use of the annotated fields, including autofillDetails below.
        ButterKnife.inject(this);
        tracker = ((ElvalinApp) getApplication()).getTracker(
                TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_vehicle));


        accessType = getIntent().getStringExtra("access_type");
        uploadImageUrl = getIntent().getStringExtra(UPLOAD_IMAGE_URL);
        vehicleJson = getIntent().getStringExtra(KEY_VEHICLE_JSON);
        imageItemJson = getIntent().getStringExtra(KEY_IMAGE_ITEM);
        if (!TextUtils.isEmpty(imageItemJson)) {
            // Only the first image item of the container is used.
            imageItem = gson.fromJson(imageItemJson, ImageItemListContainer.class).getImageItems().get(0);
        }
        if (!TextUtils.isEmpty(vehicleJson)) {
            // Only the first vehicle of the list is used.
            updateVehicleDetail = gson.fromJson(vehicleJson, TagVehicleListContainer.class).getTagVehicleList().get(0);
            vehicleId = updateVehicleDetail.getVehicleId();
            // Forces onPrepareOptionsMenu to run again now that vehicleId is known, so the delete
            // item can appear.
            invalidateOptionsMenu();
            autofillDetails();
        }

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mTwoWClick.setRippleSpeed(20);
        mFourWClick.setRippleSpeed(20);
        mSelectModelEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // A hardware Enter key or the soft keyboard's Done action both submit the form,
                // but only when a network connection is present.
                if ((event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) ||
                        actionId == EditorInfo.IME_ACTION_DONE) {
                    if (Utils.checkNetworkConnection(VehicleDetailActivity.this)) {
                        validateItemDetails();
                    } else {
                        Utils.showErrorSnackBar(getString(R.string.no_network_connection), VehicleDetailActivity.this);

                    }

                }
                // Returning false leaves the key event unconsumed, so the default editor handling
                // still runs.
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        // Sends one screen-view hit on every resume, not only on first creation.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    /**
     * Restores an existing vehicle into the form: the segment text, the type with its highlighted
     * button, the segment index used for the check mark, and the model name.
     */
    private void autofillDetails() {
        if (updateVehicleDetail != null) {
            mSelectSegmentTv.setText(updateVehicleDetail.getCategory());
            selectedVehicleType = updateVehicleDetail.getType();
            Logger.i(TAG, "Autofil vehicleType = " + selectedVehicleType);
            if (selectedVehicleType.equals(TYPE_FOUR_WHEELER)) {
                mFourWClick.setDrawableIcon((getResources().getDrawable(R.drawable.vehicle_type_selected)));
                // Linear search for the stored category: for example "Saloon" stops at index 2. A
                // category matching no entry leaves position equal to the array length, which no
                // row equals, so no row shows as checked; a type matching neither constant leaves
                // the position at -1.
                int position=0;
                for(;position<fourWheelerSegementList.length;position++){
                    if(updateVehicleDetail.getCategory().equals(fourWheelerSegementList[position])){
                        break;
                    }
                }
                selectedSegimmentPosition = position;
            } else if (selectedVehicleType.equals(TYPE_TWO_WHEELER)) {
                mTwoWClick.setDrawableIcon((getResources().getDrawable(R.drawable.vehicle_type_selected)));
                int position=0;
                for(;position<twoWheelerSegementList.length;position++){
                    if(updateVehicleDetail.getCategory().equals(twoWheelerSegementList[position])){
                        break;
                    }
                }
                selectedSegimmentPosition = position;
            }
            mSelectModelEt.setText(updateVehicleDetail.getModel());
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_vehicle_detail, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The delete item is visible only when the local database holds a row for vehicleId, so it
        // appears after a successful add once the menu is invalidated.
        MenuItem item = menu.findItem(R.id.action_delete);
        if (DatabaseOperations.isVehicleAdded(vehicleId)) {
            item.setVisible(true);
        } else {
            item.setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_accept) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.button_category))
                    .setAction(getString(R.string.button_action))
                    .setLabel(getString(R.string.event_label_accept_add_vehicle))
                    .build());
            // Validation and the server calls run only when a network connection is present.
            if (Utils.checkNetworkConnection(this)) {
                validateItemDetails();
            } else {
                Utils.showErrorSnackBar(getString(R.string.no_network_connection), this);
            }
            return true;
        }
        if (id == android.R.id.home) {
            onBackPressed();

            return true;
        }
        if (id == R.id.action_delete) {
            tracker.send(new HitBuilders.EventBuilder()
                    .setCategory(getString(R.string.button_category))
                    .setAction(getString(R.string.button_action))
                    .setLabel(getString(R.string.event_label_vehicle_delete))
                    .build());
            // Looks up the locally stored connection row for this vehicle, which holds the
            // connection id the server delete needs.
            deleteVehicleConnection(DatabaseOperations.getVehicle(vehicleId));
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Checks type, then segment, then model, and stops at the first failure with a snackbar. A
     * missing segment also opens the picker. Only when all three pass is a VehicleDetail built
     * from the trimmed model and segment text and sent.
     */
    private void validateItemDetails() {
        if (selectedVehicleType.equals(TYPE_NONE)) {
            Utils.showErrorSnackBar(getString(R.string.select_vehicle_type_text), this);
        } else if (selectedSegimmentPosition == -1) {
            Utils.showErrorSnackBar(getString(R.string.select_vehicle_segment_text), this);
            selectSegmentClicked();
        } else if (TextUtils.isEmpty(mSelectModelEt.getText().toString().trim())) {
            Utils.showErrorSnackBar(getString(R.string.select_vehicle_model_text), this);
        } else {
            if (accessType.equals("LIST")) {
                VehicleDetail vehicleDetail = new VehicleDetail(mSelectModelEt.getText().toString().trim(),
                        mSelectSegmentTv.getText().toString().trim(),
                        selectedVehicleType);
                Utils.showProgressDialog(this,false);
                addNewVehicleCall(vehicleDetail);
            } else if (accessType.equals("IMAGE")) {
                // An empty URL means the image has not been sent yet; getUploadURL then builds and
                // creates the vehicle itself once the URL arrives. With no imageItem this branch
                // makes no call.
                if (TextUtils.isEmpty(uploadImageUrl)) {
                    if (imageItem != null) {
                        getUploadURL();
                    }
                } else {
                    VehicleDetail vehicleDetail = new VehicleDetail(mSelectModelEt.getText().toString().trim(),
                            mSelectSegmentTv.getText().toString().trim(),
                            selectedVehicleType);
                    vehicleDetail.setImageUrl(uploadImageUrl);
                    Utils.showProgressDialog(this,false);
                    addNewVehicleCall(vehicleDetail);

                }
            } else if (accessType.equals("UPDATE")) {
                VehicleDetail vehicleDetail = new VehicleDetail(mSelectModelEt.getText().toString().trim(),
                        mSelectSegmentTv.getText().toString().trim(),
                        selectedVehicleType);
                vehicleDetail.setImageUrl(uploadImageUrl);
                Utils.showProgressDialog(this,false);
                // UPDATE sends an edit when an existing vehicle came in the intent, and otherwise
                // creates a new one.
                if (updateVehicleDetail != null) {
                    updateVehicleDetail(vehicleDetail);
                } else {
                    addNewVehicleCall(vehicleDetail);

                }

            }
        }

    }

    /**
     * Sends the edited fields to the server for the existing vehicle's id. Success is decided by
     * the status code inside the response body being 200, not by the HTTP result alone.
     */
    private void updateVehicleDetail(VehicleDetail vehicleDetail) {
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        elvalinApiInterface.updateVehicle(updateVehicleDetail.getVehicleId(), vehicleDetail, new Callback<ObjectResponse<VehicleDetail>>() {
            @Override
            public void success(ObjectResponse<VehicleDetail> vehicleDetailObjectResponse, Response response) {
                Utils.hideProgressDialog();
                if (vehicleDetailObjectResponse.getStatus().getCode() == 200) {
                    Logger.i(TAG, "success");
                    vehicleAdded = true;
                    returnVehicleDetail = vehicleDetailObjectResponse.getObject();
                    Logger.i(TAG, "Vehicle ID = " + returnVehicleDetail.getVehicleId());
                    // vehicleAdded is already set, so this close returns the server's copy with
                    // RESULT_OK.
                    onBackPressed();
                } else {
                    if (vehicleDetailObjectResponse.getStatus().getMessage() != null &&
                            !vehicleDetailObjectResponse.getStatus().getMessage().isEmpty()) {
                        Utils.showToast(VehicleDetailActivity.this, vehicleDetailObjectResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                    } else {
                        Utils.showToast(VehicleDetailActivity.this, getString(R.string.common_error_message), Toast.LENGTH_SHORT);

                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Logger.i(TAG, "failure");
                Utils.showToast(VehicleDetailActivity.this, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                Utils.hideProgressDialog();
            }
        });
    }


    /**
     * Does nothing but warn until a vehicle type is chosen, because the list contents depend on
     * it. The isAnimated guard ignores taps while the picker is already open.
     */
    @OnClick(R.id.select_segment_tv)
    public void selectSegmentClicked() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_segiment_selection))
                .build());
        if(!selectedVehicleType.equals(TYPE_NONE)) {
            if (!isAnimated) {
                translateView(mSelectSegmentTv, mVehicleSelectContainer, true);
                setUpListView();
                openEditPanel();
            }
        }else{
            Utils.showErrorSnackBar(getString(R.string.select_vehicle_type_text), this);
        }
    }

    /**
     * Builds a fresh adapter each time so the list always shows the segments of the current type.
     */
    private void setUpListView() {
        if (selectedVehicleType.equals(TYPE_FOUR_WHEELER)) {
            mAdapter = new SegmentAdapter(this, R.layout.layout_places_row, R.id.title, fourWheelerSegementList);
            mSelectionList.setAdapter(mAdapter);
        } else if (selectedVehicleType.equals(TYPE_TWO_WHEELER)) {
            mAdapter = new SegmentAdapter(this, R.layout.layout_places_row, R.id.title, twoWheelerSegementList);
            mSelectionList.setAdapter(mAdapter);

        }
    }

    /**
     * Starts fully transparent and offset upward by the translation view's height read at call
     * time, fading in over the same duration as the container slide. The layout becomes visible
     * only when the animation starts.
     */
    private void openEditPanel() {
        mEditLayout.setAlpha(0);
        translationViewHeight = mTranslationView.getHeight();
        Logger.i(TAG, "height = " + translationViewHeight);
        mEditLayout.animate()
                .translationY(-translationViewHeight)
                .alpha(1)
                .setDuration(ANIMATION_DURATION)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        mEditLayout.setVisibility(View.VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).setInterpolator(new MVAccelerateDecelerateInterpolator());
    }

    /**
     * Slides the panel down and fades it out, then sets it GONE when the animation ends so the
     * hidden panel stops taking touches.
     */
    private void revertEditPanel() {
        mEditLayout.animate()
                .translationY(translationViewHeight)
                .alpha(0)
                .setDuration(ANIMATION_DURATION)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        mEditLayout.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).setInterpolator(new MVAccelerateDecelerateInterpolator());
    }

    /**
     * Moves movableView up by the distance from the top of mMainContainer to v. For example, if
     * v's rect maps to a top of 300px in the container, movableView gets translationY -300 and v
     * ends at the container's top. With animated false the duration is 0.
     */
    private void translateView(final View v, final View movableView, final boolean animated) {
        v.getDrawingRect(mTmpRect);
        mMainContainer.offsetDescendantRectToMyCoords(v, mTmpRect);
        movableView.animate()
                .translationY(-mTmpRect.top)
                .setDuration(animated ? ANIMATION_DURATION : 0)
                .setInterpolator(new MVAccelerateDecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                        // The open state is recorded when the slide starts, not when it ends, so a
                        // back press during the slide already reverts it.
                        initializeCloseTranslation(movableView, animated);
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .start();
    }

    private void initializeCloseTranslation(View view, boolean isAnimated) {
        currentTranslatedView = view;
        this.isAnimated = isAnimated;
    }

    /**
     * Returns the moved view to translationY 0 and requires currentTranslatedView to be non-null,
     * which onBackPressed checks first. Clearing the state at animation end lets the next segment
     * tap open the picker again.
     */
    private void revertView() {
        currentTranslatedView.animate()
                .translationY(0)
                .setDuration(isAnimated ? ANIMATION_DURATION : 0)
                .setInterpolator(new MVAccelerateDecelerateInterpolator())
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        currentTranslatedView = null;
                        isAnimated = false;
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                })
                .start();
    }

    @Override
    public void onBackPressed() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_back_press))
                .build());
        // While the picker is open, back only closes it and the activity stays.
        if (isAnimated && currentTranslatedView != null) {
            revertView();
            revertEditPanel();
        } else {
            Logger.i(TAG, "close Activity");
            Intent returnIntent = new Intent();
            // These listing-model calls run on every close of the activity, whether or not a
            // vehicle was saved.
            Utils.checkAlreadyFilledDetails(Cache.orderDetails.getListingModel());
            Cache.orderDetails.getListingModel().setPending();
            // A vehicle saved, updated or deleted here is returned as JSON under "tag_data" with
            // RESULT_OK; otherwise the result is RESULT_CANCELED.
            if (vehicleAdded) {
                returnIntent.putExtra("tag_data", gson.toJson(returnVehicleDetail));
                setResult(Activity.RESULT_OK, returnIntent);
            } else {
                setResult(Activity.RESULT_CANCELED, returnIntent);
            }
            super.onBackPressed();
        }
    }

    @OnClick(R.id.two_w_click)
    public void twoWheelerSelected() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_two_click))
                .build());
        // Tapping the already selected type keeps the chosen segment. Switching types resets it,
        // because an index means a different segment in the other array: index 1 is "Executive"
        // for four wheelers but "Above 200cc" for two wheelers.
        if (!selectedVehicleType.equals(TYPE_TWO_WHEELER)) {
            mTwoWClick.setDrawableIcon((getResources().getDrawable(R.drawable.vehicle_type_selected)));
            mFourWClick.setDrawableIcon((getResources().getDrawable(R.drawable.four_wheeler)));
            selectedVehicleType = TYPE_TWO_WHEELER;
            selectedSegimmentPosition = -1;
            mSelectSegmentTv.setText(null);
        }

    }

    @OnClick(R.id.four_w_click)
    public void fourWheelerSelected() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_four_click))
                .build());
        if (!selectedVehicleType.equals(TYPE_FOUR_WHEELER)) {
            mFourWClick.setDrawableIcon((getResources().getDrawable(R.drawable.vehicle_type_selected)));
            mTwoWClick.setDrawableIcon((getResources().getDrawable(R.drawable.two_wheeler)));
            selectedVehicleType = TYPE_FOUR_WHEELER;
            selectedSegimmentPosition = -1;
            mSelectSegmentTv.setText(null);
        }

    }

    /**
     * The position indexes the array of the current type, matching the adapter built by
     * setUpListView.
     */
    @OnItemClick(R.id.selection_list)
    public void itemSelected(int position) {
        selectedSegimmentPosition = position;
        // Redraws the rows so SegmentAdapter moves the check mark to the new position.
        mAdapter.notifyDataSetChanged();
        String segment = "";
        if (selectedVehicleType.equals(TYPE_TWO_WHEELER)) {
            segment = twoWheelerSegementList[position];
        } else if (selectedVehicleType.equals(TYPE_FOUR_WHEELER)) {
            segment = fourWheelerSegementList[position];
        }
        mSelectSegmentTv.setText(segment);
        // The picker is open at this point, so this closes it instead of leaving the activity.
        onBackPressed();
    }

    /**
     * Asks the server to create the vehicle and connect it to the current listing in one request:
     * endpoint A is the listing by its id, endpoint B is the new vehicle.
     */
    private void addNewVehicleCall(final VehicleDetail vehicleDetail) {
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        Endpoint<ListingDetail> endpointA = new Endpoint<>("Listing", Cache.orderDetails.getListingID());
        Endpoint<VehicleDetail> endpointB = new Endpoint<>("vehicle", vehicleDetail, null);
        ConnectionRequest<ListingDetail, VehicleDetail> connectionRequest = new ConnectionRequest<>(endpointA, endpointB);

        elvalinApiInterface.createNewVehicle(connectionRequest, new Callback<ConnectionResponse<ListingDetail, VehicleDetail>>() {
            @Override
            public void success(ConnectionResponse<ListingDetail, VehicleDetail> listingVehicleConnectionResponse, Response response) {
                // Callbacks arriving after onDestroy skip every UI step.
                if (!isDestroyed) {
                    Utils.hideProgressDialog();
                    if (listingVehicleConnectionResponse.getStatus().getCode() == 200) {
                        Logger.i(TAG, "success");
                        // Stores the connection id with the server's vehicle id locally so
                        // deleteVehicleConnection can later find the connection to remove.
                        VehicleConnectionTable vehicleConnectionTable = new VehicleConnectionTable(listingVehicleConnectionResponse.getConnection()
                                .getId(), listingVehicleConnectionResponse.getConnection().getEndpointB().getObject().getVehicleId());
                        vehicleConnectionTable.save();
                        vehicleId = vehicleConnectionTable.getVehicleid();
                        // vehicleId now has a local row, so re-preparing the menu reveals the
                        // delete item.
                        invalidateOptionsMenu();
                        vehicleAdded = true;
                        returnVehicleDetail = listingVehicleConnectionResponse.getConnection().getEndpointB().getObject();
                        Logger.i(TAG, "Vehicle ID = " + returnVehicleDetail.getVehicleId());
                        onBackPressed();
                    } else {
                        if (listingVehicleConnectionResponse.getStatus().getMessage() != null &&
                                !listingVehicleConnectionResponse.getStatus().getMessage().isEmpty()) {
                            Utils.showToast(VehicleDetailActivity.this, listingVehicleConnectionResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                        } else {
                            Utils.showToast(VehicleDetailActivity.this, getString(R.string.common_error_message), Toast.LENGTH_SHORT);

                        }
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (!isDestroyed) {
                    Utils.hideProgressDialog();
                    Utils.showToast(VehicleDetailActivity.this, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                }
            }
        });
    }


    /**
     * Requests an upload URL for the image. On success the progress dialog stays open: the URL is
     * stored on imageItem and in uploadImageUrl, the image is handed to the upload service, and
     * vehicle creation starts, whose callbacks hide the dialog. On failure the dialog is hidden
     * here.
     */
    private void getUploadURL() {
        Utils.showProgressDialog(this,true);
        Logger.i(TAG, "getting upload URL...");
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        Map<String, String> params = new HashMap<String, String>();

        params.put("contenttype", "image/jpg");
        params.put("filename", imageItem.getName());
        params.put("expires", "1051200");

        elvalinApiInterface.getUploadURL(params, new Callback<UrlResponse>() {
            @Override
            public void success(final UrlResponse urlResponse, Response response) {
                if (urlResponse.getStatus().getCode() == 200) {
                    Logger.i(TAG, "success");
                    imageItem.setServerURL(urlResponse.getUrl());
                    uploadImageUrl = imageItem.getServerURL();
                    returnVehicleDetail = new VehicleDetail(mSelectModelEt.getText().toString().trim(),
                            mSelectSegmentTv.getText().toString().trim(),
                            selectedVehicleType);
                    returnVehicleDetail.setImageUrl(uploadImageUrl);
                    // Vehicle creation starts right after the upload is queued, without waiting
                    // for the upload to finish.
                    uploadImage(imageItem);
                    addNewVehicleCall(returnVehicleDetail);

                } else {
                    Utils.hideProgressDialog();
                    if (urlResponse.getStatus().getMessage() != null &&
                            !urlResponse.getStatus().getMessage().isEmpty()) {
                        Utils.showToast(VehicleDetailActivity.this, urlResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                    } else {
                        Utils.showToast(VehicleDetailActivity.this, getString(R.string.common_error_message), Toast.LENGTH_SHORT);

                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.hideProgressDialog();
                Utils.showToast(VehicleDetailActivity.this, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
            }
        });
    }


    /**
     * Passes the image to ApiCallService by serializing a request wrapper to JSON and carrying it
     * as the intent's data URI.
     */
    private void uploadImage(ImageItem imageItem) {
        Logger.i(TAG, "uploadAndShowNextImage");
        ApiCallRequest apiCallRequest = new ApiCallRequest();
        apiCallRequest.setImageItem(imageItem);
        ApiCallWrapper apiCallWrapper = new ApiCallWrapper(6, apiCallRequest);
        String sendData = gson.toJson(apiCallWrapper);
        mServiceIntent = new Intent(this, ApiCallService.class);
        mServiceIntent.setData(Uri.parse(sendData));
        startService(mServiceIntent);
    }

    /**
     * Removes the listing-to-vehicle connection on the server using the connection id saved by
     * addNewVehicleCall.
     */
    private void deleteVehicleConnection(final VehicleConnectionTable vehicleConnectionTable) {
        Utils.showProgressDialog(this,false);
        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        elvalinApiInterface.deleteVehicleConnection(vehicleConnectionTable.getConnectionid(),  new Callback<DeleteResponse>() {
            @Override
            public void success(DeleteResponse deleteResponse , Response response) {
                Utils.hideProgressDialog();
                if(deleteResponse.getStatus().getCode()==200) {
                    // The deleted vehicle is returned flagged as deleted, and vehicleAdded is set
                    // so the close reports RESULT_OK with it.
                    returnVehicleDetail = updateVehicleDetail;
                    vehicleAdded = true;
                    returnVehicleDetail.setDeleted(true);
                    deleteVehicle(vehicleConnectionTable.getVehicleid());
                    onBackPressed();
                }else{
                    // On a non-200 status the server's message is shown as is.
                    Utils.showToast(VehicleDetailActivity.this,deleteResponse.getStatus().getMessage(),Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.hideProgressDialog();
                Utils.showToast(VehicleDetailActivity.this, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * Removes the local connection rows for this vehicle id first, then asks ApiCallService to
     * handle the vehicle itself through the same JSON data-URI mechanism as uploadImage.
     */
    private void deleteVehicle(String vehicleid) {

        ApiCallRequest apiCallRequest = new ApiCallRequest();
        apiCallRequest.setVehicleID(vehicleid);
        VehicleConnectionTable.deleteAll(VehicleConnectionTable.class,"vehicleid = ?",vehicleid);
        ApiCallWrapper apiCallWrapper = new ApiCallWrapper(11, apiCallRequest);
        String sendData = gson.toJson(apiCallWrapper);
        mServiceIntent = new Intent(this, ApiCallService.class);
        mServiceIntent.setData(Uri.parse(sendData));
        startService(mServiceIntent);
    }

    private Intent mServiceIntent;

    /**
     * Set in onDestroy and read by the addNewVehicleCall callbacks to skip UI work on a destroyed
     * activity.
     */
    private boolean isDestroyed=false;
    @Override
    protected void onDestroy() {
        isDestroyed=true;
        super.onDestroy();
    }

    /**
     * Shows each segment string with its row checked when its position equals
     * selectedSegimmentPosition; a value of -1 leaves every row unchecked.
     */
    public class SegmentAdapter extends ArrayAdapter<String> {


        public SegmentAdapter(Context context, int layoutResource, int textViewResourceId, String[] objects) {
            super(context, layoutResource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.i(TAG, "getView Position =" + position);
            View view = super.getView(position, convertView, parent);
            // Requires the title view in the row layout to be a CheckedTextView, or the cast
            // fails.
            CheckedTextView textView = (CheckedTextView) view.findViewById(R.id.title);
            if (selectedSegimmentPosition != -1) {
                if (selectedSegimmentPosition == position) {
                    textView.setChecked(true);
                } else {
                    textView.setChecked(false);
                }
            } else {
                textView.setChecked(false);
            }
            return view;
        }


    }

    /**
     * Eases in and out symmetrically, so the slides start and stop slowly and move fastest at the
     * midpoint.
     */
    public class MVAccelerateDecelerateInterpolator implements Interpolator {

        // Quintic ease-in for the first half, quintic ease-out for the second half.
        @Override
        public float getInterpolation(float input) {
            // Maps the first half to 0..1 and the second half to 1..2. For example 0.25 becomes
            // 0.5 and returns 0.5 times 0.03125, which is 0.015625, while 0.75 becomes 1.5 and
            // returns 0.5 times (-0.03125 + 2), which is 0.984375. At 0.5 the second branch gives
            // exactly 0.5.
            input *= 2;
            if (input < 1) {
                return (float) (0.5 * Math.pow(input, 5));
            }
            return (float) (0.5 * (Math.pow((input - 2), 5) + 2));
        }
    }


}
