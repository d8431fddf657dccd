/*
 * Connects a MyListItemViewHolder's fields to the views inside one row layout and releases them
 * again in unbind. The constructor finds each view in source by resource id through ButterKnife's
 * Utils, which throws when a required view is missing or has the wrong type, and unbind nulls the
 * same fields. No click listeners are attached here, because the holder sets its own when it binds
 * data.
 */
package axis.android.sdk.app.templates.page.mylist.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageButton;

import axis.android.sdk.app.R;
import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MyListItemViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder that receives the views; null after unbind, and that null marks the binding as cleared.
   */
  private MyListItemViewHolder target;

  /**
   * Runs on the UI thread against an inflated row view, and every listed id must be present in it.
   */
  @UiThread
  public MyListItemViewHolder_ViewBinding(MyListItemViewHolder target, View source) {
    this.target = target;

    target.txtAssetTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtAssetTitle'", TextView.class);
    target.txtAssetDate = Utils.findRequiredViewAsType(source, R.id.txt_date, "field 'txtAssetDate'", TextView.class);
    target.txtBadge = Utils.findRequiredViewAsType(source, R.id.txt_badge, "field 'txtBadge'", TextView.class);
    target.btnRemoveItem = Utils.findRequiredViewAsType(source, R.id.ib_remove_button, "field 'btnRemoveItem'", ImageButton.class);
    target.pbProgress = Utils.findRequiredViewAsType(source, R.id.pb_watch_progress, "field 'pbProgress'", ProgressBar.class);
    target.pbImage = Utils.findRequiredViewAsType(source, R.id.pb_image, "field 'pbImage'", ProgressBar.class);
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.img_container, "field 'imageContainer'", ImageContainer.class);
    target.txtRentalInformation = Utils.findRequiredViewAsType(source, R.id.txt_rental_information, "field 'txtRentalInformation'", TextView.class);
    target.ibLive = Utils.findRequiredViewAsType(source, R.id.ib_live_item_play, "field 'ibLive'", AppCompatImageButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyListItemViewHolder target = this.target;
    // target is cleared before the fields are nulled, so a second unbind throws instead of nulling
    // an already released holder again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtAssetTitle = null;
    target.txtAssetDate = null;
    target.txtBadge = null;
    target.btnRemoveItem = null;
    target.pbProgress = null;
    target.pbImage = null;
    target.imageContainer = null;
    target.txtRentalInformation = null;
    target.ibLive = null;
  }
}
