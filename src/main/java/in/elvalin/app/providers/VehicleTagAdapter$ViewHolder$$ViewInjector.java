/*
 * Binds the one title view of a tag row holder by id, failing if the row layout lacks
 * vehicle_title. reset clears that reference.
 */
package in.elvalin.app.providers;

import android.view.View;

import butterknife.ButterKnife;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinTextView;

public class VehicleTagAdapter$ViewHolder$$ViewInjector {
    public static void inject(ButterKnife.Finder finder, final in.elvalin.app.providers.VehicleTagAdapter.ViewHolder target, Object source) {
        View view;
        // Whatever layout the adapter is given must contain this id.
        view = finder.findRequiredView(source, R.id.vehicle_title, "field \'mVehicleTitle\'");
        target.mVehicleTitle = (ElvaLinTextView) view;
    }

    public static void reset(in.elvalin.app.providers.VehicleTagAdapter.ViewHolder target) {
        target.mVehicleTitle = null;
    }
}
