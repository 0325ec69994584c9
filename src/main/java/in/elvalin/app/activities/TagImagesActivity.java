/*
 * Lets the user tag items for a listing, chosen in onCreate from intent extras: against picked
 * photos (image mode), as a plain list (list mode), or by editing an existing tag list (update
 * mode). Item types are loaded into Cache when it holds none. Image mode then fetches an upload
 * URL, and only after that does setUpAutoSearch bind the suggestion box and the tag list. Each
 * chosen name becomes a server item connected to the cached listing. Quantity changes, deletions
 * and listing-volume totals go back to the server, some directly and some as JSON sent to
 * ApiCallService. The updated flag decides the result code when the activity closes.
 */
package in.elvalin.app.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.balysv.materialripple.MaterialRippleLayout;
import com.gc.materialdesign.widgets.SnackBar;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.database.ItemConnectionTable;
import in.elvalin.app.models.ApiCallRequest;
import in.elvalin.app.models.ApiCallWrapper;
import in.elvalin.app.models.ConnectionRequest;
import in.elvalin.app.models.ConnectionResponse;
import in.elvalin.app.models.DeleteResponse;
import in.elvalin.app.models.Endpoint;
import in.elvalin.app.models.ImageItem;
import in.elvalin.app.models.ImageItemListContainer;
import in.elvalin.app.models.ItemDetail;
import in.elvalin.app.models.ItemType;
import in.elvalin.app.models.ListingDetail;
import in.elvalin.app.models.ObjectListResponse;
import in.elvalin.app.models.ObjectResponse;
import in.elvalin.app.models.TagItem;
import in.elvalin.app.models.TagListContainer;
import in.elvalin.app.models.UrlResponse;
import in.elvalin.app.providers.TagListAdapter;
import in.elvalin.app.services.ApiCallService;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.DatabaseOperations;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.ElvalinApiInterface;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * The activity is itself the tag list's row-click listener. Every other listener is an anonymous
 * class.
 */
public class TagImagesActivity extends BaseActivity implements AdapterView.OnItemClickListener{

