/*
 * Binds the view with id user_name from the given source into the activity's userName field and
 * clears that field again on reset; findRequiredView is given a description naming the field it
 * fills.
 */
package in.elvalin.app.activities;

import android.view.View;

import butterknife.ButterKnife;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinEditText;

public class ForgotPasswordActivity$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, in.elvalin.app.activities.ForgotPasswordActivity target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.user_name, "field 'userName'");
    target.userName = (ElvaLinEditText) view;
  }

  public static void reset(in.elvalin.app.activities.ForgotPasswordActivity target) {
    target.userName = null;
  }
}
