/*
 * Fills the item row holder's image and sub-item container: inject looks up item_image as a
 * CircleImageView and sub_item_container as a LinearLayout under source, and the finder uses the
 * quoted field names in its error when an id is missing; reset nulls both.
 */
package in.elvalin.app.providers;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import in.elvalin.app.R;

public class ItemListAdapter$ViewHolder$$ViewInjector
{
    public static void inject(final ButterKnife.Finder finder, final ItemListAdapter.ViewHolder target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.item_image, "field 'mItemImage'");
        target.mItemImage = (de.hdodenhof.circleimageview.CircleImageView)view;
        view = finder.findRequiredView(source, R.id.sub_item_container, "field 'mSubItemContainer'");
        target.mSubItemContainer = (android.widget.LinearLayout)view;
    }

    public static void reset(ItemListAdapter.ViewHolder target)
    {
        target.mItemImage = null;
        target.mSubItemContainer = null;
    }
}
