/*
 * Shows the user's listings as rows and lets the user open one, start or resume a house or vehicle
 * listing, or dial a support number. When the detail request succeeds, the models are sorted into
 * the static Cache.pendingHouseListings and Cache.pendingVehicleListings, those whose first
 * contact status is "fake" or "duplicate" are dropped, and the rest go to setupList. Opening a
 * row, or resuming a draft, stores that listing in Cache.orderDetails before starting an activity
 * for result. onActivityResult clears that entry and reloads both requests. Four fade helpers move
 * the list, the new-listing panel and the floating buttons in and out, and scrolling hides or
 * shows the floating buttons.
 */
package in.elvalin.app.fragments;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.balysv.materialripple.MaterialRippleLayout;
import com.gc.materialdesign.views.ButtonFloat;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import in.elvalin.app.ElvalinApp;
import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinTextView;
import in.elvalin.app.activities.ListingDetailActivity;
import in.elvalin.app.activities.MenuActivity;
import in.elvalin.app.activities.VehicleMenuActivity;
import in.elvalin.app.database.ListingQuoteTable;
import in.elvalin.app.models.ContactDetails;
import in.elvalin.app.models.ListingDetail;
import in.elvalin.app.models.ListingModel;
import in.elvalin.app.models.ListingRequest;
import in.elvalin.app.models.ListingResponse;
import in.elvalin.app.models.NodeResponse;
import in.elvalin.app.models.OrderDetails;
import in.elvalin.app.utilities.Cache;
import in.elvalin.app.utilities.DatabaseOperations;
import in.elvalin.app.utilities.ElvalinApiClient;
import in.elvalin.app.utilities.ElvalinApiInterface;
import in.elvalin.app.utilities.Logger;
import in.elvalin.app.utilities.TrackerName;
import in.elvalin.app.utilities.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit.Callback;
import retrofit.RetrofitError;
import retrofit.client.Response;

/**
 * Home screen that lists the user's house and vehicle listings and has buttons to start a new
 * house or vehicle listing. Loading takes two requests: getOrderList fetches the summaries,
 * getListingDetails fetches the full models, and then setupList rebuilds the rows.
 */
public class MoveHomeVehicleFragment extends Fragment implements ObservableScrollViewCallbacks {
	/**
	 * Filled by ButterKnife.inject in onCreateView and set back to null in onDestroyView. Code
	 * reached from a network callback or a delayed runnable must therefore check these fields for
	 * null.
	 */
	@InjectView(R.id.move_your_home)
	MaterialRippleLayout mMoveYourHome;

	@InjectView(R.id.order_container)
	LinearLayout mOrderContainer;

	@InjectView(R.id.listing_scroll)
	ObservableScrollView mListingScroll;

	@InjectView(R.id.new_Listing_screen)
	RelativeLayout mNewListingScreen;

	@InjectView(R.id.call_button)
	ButtonFloat mCallButton;

	@InjectView(R.id.float_button_container)
	LinearLayout mFloatButtonContainer;

	@InjectView(R.id.back_to_list_button)
	ImageView mBackToList;


    /**
     * Analytics tracker taken from the application in onCreateView. The screen name is set once
     * there; hits are sent on resume and on each tracked click.
     */
    private Tracker tracker;

    public static final String TAG = MoveHomeVehicleFragment.class.getName() ;
	/**
	 * Request code used for every startActivityForResult here. onActivityResult does not compare
	 * it and reloads for any result.
	 */
	public static final int RES_LISTING_UPDATE = 690 ;
	/**
	 * Set to the hosting activity in onCreateView. The network callbacks use it for toasts and
	 * error strings.
	 */
	private Context context ;

	/**
	 * Read from preferences in getOrderList, so it stays null until that method has run. The row
	 * clicks and redirectToMenuActivity pass it into OrderDetails.
	 */
	String userID ;

	public static Fragment newInstance(){
		MoveHomeVehicleFragment moveHomeVehicleFragment = new MoveHomeVehicleFragment () ;
		return moveHomeVehicleFragment ;
	}

	boolean showingList = false ;
	boolean animateOnce = true ;

