/*
 * Shows a list of item details grouped by image URL: one row per distinct URL, with the group's
 * picture in a circular image view and a sub-row of type and quantity for each item in the group.
 * The constructor builds the grouping once with groupByImage and copies its entries into
 * mGroupedData, which sets the row count and order. getView rebuilds the sub-rows and starts the
 * image load. When a load fails, the shared Cache.urlMap or an API call through getDownloadURL
 * supplies another URL, and the image view's tag keeps a late answer off a recycled row.
 */
package in.elvalin.app.providers;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import de.hdodenhof.circleimageview.CircleImageView;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinTextView;
import in.elvalin.app.models.ItemDetail;
import in.elvalin.app.models.UrlResponse;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.ElvalinApiInterface;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

public class ItemListAdapter extends BaseAdapter
{

    public static final String TAG = ItemListAdapter.class.getName();
    /**
     * Group key used for items whose image URL is null; rows with this key show no picture.
     */
    public static final String VALUE_NO_IMAGE = "no Image";
    private ArrayList<ItemDetail> itemList;
    private Context context;
    private LayoutInflater layoutInflater;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    private HashMap<String, ArrayList<ItemDetail>> groupedDataMap;
    private final ArrayList<Map.Entry<String, ArrayList<ItemDetail>>> mGroupedData;

    public ItemListAdapter(ArrayList<ItemDetail> itemList, Context context)
    {
        this.itemList = itemList;
        this.context = context;
        layoutInflater = LayoutInflater.from(context);
        displayOptions = Utils.defaultDisplayOption(R.drawable.img_placeholder_thumb);
        imageLoader = ImageLoader.getInstance();
        groupedDataMap = groupByImage(this.itemList);
        mGroupedData = new ArrayList<>();
        // Row order follows the HashMap's iteration order, which need not match the order of
        // itemList.
        mGroupedData.addAll(groupedDataMap.entrySet());
    }

    @Override
    public int getCount()
    {
        return mGroupedData.size();
    }

    @Override
    public ItemDetail getItem(int i)
    {
        return itemList.get(i);
    }

    /**
     * Returns the URL and item list for a row position; position must be below getCount.
     */
    public Map.Entry<String, ArrayList<ItemDetail>> getGroupedItemList(int position)
    {
        return mGroupedData.get(position);
    }

    @Override
    public long getItemId(int i)
    {
        return i;
    }

