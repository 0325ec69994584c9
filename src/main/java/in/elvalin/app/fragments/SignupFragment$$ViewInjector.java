/*
 * Binds SignupFragment's five form fields (email, password, confirm password, user name and first
 * name) to ElvaLinEditText views looked up by resource id in the given source. reset sets every
 * one of them back to null. inject must run before the fragment reads any field, and after reset
 * the fields stay null until the next inject.
 */
package in.elvalin.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinEditText;

public class SignupFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.fragments.SignupFragment target, Object source) {
    View view;
    // Each lookup passes the field's description, so a missing required view is reported by field
    // name.
    view = finder.findRequiredView(source, R.id.sign_up_email_address, "field 'emailView'");
    target.emailView = (ElvaLinEditText) view;
    view = finder.findRequiredView(source, R.id.sign_up_password, "field 'passwordView'");
    target.passwordView = (ElvaLinEditText) view;
    view = finder.findRequiredView(source, R.id.sign_up_confirm_password, "field 'confirmPasswordView'");
    target.confirmPasswordView = (ElvaLinEditText) view;
    view = finder.findRequiredView(source, R.id.sign_up_user_name, "field 'userNameView'");
    target.userNameView = (ElvaLinEditText) view;
    view = finder.findRequiredView(source, R.id.sign_up_first_name, "field 'firstNameView'");
    target.firstNameView = (ElvaLinEditText) view;
  }

  public static void reset(in.elvalin.app.fragments.SignupFragment target) {
    target.emailView = null;
    target.passwordView = null;
    target.confirmPasswordView = null;
    target.userNameView = null;
    target.firstNameView = null;
  }
}
