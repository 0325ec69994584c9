/*
 * Binds the fourteen child views of one listing row to the fields of
 * MoveHomeVehicleFragment.ViewHolder. The holder's constructor calls ButterKnife.inject once for
 * each inflated row, which runs inject with the row as source. setupList then fills those fields
 * with the listing's icon, route, date, status and quote details. reset sets the same fourteen
 * fields back to null.
 */
package in.elvalin.app.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;

import butterknife.ButterKnife;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinTextView;

public class MoveHomeVehicleFragment$ViewHolder$$ViewInjector {
  /**
   * source is the root of one inflated row layout. Every lookup is required, so a row layout
   * lacking any of these ids throws rather than producing a holder with a null field. No listeners
   * are set here; the fragment attaches the row's click handler itself.
   */
  public static void inject(ButterKnife.Finder finder, final MoveHomeVehicleFragment.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.incomplete_order_screen, "field 'mIncompleteOrderScreen'");
    target.mIncompleteOrderScreen = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.incomplete_order_image, "field 'mIncompleteOrderImage'");
    target.mIncompleteOrderImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.date_text, "field 'mDateText'");
    target.mDateText = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.origin_title, "field 'mOriginTitle'");
    target.mOriginTitle = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.destination_title, "field 'mDestinationTitle'");
    target.mDestinationTitle = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.full_title, "field 'mFullTitle'");
    target.mFullTitle = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.state_text, "field 'mStateText'");
    target.mStateText = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.ratingBar, "field 'mRatingBar'");
    target.mRatingBar = (RatingBar) view;
    view = finder.findRequiredView(source, R.id.vendor_title, "field 'mVendorTitle'");
    target.mVendorTitle = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.quote_accepted_container, "field 'mQuoteAcceptedContainer'");
    target.mQuoteAcceptedContainer = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.complete_order_screen, "field 'mCompleteOrderScreen'");
    target.mCompleteOrderScreen = (LinearLayout) view;
    view = finder.findRequiredView(source, R.id.quote_accepted_stamp, "field 'mQuoteAcceptedStamp'");
    target.mQuoteAcceptedStamp = (ImageView) view;
    view = finder.findRequiredView(source, R.id.draft_image, "field 'mDraftImage'");
    target.mDraftImage = (ImageView) view;
    view = finder.findRequiredView(source, R.id.listing_type_icon, "field 'mListingTypeIcon'");
    target.mListingTypeIcon = (ImageView) view;
  }

  /**
   * Clears exactly the fields inject assigned. Views that other code still references are not
   * affected.
   */
  public static void reset(MoveHomeVehicleFragment.ViewHolder target) {
    target.mIncompleteOrderScreen = null;
    target.mIncompleteOrderImage = null;
    target.mDateText = null;
    target.mOriginTitle = null;
    target.mDestinationTitle = null;
    target.mFullTitle = null;
    target.mStateText = null;
    target.mRatingBar = null;
    target.mVendorTitle = null;
    target.mQuoteAcceptedContainer = null;
    target.mCompleteOrderScreen = null;
    target.mQuoteAcceptedStamp = null;
    target.mDraftImage = null;
    target.mListingTypeIcon = null;
  }
}
