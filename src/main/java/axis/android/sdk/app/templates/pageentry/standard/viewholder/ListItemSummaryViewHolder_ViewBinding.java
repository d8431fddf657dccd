/*
 * Binds the holder's view fields from the source view and clears them again on unbind. Required
 * views throw if missing from the layout; optional ones may end up null, which is why the holder
 * checks them. After unbind the binding keeps no reference to the holder.
 */
package axis.android.sdk.app.templates.pageentry.standard.viewholder;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;
import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ListItemSummaryViewHolder_ViewBinding implements Unbinder {
  private ListItemSummaryViewHolder target;

  @UiThread
  public ListItemSummaryViewHolder_ViewBinding(ListItemSummaryViewHolder target, View source) {
    this.target = target;

    // Title, badge and image container are required, so the layout must contain them. The other
    // views are optional.
    target.txtAssetTitle = Utils.findRequiredViewAsType(source, R.id.txt_title, "field 'txtAssetTitle'", TextView.class);
    target.txtBadge = Utils.findRequiredViewAsType(source, R.id.txt_badge, "field 'txtBadge'", TextView.class);
    target.txtSchedule = Utils.findOptionalViewAsType(source, R.id.txt_schedule, "field 'txtSchedule'", TextView.class);
    target.btnLiveItemPlay = Utils.findOptionalViewAsType(source, R.id.ib_live_item_play, "field 'btnLiveItemPlay'", ImageButton.class);
    target.pbProgress = Utils.findOptionalViewAsType(source, R.id.pb_watch_progress, "field 'pbProgress'", ProgressBar.class);
    target.imgContainer = Utils.findRequiredViewAsType(source, R.id.img_container, "field 'imgContainer'", ImageContainer.class);
    target.txtRentalInformation = Utils.findOptionalViewAsType(source, R.id.txt_rental_information, "field 'txtRentalInformation'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ListItemSummaryViewHolder target = this.target;
    // A second unbind throws instead of silently clearing fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Dropping the target first makes any later unbind fail at the check above.
    this.target = null;

    target.txtAssetTitle = null;
    target.txtBadge = null;
    target.txtSchedule = null;
    target.btnLiveItemPlay = null;
    target.pbProgress = null;
    target.imgContainer = null;
    target.txtRentalInformation = null;
  }
}
