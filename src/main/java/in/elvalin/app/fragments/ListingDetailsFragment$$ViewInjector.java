/*
 * Connects the listing-details fragment to its inflated layout. inject looks up six views by id,
 * stores each in its field on the fragment, and attaches click listeners that call the fragment's
 * edit and item-preview methods. reset nulls those six fields again, and the fragment treats a
 * null field as the sign that its view is gone.
 */
package in.elvalin.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.gc.materialdesign.views.ButtonFloat;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinTextView;

public class ListingDetailsFragment$$ViewInjector {
  /**
   * Each lookup goes through ButterKnife's findRequiredView, which fails with the quoted
   * description if the id is missing from the source view. The casts require the layout to use the
   * matching widget types.
   */
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.fragments.ListingDetailsFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.move_date_tv, "field 'mMoveDateTv'");
    target.mMoveDateTv = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.move_items_tv, "field 'mMoveItemsTv'");
    target.mMoveItemsTv = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.origin_address_tv, "field 'mOriginAddressTv'");
    target.mOriginAddressTv = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.destination_address_tv, "field 'mDestinationAddressTv'");
    target.mDestinationAddressTv = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.edit_button, "field 'mEditButton' and method 'updateMovingDetails'");
    target.mEditButton = (ButtonFloat) view;
    // The edit button gets both a field and a listener, so the fragment can hide it and also react
    // to taps.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.updateMovingDetails();
        }
      });
    view = finder.findRequiredView(source, R.id.date_label, "field 'mDateLabel'");
    target.mDateLabel = (ElvaLinTextView) view;
    // The item container has only a listener and no field, so reset has nothing to clear for it.
    view = finder.findRequiredView(source, R.id.item_container, "method 'previewItems'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.previewItems();
        }
      });
  }

  /**
   * This runs from the fragment's onDestroyView. Pending network callbacks compare these fields to
   * null to skip their updates.
   */
  public static void reset(in.elvalin.app.fragments.ListingDetailsFragment target) {
    target.mMoveDateTv = null;
    target.mMoveItemsTv = null;
    target.mOriginAddressTv = null;
    target.mDestinationAddressTv = null;
    target.mEditButton = null;
    target.mDateLabel = null;
  }
}
