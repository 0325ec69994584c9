/*
 * Binds the five views TagImagesActivity needs. inject looks each view up by id in the source
 * through the finder and casts it into the matching field of the target. reset sets the same
 * fields back to null.
 */
package in.elvalin.app.activities;

import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;

import in.elvalin.app.R;

public class TagImagesActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.activities.TagImagesActivity target, Object source) {
    View view;
    // The field description goes with each lookup, so a layout without this id fails with an error
    // that names the field. Each cast assumes the view with that id has the field's type.
    view = finder.findRequiredView(source, R.id.search_view, "field 'mSearchView'");
    target.mSearchView = (AutoCompleteTextView) view;
    view = finder.findRequiredView(source, R.id.tag_list_view, "field 'mTagListView'");
    target.mTagListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.image_preview, "field 'mImagePreview'");
    target.mImagePreview = (ImageView) view;
    view = finder.findRequiredView(source, R.id.bt_addAnother, "field 'addAnotherItem'");
    target.addAnotherItem = (MaterialRippleLayout) view;
    view = finder.findRequiredView(source, R.id.bt_doneAdding, "field 'doneAddingItems'");
    target.doneAddingItems = (MaterialRippleLayout) view;
  }

  /**
   * Clearing the fields means the activity no longer holds the views once they are gone. The order
   * matches inject.
   */
  public static void reset(in.elvalin.app.activities.TagImagesActivity target) {
    target.mSearchView = null;
    target.mTagListView = null;
    target.mImagePreview = null;
    target.addAnotherItem = null;
    target.doneAddingItems = null;
  }
}
