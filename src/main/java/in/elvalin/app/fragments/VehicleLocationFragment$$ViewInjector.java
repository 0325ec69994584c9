/*
 * Fills the annotated view fields of VehicleLocationFragment from an inflated layout and clears
 * them again. inject looks up each required view by its resource id through the finder and casts
 * it to the field's widget type where the field is not a plain View. reset sets every one of those
 * fields back to null, so the fragment holds no views after its layout is torn down.
 */
package in.elvalin.app.fragments;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinEditText;
import in.elvalin.app.Widgets.ElvaLinTextView;

public class VehicleLocationFragment$$ViewInjector {
  /**
   * The third argument to findRequiredView only names the field; it is used in the error raised
   * when the layout lacks that id.
   */
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.fragments.VehicleLocationFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.label_city, "field 'mLabelCity'");
    target.mLabelCity = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.city_search, "field 'mCitySearch'");
    target.mCitySearch = (ElvaLinEditText) view;
    view = finder.findRequiredView(source, R.id.location_list, "field 'mLocationList'");
    target.mLocationList = (ListView) view;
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

  public static void reset(in.elvalin.app.fragments.VehicleLocationFragment target) {
    target.mLabelCity = null;
    target.mCitySearch = null;
    target.mLocationList = null;
    target.mOriginProgress = null;
    target.mDestinationProgress = null;
    target.mMoveDateProgress = null;
    target.mAddItemsProgress = null;
    target.mAddContactsProgress = null;
  }
}