    final public static String TAG = TagImagesActivity.class.getName();
    /**
     * Extra holding an ImageItemListContainer as JSON. It is required when is_list is false.
     */
    final public static String ARG_IMAGE_LIST = "image_list";
    final public static String ARG_IS_LIST = "is_list";
    final public static String ARG_UPDATE = "is_update";
    /**
     * Extra holding a TagListContainer as JSON, read only in update mode when is_list is true.
     */
    final public static String ARG_UPDATE_TAG_LIST = "tag_list";
    /**
     * Suggestion names for the search box, filled in the same order as itemTypeList and backing
     * the ArrayAdapter built in setUpAutoSearch.
     */
    private ArrayList<String> itemList = new ArrayList<>();
    /**
     * The same list object backs TagListAdapter, so rows change only after notifyDataSetChanged is
     * called on the adapter.
     */
    private ArrayList<TagItem> tagList = new ArrayList<>();
    private TagListContainer tagListContainer;
    @InjectView(R.id.search_view)
    AutoCompleteTextView mSearchView;
    @InjectView(R.id.tag_list_view)
    ListView mTagListView;
    @InjectView(R.id.image_preview)
    ImageView mImagePreview;
    @InjectView(R.id.bt_addAnother)
    MaterialRippleLayout addAnotherItem;
    @InjectView(R.id.bt_doneAdding)
    MaterialRippleLayout doneAddingItems;
    ActionBar actionBar;
    private TagListAdapter tagListAdapter;
    /**
     * Set to true after any successful create, quantity update or delete. closeActivity returns
     * RESULT_OK only when it is true.
     */
    private boolean updated = false;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    public boolean isList = false;
    public boolean isUpdate = false;
    /**
     * These three constants are the parameter names and the content type sent when asking the
     * server for an upload URL.
     */
    final public static  String VALUE_CONTENT_TYPE ="image/jpg";
    final public static  String KEY_CONTENT_TYPE ="contenttype";
    final public static  String KEY_FILE_NAME ="filename";
    final public static  String KEY_EXPIRE_TIME ="expires";
    public String imageListJson = "";
    /**
     * The URL of the shown image. In update mode it comes from the first tag's item. In image mode
     * it comes from the upload-URL response.
     */
    public String uploadImageUrl = "";
    /**
     * Queue of picked images. The head is shown and is the one sent by uploadImage, which then
     * removes it.
     */
    ArrayList<ImageItem> imageItemArrayList =new ArrayList<>();
    private Intent mServiceIntent;
    private int imageCount=0;
    private boolean gotURL=false;
    Gson gson =new Gson();
    /**
     * Items created while this screen is open. They are attached to the next image upload and
     * removed again when deleted.
     */
    private ArrayList<ItemDetail> freshItemList =new ArrayList<>();
    /**
     * Known item types with their ids and unit volumes. Typed names are matched against these to
     * give new items a type id and a volume.
     */
    private ArrayList<ItemType> itemTypeList=new ArrayList<>();
    private Tracker tracker;
    /**
     * Row layout handed to TagListAdapter: row_tag_item_layout with the image layout,
     * row_tag_list_item_layout with the list layout.
     */
    int tagRowLayout;
    /**
     * False whenever the list layout is chosen. It then hides the add-another and done buttons and
     * enables the accept menu.
     */
    private boolean isImageView=true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing extras default to list mode (true) and not update (false).
        isList =getIntent().getBooleanExtra(ARG_IS_LIST,true);
        isUpdate = getIntent().getBooleanExtra(ARG_UPDATE,false);
        // Layout choice: not list uses the image layout. List without update uses the list layout.
        // List with update checks the first tag, keeping the image layout when its item has an
        // image URL and otherwise switching to the list layout.
        if(isList) {
            if(isUpdate) {
                setContentView(R.layout.activity_tag_images);
                ButterKnife.inject(this);
                tagRowLayout =R.layout.row_tag_item_layout;
                // tagList.get(0) below needs the update tag list to hold at least one tag, or it
                // throws.
                String tagListJson = getIntent().getStringExtra(ARG_UPDATE_TAG_LIST);
                tagListContainer =gson.fromJson(tagListJson,TagListContainer.class);
                tagList.clear();
                tagList.addAll(tagListContainer.getTagList());
                // A first tag whose item has an image URL means the tags belong to a photo, so the
                // image layout and its row layout are kept.
                if(tagList.get(0).getItem().getImageUrl()!=null){
                    setContentView(R.layout.activity_tag_images);
                    ButterKnife.inject(this);
                    tagRowLayout =R.layout.row_tag_item_layout;
                }else{
                    setContentView(R.layout.layout_list_item_add);
                    ButterKnife.inject(this);
                    tagRowLayout =R.layout.row_tag_list_item_layout;
                    isImageView=false;
                }
            }else{
                setContentView(R.layout.layout_list_item_add);
                ButterKnife.inject(this);
                tagRowLayout =R.layout.row_tag_list_item_layout;
                isImageView=false;
            }

        }else{
            setContentView(R.layout.activity_tag_images);
            ButterKnife.inject(this);
            tagRowLayout =R.layout.row_tag_item_layout;
        }

        ElvalinApp application = (ElvalinApp) getApplication();
        tracker = application.getTracker(TrackerName.APP_TRACKER);
        // The screen name set here is what onResume's view hit reports.
        tracker.setScreenName(getString(R.string.screen_tag_images));

        actionBar =getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        // One set of display options, with the big placeholder drawable, is reused for every image
        // load on this screen.
        displayOptions = Utils.defaultDisplayOption(R.drawable.img_placeholder_big);
        imageLoader =ImageLoader.getInstance();
        if(!isList) {
            // Image mode needs at least one image in the extra. The head is shown now, and
            // getUploadURL later reads the same head.
            imageListJson = getIntent().getStringExtra(ARG_IMAGE_LIST);
            ImageItemListContainer imageItemListContainer = gson.fromJson(imageListJson, ImageItemListContainer.class);
            imageItemArrayList.clear();
            imageItemArrayList = imageItemListContainer.getImageItems();
            imageCount = imageItemArrayList.size();
            Logger.i(TAG, "List Size = " + imageCount);
            // The head's local file path becomes a file URI that the image loader can load.
            imageLoader.displayImage(Uri.fromFile(new File(imageItemArrayList.get(0).getFileURL())).toString(), mImagePreview, displayOptions);
            getSupportActionBar().setTitle(getString(R.string.title_activity_tag_pictures));
        }
        else{
            getSupportActionBar().setTitle(getString(R.string.text_add_items));
        }

