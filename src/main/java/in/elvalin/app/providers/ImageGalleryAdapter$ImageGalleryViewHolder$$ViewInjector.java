/*
 * Binds the gallery view holder's image view and checkbox from a row view: inject asks the finder
 * for each required id in turn and casts the result into the matching field, and reset sets both
 * fields back to null.
 */
package in.elvalin.app.providers;

import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;

import butterknife.ButterKnife;

import in.elvalin.app.R;

public class ImageGalleryAdapter$ImageGalleryViewHolder$$ViewInjector
{
    public static void inject(final ButterKnife.Finder finder, final ImageGalleryAdapter.ImageGalleryViewHolder target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.gallery_image, "field 'galleryImageView'");
        target.galleryImageView = (android.widget.ImageView)view;
        view = finder.findRequiredView(source, R.id.gallery_image_checkbox, "field 'galleryImageCheckbox'");
        target.galleryImageCheckbox = (android.widget.CheckBox)view;
    }

    public static void reset(ImageGalleryAdapter.ImageGalleryViewHolder target)
    {
        target.galleryImageView = null;
        target.galleryImageCheckbox = null;
    }
}
