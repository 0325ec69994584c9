/*
 * Binds OnBoardingFragment's icon, title and details fields to their views in the given source,
 * where each view is required, and reset nulls all three fields.
 */
package in.elvalin.app.fragments;

import android.view.View;
import android.widget.ImageView;

import butterknife.ButterKnife;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinTextView;

public class OnBoardingFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.fragments.OnBoardingFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.screen_icon, "field 'mScreenIcon'");
    target.mScreenIcon = (ImageView) view;
    view = finder.findRequiredView(source, R.id.screen_title, "field 'mScreenTitle'");
    target.mScreenTitle = (ElvaLinTextView) view;
    view = finder.findRequiredView(source, R.id.screen_details, "field 'mScreenDetails'");
    target.mScreenDetails = (ElvaLinTextView) view;
  }
  public static void reset(in.elvalin.app.fragments.OnBoardingFragment target) {
    target.mScreenIcon = null;
    target.mScreenTitle = null;
    target.mScreenDetails = null;
  }
}
