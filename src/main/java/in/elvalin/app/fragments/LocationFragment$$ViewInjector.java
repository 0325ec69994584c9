/*
 * Binds the views of LocationFragment's layout to its fields, and later clears them. inject looks
 * up each view id in the given source through the ButterKnife finder, casts the view to the
 * field's type and assigns it. reset sets the same eighteen fields back to null. LocationFragment
 * reaches these through ButterKnife.inject after inflating its layout and ButterKnife.reset when
 * its view is destroyed, so the fields hold views only between those two calls.
 */
package in.elvalin.app.fragments;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinEditText;
import in.elvalin.app.Widgets.ElvaLinTextView;

public class LocationFragment$$ViewInjector {
  /**
   * Each lookup passes a description that names the target field. findRequiredView uses it in the
   * error it raises when the id is absent from source, so a layout missing any of these ids fails
   * here rather than with a later null. Each cast fails in the same way if a view has a different
   * type.
   */
  public static void inject(ButterKnife.Finder finder, LocationFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.label_city, "field 'mLabelCity'");
    target.mLabelCity = (TextView) view;
    view = finder.findRequiredView(source, R.id.city_search, "field 'mCitySearch'");
    target.mCitySearch = (AutoCompleteTextView) view;
    view = finder.findRequiredView(source, R.id.packaging_label, "field 'mPackagingLabel'");
    target.mPackagingLabel = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.loading_label, "field 'mLoadingLabel'");
    target.mLoadingLabel = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.elevator_label, "field 'mElevatorLabel'");
    target.mElevatorLabel = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.property_type, "field 'mPropertyType'");
    target.mPropertyType = (Spinner) view;
    view = finder.findRequiredView(source, R.id.packing_toggle, "field 'mPackingToggle'");
    target.mPackingToggle = (ToggleButton) view;
    view = finder.findRequiredView(source, R.id.loading_toggle, "field 'mLoadingToggle'");
    target.mLoadingToggle = (ToggleButton) view;
    view = finder.findRequiredView(source, R.id.lift_toggle, "field 'mLiftToggle'");
    target.mLiftToggle = (ToggleButton) view;
    view = finder.findRequiredView(source, R.id.floor_no, "field 'mFloorNumberET'");
    target.mFloorNumberET = (ElvaLinEditText) view;
    view = finder.findRequiredView(source, R.id.text_packing_required, "field 'mTextPackingRequired'");
    target.mTextPackingRequired = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.text_loading_required, "field 'mTextLoadingRequired'");
    target.mTextLoadingRequired = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.text_lift_available, "field 'mTextLiftAvailable'");
    target.mTextLiftAvailable = (ElvaLinTextView) view;
    // The five progress markers are kept as plain View, because the fragment only changes their
    // background colour.
    view = finder.findRequiredView(source, R.id.origin_progress, "field 'mOriginProgress'");
    target.mOriginProgress = view;
    view = finder.findRequiredView(source, R.id.destination_progress, "field 'mDestinationProgress'");
    target.mDestinationProgress = view;
    view = finder.findRequiredView(source, R.id.move_date_progress, "field 'mMoveDateProgress'");
    target.mMoveDateProgress = view;
    view = finder.findRequiredView(source, R.id.add_items_progress, "field 'mAddItemsProgress'");
    target.mAddItemsProgress = view;
    view = finder.findRequiredView(source, R.id.add_contacts_progress, "field 'mAddContactsProgress'");
    target.mAddContactsProgress = view;
  }

  /**
   * Drops every reference that inject took, so the fragment holds no views after its layout is
   * gone. It must cover the same fields as inject.
   */
  public static void reset(LocationFragment target) {
    target.mLabelCity = null;
    target.mCitySearch = null;
    target.mPackagingLabel = null;
    target.mLoadingLabel = null;
    target.mElevatorLabel = null;
    target.mPropertyType = null;
    target.mPackingToggle = null;
    target.mLoadingToggle = null;
    target.mLiftToggle = null;
    target.mFloorNumberET = null;
    target.mTextPackingRequired = null;
    target.mTextLoadingRequired = null;
    target.mTextLiftAvailable = null;
    target.mOriginProgress = null;
    target.mDestinationProgress = null;
    target.mMoveDateProgress = null;
    target.mAddItemsProgress = null;
    target.mAddContactsProgress = null;
  }
}
