/*
 * Binds the views of ContactDetailsActivity's layout to that activity's fields and later clears
 * them again. inject looks each view up by resource id through ButterKnife's Finder on the given
 * source, casts it to the field's widget type and assigns it. reset sets the same eighteen fields
 * back to null. The activity reaches this class through ButterKnife.inject(this), after it has set
 * its content view.
 */
package in.elvalin.app.activities;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ToggleButton;

import butterknife.ButterKnife;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinEditText;

public class ContactDetailsActivity$$ViewInjector {
  /**
   * Every lookup is required: if the layout lacks one of these ids, the Finder fails, and the
   * quoted field description names the field that could not be bound. Each cast assumes the layout
   * declares a matching widget type, so a different type raises ClassCastException during
   * injection.
   */
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.activities.ContactDetailsActivity target, Object source) {
    target.mNameET = (ElvaLinEditText) finder.findRequiredView(source, R.id.name_ET, "field 'mNameET'");
    target.mEmailET = (ElvaLinEditText) finder.findRequiredView(source, R.id.email_ET, "field 'mEmailET'");
    target.mMobileNoET = (ElvaLinEditText) finder.findRequiredView(source, R.id.mobile_no_ET, "field 'mMobileNoET'");
    target.mOriginLine1ET = (ElvaLinEditText) finder.findRequiredView(source, R.id.origin_line1_ET, "field 'mOriginLine1ET'");
    target.mOriginCityET = (ElvaLinEditText) finder.findRequiredView(source, R.id.origin_city_ET, "field 'mOriginCityET'");
    // The origin pincode field is bound from R.id.origin_pincode, which has no _ET suffix like its
    // neighbours. Renaming that layout id means changing this line and the field's annotation
    // together.
    target.mOriginPincodeET = (ElvaLinEditText) finder.findRequiredView(source, R.id.origin_pincode, "field 'mOriginPincodeET'");
    target.mNotDecidedToggle = (ToggleButton) finder.findRequiredView(source, R.id.not_decided_toggle, "field 'mNotDecidedToggle'");
    target.mDestinationLine1ET = (ElvaLinEditText) finder.findRequiredView(source, R.id.destination_line1_ET, "field 'mDestinationLine1ET'");
    target.mDestinationCityET = (ElvaLinEditText) finder.findRequiredView(source, R.id.destination_city_ET, "field 'mDestinationCityET'");
    target.mDestinationPincodeET = (ElvaLinEditText) finder.findRequiredView(source, R.id.destination_pincode_ET, "field 'mDestinationPincodeET'");
    // The five progress markers are kept as plain View with no cast, because the activity only
    // changes their background.
    target.mOriginProgress = finder.findRequiredView(source, R.id.origin_progress, "field 'mOriginProgress'");
    target.mDestinationProgress = finder.findRequiredView(source, R.id.destination_progress, "field 'mDestinationProgress'");
    target.mMoveDateProgress = finder.findRequiredView(source, R.id.move_date_progress, "field 'mMoveDateProgress'");
    target.mAddItemsProgress = finder.findRequiredView(source, R.id.add_items_progress, "field 'mAddItemsProgress'");
    target.mAddContactsProgress = finder.findRequiredView(source, R.id.add_contacts_progress, "field 'mAddContactsProgress'");
    target.mContactInfoContainer = (LinearLayout) finder.findRequiredView(source, R.id.contact_info_container, "field 'mContactInfoContainer'");
    target.mOriginInfoContainer = (LinearLayout) finder.findRequiredView(source, R.id.origin_info_container, "field 'mOriginInfoContainer'");
    target.mDestinationInfoContainer = (LinearLayout) finder.findRequiredView(source, R.id.destination_info_container, "field 'mDestinationInfoContainer'");
  }

  /**
   * Nulls exactly the fields that inject filled, so the activity holds no view references
   * afterwards. Any use of these fields after reset meets null.
   */
  public static void reset(in.elvalin.app.activities.ContactDetailsActivity target) {
    target.mNameET = null;
    target.mEmailET = null;
    target.mMobileNoET = null;
    target.mOriginLine1ET = null;
    target.mOriginCityET = null;
    target.mOriginPincodeET = null;
    target.mNotDecidedToggle = null;
    target.mDestinationLine1ET = null;
    target.mDestinationCityET = null;
    target.mDestinationPincodeET = null;
    target.mOriginProgress = null;
    target.mDestinationProgress = null;
    target.mMoveDateProgress = null;
    target.mAddItemsProgress = null;
    target.mAddContactsProgress = null;
    target.mContactInfoContainer = null;
    target.mOriginInfoContainer = null;
    target.mDestinationInfoContainer = null;
  }
}
