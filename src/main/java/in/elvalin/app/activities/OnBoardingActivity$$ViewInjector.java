/*
 * Binds the onboarding pager and circle indicator into the onboarding activity's fields and makes
 * the skip button call skipClick. All three views must be present or inject fails.
 */
package in.elvalin.app.activities;

import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

import in.elvalin.app.R;

public class OnBoardingActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.activities.OnBoardingActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.on_boarding_pager, "field 'mOnBoardingPager'");
    target.mOnBoardingPager = (ViewPager) view;
    view = finder.findRequiredView(source, R.id.on_boarding_indicator, "field 'mOnBoardingIndicator'");
    target.mOnBoardingIndicator = (CirclePageIndicator) view;
    // reset does not remove this click listener; it clears only the two view fields.
    view = finder.findRequiredView(source, R.id.skip_button, "method 'skipClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.skipClick();
        }
      });
  }

  public static void reset(in.elvalin.app.activities.OnBoardingActivity target) {
    target.mOnBoardingPager = null;
    target.mOnBoardingIndicator = null;
  }
}
