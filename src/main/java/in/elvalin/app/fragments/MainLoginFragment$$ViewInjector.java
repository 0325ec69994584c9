/*
 * Binds MainLoginFragment's two ripple-layout fields to their views in the given source and routes
 * clicks on the sign-up view to signUp; reset later nulls both fields.
 */
package in.elvalin.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import com.balysv.materialripple.MaterialRippleLayout;

import in.elvalin.app.R;

public class MainLoginFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.fragments.MainLoginFragment target, Object source) {
    View view;
    // findRequiredView throws if the layout has no view with this id, and the quoted text names
    // the member in that error.
    view = finder.findRequiredView(source, R.id.login_via_email, "field 'mLoginViaEmail'");
    target.mLoginViaEmail = (MaterialRippleLayout) view;
    view = finder.findRequiredView(source, R.id.login_via_facebook, "field 'mLoginViaFacebook'");
    target.mLoginViaFacebook = (MaterialRippleLayout) view;
    view = finder.findRequiredView(source, R.id.sign_up, "method 'signUp'");
    view.setOnClickListener(
      new android.view.View.OnClickListener() {
        @Override
        public void onClick(
          android.view.View p0
        ) {
          target.signUp(p0);
        }
      });
  }
  /**
   * Only the two fields are cleared; the click listener set on the sign-up view stays on that
   * view.
   */
  public static void reset(in.elvalin.app.fragments.MainLoginFragment target) {
    target.mLoginViaEmail = null;
    target.mLoginViaFacebook = null;
  }
}
