/*
 * Fills a group row holder's image view and sub-row container from the inflated row. reset drops
 * both references so the holder no longer points at those views.
 */
package in.elvalin.app.providers;

import android.view.View;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import de.hdodenhof.circleimageview.CircleImageView;

import in.elvalin.app.R;

public class VehicleListAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final in.elvalin.app.providers.VehicleListAdapter.ViewHolder target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.item_image, "field \'mItemImage\'");
        target.mItemImage = (CircleImageView) view;
        view = finder.findRequiredView(source, R.id.sub_item_container, "field \'mSubItemContainer\'");
        // Because of the cast, sub_item_container must be a LinearLayout in the row layout, or
        // binding throws a ClassCastException.
        target.mSubItemContainer = (LinearLayout) view;
    }

    public static void reset(in.elvalin.app.providers.VehicleListAdapter.ViewHolder target) {
        target.mItemImage = null;
        target.mSubItemContainer = null;
    }
}