	/**
	 * Static, so every instance shares them. formatter reads the server's "yyyy-MM-dd" date part,
	 * and displayFormatter writes it out with the full month name, e.g. "MMMM dd , yyyy".
	 */
	public static SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
	public static SimpleDateFormat displayFormatter = new SimpleDateFormat("MMMM dd , yyyy");

	/**
	 * Summaries from getOrderList. Only their ids and whether the list is empty are used, to
	 * decide on and build the getListingDetails request.
	 */
	ArrayList<ListingDetail> orderList = new ArrayList<ListingDetail> () ;
	/**
	 * Full models from getListingDetails after the fake and duplicate ones are removed. setupList
	 * draws one row per entry, in list order.
	 */
	ArrayList<ListingModel> orderDetailList = new ArrayList<ListingModel> () ;

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflated without a parent, so layout params on the XML root are not applied. The
		// returned view becomes the fragment's view.
		View view = inflater.inflate(R.layout.fragment_move_home_vehicle , null) ;

		// Must run before any injected field is touched below. Until it runs, every @InjectView
		// field is null.
		ButterKnife.inject(this, view) ;

        // Casts the Application to ElvalinApp. An activity hosted by another Application class
        // would throw here.
        tracker = ((ElvalinApp) getActivity().getApplication()).getTracker(
                TrackerName.APP_TRACKER);
        tracker.setScreenName(getString(R.string.screen_home_screen));
		// getOrderList below reads preferences through context, so context has to be assigned
		// before that call.
		context = getActivity() ;

