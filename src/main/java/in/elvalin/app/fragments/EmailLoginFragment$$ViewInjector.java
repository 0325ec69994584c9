/*
 * Butter Knife binding for EmailLoginFragment: inject fills the user-name and password fields and
 * routes clicks on the forgot-password view to the fragment's onClick, while reset only nulls the
 * two fields.
 */
package in.elvalin.app.fragments;

import android.view.View;

import butterknife.ButterKnife;

import in.elvalin.app.R;
import in.elvalin.app.Widgets.ElvaLinEditText;

/**
 * Butter Knife binding for EmailLoginFragment. The casts fail unless both inputs in the layout are
 * ElvaLinEditText.
 */
public class EmailLoginFragment$$ViewInjector {
  public static void inject(ButterKnife.Finder finder, final in.elvalin.app.fragments.EmailLoginFragment target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.login_user_name, "field 'userNameView'");
    target.userNameView = (ElvaLinEditText) view;
    view = finder.findRequiredView(source, R.id.login_password, "field 'passwordView'");
    target.passwordView = (ElvaLinEditText) view;
    // This view is looked up only to attach the listener and is not stored, so reset leaves the
    // listener on it.
    view = finder.findRequiredView(source, R.id.forgot_password, "method 'onClick'");
    view.setOnClickListener(
      new View.OnClickListener() {
        @Override public void onClick(
          android.view.View p0
        ) {
          target.onClick(p0);
        }
      });
  }
  public static void reset(in.elvalin.app.fragments.EmailLoginFragment target) {
    target.userNameView = null;
    target.passwordView = null;
  }
}
