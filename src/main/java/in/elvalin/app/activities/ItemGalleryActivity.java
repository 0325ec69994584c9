/*
 * Shows the items or vehicles already added to a listing and lets the user add, edit, photograph
 * or accept them, with the listing type from the launching intent choosing which. onCreate reads
 * listing_ID and listing_type, colours the step progress bar from Cache.orderDetails, then fetches
 * the item or vehicle list over Retrofit, and the callbacks either fill the matching list and
 * adapter or show the placeholder. Add and edit screens start with RES_GALLERY_UPDATE, and an OK
 * result sets updated and fetches again. "House", "InterCity" and "IntraCity" select items,
 * "Vehicle" selects vehicles, and any other value skips fetching and adding.
 */
package in.elvalin.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import com.gc.materialdesign.views.ButtonFlatIcon;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.models.ItemDetail;
import in.elvalin.app.models.NodeResponse;
import in.elvalin.app.models.TagItem;
import in.elvalin.app.models.TagListContainer;
import in.elvalin.app.models.TagVehicleListContainer;
import in.elvalin.app.models.VehicleDetail;
import in.elvalin.app.providers.ItemListAdapter;
import in.elvalin.app.providers.VehicleListAdapter;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.ElvalinApiInterface;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import java.util.ArrayList;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ItemGalleryActivity extends BaseActivity {

    public static final String TAG = ItemGalleryActivity.class.getName();

    /**
     * Request code shared by every add and edit screen started here, and onActivityResult only
     * fetches again for this code together with RESULT_OK.
     */
    public static final int RES_GALLERY_UPDATE = 708;

    @InjectView(R.id.placeholder_layout)
    RelativeLayout mPlaceholderLayout;

    @InjectView(R.id.gallery_list)
    ListView mGalleryList;

    /**
     * Replaced, not refilled, by the response list in getItemList, and its size after filtering is
     * the count that onBackPressed reports.
     */
    ArrayList<ItemDetail> itemDetailArrayList = new ArrayList<>();

    ArrayList<VehicleDetail> vehicleDetailArrayList = new ArrayList<>();

    private ItemListAdapter itemListAdapter;

    private VehicleListAdapter vehicleListAdapter;

    private String listingId;

    private Tracker tracker;

    private static final int CHOOSE_PHOTO_REQUEST_CODE = 2;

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
     * Becomes true once any add or edit screen returns RESULT_OK and is never reset, so it decides
     * whether onBackPressed reports RESULT_OK.
     */
    private boolean updated = false;

    @InjectView(R.id.camera_button)
    ButtonFlatIcon mCameraButton;

    @InjectView(R.id.add_list_item_button)
    ButtonFlatIcon mAddListItemButton;

    /**
     * Starts as "" but onCreate overwrites it with the listing_type extra.
     */
    private String listingType = "";

    /**
     * Turns the tag containers into JSON strings, because the tag_list extra is passed as a
     * String.
     */
    Gson gson = new Gson();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Cache.galleryActivity = ItemGalleryActivity.this; //keeping  latest instance
        //set UI layout
        setContentView(R.layout.activity_item_galery);

        // Must follow setContentView so that the views exist to be found, and must come before
        // setupProgress, which uses the injected progress views.
        ButterKnife.inject(this);

        ElvalinApp application = (ElvalinApp) getApplication();
        // The tracker has to be set here because onResume and every click handler send hits
        // through it.
        tracker = application.getTracker(TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_item_gallery));

        setupProgress();

        //set up auto enable navigate up
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Intent intent = getIntent();
        // listing_ID is used for both fetch calls and is also passed on to the menu screens.
        listingId = intent.getStringExtra("listing_ID");
        listingType = intent.getStringExtra("listing_type");


        // Without a network connection nothing is fetched, so the list stays empty and only the
        // snackbar is shown.
        if (Utils.checkNetworkConnection(ItemGalleryActivity.this)) {
            if (listingType.equals("House") || listingType.equals("InterCity") || listingType.equals("IntraCity")) {
                getSupportActionBar().setTitle(getString(R.string.text_add_items));
                getItemList();
            } else {
                if(listingType.equals("Vehicle")) {
                    getSupportActionBar().setTitle(getString(R.string.text_add_vehicle));
                    getVehicleList();
                }
            }
        } else {
            Utils.showErrorSnackBar(getString(R.string.no_network_connection), ItemGalleryActivity.this);
        }
    }





    @Override
    protected void onResume() {

        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }

    private void getItemList() {
        Logger.i(TAG, "getItemList");

        // The dialog is shown before the call returns and hidden in both the success and failure
        // callbacks.
        Utils.showProgressDialog(this, false);

        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        elvalinApiInterface.getItems(listingId, new Callback<NodeResponse<ItemDetail>>() {
            @Override
            public void success(NodeResponse<ItemDetail> itemDetailNodeResponse, Response response) {
                Utils.hideProgressDialog();
                // The status code in the response body is checked separately from transport
                // success, and any code other than 200 shows the server message if it is
                // non-empty, otherwise the generic error.
                if (itemDetailNodeResponse.getStatus().getCode() == 200) {
                    if(!itemDetailNodeResponse.getNodes().isEmpty()) {
                        itemDetailArrayList.clear();
                        // clear() empties the old list object, which an earlier adapter may hold,
                        // and then the field points at the list from the response.
                        itemDetailArrayList = (ArrayList<ItemDetail>) itemDetailNodeResponse.getNodes();
                        //lets filter
                        if(!itemDetailArrayList.isEmpty()) {
                            // Removes entries with quantity "0", and i-- keeps the index on the
                            // element that shifts into the freed slot. Example: quantities
                            // ["2","0","0","3"]: at i=1 the "0" is removed, i goes back to 0 and
                            // then 1, the next "0" is now at index 1 and is removed, then "3"
                            // stays, leaving ["2","3"].
                            for (int i = 0 ; i < itemDetailArrayList.size() ; i++) {
                                if(itemDetailArrayList.get(i).getQuantity().equals("0")) {
                                    itemDetailArrayList.remove(i);
                                    i--;
                                }
                            }
                            setUpItemList();
                        }
                    } else {
                        // Clearing here makes onBackPressed report 0, and detaching the adapter
                        // removes rows left from an earlier fetch before the placeholder is shown.
                        itemDetailArrayList.clear();
                        mGalleryList.setAdapter(null);
                        mPlaceholderLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (itemDetailNodeResponse.getStatus().getMessage() != null && !itemDetailNodeResponse.getStatus().getMessage().isEmpty()) {
                        Utils.showToast(ItemGalleryActivity.this, itemDetailNodeResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                    } else {
                        Utils.showToast(ItemGalleryActivity.this, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure only a toast is shown, and the list and adapter keep whatever they
                // held before.
                Utils.hideProgressDialog();
                Utils.showToast(ItemGalleryActivity.this, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * A new adapter is built on every fetch, so the list always reflects the latest response.
     */
    private void setUpItemList() {
        Utils.hideProgressDialog();
        mPlaceholderLayout.setVisibility(View.GONE);
        itemListAdapter = new ItemListAdapter(itemDetailArrayList, ItemGalleryActivity.this);
        mGalleryList.setAdapter(itemListAdapter);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.accept_button_menu, menu);
        // Both menu resources are inflated into the same menu, so the accept action and the
        // gallery and item-type actions all appear together.
        getMenuInflater().inflate(R.menu.menu_item_gallery, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled;
        // Handle action bar item clicks here.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        //handle home button
        if (id == android.R.id.home) {
            onBackPressed();
            handled = true;
        }
        else {
            // Opens the menu screen for the cached listing and closes this screen, then still
            // passes the item to super. The result of super is what gets returned.
            if (id == R.id.action_accept) {
                Intent intent = new Intent(this, listingType.equals("Vehicle") ? VehicleMenuActivity.class : MenuActivity.class);
                intent.putExtra("listing_ID", listingId);
                intent.putExtra("listing_status", false);
                startActivity(intent);
                finish();
            }
            // The ids are tested one after another, but a menu item has only one id, so at most
            // one branch runs.
            if (id == R.id.action_gallery) {
                showImageGallery();
            }
            if (id == R.id.action_item_types) {
                startActivity(new Intent(this, AddItemsActivity.class));
            }
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @OnClick(R.id.add_list_item_button)
    public void addListItem() {
        // The analytics event is sent before the network check, so it is recorded even when
        // nothing opens.
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_add_list_item))
                .build());

        if (Utils.checkNetworkConnection(ItemGalleryActivity.this)) {
            if (listingType.equals("House") || listingType.equals("InterCity") || listingType.equals("IntraCity")) {
                // The item path marks the request with is_list and the vehicle path uses
                // access_type "LIST", and both report back with RES_GALLERY_UPDATE.
                Intent intent = new Intent(this, TagImagesActivity.class);
                intent.putExtra("is_list", true);
                startActivityForResult(intent, RES_GALLERY_UPDATE);
            } else {
                if(listingType.equals("Vehicle")){
                    Intent intent = new Intent(this, VehicleDetailActivity.class);
                    intent.putExtra("access_type", "LIST");
                    startActivityForResult(intent, RES_GALLERY_UPDATE);
                }
            }
        } else {
            Utils.showErrorSnackBar(getString(R.string.no_network_connection), ItemGalleryActivity.this);
        }
    }

    @OnClick(R.id.camera_button)
    public void addCameraButton() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_add_pictures_clicked))
                .build());

        if (Utils.checkNetworkConnection(ItemGalleryActivity.this)) {
            // The camera screen opens only after the network check passes.
            checkForCamera(ItemGalleryActivity.this);
        } else {
            Utils.showErrorSnackBar(getString(R.string.no_network_connection), ItemGalleryActivity.this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Nulls the injected view fields through the view injector after the activity is torn
        // down.
        ButterKnife.reset(this);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Logger.i(TAG, "got Result");

        //check for update
        if (requestCode == RES_GALLERY_UPDATE && resultCode == RESULT_OK) {
            updated = true;
            if(listingType.equals("House") || listingType.equals("InterCity") || listingType.equals("IntraCity")) {
                getItemList();
            } else {
                if(listingType.equals("Vehicle")) {
                    getVehicleList();
                }
            }
        }
    }


    private void getVehicleList() {
        Logger.i(TAG, "getVehicleList");

        Utils.showProgressDialog(this, false);

        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        elvalinApiInterface.getVehicles(listingId, new Callback<NodeResponse<VehicleDetail>>() {
            @Override
            public void success(NodeResponse<VehicleDetail> vehicleDetailNodeResponse, Response response) {
                Utils.hideProgressDialog();
                // Unlike the item path there is no quantity filter, and the list is replaced
                // before the empty check, so an empty response leaves vehicleDetailArrayList empty
                // and onBackPressed reports 0.
                if (vehicleDetailNodeResponse.getStatus().getCode() == 200) {
                    vehicleDetailArrayList.clear();
                    vehicleDetailArrayList = (ArrayList<VehicleDetail>) vehicleDetailNodeResponse.getNodes();
                    if(!vehicleDetailArrayList.isEmpty()) {
                        setUpVehicleList();
                    } else {
                        mGalleryList.setAdapter(null);
                        mPlaceholderLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (vehicleDetailNodeResponse.getStatus().getMessage() != null && !vehicleDetailNodeResponse.getStatus().getMessage().isEmpty()) {
                        Utils.showToast(ItemGalleryActivity.this, vehicleDetailNodeResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                    } else {
                        Utils.showToast(ItemGalleryActivity.this, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.hideProgressDialog();
                Utils.showToast(ItemGalleryActivity.this, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
            }
        });
    }

    private void setUpVehicleList() {
        Utils.hideProgressDialog();
        mPlaceholderLayout.setVisibility(View.GONE);
        // The adapter is built on the list that the response just assigned.
        vehicleListAdapter = new VehicleListAdapter(vehicleDetailArrayList, ItemGalleryActivity.this);
        mGalleryList.setAdapter(vehicleListAdapter);
    }

    private void checkForCamera(Context context) {
        // Without a camera, a toast is shown instead of opening the camera screen.
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            Intent intent = new Intent(ItemGalleryActivity.this, CameraActivity.class);
            // FLAG_ACTIVITY_SINGLE_TOP reuses CameraActivity if it is already on top of the task,
            // instead of stacking a second copy.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            Utils.showToast(context, getString(R.string.no_camera), Toast.LENGTH_SHORT);
        }
    }

    //show image gallery
    private void showImageGallery() {
        Intent intent = new Intent(ItemGalleryActivity.this, ImageGalleryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }


    @OnItemClick(R.id.gallery_list)
    public void onItemClicked(int position) {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_update_item))
                .build());

        Intent intent = null;
        if(listingType.equals("House") || listingType.equals("InterCity") || listingType.equals("IntraCity") ) {
            intent = new Intent(this, TagImagesActivity.class);
            intent.putExtra("is_list", true);
            intent.putExtra("is_update", true);
            //get tag list;
            ArrayList<TagItem> tagItemArrayList = new ArrayList<>();
            // position indexes the adapter's groups, and the entry's value holds every item in
            // that group. Each item becomes one TagItem with its type, id, the item itself and its
            // quantity parsed to an int, so a group with quantities "2" and "1" gives two TagItems
            // with quantities 2 and 1.
            Map.Entry<String, ArrayList<ItemDetail>> groupItem  = itemListAdapter.getGroupedItemList(position);
            for (ItemDetail item : groupItem.getValue()) {
                TagItem tagItem = new TagItem(item.getType(), "", Integer.parseInt(item.getQuantity()), false, item.getId(), item);
                tagItemArrayList.add(tagItem);
            }
            TagListContainer tagListContainer = new TagListContainer(tagItemArrayList);
            // The whole group is sent as JSON under tag_list, together with is_list and is_update
            // both set to true.
            intent.putExtra("tag_list", gson.toJson(tagListContainer));
        } else {
            if(listingType.equals("Vehicle")) {
                intent = new Intent(this, VehicleDetailActivity.class);
                intent.putExtra("access_type", "UPDATE");
                // The vehicle path passes the group's VehicleDetail list as it is, with
                // access_type "UPDATE".
                Map.Entry<String, ArrayList<VehicleDetail>> groupItem = vehicleListAdapter.getGroupedItemList(position);
                Logger.i(TAG, "TAG list size = " + groupItem.getValue().size());
                TagVehicleListContainer tagVehicleListContainer = new TagVehicleListContainer(groupItem.getValue());
                intent.putExtra("tag_list", gson.toJson(tagVehicleListContainer));
            }
        }
        // Edits return with the same request code as adds, so a successful save also sets updated
        // and fetches again.
        startActivityForResult(intent, RES_GALLERY_UPDATE);
    }

    /**
     * Closes this screen with a summary count, which reaches the menu (MenuActivity or
     * VehicleMenuActivity) as the result of its request. Example: 4 items produce "4 items Added".
     */
    @Override
    public void onBackPressed() {
        Logger.i(TAG, "close Activity");

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_back_press))
                .build());

        // Passed to setResult, so its component starts nothing and only carries the extras back to
        // the caller's onActivityResult.
        Intent returnIntent = new Intent(ItemGalleryActivity.this, MenuActivity.class);
        returnIntent.putExtra("listing_ID", listingId);
        returnIntent.putExtra("listing_status", false);
        if (listingType.equals("House") || listingType.equals("InterCity") || listingType.equals("IntraCity") ) {
            returnIntent.putExtra("return_data", itemDetailArrayList.size() + " items Added");
        } else {
            if(listingType.equals("Vehicle")) {
                // For vehicles the count reads like "2 Vehicle Added", and for any other listing
                // type no return_data extra is set.
                returnIntent.putExtra("return_data", vehicleDetailArrayList.size() + " Vehicle Added");
            }
        }
        returnIntent.putExtra("return_screen", 3);

        // RESULT_OK is sent only after some add or edit returned OK during this visit, and
        // otherwise the same intent goes back with RESULT_CANCELED.
        if (updated) {
            setResult(RESULT_OK, returnIntent);
        } else {
            setResult(RESULT_CANCELED, returnIntent);
        }
        finish();
    }

    /**
     * Each step indicator gets app_secondary_color when its step is complete and app_background
     * otherwise. When Cache.orderDetails is null, no indicator is set here except add items at the
     * end.
     */
    private void setupProgress() {
        if (Cache.orderDetails != null) {
            if (Cache.orderDetails.getListingModel().isOriginDetailsComplete()) {
                mOriginProgress.setBackgroundResource(R.color.app_secondary_color);
            } else {
                mOriginProgress.setBackgroundResource(R.color.app_background);
            }

            if (Cache.orderDetails.getListingModel().isDestinationDetailsComplete()) {
                mDestinationProgress.setBackgroundResource(R.color.app_secondary_color);
            } else {
                mDestinationProgress.setBackgroundResource(R.color.app_background);
            }

            if (Cache.orderDetails.getListingModel().isMoveDateComplete()) {
                mMoveDateProgress.setBackgroundResource(R.color.app_secondary_color);
            } else {
                mMoveDateProgress.setBackgroundResource(R.color.app_background);
            }

            if (Cache.orderDetails.isAddItemsComplete()) {
                mAddItemsProgress.setBackgroundResource(R.color.app_secondary_color);
            } else {
                mAddItemsProgress.setBackgroundResource(R.color.app_background);
            }

            if (Cache.orderDetails.isAddContactComplete()) {
                mAddContactsProgress.setBackgroundResource(R.color.app_secondary_color);
            } else {
                mAddContactsProgress.setBackgroundResource(R.color.app_background);
            }
        }

        // Runs after the checks above, so the add-items indicator always ends up
        // app_secondary_color, overriding the isAddItemsComplete branch, and this also happens
        // when orderDetails is null.
        mAddItemsProgress.setBackgroundResource(R.color.app_secondary_color);
    }
}
