/*
 * Shows vehicles as list rows grouped by image URL. The constructor groups the list once with
 * groupByImage and fixes the group order in mGroupedData, so each position is one group. getView
 * shows the group's image in a circular view and adds one sub-row per vehicle under it. When the
 * image load fails, a download URL is taken from Cache.urlMap or requested through getDownloadURL.
 * The image view's tag makes sure a late answer lands only on a row that still shows that group.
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
import in.elvalin.app.models.UrlResponse;
import in.elvalin.app.models.VehicleDetail;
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

public class VehicleListAdapter extends BaseAdapter {

    public static final String TAG= VehicleListAdapter.class.getName();
    /**
     * Group key for vehicles whose image URL is null; rows with this key show no picture.
     */
    public static final String VALUE_NO_IMAGE="no Image";

    private ArrayList<VehicleDetail> vehicleList;
    private Context context;
    private LayoutInflater layoutInflater;
    private DisplayImageOptions displayOptions;
    private ImageLoader imageLoader;
    /**
     * Maps each image key to the vehicles that share it. It is built once in the constructor, so
     * later changes to vehicleList are not reflected.
     */
    private HashMap<String, ArrayList<VehicleDetail>> groupedDataMap;
    /**
     * Snapshot of the map's entries, so that positions map to groups; the order is HashMap
     * iteration order, not the order of vehicleList.
     */
    private final ArrayList<Map.Entry<String, ArrayList<VehicleDetail>>> mGroupedData;


    public VehicleListAdapter(ArrayList<VehicleDetail> vehicleList, Context context) {
        this.vehicleList=vehicleList;
        this.context=context;
        layoutInflater = LayoutInflater.from(context);
        displayOptions= Utils.defaultDisplayOption(R.drawable.img_placeholder_thumb);
        imageLoader = ImageLoader.getInstance();
        groupedDataMap=groupByImage(vehicleList);
        mGroupedData = new ArrayList<>();
        mGroupedData.addAll(groupedDataMap.entrySet());
    }

    @Override
    public int getCount() {
        // One row per image group, so three vehicles with URLs A, A and B give a count of 2.
        return mGroupedData.size();
    }

    @Override
    public VehicleDetail getItem(int i) {
        return vehicleList.get(i);
    }

    /**
     * Returns the group shown at position: its key is the image URL or VALUE_NO_IMAGE, and its
     * value holds that group's vehicles in input order.
     */
    public Map.Entry<String, ArrayList<VehicleDetail>> getGroupedItemList(int position) {
        return mGroupedData.get(position);
    }

    @Override
    public long getItemId(int i) {
        return i;

    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        // Convert views are reused, and the holder kept in the tag avoids repeated view lookups.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.row_item_list_layout, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Logger.i(TAG, "Group Size = " + groupedDataMap.size());
        Map.Entry<String, ArrayList<VehicleDetail>> groupedItem = getGroupedItemList(position);

        final String imageURL=groupedItem.getKey();
        ArrayList<VehicleDetail> vehicleDetails= groupedItem.getValue();

        // A recycled row still holds the last group's sub-rows, so they are removed before the new
        // ones are added. Top padding is set only on an empty container that shows a one-vehicle
        // group.
        if(holder.mSubItemContainer.getChildCount() > 0){
            holder.mSubItemContainer.removeAllViews();
        }
        else if (vehicleDetails.size()==1){
            final float scale = context.getResources().getDisplayMetrics().density;
            // Converts 15 dp to pixels and rounds: at density 2.0, 15*2.0+0.5 = 30.5, which
            // truncates to 30 px.
            int dpAsPixels = (int) (15*scale + 0.5f);
            holder.mSubItemContainer.setPadding(0,dpAsPixels,0,0);
        }

        addSubViews(vehicleDetails,holder.mSubItemContainer);

        // The image view remembers its group's URL, so a late download URL is shown only while the
        // row still shows that group.
        holder.mItemImage.setTag(imageURL);
    // groupByImage uses the constant itself as the no-image key, so the identity check matches
    // those groups.
    if (imageURL!=null && imageURL!= VALUE_NO_IMAGE){
        imageLoader.displayImage(imageURL, holder.mItemImage, displayOptions, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                // The stored URL is a download URL from an earlier getDownloadURL answer. It is
                // displayed without a listener, so a second failure stops here.
                if (Cache.urlMap.containsKey(imageURL)){
                    Logger.i(TAG, "found in Heap");
                    imageLoader.displayImage(Cache.urlMap.get(imageURL),holder.mItemImage,displayOptions);
                }else {
                    String imageName = Utils.getImageNameFromUrl(imageURL);
                    Logger.i(TAG, "name = " + imageName);
                    Logger.i(TAG, "not found in Heap");
                    getDownloadURL(imageName, holder.mItemImage, imageURL);
                }
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {

            }

            @Override
            public void onLoadingCancelled(String s, View view) {
            }
        });
    } else {
        // A recycled row drops the previous group's picture and any load still running for it.
        imageLoader.cancelDisplayTask(holder.mItemImage);
        holder.mItemImage.setImageDrawable(null);
    }
        return convertView;
    }

    /**
     * Requests a download URL for imageName and displays it while the row still shows uploadUrl's
     * group. uploadUrl is the cache key, and it is also shown when the response has no URI or the
     * call fails.
     */
    private void getDownloadURL(String imageName, final ImageView mItemImage, final String uploadUrl) {
        Logger.i(TAG, "getDownloadURL");

        ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();
        Map<String, String> params= new HashMap<>();
        // Sent as the "expires" parameter, passed through as a string.
        long expireTime = 1051200;
        params.put("expires", String.valueOf(expireTime));
        elvalinApiInterface.getDownloadURL(imageName, params, new Callback<UrlResponse>() {
            @Override
            public void success(UrlResponse urlResponse, Response response) {
                // A null or empty URI counts as no answer.
                if (urlResponse.getUri() != null && !urlResponse.getUri().isEmpty()) {
                    Logger.i(TAG, "Download URL = " + urlResponse.getUri());

                    if (uploadUrl.equals(mItemImage.getTag())) {
                        imageLoader.displayImage(urlResponse.getUri(), mItemImage, displayOptions);
                    }
                    // The URL is cached even when the row has moved on, so the next failure for
                    // this URL reuses it without another request.
                    Cache.urlMap.put(uploadUrl, urlResponse.getUri());
                }else if (uploadUrl.equals(mItemImage.getTag())) {
                    // Falls back to the original URL without a listener, so a second failure does
                    // not start a new request.
                    imageLoader.displayImage(uploadUrl, mItemImage, displayOptions);
                }
            }

            @Override
            public void failure(RetrofitError error) {
                if (uploadUrl.equals(mItemImage.getTag())) {
                    imageLoader.displayImage(uploadUrl, mItemImage, displayOptions);
                }

            }
        });

    }


    /**
     * Appends one sub-row per vehicle to container, in list order, with each vehicle's model as
     * the title. getView clears the container beforehand; this method does not.
     */
    public void addSubViews(ArrayList<VehicleDetail> vehicleDetails,LinearLayout container) {

        for (VehicleDetail vehicleDetail : vehicleDetails) {
            LinearLayout subLayout = (LinearLayout) layoutInflater.inflate(R.layout.row_sub_item_layout, null);
            SubViewHolder subViewHolder = new SubViewHolder(subLayout);

            subViewHolder.mItemTitle.setText(vehicleDetail.getModel());
            container.addView(subLayout);
        }
    }

    /**
     * Holds a sub-row's title and quantity views, bound from the inflated row_sub_item_layout.
     */
    static class SubViewHolder {
        @InjectView(R.id.item_title) ElvaLinTextView mItemTitle;
        @InjectView(R.id.quantity_text) ElvaLinTextView mQuantityText;

        SubViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }


    /**
     * Holds a group row's image and the container that receives the sub-rows.
     */
    static class ViewHolder {
        @InjectView(R.id.item_image) CircleImageView mItemImage;
        @InjectView(R.id.sub_item_container) LinearLayout mSubItemContainer;


        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Buckets vehicles by image URL, putting null URLs under VALUE_NO_IMAGE, and keeps input order
     * inside each bucket. For example, URLs A, null, A give {A: [first, third], "no Image":
     * [second]}.
     */
    public static HashMap<String, ArrayList<VehicleDetail>> groupByImage(ArrayList<VehicleDetail> vehicleList){
        Logger.i(TAG, "groupByImage");
        // Maps each key to itself, so the lookup below gives the same result as looking up
        // columnVal directly.
        HashMap<String, String> index = new HashMap<String, String>();
        HashMap<String, ArrayList<VehicleDetail>> groupedData = new HashMap<String, ArrayList<VehicleDetail>>();

        for ( VehicleDetail vehicleDetail: vehicleList ) {
            try {
                String columnVal = vehicleDetail.getImageUrl() == null ? VALUE_NO_IMAGE : vehicleDetail.getImageUrl();
                ArrayList<VehicleDetail> list = groupedData.get(index.get(columnVal.toString()));
                //Check if key already exists
                if (list == null) {
                    list = new ArrayList<VehicleDetail>();
                    groupedData.put(columnVal, list);
                    index.put(columnVal.toString(), columnVal);
                }
                list.add(vehicleDetail);
            } catch (Exception ex) {
                java.util.logging.Logger.getLogger(ItemListAdapter.class.getName()).log(Level.SEVERE, null, ex);
            }
        }

        return groupedData;
    }
}
