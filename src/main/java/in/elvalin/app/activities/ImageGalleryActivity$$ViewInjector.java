/*
 * Binds the view with id gallery_image_grid_view from the given source into the activity's
 * galleryImageGridView field and sets that field back to null on reset.
 */
package in.elvalin.app.activities;

import android.view.View;
import android.widget.GridView;

import butterknife.ButterKnife;

import in.elvalin.app.R;

public class ImageGalleryActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, in.elvalin.app.activities.ImageGalleryActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.gallery_image_grid_view, "field 'galleryImageGridView'");
    target.galleryImageGridView = (GridView) view;
  }

  public static void reset(in.elvalin.app.activities.ImageGalleryActivity target) {
    target.galleryImageGridView = null;
  }
}
