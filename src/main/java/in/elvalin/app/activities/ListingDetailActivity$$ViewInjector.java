/*
 * Copies the pager and sliding tab strip from a source view hierarchy into the listing detail
 * activity's fields. inject fails if either view is absent, and reset sets both fields back to
 * null.
 */
package in.elvalin.app.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.SlidingTabLayout;

public class ListingDetailActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.activities.ListingDetailActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.pager, "field 'mPager'");
    target.mPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.sliding_tabs, "field 'mSlidingTabs'");
    target.mSlidingTabs = (SlidingTabLayout) view;
  }

  /**
   * After reset, both fields read null until inject runs again.
   */
  public static void reset(in.elvalin.app.activities.ListingDetailActivity target) {
    target.mPager = null;
    target.mSlidingTabs = null;
  }
}
