/*
 * Looks up the seven views ConfirmPinDialogFragment uses in a source view and assigns them to its
 * package-private fields; unbind nulls the same fields. It attaches no listeners, so the fragment
 * wires its own in onStart.
 */
package axis.android.sdk.app.common.auth.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ToggleButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;
import axis.android.sdk.app.ui.widget.AxisPinEntryEditText;
import axis.android.sdk.app.ui.widget.FontStyleableTextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ConfirmPinDialogFragment_ViewBinding implements Unbinder {
  private ConfirmPinDialogFragment target;

  @UiThread
  public ConfirmPinDialogFragment_ViewBinding(ConfirmPinDialogFragment target, View source) {
    this.target = target;

    // Every lookup is required: a missing id or a view of the wrong type throws with a message
    // naming the field, so binding stops at the first mismatch and later fields stay unset.
    target.pinEntry = Utils.findRequiredViewAsType(source, R.id.txt_pin_entry, "field 'pinEntry'", AxisPinEntryEditText.class);
    target.pinEntryLayout = Utils.findRequiredViewAsType(source, R.id.pin_entry_layout, "field 'pinEntryLayout'", LinearLayout.class);
    target.loadingLayout = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'loadingLayout'", RelativeLayout.class);
    target.visibilityToggle = Utils.findRequiredViewAsType(source, R.id.visibility_toggle, "field 'visibilityToggle'", ToggleButton.class);
    target.tvEnterPin = Utils.findRequiredViewAsType(source, R.id.tv_enter_pin, "field 'tvEnterPin'", FontStyleableTextView.class);
    target.tvEnterPinTitle = Utils.findRequiredViewAsType(source, R.id.tv_enter_pin_title, "field 'tvEnterPinTitle'", FontStyleableTextView.class);
    target.pinInputHeader = Utils.findRequiredViewAsType(source, R.id.pin_input_header, "field 'pinInputHeader'", FontStyleableTextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfirmPinDialogFragment target = this.target;
    // Clearing target first means a second unbind throws IllegalStateException instead of nulling
    // the fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here until the next bind, the fragment's view fields are null.
    target.pinEntry = null;
    target.pinEntryLayout = null;
    target.loadingLayout = null;
    target.visibilityToggle = null;
    target.tvEnterPin = null;
    target.tvEnterPinTitle = null;
    target.pinInputHeader = null;
  }
}
