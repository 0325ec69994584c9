/*
 * Binds a sub-row holder's two text views by looking each id up in the source view and casting it.
 * reset clears both references again.
 */
package in.elvalin.app.providers;

import android.view.View;

import butterknife.ButterKnife;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinTextView;

public class VehicleListAdapter$SubViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final in.elvalin.app.providers.VehicleListAdapter.SubViewHolder target, Object source) {
        View view;
        // If the id is missing, the finder fails, and the quoted field name shows which binding
        // broke.
        view = finder.findRequiredView(source, R.id.item_title, "field \'mItemTitle\'");
        target.mItemTitle = (ElvaLinTextView) view;
        view = finder.findRequiredView(source, R.id.quantity_text, "field \'mQuantityText\'");
        target.mQuantityText = (ElvaLinTextView) view;
    }

    public static void reset(in.elvalin.app.providers.VehicleListAdapter.SubViewHolder target) {
        target.mItemTitle = null;
        target.mQuantityText = null;
    }
}