        // In update mode the preview comes from the first tag's stored image URL. If that load
        // fails, a download URL is used instead: from the cache if one is there, otherwise
        // fetched.
        if(isUpdate) {
            Logger.i(TAG, " is update");
            if(tagList.get(0).getItem().getImageUrl()!=null){
                getSupportActionBar().setTitle(getString(R.string.title_activity_tag_pictures));
                uploadImageUrl = tagList.get(0).getItem().getImageUrl();
                imageLoader.displayImage(uploadImageUrl, mImagePreview, displayOptions, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        // Cache.urlMap maps a stored URL to a download URL fetched earlier by
                        // getDownloadURL, so a repeated failure for the same image skips the
                        // request.
                        if (Cache.urlMap.containsKey(uploadImageUrl)) {
                            Logger.i(TAG, "Found in cache");
                            imageLoader.displayImage(Cache.urlMap.get(uploadImageUrl), mImagePreview, displayOptions);
                        } else {
                            getDownloadURL(mImagePreview, uploadImageUrl);
                        }
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }else{
                getSupportActionBar().setTitle(getString(R.string.text_add_items));
                imageLoader.displayImage(uploadImageUrl, mImagePreview, displayOptions);
            }
        }

        // On both paths getUploadURL runs only after itemList is filled, so the suggestion adapter
        // is built on the complete name list.
        if(Cache.itemTypeList.isEmpty()) {
            getItemList();
        }
        else{
            // Both local lists are cleared before being refilled from Cache, so names never repeat
            // here.
            itemList.clear();
            itemTypeList.clear();
            itemTypeList.addAll(Cache.itemTypeList);
            for (ItemType item : Cache.itemTypeList) {
                itemList.add(item.getType());
            }
            getUploadURL();
        }
        mSearchView.setTypeface(((ElvalinApp) getApplicationContext()).getRobotoRegularFont(), Typeface.NORMAL);
        mSearchView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The key event is null for IME actions, so the null check guards the key-code
                // test and the Done action is checked separately.
                if ((event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                    // Leading and trailing spaces are trimmed, so a name made only of spaces
                    // becomes empty and addItem shows the empty-item snackbar.
                    addItem(mSearchView.getText().toString().trim());
                    if(isImageView) {
                        addAnotherItem.setVisibility(View.VISIBLE);
                        doneAddingItems.setVisibility(View.VISIBLE);
                    }
                }
                // Returning false leaves the event unconsumed, so the editor's default handling
                // still runs.
                return false;
            }
        });

        addAnotherItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.button_category))
                        .setAction(getString(R.string.button_action))
                        .setLabel(getString(R.string.event_label_create_house_listing_clicked))
                        .build());
                // The shown image is queued for upload before the camera opens for another photo.
                uploadImage();
                Intent addItemIntent = new Intent(TagImagesActivity.this, CameraActivity.class);
                startActivity(addItemIntent);
            }
        });
        doneAddingItems.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.button_category))
                        .setAction(getString(R.string.button_action))
                        .setLabel(getString(R.string.event_label_create_house_listing_clicked))
                        .build());
                // The shown image is queued for upload first. The gallery then opens for the
                // cached listing's id and type, so Cache.orderDetails must be set by this point.
                uploadImage();
                Intent itemGallAct =new Intent(TagImagesActivity.this,ItemGalleryActivity.class);
                itemGallAct.putExtra("listing_ID",Cache.orderDetails.getListingID());
                itemGallAct.putExtra("listing_type",Cache.orderDetails.getListingDetail().getListingType());
                startActivity(itemGallAct);
            }
        });


    }

    @Override
    protected void onResume() {
        // Sends a screen-view hit under the screen name set in onCreate.
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        if(!isImageView) {
            getMenuInflater().inflate(R.menu.accept_button_menu, menu);
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case android.R.id.home:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.button_category))
                        .setAction(getString(R.string.button_action))
                        .setLabel(getString(R.string.event_label_back_press))
                        .build());
                // Before closing, the head image is queued if any remain. closeActivity sets the
                // result and finishes.
                if(!imageItemArrayList.isEmpty()){
                    uploadImage();
                }
                closeActivity();
                return true;
            case R.id.action_next:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.button_category))
                        .setAction(getString(R.string.button_action))
                        .setLabel(getString(R.string.event_label_show_next_image))
                        .build());
                // forwardPress does not finish the activity. The break leads on to the superclass
                // handler.
                forwardPress();
                break;
            case R.id.action_accept:
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.button_category))
                        .setAction(getString(R.string.button_action))
                        .setLabel(getString(R.string.event_label_accept_item_tagging))
                        .build());
                // In list mode accept closes at once. In image mode it falls through to
                // forwardPress, like action_next.
                if(!isList) {

                }else{
                    closeActivity();
                    return true;
                }
                forwardPress();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void forwardPress(){
        // With no tags a snackbar asks for an item and nothing is uploaded. Otherwise the head
        // image is queued.
        if(tagList.isEmpty()){
            SnackBar snackBar =new SnackBar(this,getString(R.string.no_item_text), getString(R.string.ok_text), new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });
            // The snackbar dismisses itself after 5000 ms.
            snackBar.setDismissTimer(5000);
            snackBar.setColorButton(getResources().getColor(R.color.app_secondary_color));
            snackBar.show();
        }
        else{
            uploadImage();
        }
    }

    @Override
    public void onBackPressed() {
        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_back_press))
                .build());
        // closeActivity sets the result and calls finish on both paths. The superclass back
        // handling runs only when nothing was updated.
        if(updated) {
            closeActivity();
        }else{
            closeActivity();
            super.onBackPressed();
        }
    }

    public void uploadImage(){
        Logger.i(TAG,"uploadImage");
        // Only the head image is sent, together with every item created so far. The request is
        // serialised to JSON and travels to ApiCallService as the intent's data URI.
        if(!imageItemArrayList.isEmpty()) {
            ApiCallRequest apiCallRequest = new ApiCallRequest();
            apiCallRequest.setImageItem(imageItemArrayList.get(0));
            if (!freshItemList.isEmpty()) {
                apiCallRequest.setItemList(freshItemList);
            }
            ApiCallWrapper apiCallWrapper = new ApiCallWrapper(6, apiCallRequest);
            String sendData = gson.toJson(apiCallWrapper);
            mServiceIntent = new Intent(this, ApiCallService.class);
            mServiceIntent.setData(Uri.parse(sendData));
            startService(mServiceIntent);
            // The head is removed after the service starts, so repeated calls walk the queue. With
            // three images, three calls send them in order and a fourth does nothing.
            imageItemArrayList.remove(0);
        }
    }

    public void closeActivity() {
        Logger.i(TAG,"close Activity");
        Intent returnIntent =new Intent();
        Logger.i(TAG,"update = "+updated);
        if(updated) {
            setResult(RESULT_OK, returnIntent);
        }else{
            setResult(RESULT_CANCELED,returnIntent);
        }
        finish();
    }


    private void getItemList(){
        // The dialog closes in both callbacks.
        Utils.showProgressDialog(this, true);
        ElvalinApiInterface elvalinApiInterface= ElvalinApiClient.getApiClient();

        elvalinApiInterface.getItemTypes(new Callback<ObjectListResponse<ItemType>>() {
            @Override
            public void success(ObjectListResponse<ItemType> itemTypeObjectListResponse, Response response) {
                Utils.hideProgressDialog();
                Logger.i(TAG,"success");
                // Storing the types in Cache lets later openings of this screen skip the request.
                Cache.itemTypeList = (ArrayList<ItemType>) itemTypeObjectListResponse.getObjects();
                itemTypeList= (ArrayList<ItemType>) itemTypeObjectListResponse.getObjects();
                // itemList is not cleared here because it is still empty on this path: onCreate
                // fills it only when Cache already holds types.
                for(ItemType item:itemTypeObjectListResponse.getObjects()){
                    itemList.add(item.getType());
                }
                getUploadURL();
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.hideProgressDialog();
                // On failure only the dialog closes. No upload URL is requested, and the
                // suggestion box and tag list stay unbound.
                Logger.i(TAG,"failure "+error.getCause());
            }
        });
    }

    private void getUploadURL(){
        // Only image mode needs an upload URL. List mode binds the search and the list straight
        // away.
        if(!isList) {
            Utils.showProgressDialog(this, true);
            Logger.i(TAG, "getting upload URL...");
            ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
            Map<String, String> params = new HashMap<>();
            params.put(KEY_CONTENT_TYPE, VALUE_CONTENT_TYPE);
            // The file name comes from the head image, so this needs the image queue to be
            // non-empty.
            params.put(KEY_FILE_NAME, imageItemArrayList.get(0).getName());
            params.put(KEY_EXPIRE_TIME, "1051200");
            elvalinApiInterface.getUploadURL(params, new Callback<UrlResponse>() {
                @Override
                public void success(UrlResponse urlResponse, Response response) {
                    Utils.hideProgressDialog();
                    // A response with a status other than 200 shows the server's message, or a
                    // generic one when it has none. setUpAutoSearch then does not run.
                    if (urlResponse.getStatus().getCode() == 200) {
                        Logger.i(TAG, "success");
                        // Storing the server URL on the head ImageItem means the request that
                        // uploadImage later sends carries it.
                        imageItemArrayList.get(0).setServerURL(urlResponse.getUrl());
                        // Kept apart too, as uploadImage drops the head image while this one stays
                        // shown. gotURL lets createNewItem attach this server URL to new items.
                        uploadImageUrl = urlResponse.getUrl();
                        gotURL = true;
                        setUpAutoSearch();
                    } else {
                        if (urlResponse.getStatus().getMessage() != null && !urlResponse.getStatus().getMessage().isEmpty()) {
                            Utils.showToast(TagImagesActivity.this, urlResponse.getStatus().getMessage(), Toast.LENGTH_LONG);
                        } else {
                            Utils.showToast(TagImagesActivity.this, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // On failure only the dialog closes. setUpAutoSearch does not run.
                    Utils.hideProgressDialog();
                }
            });
        }else{
            setUpAutoSearch();
        }
    }
    private void setUpAutoSearch() {
        Logger.i(TAG,"Tag list size = "+tagList.size());
        // The suggestion adapter is backed by itemList as filled before this call.
        final ArrayAdapter<String> adapter = new ArrayAdapter<>(this, R.layout.layout_spinner_item, itemList);
        mSearchView.setAdapter(adapter);
        mSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getItem returns the entry at that position of the adapter's current filtered
                // list, so the chosen name matches what was tapped.
                addItem(adapter.getItem(position).toString());
                if(isImageView) {
                    addAnotherItem.setVisibility(View.VISIBLE);
                    doneAddingItems.setVisibility(View.VISIBLE);
                }
                // The box is cleared straight away. createNewItem clears it again when its request
                // succeeds.
                mSearchView.setText(null);
            }
        });
        // The adapter gets the shared tagList and updateItemListener, so row controls reach
        // updateItemDetail and deleteSelectedItem.
        tagListAdapter =new TagListAdapter(tagList,this,updateItemListener,tagRowLayout);
        mTagListView.setAdapter(tagListAdapter);
        mTagListView.setOnItemClickListener(this);
    }
    /**
     * Hides the keyboard first, whatever the outcome. A non-empty title is turned into an item
     * only while the network is available.
     */
    public void addItem(String title){
        InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchView.getWindowToken(), 0);
        if(!title.isEmpty()) {
            if(Utils.checkNetworkConnection(this)) {
                    String typeId = "";
                    String volume = "";
                    // The loop does not stop at a match, so when two types share a name the later
                    // type's id and volume win.
                    for (ItemType itemType : itemTypeList) {
                        if (itemType.getType().equals(title)) {
                            typeId = itemType.getId();
                            volume = itemType.getVolume();
                        }
                    }
                    // A name that matches no known type is created with the shorter constructor,
                    // without a type id or volume. Every new item starts at quantity 1.
                    if(typeId.isEmpty()){
                        createNewItem(new ItemDetail("Item", title, "1",title));
                    }else{
                        createNewItem(new ItemDetail("Item", title, "1", title,typeId,volume));
                    }


            }else{
                Utils.showErrorSnackBar(getString(R.string.no_network_connection),this);
            }
        }else{
            SnackBar snackBar =new SnackBar(this, getString(R.string.empty_item_text), getString(R.string.ok_text),new View.OnClickListener(){

                @Override
                public void onClick(View v) {

                }
            });
            snackBar.setDismissTimer(3000);
            snackBar.setColorButton(getResources().getColor(R.color.app_secondary_color));
            snackBar.show();
        }
    }

    private void createNewItem(final ItemDetail itemDetail){

        // Image mode uses the shown image's server URL once it has been fetched. In update mode, a
        // non-empty uploadImageUrl takes precedence because it is set second.
        if(!isList && gotURL) {
            itemDetail.setImageUrl(uploadImageUrl);

        }
        if(isUpdate) {
            if (uploadImageUrl != null && !uploadImageUrl.isEmpty()) {
                itemDetail.setImageUrl(uploadImageUrl);
            }
        }
        Utils.showProgressDialog(this,false);
        ElvalinApiInterface elvalinApiInterface =ElvalinApiClient.getApiClient();
        // Endpoint A is the cached listing, referred to by id. Endpoint B carries the new item.
        // The server connects the two and returns the connection.
        Endpoint<ListingDetail> endpointA =new Endpoint<>("Listing",Cache.orderDetails.getListingID());
        Endpoint<ItemDetail> endpointB =new Endpoint<>("item",itemDetail,null);
        ConnectionRequest<ListingDetail,ItemDetail> listingItemConnectionRequest =new ConnectionRequest<>(endpointA, endpointB);

        elvalinApiInterface.createListingItem(listingItemConnectionRequest, new Callback<ConnectionResponse<ListingDetail, ItemDetail>>() {
            @Override
            public void success(ConnectionResponse<ListingDetail, ItemDetail> listingItemConnectionResponse, Response response) {
                Utils.hideProgressDialog();
                if(listingItemConnectionResponse.getStatus().getCode()== 200) {
                    // The row is built from the item in the response, which carries the server id.
                    // Its quantity string is parsed into an int.
                    ItemDetail item =listingItemConnectionResponse.getConnection().getEndpointB().getObject();
                    TagItem tagItem =new TagItem(
                            item.getType(),
                            "",
                            Integer.parseInt(item.getQuantity()),
                            false,
                            item.getId(),
                            item
                    );
                    tagList.add(tagItem);
                    // The adapter is still null when setUpAutoSearch has not run, for example
                    // after the upload-URL request failed. The list is then bound here.
                    if(tagListAdapter !=null) {
                        tagListAdapter.notifyDataSetChanged();
                    }else{
                        tagListAdapter =new TagListAdapter(tagList,TagImagesActivity.this,updateItemListener,tagRowLayout);
                        mTagListView.setAdapter(tagListAdapter);
                    }
                    mSearchView.setText("");
                    // The connection id is saved locally against the item id, because deleting the
                    // item later needs it.
                    ItemConnectionTable itemConnectionTable =new ItemConnectionTable(
                            listingItemConnectionResponse.getConnection().getId(),
                            listingItemConnectionResponse.getConnection().getEndpointB().getObject().getId());
                    itemConnectionTable.save();
                    // The new item is kept so the next image upload carries it.
                    freshItemList.add(item);
                    updated =true;
                    // The volume comes from the request's item at quantity 1, so a unit volume of
                    // 2.5 adds 2.5 to the listing total.
                    if(!TextUtils.isEmpty(itemDetail.getVolume())) {
                        updateListingVolume(Float.parseFloat(itemDetail.getVolume()));
                    }
                }
                else{
                    if(listingItemConnectionResponse.getStatus().getMessage()!=null && !listingItemConnectionResponse.getStatus().getMessage().isEmpty()){
                        Utils.showToast(TagImagesActivity.this, listingItemConnectionResponse.getStatus().getMessage(),Toast.LENGTH_LONG);
                    }else{
                        Utils.showToast(TagImagesActivity.this, getString(R.string.common_error_message),Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.hideProgressDialog();
                Utils.showToast(TagImagesActivity.this, getString(R.string.common_error_message),Toast.LENGTH_SHORT);
            }
        });

    }
    /**
     * Adds a signed change to the cached listing total, with an empty total counting as 0. For
     * example, a total of "10.0" and a change of -2.5 give "7.5". The result is written to both
     * cached copies and sent on. A change of 0 does nothing.
     */
    private void updateListingVolume(float updateVolume){
        Logger.i(TAG,"updateListingVolume = "+updateVolume);
        float currentVolume=0;
        if( !TextUtils.isEmpty(Cache.orderDetails.getListingModel().getTotalVolume())) {
            currentVolume = Float.parseFloat(Cache.orderDetails.getListingModel().getTotalVolume());
        }
        if(updateVolume!=0) {
            String totalVolume=Float.toString(updateVolume + currentVolume);
            Cache.orderDetails.getListingModel().setTotalVolume(totalVolume);
            Cache.orderDetails.getListingDetail().setTotalVolume(totalVolume);
            // The listing sent to the server carries only the new total volume.
            ListingDetail listingDetail =new ListingDetail();
            listingDetail.setTotalVolume(totalVolume);
            updateListing(listingDetail);
        }
    }
    /**
     * Sends the listing change through ApiCallService as a JSON data URI, addressed by the cached
     * listing id.
     */
    private void updateListing(ListingDetail listingDetail){
        Logger.i(TAG,"Apicall updating Listing volume = "+listingDetail.getTotalVolume());
        ApiCallRequest apiCallRequest=new ApiCallRequest();
        apiCallRequest.setListingID(Cache.orderDetails.getListingID());
        apiCallRequest.setListingDetail(listingDetail);
        ApiCallWrapper apiCallWrapper =new ApiCallWrapper(2,apiCallRequest);
        String sendData =gson.toJson(apiCallWrapper);
        mServiceIntent =new Intent(this, ApiCallService.class);
        mServiceIntent.setData(Uri.parse(sendData));
        startService(mServiceIntent);
    }


    /**
     * Row callbacks from TagListAdapter. A requested quantity of 0 is routed to deletion instead
     * of an update.
     */
    TagListAdapter.UpdateItemListener updateItemListener =new TagListAdapter.UpdateItemListener() {
        @Override
        public void updateItem(int position,int quantity) {
           if(quantity==0){
               deleteItem(position);
           }else {
               updateItemDetail(position, quantity);
           }
        }

        @Override
        public void deleteItem(int position) {
           deleteSelectedItem(position);
        }
    };

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Marks the tapped row as selected and redraws the list so the row can show its state.
        tagList.get(position).setSelected(true);
        tagListAdapter.notifyDataSetChanged();
    }

    /**
     * Only items with a locally saved connection row can be deleted, because the server call needs
     * the connection id. For any other item the error message shows.
     */
    private void deleteSelectedItem(final int position){
        Logger.i(TAG,"deleteSelectedItem");
        Utils.showProgressDialog(this,false);
        // The local connection row is looked up by the tag's id, which is the item id saved by
        // createNewItem.
        final ItemConnectionTable itemConnectionTable= DatabaseOperations.getItem(tagList.get(position).getId());
        if(itemConnectionTable!=null) {
            ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
            elvalinApiInterface.deleteItemConnection(itemConnectionTable.getConnectionid(), new Callback<DeleteResponse>() {
                @Override
                public void success(DeleteResponse deleteResponse, Response response) {
                    Utils.hideProgressDialog();
                    if (deleteResponse.getStatus().getCode() == 200) {
                        // The item is also removed from freshItemList, so a later uploadImage no
                        // longer attaches it.
                        int index = -1;
                        for (int i = 0; i < freshItemList.size(); i++) {
                            if (freshItemList.get(i).getId().equals(tagList.get(position).getId())) {
                                index = i;
                                break;
                            }
                        }
                        if (index != -1) {
                            freshItemList.remove(index);
                        }
                        // Removes the item's local connection rows and asks the service to delete
                        // the item itself.
                        deleteItem(itemConnectionTable.getItemid());
                        // The listing total loses the item's stored quantity times its unit volume.
                        ItemDetail item = tagList.get(position).getItem();
                        if (!TextUtils.isEmpty(item.getVolume())) {
                            // For example, a unit volume of 0.5 and a quantity of 4 lower the
                            // listing total by 2.0.
                            updateListingVolume(-Float.parseFloat(item.getVolume()) * Integer.parseInt(item.getQuantity()));
                        }
                        updated = true;
                        tagList.get(position).setSelected(false);
                        // The row is removed only after its item was read for the volume change
                        // above.
                        tagList.remove(position);
                        tagListAdapter.notifyDataSetChanged();

                    } else {
                        Utils.showToast(TagImagesActivity.this, deleteResponse.getStatus().getMessage(), Toast.LENGTH_SHORT);
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    Utils.hideProgressDialog();
                    Utils.showToast(TagImagesActivity.this, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                }
            });
        }else{
            Utils.hideProgressDialog();
            Utils.showToast(TagImagesActivity.this, getString(R.string.common_error_message), Toast.LENGTH_SHORT);
        }

    }
    /**
     * Local connection rows for this item id are deleted at once. The server delete is then handed
     * to ApiCallService as JSON.
     */
    private void deleteItem(String itemid){
        ApiCallRequest apiCallRequest =new ApiCallRequest();
        apiCallRequest.setItemID(itemid);
        ItemConnectionTable.deleteAll(ItemConnectionTable.class,"itemid = ?",itemid);
        ApiCallWrapper apiCallWrapper= new ApiCallWrapper(10,apiCallRequest);
        String sendData =gson.toJson(apiCallWrapper);
        mServiceIntent =new Intent(this, ApiCallService.class);
        mServiceIntent.setData(Uri.parse(sendData));
        startService(mServiceIntent);
    }
    private void updateItemDetail(final int position,final int quantity){
        Logger.i(TAG,"updateItem");
        Utils.showProgressDialog(this,false);
        ElvalinApiInterface elvalinApiInterface =ElvalinApiClient.getApiClient();
        String itemID =tagList.get(position).getId();
        final ItemDetail item =tagList.get(position).getItem();
        // The old quantity is read before the item is changed in place, because it is needed for
        // the volume difference and to put the item back when the change is refused.
        final int initialQuantity=Integer.parseInt(item.getQuantity());
        // The item is changed in place before the request, so the row's item object holds the new
        // quantity until the response arrives.
        item.setQuantity(Integer.toString(quantity));
        elvalinApiInterface.updateItem(itemID, item, new Callback<ObjectResponse<ItemDetail>>() {
            @Override
            public void success(ObjectResponse<ItemDetail> itemDetailObjectResponse, Response response) {
                Utils.hideProgressDialog();
                if(itemDetailObjectResponse.getStatus().getCode()==200) {
                    // The quantity written to the row comes from the server's response, not from
                    // the value that was requested.
                    int itemQuantity=Integer.parseInt(itemDetailObjectResponse.getObject().getQuantity());
                    tagList.get(position).setSelected(false);
                    tagList.get(position).setQuantity(itemQuantity);
                    tagList.get(position).setItem(itemDetailObjectResponse.getObject());
                    tagListAdapter.notifyDataSetChanged();
                    updated =true;
                    if(quantity==0){
                        // The row is redrawn first and then removed when the requested quantity
                        // was 0.
                        tagList.remove(position);
                        tagListAdapter.notifyDataSetChanged();
                    }
                    String itemVolume="";
                    Logger.i(TAG,"Item type list size = "+itemTypeList.size());
                    // The unit volume is found by type name, and the loop stops at the first
                    // match.
                    for(ItemType itemtype:itemTypeList){
                        if(itemDetailObjectResponse.getObject().getType().equals(itemtype.getType())){
                            itemVolume =itemtype.getVolume();
                            break;
                        }
                    }
                    if(!TextUtils.isEmpty(itemVolume)){
                        Logger.i(TAG,"item volume found = "+itemVolume);
                        float singleItemVolume =Float.parseFloat(itemVolume);
                        // Worked example: quantity 2 raised to 5 with a unit volume of 1.5 gives a
                        // difference of 3, so 4.5 is added to the listing total.
                        int difference= itemQuantity - initialQuantity;
                        Logger.i(TAG,"difference = "+difference);
                        if(difference!=0) {
                            float updateItemVolume = difference * singleItemVolume;
                            updateListingVolume(updateItemVolume);
                        }
                    }else{
                        Logger.i(TAG,"item volume found = "+itemVolume);
                    }


                }
                else{
                    // A refused update puts the item's old quantity back before the row is reset
                    // from it.
                    item.setQuantity(Integer.toString(initialQuantity));
                    if(itemDetailObjectResponse.getStatus().getMessage()!=null && !itemDetailObjectResponse.getStatus().getMessage().isEmpty()){
                        Utils.showToast(TagImagesActivity.this,itemDetailObjectResponse.getStatus().getMessage(),Toast.LENGTH_LONG);
                        // The row's quantity is reset from the item's stored quantity, put back
                        // above to what it was before the request, after a failure.
                        tagList.get(position).setQuantity(Integer.parseInt(tagList.get(position).getItem().getQuantity()));
                        tagListAdapter.notifyDataSetChanged();
                    }else{
                        tagList.get(position).setQuantity(Integer.parseInt(tagList.get(position).getItem().getQuantity()));
                        tagListAdapter.notifyDataSetChanged();
                        Utils.showToast(TagImagesActivity.this,getString(R.string.common_error_message),Toast.LENGTH_SHORT);
                    }
                }
            }

            @Override
            public void failure(RetrofitError error) {
                Utils.hideProgressDialog();
                // On a network failure the old quantity is restored and the row redrawn, with no
                // message shown.
                item.setQuantity(Integer.toString(initialQuantity));
                tagList.get(position).setQuantity(Integer.parseInt(tagList.get(position).getItem().getQuantity()));
                tagListAdapter.notifyDataSetChanged();
            }
        });
    }
    /**
     * Asks the server for a download URL for a stored image URL and displays it, using the stored
     * URL as a fallback.
     */
    private void getDownloadURL(final ImageView mItemImage, final String uploadUrl) {
        // The split is on a literal question mark, so url[0] is everything before the query.
        String[] url =uploadUrl.split("\\?");
        String imageName="";
        if(url[0]!=null && url[0].length()>0){
            int endIndex = url[0].lastIndexOf("/");
            if (endIndex != -1)  {
                // The image name is the last path segment, so "a/b/pic.jpg?x=1" gives "pic.jpg".
                // Without a slash the name stays empty.
                imageName=url[0].substring(endIndex+1, url[0].length());
            }
        }
        Logger.i(TAG,"getDownloadURL");
        ElvalinApiInterface elvalinApiInterface =ElvalinApiClient.getApiClient();
        Map<String,String> params =new HashMap<>();
        params.put(KEY_EXPIRE_TIME,"1051200");
        elvalinApiInterface.getDownloadURL(imageName,params, new Callback<UrlResponse>() {
            @Override
            public void success(UrlResponse urlResponse, Response response) {
                // A non-empty URI is shown and cached against the stored URL. Otherwise the stored
                // URL is displayed as it is.
                if(urlResponse.getUri()!=null && !urlResponse.getUri().isEmpty()){
                    Logger.i(TAG,"Download URL = "+urlResponse.getUri());
                    imageLoader.displayImage(urlResponse.getUri(),mItemImage,displayOptions);
                    Cache.urlMap.put(uploadUrl,urlResponse.getUri());
                }else{
                    imageLoader.displayImage(uploadUrl,mItemImage,displayOptions);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                // On failure the stored URL is displayed as it is.
                imageLoader.displayImage(uploadUrl,mItemImage,displayOptions);
            }
        });
    }


}
