/*
 * ButterKnife binding for ForgotPasswordFragment. The constructor finds each required view in the
 * inflated layout, writes it into the fragment's fields, and attaches a text watcher to the email
 * field and debounced click listeners to both buttons. Every listener forwards to a fragment
 * method. unbind reverses all of this: it nulls the fragment's view fields and detaches the
 * listeners, so neither side keeps the other reachable.
 */
package axis.android.sdk.app.templates.page.forgotpassword;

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

public class ForgotPasswordFragment_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and unbind; this field doubles as the guard against a
   * second unbind.
   */
  private ForgotPasswordFragment target;

  /**
   * Views that carry listeners are kept so unbind can detach them after the fragment's fields are
   * cleared.
   */
  private View etxtEmailView;
  private TextWatcher etxtEmailTextWatcher;
  private View btnResetLinkView;
  private View btnSignInPageView;

  @UiThread
  public ForgotPasswordFragment_ViewBinding(final ForgotPasswordFragment target, View source) {
    this.target = target;

    View view;
    target.txtHeading = Utils.findRequiredViewAsType(source, R.id.txt_heading, "field 'txtHeading'", TextView.class);
    target.txtSubHeading = Utils.findRequiredViewAsType(source, R.id.txt_sub_heading, "field 'txtSubHeading'", TextView.class);
    // findRequiredView throws if the id is absent from the layout, so a missing view fails at bind
    // time, not later.
    view = Utils.findRequiredView(source, R.id.etxt_email, "field 'etxtEmail' and method 'onEmailTextChange'");
    target.etxtEmail = Utils.castView(view, R.id.etxt_email, "field 'etxtEmail'", TextInputEditText.class);
    etxtEmailView = view;
    // Only onTextChanged forwards, so the fragment sees each edit once, while the text is
    // changing.
    etxtEmailTextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onEmailTextChange();
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) view).addTextChangedListener(etxtEmailTextWatcher);
    target.txtInpEmail = Utils.findRequiredViewAsType(source, R.id.txtinp_email, "field 'txtInpEmail'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.btn_reset_link, "field 'btnResetLink' and method 'handleSendingLink'");
    target.btnResetLink = Utils.castView(view, R.id.btn_reset_link, "field 'btnResetLink'", Button.class);
    btnResetLinkView = view;
    // The debouncing listener drops rapid repeat taps, so a double tap does not send two reset
    // requests.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleSendingLink();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sign_in_page, "field 'btnSignInPage' and method 'gotoSignInPage'");
    target.btnSignInPage = Utils.castView(view, R.id.btn_sign_in_page, "field 'btnSignInPage'", Button.class);
    btnSignInPageView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.gotoSignInPage();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_load_forgot_pwd, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ForgotPasswordFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtHeading = null;
    target.txtSubHeading = null;
    target.etxtEmail = null;
    target.txtInpEmail = null;
    target.btnResetLink = null;
    target.btnSignInPage = null;
    target.progressBar = null;

    ((TextView) etxtEmailView).removeTextChangedListener(etxtEmailTextWatcher);
    etxtEmailTextWatcher = null;
    etxtEmailView = null;
    // Clearing the click listeners removes the anonymous classes that capture the fragment.
    btnResetLinkView.setOnClickListener(null);
    btnResetLinkView = null;
    btnSignInPageView.setOnClickListener(null);
    btnSignInPageView = null;
  }
}
