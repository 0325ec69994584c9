/*
 * Butter Knife binding for CalendarFragment: inject looks up the five progress-bar views by id in
 * the given source and stores them in the fragment's fields, and reset clears those fields when
 * the view is torn down.
 */
package in.elvalin.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import in.elvalin.app.R;

public class CalendarFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.fragments.CalendarFragment target, Object source) {
    View view;
    // findRequiredView throws if the id is absent from the layout, and its error quotes this field
    // description.
    view = finder.findRequiredView(source, R.id.origin_progress, "field 'mOriginProgress'");
    target.mOriginProgress = view;
    view = finder.findRequiredView(source, R.id.destination_progress, "field 'mDestinationProgress'");
    target.mDestinationProgress = view;
    view = finder.findRequiredView(source, R.id.move_date_progress, "field 'mMoveDateProgress'");
    target.mMoveDateProgress = view;
    view = finder.findRequiredView(source, R.id.add_items_progress, "field 'mAddItemsProgress'");
    target.mAddItemsProgress = view;
    view = finder.findRequiredView(source, R.id.add_contacts_progress, "field 'mAddContactsProgress'");
    target.mAddContactsProgress = view;
  }
  public static void reset(in.elvalin.app.fragments.CalendarFragment target) {
    target.mOriginProgress = null;
    target.mDestinationProgress = null;
    target.mMoveDateProgress = null;
    target.mAddItemsProgress = null;
    target.mAddContactsProgress = null;
  }
}
