/*
 * Binds QuoteFragment's list view and empty-state layout to views found by resource id in a given
 * source. reset sets both fields back to null.
 */
package in.elvalin.app.fragments;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.ButterKnife;

import in.elvalin.app.R;

public class QuoteFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.fragments.QuoteFragment target, Object source) {
    View view;
    // Each lookup passes the field's description, so a missing required view is reported by field
    // name before the cast to the field's type.
    view = finder.findRequiredView(source, R.id.quote_list, "field 'mQuoteListView'");
    target.mQuoteListView = (ListView) view;
    view = finder.findRequiredView(source, R.id.no_quotes_layout, "field 'mNoQuoteLayout'");
    target.mNoQuoteLayout = (RelativeLayout) view;
  }

  public static void reset(in.elvalin.app.fragments.QuoteFragment target) {
    target.mQuoteListView = null;
    target.mNoQuoteLayout = null;
  }
}
