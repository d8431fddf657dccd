/*
 * Connects ConfirmPasswordDialogFragment to its inflated view: the constructor assigns the
 * TextInputLayout and EditText fields and attaches a TextWatcher that calls onPasswordTextChange
 * on every edit. unbind reverses both steps and may run only once.
 */
package axis.android.sdk.app.common.auth.ui;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

public class ConfirmPasswordDialogFragment_ViewBinding implements Unbinder {
  private ConfirmPasswordDialogFragment target;

  private View etxtPasswordView;

  private TextWatcher etxtPasswordTextWatcher;

  @UiThread
  public ConfirmPasswordDialogFragment_ViewBinding(ConfirmPasswordDialogFragment target,
      View source) {
    this.target = target;

    target.txtPassword = Utils.findRequiredViewAsType(source, R.id.txt_inp_password, "field 'txtPassword'", TextInputLayout.class);
    View view;
    // A missing view makes this lookup throw with a message naming the field and method, so a
    // layout without this id stops binding at once.
    view = Utils.findRequiredView(source, R.id.et_txt_password, "field 'etxtPassword' and method 'onPasswordTextChange'");
    target.etxtPassword = Utils.castView(view, R.id.et_txt_password, "field 'etxtPassword'", EditText.class);
    etxtPasswordView = view;
    // Only onTextChanged forwards to the fragment; the other two callbacks are left empty.
    etxtPasswordTextWatcher = new TextWatcher() {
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
    ((TextView) view).addTextChangedListener(etxtPasswordTextWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmPasswordDialogFragment target = this.target;
    // Clearing target first makes a second unbind throw instead of acting on fields that are
    // already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtPassword = null;
    target.etxtPassword = null;

    ((TextView) etxtPasswordView).removeTextChangedListener(etxtPasswordTextWatcher);
    // The watcher was kept so this exact instance could be removed; dropping both references
    // releases the view.
    etxtPasswordTextWatcher = null;
    etxtPasswordView = null;
  }
}
