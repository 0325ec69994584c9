/*
 * Binds fifteen views of MenuActivity's layout, a text, a check image and a clickable row for each
 * of five sections, to the activity's fields, and wires each row's click to its handler. inject
 * looks up each view by resource ID through the finder, casts it and stores it on target. Each row
 * layout also gets a listener that calls the matching activity method. reset clears the same
 * fields. MenuActivity calls ButterKnife.inject(this) right after setContentView, so the layout
 * exists when the views are looked up.
 */
package in.elvalin.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import in.elvalin.app.R;

public class MenuActivity$$ViewInjector {
    /**
     * target is final so the anonymous listeners below can capture it. Each listener keeps a
     * reference to the activity for as long as its view holds it.
     */
    public static void inject(ButterKnife.Finder finder, final in.elvalin.app.activities.MenuActivity target, Object source) {
        // One local is reused for every lookup. Each field is assigned from it, and each listener
        // is set on it, before the next findRequiredView overwrites it.
        View view;
        // findRequiredView throws with this description when the ID is missing from the inflated
        // layout, so after inject every field is non-null. Each cast must match the real view
        // class in the layout, or it throws ClassCastException.
        view = finder.findRequiredView(source, R.id.origin_text, "field 'mOriginText'");
        target.mOriginText = (in.elvalin.app.Widgets.ElvaLinTextView) view;
        view = finder.findRequiredView(source, R.id.origin_check, "field 'mOriginCheck'");
        target.mOriginCheck = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.origin_button, "field 'mOriginButton' and method 'originButtonClick'");
        target.mOriginButton = (android.widget.LinearLayout) view;
        // The clicked view argument is ignored, and each button calls its own handler on the
        // activity.
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0) {

                        // originButtonClick opens DetailsActivity for the origin with request code
                        // 698, so the result returns through onActivityResult and setupReturnData.
                        target.originButtonClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.destination_text, "field 'mDestinationText'");
        target.mDestinationText = (in.elvalin.app.Widgets.ElvaLinTextView) view;
        view = finder.findRequiredView(source, R.id.destination_check, "field 'mDestinationCheck'");
        target.mDestinationCheck = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.destination_button, "field 'mDestinationButton' and method 'destinationButtonClick'");
        target.mDestinationButton = (android.widget.LinearLayout) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0) {

                        target.destinationButtonClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.date_text, "field 'mDateText'");
        target.mDateText = (in.elvalin.app.Widgets.ElvaLinTextView) view;
        view = finder.findRequiredView(source, R.id.move_date_check, "field 'mMoveDateCheck'");
        target.mMoveDateCheck = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.move_date_button, "field 'mMoveDateButton' and method 'moveDateButtonClick'");
        target.mMoveDateButton = (android.widget.LinearLayout) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0) {

                        target.moveDateButtonClick();
                    }
                });
        view = finder.findRequiredView(source, R.id.add_items_text, "field 'mAddItemsText'");
        target.mAddItemsText = (in.elvalin.app.Widgets.ElvaLinTextView) view;
        view = finder.findRequiredView(source, R.id.add_items_check, "field 'mAddItemsCheck'");
        target.mAddItemsCheck = (android.widget.ImageView) view;
        // The description names the handler AddItems exactly as MenuActivity declares it. Renaming
        // the method there means changing the call below as well, or this class no longer
        // compiles.
        view = finder.findRequiredView(source, R.id.add_items_button, "field 'mAddItemsButton' and method 'AddItems'");
        target.mAddItemsButton = (android.widget.LinearLayout) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0) {

                        // AddItems passes listingId on to ItemGalleryActivity. For a new listing
                        // that is still null until createContactListing's first response arrives.
                        target.AddItems();
                    }
                });
        view = finder.findRequiredView(source, R.id.add_contacts_text, "field 'mAddContactsText'");
        target.mAddContactsText = (in.elvalin.app.Widgets.ElvaLinTextView) view;
        view = finder.findRequiredView(source, R.id.add_contacts_check, "field 'mAddContactsCheck'");
        target.mAddContactsCheck = (android.widget.ImageView) view;
        view = finder.findRequiredView(source, R.id.add_contacts_button, "field 'mAddContactsButton' and method 'AddContactDetails'");
        target.mAddContactsButton = (android.widget.LinearLayout) view;
        view.setOnClickListener(
                new android.view.View.OnClickListener() {
                    @Override
                    public void onClick(
                            android.view.View p0) {

                        // AddContactDetails opens ContactDetailsActivity with the same listingId,
                        // under the same request code 698 as every other row.
                        target.AddContactDetails();
                    }
                });
    }

    /**
     * Sets every bound field back to null. Listeners already set on the views stay attached, and
     * code that touches these fields afterwards gets a NullPointerException.
     */
    public static void reset(in.elvalin.app.activities.MenuActivity target) {
        // The row listeners stay set after reset, and their handlers read no bound field, so a
        // later tap still starts a child screen. When that child returns RESULT_OK,
        // setupReturnData writes to these fields and throws a NullPointerException.
        target.mOriginText = null;
        target.mOriginCheck = null;
        target.mOriginButton = null;
        target.mDestinationText = null;
        target.mDestinationCheck = null;
        target.mDestinationButton = null;
        target.mDateText = null;
        target.mMoveDateCheck = null;
        target.mMoveDateButton = null;
        target.mAddItemsText = null;
        target.mAddItemsCheck = null;
        target.mAddItemsButton = null;
        target.mAddContactsText = null;
        target.mAddContactsCheck = null;
        target.mAddContactsButton = null;
    }
}
