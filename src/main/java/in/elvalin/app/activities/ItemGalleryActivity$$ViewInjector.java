/*
 * Binds ItemGalleryActivity's layout views to its fields and connects its click handlers. inject
 * looks up each required view by id in source through the ButterKnife finder, casts it, stores it
 * in the target field, and adds listeners on the list and both buttons that call target methods.
 * reset clears the same nine fields. inject must run after the layout is set, because a required
 * view that is missing makes findRequiredView fail, and the description string names the field and
 * method in that failure.
 */
package in.elvalin.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import in.elvalin.app.R;

public class ItemGalleryActivity$$ViewInjector {
  /**
   * target is final so that the anonymous listeners below can keep calling it after inject
   * returns.
   */
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.activities.ItemGalleryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.placeholder_layout, "field 'mPlaceholderLayout'");
    target.mPlaceholderLayout = (android.widget.RelativeLayout) view;
    // Only the clicked position (p2) is passed on to onItemClicked, and the parent, row view and
    // row id are dropped.
    view = finder.findRequiredView(source, R.id.gallery_list, "field 'mGalleryList' and method 'onItemClicked'");
    target.mGalleryList = (android.widget.ListView) view;
    ((android.widget.AdapterView<?>) view).setOnItemClickListener(
      new android.widget.AdapterView.OnItemClickListener() {
        @Override public void onItemClick(
          android.widget.AdapterView<?> p0,
          android.view.View p1,
          int p2,
          long p3
        ) {
          target.onItemClicked(p2);
        }
      });
    // The five progress indicators are kept as plain View with no cast, so any view type with
    // these ids will bind.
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
    view = finder.findRequiredView(source, R.id.camera_button, "field 'mCameraButton' and method 'addCameraButton'");
    target.mCameraButton = (com.gc.materialdesign.views.ButtonFlatIcon) view;
    // The listener is added to the view that was just looked up, so it belongs to the camera
    // button and not to a view looked up earlier.
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.addCameraButton();
        }
      });
    view = finder.findRequiredView(source, R.id.add_list_item_button, "field 'mAddListItemButton' and method 'addListItem'");
    target.mAddListItemButton = (com.gc.materialdesign.views.ButtonFlatIcon) view;
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.addListItem();
        }
      });
  }

  /**
   * Only the field references are nulled, and the listeners added in inject stay on the views.
   */
  public static void reset(in.elvalin.app.activities.ItemGalleryActivity target) {
    target.mPlaceholderLayout = null;
    target.mGalleryList = null;
    target.mOriginProgress = null;
    target.mDestinationProgress = null;
    target.mMoveDateProgress = null;
    target.mAddItemsProgress = null;
    target.mAddContactsProgress = null;
    target.mCameraButton = null;
    target.mAddListItemButton = null;
  }
}
