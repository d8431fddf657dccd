/*
 * Connects the fragment's view fields to views in an inflated layout and later clears them. The
 * constructor looks up each id in source. Utils.findRequiredViewAsType fails if the view is
 * missing or of the wrong class, and uses the quoted field name in the error message. unbind nulls
 * every field so the fragment no longer references the layout.
 */
package axis.android.sdk.app.templates.page.account.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.alimuzaffar.lib.pin.PinEntryEditText;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.textfield.TextInputEditText;

public class ManageProfileFragment_ViewBinding implements Unbinder {
  private ManageProfileFragment target;

  @UiThread
  public ManageProfileFragment_ViewBinding(ManageProfileFragment target, View source) {
    this.target = target;

    // Any missing id makes construction fail here, before the fragment sets any listener in
    // setupLayout.
    target.fragmentToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'fragmentToolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.txtStandard = Utils.findRequiredViewAsType(source, R.id.txt_profile_standard, "field 'txtStandard'", TextView.class);
    target.txtKids = Utils.findRequiredViewAsType(source, R.id.txt_profile_kids, "field 'txtKids'", TextView.class);
    target.txtRestricted = Utils.findRequiredViewAsType(source, R.id.txt_profile_restricted, "field 'txtRestricted'", TextView.class);
    target.btnSave = Utils.findRequiredViewAsType(source, R.id.btn_save_profile, "field 'btnSave'", Button.class);
    target.etxtProfileName = Utils.findRequiredViewAsType(source, R.id.etxt_profile_name, "field 'etxtProfileName'", TextInputEditText.class);
    target.etxtPinEntry = Utils.findRequiredViewAsType(source, R.id.txt_pin_entry, "field 'etxtPinEntry'", PinEntryEditText.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pg_profile_update, "field 'progressBar'", ProgressBar.class);
    // layoutPin and offlineView are plain View fields, so only presence is checked, not a view
    // class.
    target.layoutPin = Utils.findRequiredView(source, R.id.layout_pin, "field 'layoutPin'");
    target.txtUserMsg = Utils.findRequiredViewAsType(source, R.id.txt_user_msg, "field 'txtUserMsg'", TextView.class);
    target.btnDeleteProfile = Utils.findRequiredViewAsType(source, R.id.btn_delete_profile, "field 'btnDeleteProfile'", Button.class);
    target.offlineView = Utils.findRequiredView(source, R.id.offline_main_layout, "field 'offlineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ManageProfileFragment target = this.target;
    // A second unbind call throws, because target was cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so the binding drops its own reference to the fragment.
    this.target = null;

    target.fragmentToolbar = null;
    target.appBarLayout = null;
    target.collapsingToolbarLayout = null;
    target.txtStandard = null;
    target.txtKids = null;
    target.txtRestricted = null;
    target.btnSave = null;
    target.etxtProfileName = null;
    target.etxtPinEntry = null;
    target.progressBar = null;
    target.layoutPin = null;
    target.txtUserMsg = null;
    target.btnDeleteProfile = null;
    target.offlineView = null;
  }
}
