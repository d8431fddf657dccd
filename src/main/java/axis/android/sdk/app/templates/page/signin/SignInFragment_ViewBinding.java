/*
 * Connects SignInFragment to its inflated layout. The constructor looks up each required view,
 * casts it into the fragment's fields, and wires text watchers and click listeners to the
 * fragment's handler methods. It keeps its own references to the views that carry listeners, so
 * unbind can detach exactly those listeners and then null every field. unbind may run only once; a
 * second call throws.
 */
package axis.android.sdk.app.templates.page.signin;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public class SignInFragment_ViewBinding implements Unbinder {
  /**
   * Cleared in unbind; a null value marks the binding as already released.
   */
  private SignInFragment target;

  /**
   * Holds the email view only so that unbind can remove view7f090126TextWatcher from it.
   */
  private View view7f090126;

  private TextWatcher view7f090126TextWatcher;

  private View view7f090127;

  private TextWatcher view7f090127TextWatcher;

  private View view7f0900b3;

  private View view7f090369;

  private View view7f090354;

  @UiThread
  public SignInFragment_ViewBinding(final SignInFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the layout has no view with this id, and its message names the
    // field and method that need it.
    view = Utils.findRequiredView(source, R.id.etxt_email, "field 'etxtEmailAddress' and method 'onEmailTextChange'");
    target.etxtEmailAddress = Utils.castView(view, R.id.etxt_email, "field 'etxtEmailAddress'", TextInputEditText.class);
    view7f090126 = view;
    view7f090126TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        // Only onTextChanged calls into the fragment, so validation runs on every edit; the before
        // and after callbacks are empty.
        target.onEmailTextChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f090126TextWatcher);
    view = Utils.findRequiredView(source, R.id.etxt_password, "field 'etxtPassword' and method 'onPasswordTextChange'");
    target.etxtPassword = Utils.castView(view, R.id.etxt_password, "field 'etxtPassword'", TextInputEditText.class);
    view7f090127 = view;
    view7f090127TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onPasswordTextChange();
      }

      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable s) {
      }
    };
    ((TextView) view).addTextChangedListener(view7f090127TextWatcher);
    view = Utils.findRequiredView(source, R.id.btn_sign_in, "field 'btnSignIn' and method 'onSignIn'");
    target.btnSignIn = Utils.castView(view, R.id.btn_sign_in, "field 'btnSignIn'", Button.class);
    view7f0900b3 = view;
    // DebouncingOnClickListener ignores rapid repeat clicks, which stops a double tap from sending
    // two sign-in requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSignIn();
      }
    });
    // These two views get no listeners, so unbind needs no saved reference to them.
    target.txtInputPassword = Utils.findRequiredViewAsType(source, R.id.txtinp_password, "field 'txtInputPassword'", TextInputLayout.class);
    target.pbSignIn = Utils.findRequiredViewAsType(source, R.id.pb_load_sign_in, "field 'pbSignIn'", ProgressBar.class);
    // Bound only for its click handler; the fragment has no field for this view.
    view = Utils.findRequiredView(source, R.id.txt_forgot_password, "method 'onForgotPassword'");
    view7f090369 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onForgotPassword();
      }
    });
    view = Utils.findRequiredView(source, R.id.txt_create_new_account, "method 'onCreateNewAccount'");
    view7f090354 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onCreateNewAccount();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SignInFragment target = this.target;
    // Guards against a second unbind, which would otherwise work on view references that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later call stops at the guard above.
    this.target = null;

    // Nulling the fragment's view fields lets the destroyed view tree be collected while the
    // fragment object lives on.
    target.etxtEmailAddress = null;
    target.etxtPassword = null;
    target.btnSignIn = null;
    target.txtInputPassword = null;
    target.pbSignIn = null;

    ((TextView) view7f090126).removeTextChangedListener(view7f090126TextWatcher);
    // Each listener is removed before its reference is dropped, so the views no longer call into
    // the fragment.
    view7f090126TextWatcher = null;
    view7f090126 = null;
    ((TextView) view7f090127).removeTextChangedListener(view7f090127TextWatcher);
    view7f090127TextWatcher = null;
    view7f090127 = null;
    view7f0900b3.setOnClickListener(null);
    view7f0900b3 = null;
    view7f090369.setOnClickListener(null);
    view7f090369 = null;
    view7f090354.setOnClickListener(null);
    view7f090354 = null;
  }
}
