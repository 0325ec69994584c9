/*
 * Binds the single CheckedTextView of a LocationFragment row holder: inject finds the view with id
 * title in the row and stores it in mTitle, and reset sets mTitle back to null.
 */
package in.elvalin.app.fragments;

import android.view.View;
import android.widget.CheckedTextView;

import butterknife.ButterKnife;

import in.elvalin.app.R;

public class LocationFragment$ViewHolder$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, LocationFragment.ViewHolder target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.title, "field 'mTitle'");
    target.mTitle = (CheckedTextView) view;
  }

  public static void reset(LocationFragment.ViewHolder target) {
    target.mTitle = null;
  }
}