		mMoveYourHome.setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                tracker.send(new HitBuilders.EventBuilder()
                        .setCategory(getString(R.string.button_category))
                        .setAction(getString(R.string.button_action))
                        .setLabel(getString(R.string.event_label_create_house_listing_clicked))
                        .build());
				// "House" and "Vehicle" are the only two type strings redirectToMenuActivity acts
				// on.
				redirectToMenuActivity ("House") ;
			}
		});

		// The vehicle card is looked up directly instead of injected. Unlike the house card, it
		// sends no analytics event.
		view.findViewById(R.id.move_your_vehicle).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				redirectToMenuActivity ("Vehicle") ;
			}
		});

		// Switches from the list to the new-listing panel. The list and the floating buttons slide
		// right and fade out, while the panel slides in from the left after a 100 ms delay.
		view.findViewById(R.id.new_listing_button).setOnClickListener( new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fadeRightOut(mListingScroll);
				fadeRightOut(mFloatButtonContainer);
				fadeLeftIn(mNewListingScreen, true);
			}
		});

		// Routes touch-up events to onUpOrCancelMotionEvent, which hides or shows the floating
		// buttons.
		mListingScroll.setScrollViewCallbacks(this);

		// Offline, the screen opens on the new-listing panel and nothing is fetched here. Only
		// onActivityResult calls getOrderList again later.
		if(Utils.checkNetworkConnection(getActivity())) {
            getOrderList() ;

        } else {
            // The floating buttons become INVISIBLE rather than GONE. onUpOrCancelMotionEvent only
            // brings them back from GONE, so scrolling does not reveal them in this state.
            mFloatButtonContainer.setVisibility(View.INVISIBLE);
            mNewListingScreen.setVisibility(View.VISIBLE);
            mListingScroll.setVisibility(View.GONE);

            Utils.showErrorSnackBar(getString(R.string.no_network_connection), getActivity());
        }

		return view;
	}


    @Override
    public void onResume() {
        tracker.send(new HitBuilders.AppViewBuilder().build());
        super.onResume();
    }


    /**
     * First of the two loading requests. It opens a progress dialog that this callback closes on
     * an empty list, an error status or a failure. On a non-empty list the dialog stays open until
     * getListingDetails finishes.
     */
    private void getOrderList() {

        Logger.i(TAG, "getOrderList") ;
        if(Utils.checkNetworkConnection(getActivity())) {
            Utils.showProgressDialog(getActivity(), false);
			// The preference falls back to an empty string, which is then sent as the user id.
			userID = Utils.getPreferenceObject(context).getString("user_id_key", "");

            ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

            elvalinApiInterface.getOrderList(userID, new Callback<NodeResponse<ListingDetail>>() {
                @Override
                public void success(NodeResponse<ListingDetail> listingResponse, Response response) {
                    // Only status code 200 in the response body counts as success. Any other code
                    // shows the server's message as a long toast, or the common error as a short
                    // toast when the message is null or empty.
                    if (listingResponse.getStatus().getCode() == 200) {
                        // The list is replaced rather than appended, so reloads after
                        // onActivityResult do not duplicate summaries.
                        orderList.clear() ;
                        orderList.addAll(listingResponse.getNodes()) ;
                        if(!orderList.isEmpty()) {
                            Logger.i(TAG, "list is not empty") ;
                            // The response may arrive after the view is destroyed, when the
                            // injected views are null. The details request is only made while the
                            // view exists; otherwise the dialog is hidden here.
                            if (mBackToList != null) {
                                // The back-to-list button is shown only once there are listings to
                                // go back to.
                                mBackToList.setVisibility(View.VISIBLE);
                                getListingDetails();    // To get detailed models of listings
                            } else {
                                Utils.hideProgressDialog();
                            }

                        }
                        else {
                            // With no listings, the new-listing panel replaces the list, and both
                            // the back button and the floating buttons are hidden.
                            Utils.hideProgressDialog();
                            Logger.i(TAG, "list is empty") ;
                            if (mFloatButtonContainer != null) {

                                // Views are null once the fragment's view has been destroyed
                                mFloatButtonContainer.setVisibility(View.INVISIBLE);
                                mBackToList.setVisibility(View.INVISIBLE);

                                mNewListingScreen.setVisibility(View.VISIBLE);
                                mListingScroll.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (listingResponse.getStatus().getMessage() != null && !listingResponse.getStatus().getMessage().isEmpty()) {
                            Utils.hideProgressDialog();
                            Utils.showToast(context, listingResponse.getStatus().getMessage(),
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
                    // A failed request closes the dialog and shows the common error message; the
                    // screen keeps its current state.
                    Utils.hideProgressDialog();
                    Utils.showToast(context, context.getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                }
            });

        }
        else {
            // Offline, an alert offers Retry, which calls this method again and repeats the
            // network check.
            Utils.getAlertBuilder(getActivity()).setPositiveButton(R.string.text_retry, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                   getOrderList() ;
                }
            }).show();

        }

    }


	/**
	 * Called only from the detail request's success, after the view and attachment checks. If the
	 * new-listing panel is showing, it animates over to the list; otherwise it just swaps
	 * visibility. It then builds one row per model in orderDetailList.
	 */
	private void setupList() {

		if (mNewListingScreen.getVisibility() == View.VISIBLE) {
			fadeLeftOut(mNewListingScreen);
			fadeRightIn(mListingScroll, true);
			fadeRightIn(mFloatButtonContainer, false);
		} else {
			mListingScroll.setVisibility(View.VISIBLE);
			mNewListingScreen.setVisibility(View.GONE);
		}

		// Clearing first keeps rows from piling up when the list is reloaded.
		mOrderContainer.removeAllViews();


        for (int i=0; i<orderDetailList.size(); i++) {

            final ListingModel item = orderDetailList.get(i) ;

            RelativeLayout orderItem = (RelativeLayout) getActivity().getLayoutInflater().inflate(
                    R.layout.row_listing_item, null);

            // get(0) throws for a model with no contact values, so each model needs at least one.
            // That first contact supplies the status, dates and id used for the row and its click.
            final ContactDetails contactDetails = item.getListingChildren().getContact().getValues().get(0);
            // The row id is its index in orderDetailList, e.g. the third model gets id 2.
            orderItem.setId(i);

            final ViewHolder holder = new ViewHolder(orderItem);

            // House, InterCity and IntraCity share the home icons. Vehicle gets the vehicle icons,
            // and any other type keeps the layout's default images.
            if (item.getListingType().equals("House") || item.getListingType().equals("InterCity")
                    || item.getListingType().equals("IntraCity")) {
                holder.mListingTypeIcon.setImageResource(R.drawable.home_list_icon);
                holder.mIncompleteOrderImage.setImageResource(R.drawable.order_incomplete_homestate);
            }
            else if (item.getListingType().equals("Vehicle")) {
                holder.mListingTypeIcon.setImageResource(R.drawable.vehicle_list_icon);
                holder.mIncompleteOrderImage.setImageResource(R.drawable.order_incomplete_vehiclestate);
            }

            // pending is decided by setPending in getListingDetails. Non-pending rows show the
            // route and a date, while pending rows show only the incomplete panel.
            if (!item.isPending()) {
                holder.mIncompleteOrderScreen.setVisibility(View.GONE);
                holder.mCompleteOrderScreen.setVisibility(View.VISIBLE);
                holder.mFullTitle.setVisibility(View.VISIBLE);

                // Uses the city of the first from and to address, so a non-pending model must
                // carry at least one of each.
                holder.mOriginTitle.setText(item.getListingChildren().getFromaddress().getValues().get(0).getCity());

                holder.mDestinationTitle.setText(item.getListingChildren().getToaddress().getValues().get(0).getCity());

                // A scheduled pickup with a non-empty pickup date shows that date, cut at the
                // first "T" so only the date part of a timestamp is kept. Any other case uses the
                // move date.
                String displayDate = null;
                if (item.getListingChildren().getContact().getValues().get(0).getStatus().equalsIgnoreCase("pickupScheduled") && !TextUtils.isEmpty(item.getListingChildren().getContact().getValues().get(0).getPickupDate())) {
                    displayDate = item.getListingChildren().getContact().getValues().get(0).getPickupDate();
                    displayDate = displayDate.split("T")[0];
                } else {
                    displayDate = item.getListingChildren().getContact().getValues().get(0).getMoveDate();
                }

                // A date that does not parse, or a null move date that makes parse throw
                // NullPointerException, is shown as the raw string instead.
                try {

                    Date date = formatter.parse(displayDate);
                    holder.mDateText.setText(displayFormatter.format(date));

                } catch (java.text.ParseException e) {

                    e.printStackTrace();
                    holder.mDateText.setText(displayDate);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    holder.mDateText.setText(displayDate);
                }

            } else {
                holder.mIncompleteOrderScreen.setVisibility(View.VISIBLE);
                holder.mCompleteOrderScreen.setVisibility(View.GONE);
            }

            // A quote stored locally for this listing id shows the vendor name, the rating and the
            // accepted stamp; without one, all three are hidden.
            ListingQuoteTable listingQuoteTable = DatabaseOperations.getListingQuote(item.id);

            if (listingQuoteTable != null) {
                // Float.parseFloat throws on text that is not a number, so a stored rating must be
                // numeric, such as "4.5".
                if (!TextUtils.isEmpty(listingQuoteTable.getVendorrating())) {
                    String rating = listingQuoteTable.getVendorrating();
                    holder.mRatingBar.setRating(Float.parseFloat(rating));
                }
                holder.mVendorTitle.setText(listingQuoteTable.getVendorname());
                holder.mQuoteAcceptedContainer.setVisibility(View.VISIBLE);
                holder.mQuoteAcceptedStamp.setVisibility(View.VISIBLE);

                // An empty display text for the contact status shows the draft image in place of
                // the state text.
                String displayText = Utils.getStatusDisplayText(contactDetails.getStatus(), getActivity());
                if (TextUtils.isEmpty(displayText)) {
                    holder.mDraftImage.setVisibility(View.VISIBLE);
                    holder.mStateText.setVisibility(View.GONE);
                } else {
                    holder.mStateText.setVisibility(View.VISIBLE);
                    holder.mStateText.setText(displayText);
                }

            } else {
                holder.mQuoteAcceptedContainer.setVisibility(View.GONE);
                holder.mQuoteAcceptedStamp.setVisibility(View.GONE);
                holder.mDraftImage.setVisibility(View.GONE);

                String displayText = Utils.getStatusDisplayText(contactDetails.getStatus(),getActivity()) ;
                if (TextUtils.isEmpty(displayText)) {
                    holder.mDraftImage.setVisibility(View.VISIBLE);
                    holder.mStateText.setVisibility(View.GONE);
                } else {
                    holder.mStateText.setVisibility(View.VISIBLE);
                    holder.mStateText.setText(displayText);
                }

            }

            // Each row's listener captures its own item and first contact. Status "initiated",
            // compared ignoring case, reopens the house or vehicle form with pending false; any
            // other status opens the detail screen. Either way the result comes back to
            // onActivityResult.
            orderItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    tracker.send(new HitBuilders.EventBuilder()
                            .setCategory(getString(R.string.button_category))
                            .setAction(getString(R.string.button_action))
                            .setLabel(getString(R.string.event_label_update_listing_clicked))
                            .build());

                    String contactID = contactDetails.getId() ;
                    String contactStatus = contactDetails.getStatus() ;

                    // Cache.orderDetails is shared static state. It is set before the activity
                    // starts and cleared again in onActivityResult.
                    Cache.orderDetails = new OrderDetails(item.getId(), contactID, userID, false);
                    Cache.orderDetails.setListingModel(item);
                    Cache.orderDetails.setContactDetails(item.getListingChildren().getContact().getValues().get(0));
                    Cache.orderDetails.setListingDetail(item);

                    Logger.i(TAG, "Contact status = "+contactStatus);

                    if (contactStatus.equalsIgnoreCase("initiated")) {
                        if (item.getListingType().equals("House") || item.getListingType().equals("InterCity")
                                || item.getListingType().equals("IntraCity")) {
                            Intent intent = new Intent(context, MenuActivity.class);

                            intent.putExtra("listing_status", false);
                            intent.putExtra("listing_ID", item.getId());
                            intent.putExtra("pending", false);
                            // SINGLE_TOP reuses the activity when it is already on top of the task
                            // instead of stacking a second copy.
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivityForResult(intent, RES_LISTING_UPDATE);

                        }
                        else if (item.getListingType().equals("Vehicle")) {
                            Intent intent = new Intent(context, VehicleMenuActivity.class);

                            intent.putExtra("listing_status", false);
                            intent.putExtra("listing_ID", item.getId());
                            intent.putExtra("pending", false);
                            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivityForResult(intent, RES_LISTING_UPDATE);

                        }



                    }
                    else {
                        // The detail screen receives the id under "listing_id", while the menu
                        // activities receive it under "listing_ID".
                        Intent intent = new Intent(context, ListingDetailActivity.class);
                        intent.putExtra("listing_id", item.getId());
                        startActivityForResult(intent, RES_LISTING_UPDATE);

                    }
                }
            });

            mOrderContainer.addView(orderItem);


        }

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		Point size = new Point();
		display.getSize(size);

		int width = size.x;
		int height = size.y;

		Logger.i(TAG, "Width is = "+width);
		Logger.i(TAG, "Height is = "+height);
	}


	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Sets the injected views to null. The callbacks of getOrderList and getListingDetails check
		// for null so that a late response does not touch a destroyed view.
		ButterKnife.reset(MoveHomeVehicleFragment.this) ;
	}

	@OnClick ({R.id.call_button, R.id.call_us_layout })
	public void callClick (View view) {

        tracker.send(new HitBuilders.EventBuilder()
                .setCategory(getString(R.string.button_category))
                .setAction(getString(R.string.button_action))
                .setLabel(getString(R.string.event_label_call_button_clicked))
                .build());

        Intent intent = new Intent(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:1800 555 0100"));
        getActivity().startActivity(intent);
    }



	/**
	 * If the Cache holds a pending draft of the given type, the first one is resumed with pending
	 * true and its id, with no network check. Otherwise a new listing starts with listing_status
	 * true, but only when online. A type other than "House" or "Vehicle" does nothing.
	 */
	private void redirectToMenuActivity(String type) {

		if (type.equals("House")) {
			Logger.i(TAG, "PENDING QUANTITY = "+Cache.pendingHouseListings.size());
			if (Cache.pendingHouseListings.isEmpty()) {

			if(Utils.checkNetworkConnection(getActivity())) {
				Intent intent = new Intent(context, MenuActivity.class);
				intent.putExtra("listing_status", true);
				intent.putExtra("pending", false);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, RES_LISTING_UPDATE);
			}
			else {
                Utils.showErrorSnackBar(getString(R.string.no_network_connection), getActivity());
            }
			}
			else {
				// Only the first draft is resumed. With two pending house drafts, the one that
				// came earlier in the last detail response is opened.
				ListingModel listingModel = Cache.pendingHouseListings.get(0);
				String contactID = listingModel.getListingChildren().getContact().getValues().get(0).getId() ;
				Cache.orderDetails = new OrderDetails(listingModel.getId(), contactID, userID, false);
				Cache.orderDetails.setListingModel(listingModel);
				Cache.orderDetails.setContactDetails(listingModel.getListingChildren().getContact().getValues().get(0));
				Cache.orderDetails.setListingDetail(listingModel);

				Intent intent = new Intent(context, MenuActivity.class);

				intent.putExtra("listing_status", false);
				intent.putExtra("listing_ID", listingModel.getId());
				intent.putExtra("pending", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, RES_LISTING_UPDATE);

			}
		}
		else if (type.equals("Vehicle")) {
			Logger.i(TAG, "PENDING QUANTITY = "+Cache.pendingHouseListings.size());
			if (Cache.pendingVehicleListings.isEmpty()) {

			if(Utils.checkNetworkConnection(getActivity())) {
				Intent intent = new Intent(context, VehicleMenuActivity.class);
				intent.putExtra("listing_status", true);
				intent.putExtra("pending", false);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, RES_LISTING_UPDATE);
			}
			else {
                Utils.showErrorSnackBar(getString(R.string.no_network_connection), getActivity());
            }
			}
			else {
				ListingModel listingModel = Cache.pendingVehicleListings.get(0);
				String contactID = listingModel.getListingChildren().getContact().getValues().get(0).getId() ;
				Cache.orderDetails = new OrderDetails(listingModel.getId(), contactID, userID, false);
				Cache.orderDetails.setListingModel(listingModel);
				Cache.orderDetails.setContactDetails(listingModel.getListingChildren().getContact().getValues().get(0));
				Cache.orderDetails.setListingDetail(listingModel);

				Intent intent = new Intent(context, VehicleMenuActivity.class);

				intent.putExtra("listing_status", false);
				intent.putExtra("listing_ID", listingModel.getId());
				intent.putExtra("pending", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				startActivityForResult(intent, RES_LISTING_UPDATE);

			}
		}

	}



	@OnClick (R.id.back_to_list_button)
	public void showListingList() {

		fadeLeftOut(mNewListingScreen);
		fadeRightIn(mListingScroll, true);
		fadeRightIn(mFloatButtonContainer, false);
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.i(TAG, "got result") ;
		Cache.orderDetails = null ;
		getOrderList() ;

	}


	/******
	 * listing wise information is fetched using this call after getOrderList succeeds
	 * it contains all information on listing, child and contact details
	 ********/

	public void getListingDetails() {

		// Expects orderList to hold the summaries and the progress dialog from getOrderList to be
		// open. Both success and failure close that dialog.
		Logger.i(TAG, "getListingDetails") ;
		if (Utils.checkNetworkConnection(getActivity())) {

			ElvalinApiInterface elvalinApiInterface = ElvalinApiClient.getApiClient();

            // All summary ids go in one request body, e.g. three summaries give a request with
            // three ids.
            List<String> idList = new ArrayList<String>();
            for (ListingDetail listingDetail : orderList) {
                idList.add(listingDetail.getId());
            }

            ListingRequest listingRequestBody = new ListingRequest();
            listingRequestBody.setIds(idList);

            elvalinApiInterface.getListingDetails(listingRequestBody, new Callback<ListingResponse>() {
                @Override
                public void success(ListingResponse listingResponse, Response response) {
                    Utils.hideProgressDialog();

                    // The dialog is hidden before this check, so it closes even after the fragment
                    // has been detached or its view destroyed. Nothing else is touched in that case.
                    if(isAdded() && mFloatButtonContainer != null) {
                        if (listingResponse.getStatus().getCode() == 200) {

                            Logger.i(TAG, "success");

                            // Hidden floating buttons are shown again 300 ms later instead of
                            // right away.
                            if (mFloatButtonContainer.getVisibility() == View.GONE) {
                                final Handler handler = new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        // The view may have been destroyed in the meantime.
                                        if (mFloatButtonContainer != null)
                                            mFloatButtonContainer.setVisibility(View.VISIBLE);

                                    }
                                }, 300);

                            }

                            // Replaced on each load, as orderList is.
                            orderDetailList.clear();
                            orderDetailList.addAll(listingResponse.getListingWrapper().getListingModelList());

                            // Both draft lists are rebuilt from this response, so
                            // redirectToMenuActivity works from the drafts of the latest
                            // successful load.
                            Cache.pendingHouseListings.clear();
                            Cache.pendingVehicleListings.clear();
                            ArrayList<ListingModel> removalList = new ArrayList<ListingModel>();

                            for (ListingModel listingModel : orderDetailList) {

                                // checkAlreadyFilledDetails runs on each model before setPending
                                // marks it pending or not.
                                Utils.checkAlreadyFilledDetails(listingModel);

                                listingModel.setPending();    // functions to populate draft section of listing list
                                // Pending models of type House, InterCity or IntraCity go to the
                                // house drafts. Every other pending type goes to the vehicle
                                // drafts.
                                if (listingModel.isPending()) {
                                    if (listingModel.getListingType().equals("House") || listingModel.getListingType().equals("InterCity")
                                            || listingModel.getListingType().equals("IntraCity")) {
                                        Cache.pendingHouseListings.add(listingModel);
                                        }
                                    else
                                        Cache.pendingVehicleListings.add(listingModel) ;
                                }

                            /* remove Models where contact status has to be discarded from the list */
                                if (listingModel.getListingChildren().getContact().getValues().get(0).getStatus().equalsIgnoreCase("fake") ||
                                        listingModel.getListingChildren().getContact().getValues().get(0).getStatus().equalsIgnoreCase("duplicate")) {
                                    removalList.add(listingModel);
                                }

                            }

                            // Removal happens after the loop, because removing from
                            // orderDetailList while iterating it would throw
                            // ConcurrentModificationException. A discarded model is also taken out
                            // of both draft lists.
                            if (!removalList.isEmpty()) {
                                for (ListingModel discardModels : removalList) {
                                    orderDetailList.remove(discardModels);
                                    Cache.pendingHouseListings.remove(discardModels);
                                    Cache.pendingVehicleListings.remove(discardModels);
                                }
                            }

                            Logger.i(TAG, "PENDING QUANTITY = " + Cache.pendingHouseListings.size());

                            setupList();    // Rebuilds the listing rows from orderDetailList

                        } else {
                            // A non-200 status leaves the previous rows and drafts untouched and
                            // only shows a toast.
                            if (listingResponse.getStatus().getMessage() != null && !listingResponse.getStatus().getMessage().isEmpty()) {

                                Utils.showToast(context, listingResponse.getStatus().getMessage(),
                                        Toast.LENGTH_LONG);
                            } else {

                                Utils.showToast(context, getString(R.string.common_error_message),
                                        Toast.LENGTH_SHORT);
                            }
                        }
                    }
                }

                @Override
                public void failure(RetrofitError error) {
                    // A failure leaves orderDetailList and the rows from the last successful load
                    // in place.
                    Utils.hideProgressDialog();
                    Logger.i(TAG, "failure" + error.getCause());
                    Utils.showToast(context, context.getString(R.string.common_error_message), Toast.LENGTH_SHORT);
                }

            });


			}
		else {
			// Offline, Retry calls this method again with the same orderList.
			Utils.getAlertBuilder(getActivity()).setPositiveButton(R.string.text_retry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					getListingDetails() ;
				}
			}).show();
		}

	}


	/**
	 * Holds one row's child views. The constructor injects them from the row root, and setupList
	 * sets images, text and visibility through them. The holder is local to setupList's loop and
	 * is not kept after its row is built.
	 */
	static class ViewHolder  {
		@InjectView(R.id.incomplete_order_screen)
		LinearLayout mIncompleteOrderScreen;

		@InjectView(R.id.incomplete_order_image)
		ImageView mIncompleteOrderImage ;

		@InjectView (R.id.date_text)
		ElvaLinTextView mDateText ;

		@InjectView(R.id.origin_title)
		ElvaLinTextView mOriginTitle ;

		@InjectView(R.id.destination_title)
		ElvaLinTextView mDestinationTitle ;

		@InjectView(R.id.full_title)
		LinearLayout mFullTitle ;

		@InjectView(R.id.state_text)
		ElvaLinTextView mStateText;

		@InjectView(R.id.ratingBar)
		RatingBar mRatingBar ;

		@InjectView(R.id.vendor_title)
		ElvaLinTextView mVendorTitle ;

		@InjectView(R.id.quote_accepted_container)
		LinearLayout mQuoteAcceptedContainer;

		@InjectView(R.id.complete_order_screen)
		LinearLayout mCompleteOrderScreen ;

		@InjectView(R.id.quote_accepted_stamp)
		ImageView mQuoteAcceptedStamp ;

		@InjectView(R.id.draft_image)
		ImageView mDraftImage ;

		@InjectView(R.id.listing_type_icon)
		ImageView mListingTypeIcon ;

		ViewHolder(View view) {
			ButterKnife.inject(this, view);
		}

	}

	@Override
	public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

	}

	@Override
	public void onDownMotionEvent() {

	}

	@Override
	public void onUpOrCancelMotionEvent(ScrollState scrollState) {
		// Lifting the finger after scrolling up slides the floating buttons out; after scrolling
		// down they slide back in. The visibility checks keep the animation from restarting when
		// the buttons are already in that state.
		if (scrollState == ScrollState.UP) {
			if (mFloatButtonContainer.getVisibility() == View.VISIBLE) {
				fadeRightOut(mFloatButtonContainer);
			}
		} else if (scrollState == ScrollState.DOWN) {
			if (mFloatButtonContainer.getVisibility() == View.GONE) {
				fadeRightIn(mFloatButtonContainer, false);
			}
		}
	}

	/**
	 * Fades the view in while sliding it from a quarter of its width on the right back to its
	 * place. For example, a 402 px wide view starts at translationX 100 because of integer
	 * division. A view not yet laid out has width 0 and only fades.
	 */
	public void fadeRightIn(final View target, boolean isDelay) {
		AnimatorSet fadeRightInAnimator = new AnimatorSet() ;
		fadeRightInAnimator.playTogether(
                ObjectAnimator.ofFloat(target, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(target, "translationX", target.getWidth()/4, 0f)
        );

		// With the delay, the view stays in its old visibility for 100 ms. It becomes VISIBLE only
		// in onAnimationStart.
		if (isDelay) {
			fadeRightInAnimator.setStartDelay(100);
		}
		fadeRightInAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				target.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		fadeRightInAnimator.start();

	}

	/**
	 * Slides the view a quarter of its width to the left while fading it out, then sets it GONE
	 * when the animation ends. Alpha stays 0 and the offset stays in place, so showing the view
	 * again needs a fade-in helper, which resets both.
	 */
	public void fadeLeftOut(final View target) {
		AnimatorSet fadeLeftOutAnimator = new AnimatorSet() ;
		fadeLeftOutAnimator.playTogether(
				ObjectAnimator.ofFloat(target, "alpha", 1f, 0f),
				ObjectAnimator.ofFloat(target, "translationX", 0f, -target.getWidth()/4)
		);

		fadeLeftOutAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				target.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		fadeLeftOutAnimator.start();
	}


	/**
	 * The right-hand twin of fadeLeftOut: the offset is positive, e.g. +100 for a 400 px view, and
	 * the view is GONE at the end. There is no start delay.
	 */
	public void fadeRightOut(final View target) {
		AnimatorSet fadeRightOutAnimator = new AnimatorSet() ;
		fadeRightOutAnimator.playTogether(
				ObjectAnimator.ofFloat(target, "alpha", 1f, 0f),
				ObjectAnimator.ofFloat(target, "translationX", 0f, target.getWidth()/4)
		);

		fadeRightOutAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {

			}

			@Override
			public void onAnimationEnd(Animator animation) {
				target.setVisibility(View.GONE);
			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		fadeRightOutAnimator.start();
	}


	/**
	 * The left-hand twin of fadeRightIn: it starts at minus a quarter of the width and becomes
	 * VISIBLE on start, after the optional 100 ms delay. It ends at alpha 1 and translationX 0.
	 */
	public void fadeLeftIn(final View target, boolean isDelay) {
		AnimatorSet fadeLeftInAnimator = new AnimatorSet() ;
		fadeLeftInAnimator.playTogether(
				ObjectAnimator.ofFloat(target, "alpha", 0f, 1f),
				ObjectAnimator.ofFloat(target, "translationX", -target.getWidth()/4, 0f)
		);

		if (isDelay) {
			fadeLeftInAnimator.setStartDelay(100);
		}
		fadeLeftInAnimator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				target.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});
		fadeLeftInAnimator.start();

	}


}