    @Override
    public View getView(int position, View convertedView, ViewGroup viewGroup)
    {
        ViewHolder viewHolder;

        if (convertedView == null)
        {
            convertedView = layoutInflater
                    .inflate(R.layout.row_item_list_layout, viewGroup, false);
            viewHolder = new ViewHolder(convertedView);
            convertedView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertedView.getTag();
        }

        Logger.i(TAG, "Group Size = " + groupedDataMap.size());
        Map.Entry<String, ArrayList<ItemDetail>> groupedItem = getGroupedItemList(position);
        String imageURL = groupedItem.getKey();
        ArrayList<ItemDetail> itemDetails = groupedItem.getValue();

        // A container that already has children comes from a recycled row, so its old sub-rows are
        // removed; only an empty container gets the padding check below.
        if(viewHolder.mSubItemContainer.getChildCount() > 0)
        {
            // Remove previous views from container before addition new one.
            viewHolder.mSubItemContainer.removeAllViews();
        }
        else
        {
            if(itemDetails.size() == 1)
            {
                // Sub Item Container is empty and the group has a single item: add top padding.
                float scale = context.getResources().getDisplayMetrics().density;
                // Converts 15 dp to pixels, rounding to the nearest pixel: at density 2.0 this is
                // 30, at 1.5 it is 23.
                int dpAsPixels = (int) (15*scale + 0.5f);
                viewHolder.mSubItemContainer.setPadding(0,dpAsPixels, 0, 0);
            }
        }
        addSubViews(itemDetails, viewHolder.mSubItemContainer);

        // The image view remembers its group's URL, so a late download URL is shown only while the
        // row still shows that group.
        viewHolder.mItemImage.setTag(imageURL);
        // Only rows with a real URL start a load.
        if (imageURL != null && imageURL != VALUE_NO_IMAGE)
        {
            imageLoader.displayImage(imageURL, viewHolder.mItemImage, displayOptions,
                    new ImageLoadingListener()
                    {
                        @Override
                        public void onLoadingStarted(String s, View view)
                        {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                FailReason failReason)
                        {
                            // The image name taken from the failed URL is what the API is asked
                            // about.
                            String imageName = Utils.getImageNameFromUrl(imageUri);
                            Logger.i(TAG, "name = " + imageName);
                            // A URL that failed before and already got a download URL is remapped
                            // from the cache without another API call.
                            if (Cache.urlMap.containsKey(imageUri))
                            {
                                Logger.i(TAG, "found in Heap");
                                // This display passes no listener, so a failure here ends without
                                // a further lookup.
                                imageLoader.displayImage(Cache.urlMap.get(imageUri), (ImageView)view,
                                        displayOptions);
                            }
                            else
                            {
                                Logger.i(TAG, "not found in Heap");
                                getDownloadURL(imageName, (ImageView)view, imageUri);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap)
                        {

                        }

                        @Override
                        public void onLoadingCancelled(String s, View view)
                        {

                        }
                    });
        }
        else
        {
            // A recycled row drops the previous group's picture and any load still running for it.
            imageLoader.cancelDisplayTask(viewHolder.mItemImage);
            viewHolder.mItemImage.setImageDrawable(null);
        }

        return convertedView;
    }

    /**
     * Asks the API for a download URL for imageName and shows it while the view still shows
     * uploadUrl's group. uploadUrl is the URL that failed, and it serves as both the cache key and
     * the fallback.
     */
    private void getDownloadURL(String imageName, final ImageView mItemImage, final String uploadUrl)
    {
        Logger.i(TAG, "getDownloadURL");
        final ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

        Map<String, String> params = new HashMap<String, String>();
        params.put("expires", "1051200");
        elvalinApiInterface.getDownloadURL(imageName, params, new Callback<UrlResponse>()
        {
            @Override
            public void success(UrlResponse urlResponse, Response response)
            {
                // A non-empty URI is shown only if the view is still tagged with the failed URL,
                // but it is cached under that URL either way, so other rows and later failures
                // reuse it.
                if (urlResponse.getUri() != null && !urlResponse.getUri().isEmpty())
                {
                    Logger.i(TAG, "Download URL = " + urlResponse.getUri());
                    if (uploadUrl.equals(mItemImage.getTag()))
                    {
                        imageLoader.displayImage(urlResponse.getUri(), mItemImage, displayOptions);
                    }
                    Cache.urlMap.put(uploadUrl, urlResponse.getUri());
                }
                else if (uploadUrl.equals(mItemImage.getTag()))
                {
                    // With no usable URI the failed URL is tried once more; the call passes no
                    // listener, so it cannot loop back into getDownloadURL.
                    imageLoader.displayImage(uploadUrl, mItemImage, displayOptions);
                }
            }

            @Override
            public void failure(RetrofitError retrofitError)
            {
                if (uploadUrl.equals(mItemImage.getTag()))
                {
                    // A failed API call falls back the same way, again only if the view still
                    // belongs to this group.
                    imageLoader.displayImage(uploadUrl, mItemImage, displayOptions);
                }
            }
        });

    }

    /**
     * Inflates one sub-row per item and appends it to container in list order; an empty list adds
     * nothing. The caller clears the container first.
     */
    public void addSubViews(ArrayList<ItemDetail> itemDetails, LinearLayout container)
    {

        for (ItemDetail item : itemDetails)
        {
            LinearLayout subItemLayout = (LinearLayout)layoutInflater.inflate(
                    R.layout.row_sub_item_layout, null);

            SubViewHolder subHolder = new SubViewHolder(subItemLayout);
            subHolder.mItemTitle.setText(item.getType());
            subHolder.mQuantityText.setText(item.getQuantity());
            container.addView(subItemLayout);
        }
    }

    /**
     * Groups items by image URL, using VALUE_NO_IMAGE for a missing URL. For items with URLs A,
     * null and A, the result maps A to the first and third items and VALUE_NO_IMAGE to the second,
     * each list in input order.
     */
    public static HashMap<String, ArrayList<ItemDetail>> groupByImage(ArrayList<ItemDetail> list)
    {
        Logger.i(TAG, "groupByImage");
        // _reference maps each key seen so far to itself; for a new key the lookup yields null,
        // and grouped.get(null) then finds no list.
        HashMap<String, String> _reference = new HashMap<String, String>();
        HashMap<String, ArrayList<ItemDetail>> grouped = new HashMap<String, ArrayList<ItemDetail>>();

        // Group the data
        for (ItemDetail object : list)
        {
            try
            {
                String columnVal = VALUE_NO_IMAGE;
                if (object.getImageUrl() == null)
                {
                    columnVal = VALUE_NO_IMAGE;
                }
                else
                {
                    columnVal = object.getImageUrl();
                }
                // For a key already seen, this returns that key's list, so the item joins it.
                ArrayList<ItemDetail> tempList = grouped.get(_reference.get(columnVal.toString()));
                if (tempList == null)
                {
                    tempList = new ArrayList<ItemDetail>();
                    grouped.put(columnVal, tempList);
                    _reference.put(columnVal.toString(), columnVal);
                }
                tempList.add(object);
            }
            catch (Exception ex)
            {
                // An item that throws, such as a null entry in the list, is logged and left out of
                // every group while the loop goes on.
                java.util.logging.Logger.getLogger(ItemListAdapter.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return grouped;
    }

    /* VIEW HOLDER */
    static class ViewHolder
    {
        @InjectView(R.id.item_image) CircleImageView mItemImage;
        @InjectView(R.id.sub_item_container) LinearLayout mSubItemContainer;

        ViewHolder(View view)
        {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Holds one sub-row's views; addSubViews makes a new one for each inflated sub-row and does
     * not store it as a tag.
     */
    static class SubViewHolder
    {
        @InjectView(R.id.item_title) ElvaLinTextView mItemTitle;

        @InjectView(R.id.quantity_text) ElvaLinTextView mQuantityText;

        SubViewHolder(View view)
        {
            ButterKnife.inject(this, view);
        }
    }
}
