/*
 * Fills a sub-item holder's title and quantity text views: inject finds the required views
 * item_title and quantity_text under source and casts each to ElvaLinTextView, failing with the
 * quoted field name if one is absent; reset nulls both fields.
 */
package in.elvalin.app.providers;

import android.view.View;

import butterknife.ButterKnife;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinTextView;

public class ItemListAdapter$SubViewHolder$$ViewInjector
{
    public static void inject(final ButterKnife.Finder finder, final ItemListAdapter.SubViewHolder target, Object source)
    {
        View view;
        view = finder.findRequiredView(source, R.id.item_title, "field 'mItemTitle'");
        target.mItemTitle = (in.elvalin.app.Widgets.ElvaLinTextView)view;
        view = finder.findRequiredView(source, R.id.quantity_text, "field 'mQuantityText'");
        target.mQuantityText = (in.elvalin.app.Widgets.ElvaLinTextView)view;
    }

    public static void reset(ItemListAdapter.SubViewHolder target)
    {
        target.mItemTitle = null;
        target.mQuantityText = null;
    }
}
