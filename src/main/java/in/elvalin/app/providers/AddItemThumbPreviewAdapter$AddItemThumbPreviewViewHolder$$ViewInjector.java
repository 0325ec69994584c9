/*
 * Binds and unbinds the thumbnail view holder's single image field: inject looks up the view with
 * id thumb_image under source through the finder and stores it in thumbImagePreview, and reset
 * clears that field to null.
 */
package in.elvalin.app.providers;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import in.elvalin.app.R;

public class AddItemThumbPreviewAdapter$AddItemThumbPreviewViewHolder$$ViewInjector
{
    public static void inject(final ButterKnife.Finder finder, final AddItemThumbPreviewAdapter.AddItemThumbPreviewViewHolder target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.thumb_image, "field 'thumbImagePreview'");
        target.thumbImagePreview = (android.widget.ImageView)view;
    }

    public static void reset(AddItemThumbPreviewAdapter.AddItemThumbPreviewViewHolder target)
    {
        target.thumbImagePreview = null;
    }
}
