/*
 * Shows a screen that switches between an initial prompt layout and a searchable, single-check
 * list of item types fetched from the server. onCreate starts the fetch. On success the names go
 * into itemList and are copied into displayItemList, which the adapter shows. Search text refills
 * displayItemList from itemList. selectedPosition is shared by the row click listener, the search
 * listener and getView to mark one checked row. The camera, gallery and refresh menu actions are
 * visible only in the list state.
 */
package in.elvalin.app.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SearchView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;
import butterknife.OnItemClick;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinHorizontalListView;
import in.elvalin.app.models.ItemType;
import in.elvalin.app.models.ObjectListResponse;
import in.elvalin.app.providers.AddItemThumbPreviewAdapter;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.ElvalinApiInterface;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.Utils;

import java.util.ArrayList;
import java.util.Locale;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class AddItemsActivity extends BaseActivity {

    private static final String TAG = AddItemsActivity.class.getName();
    /**
     * Passed to startActivityForResult so the gallery pick's result can be told apart from other
     * requests.
     */
    static private final int CHOOSE_PHOTO_REQUEST_CODE = 2;
    @InjectView(R.id.item_list)
    protected ListView mItemList;
    @InjectView(R.id.item_search)
    protected SearchView mItemSearch;
    @InjectView(R.id.separator)
    protected View separator;
    @InjectView(R.id.show_us_text_layout)
    protected RelativeLayout showUsTextLayout;
    @InjectView(R.id.add_items)
    protected ImageView addItemView;
    @InjectView(R.id.thumb_image_preview)
    protected ElvaLinHorizontalListView thumbImagePreviewView;
    private Uri imageFilePath;
    /**
     * Full set of type names from the server. It only grows on load, and filter reads from it but
     * never changes it.
     */
    private ArrayList<String> itemList = new ArrayList<String>();
    /**
     * The list the adapter holds. filter clears and refills it in place, so the adapter sees each
     * change.
     */
    private ArrayList<String> displayItemList = new ArrayList<String>();
    private ItemsAdapter mAdapter;
    /**
     * Index of the checked row within the currently displayed list, or -1 for none. It is reset on
     * every query change because filtering shifts positions.
     */
    private int selectedPosition = -1;
    /**
     * True until the item type request started in onCreate has answered, either way.
     */
    private boolean itemListPending = true;
    private AddItemThumbPreviewAdapter addItemThumbPreviewAdapter;
    /**
     * These stay null until onCreateOptionsMenu runs, which is why the show and hide methods check
     * them first.
     */
    private MenuItem actionRefresh, actionCamera, actionGallery;
    /**
     * Stores the clicked position and redraws, so getView checks that row and unchecks all others.
     */
    AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            Logger.i(TAG, "position Clicked = " + position);
            selectedPosition = position;
            mAdapter.notifyDataSetChanged();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_items);

        // Must follow setContentView, because the views are looked up in the layout just set.
        ButterKnife.inject(this);
        // The request is asynchronous. Until its callback runs, mAdapter stays null and
        // itemListPending stays true.
        getItemList();
        mItemSearch.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {
                Logger.i(TAG, "String is = " + s);
                selectedPosition = -1;

                // The text is read back from the view rather than taken from s. filter lowercases
                // it again.
                String query = mItemSearch.getQuery().toString().toLowerCase(Locale.getDefault());
                Logger.i(TAG, "QueryText is = " + query);

                // the adapter only exists once the item list has loaded
                if (mAdapter != null) {
                    mAdapter.filter(query);
                }

                return true;
            }
        });
        setCameraThumbPreviewAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume returns to the prompt layout. Coming back from the camera screen therefore
        // hides the list again.
        showAddItemInitialScreen();

        if (addItemThumbPreviewAdapter != null) {
            addItemThumbPreviewAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.add_items, menu);

        actionRefresh = menu.findItem(R.id.action_refresh);
        actionCamera = menu.findItem(R.id.action_camera);
        actionGallery = menu.findItem(R.id.action_gallery);

        // The actions start hidden to match the initial prompt layout. The show and hide methods
        // toggle them afterwards.
        actionRefresh.setVisible(false);
        actionCamera.setVisible(false);
        actionGallery.setVisible(false);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        switch (id) {
            case R.id.action_camera:
                checkForCamera(this);
                break;
            case R.id.action_gallery:
                showImageGallery();
                break;
        }

        // Handled items still reach the superclass.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back leaves the activity only from the prompt layout. From the list state, it returns to
        // the prompt instead.
        if (showUsTextLayout.getVisibility() == View.VISIBLE) {
            super.onBackPressed();
        } else {
            showAddItemInitialScreen();
        }
    }

    @OnClick(R.id.add_items)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add_items:
                // The dialog appears only while the item list request is still pending. It is
                // closed in getItemList's callback.
                if (itemListPending) {
                    Utils.showProgressDialog(this, true);
                }
                // The list state is shown at once, even before any items have arrived.
                hideAddItemInitialScreen();
                break;
        }
    }

    @OnItemClick(R.id.thumb_image_preview)
    public void onThumbImageClick(int position) {
        // A placeholder reaction that only toasts the tapped position.
        Utils.showToast(this, position + " item click", Toast.LENGTH_LONG);
    }

    private void setCameraThumbPreviewAdapter() {
        addItemThumbPreviewAdapter = new AddItemThumbPreviewAdapter(this);
        thumbImagePreviewView.setAdapter(addItemThumbPreviewAdapter);
    }

    private void checkForCamera(Context context) {
        if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            // open the in-app camera screen
            Intent intent = new Intent(this, CameraActivity.class);
            // SINGLE_TOP reuses a CameraActivity already on top of the stack instead of stacking a
            // second one.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            startActivity(intent);
        } else {
            Utils.showToast(context, getString(R.string.no_camera), Toast.LENGTH_SHORT);
        }
    }

    private void showImageGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Restricts the picker to image MIME types.
        intent.setType("image/*");
        startActivityForResult(intent, CHOOSE_PHOTO_REQUEST_CODE);
    }

    private void hideAddItemInitialScreen() {
        mItemSearch.setVisibility(View.VISIBLE);
        separator.setVisibility(View.VISIBLE);
        mItemList.setVisibility(View.VISIBLE);
        showUsTextLayout.setVisibility(View.GONE);

        // All three are checked because the menu may not have been created yet.
        if (actionRefresh != null && actionCamera != null && actionGallery != null) {
            actionRefresh.setVisible(true);
            actionCamera.setVisible(true);
            actionGallery.setVisible(true);
        }
    }

    private void showAddItemInitialScreen() {
        mItemSearch.setVisibility(View.GONE);
        separator.setVisibility(View.GONE);
        mItemList.setVisibility(View.GONE);
        showUsTextLayout.setVisibility(View.VISIBLE);

        if (actionRefresh != null && actionCamera != null && actionGallery != null) {
            actionRefresh.setVisible(false);
            actionCamera.setVisible(false);
            actionGallery.setVisible(false);
        }
    }

    private void getItemList() {
        ElvalinApiInterface elvalinApiClient = ElvalinApiClient.getApiClient();
        elvalinApiClient.getItemTypes(
                new Callback<ObjectListResponse<ItemType>>() {
                    @Override
                    public void success(ObjectListResponse<ItemType> itemTypeObjectListResponse, Response response) {
                        // The flag is cleared before the status check. Later taps on add_items
                        // then never open a dialog that nothing would close.
                        itemListPending = false;
                        Utils.hideProgressDialog();
                        Logger.i(TAG, "success");
                        // A non-200 status comes without objects; the list then stays as on failure.
                        if (itemTypeObjectListResponse.getStatus().getCode() == 200) {
                            for (ItemType object : itemTypeObjectListResponse.getObjects()) {
                                itemList.add(object.getType());
                            }
                            // Runs once, because getItemList is only called from onCreate. A
                            // second call would append duplicates to displayItemList.
                            setUpListView();
                        }
                    }

                    @Override
                    public void failure(RetrofitError retrofitError) {
                        itemListPending = false;
                        Utils.hideProgressDialog();
                        Logger.i(TAG, "failure " + retrofitError.getCause());
                    }
                });
    }

    private void setUpListView() {
        // The adapter gets a separate copy, so filter's clear never empties the source list.
        displayItemList.addAll(itemList);
        // The adapter works on displayItemList itself, not on a copy, which is what lets filter
        // plus notifyDataSetChanged update the rows.
        mAdapter = new ItemsAdapter(this, R.layout.layout_places_row, R.id.title, displayItemList);
        mItemList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        mItemList.setAdapter(mAdapter);
        mItemList.setOnItemClickListener(onItemClickListener);
    }

    public class ItemsAdapter extends ArrayAdapter<String> {

        public ItemsAdapter(Context context, int resource, int textViewResourceId, ArrayList<String> objects) {
            super(context, resource, textViewResourceId, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Logger.i(TAG, "getView Position =" + position);
            View v = super.getView(position, convertView, parent);

            CheckedTextView text = (CheckedTextView) v.findViewById(R.id.title);
            // Every row is explicitly unchecked unless it matches, because a recycled convertView
            // can still carry an earlier check.
            if (selectedPosition != -1 && selectedPosition == position) {
                text.setChecked(true);
            } else {
                text.setChecked(false);
            }

            return v;
        }

        // Filter the displayed items by the search text
        public void filter(String charText) {
            // For example, "SH" becomes "sh". Given items Shoes, Shirt and Bag, displayItemList
            // becomes Shoes and Shirt.
            String textSentence = charText.toLowerCase(Locale.getDefault());
            displayItemList.clear();
            // An empty query restores the full list in server order.
            if (textSentence.length() == 0) {
                Logger.i(TAG, "no text to be searched");
                displayItemList.addAll(itemList);
            } else {
                for (String item : itemList) {
                    if (item.toLowerCase(Locale.getDefault()).contains(textSentence)) {
                        displayItemList.add(item);
                    }
                }
            }
            Logger.i(TAG, "Updated list size = " + displayItemList.size());
            // Redraws the rows; getView then reapplies the check, and selectedPosition is -1 after
            // any query change.
            notifyDataSetChanged();
        }
    }
}
