/*
 * Binds the four required panel views from the source view into DownloadPanelFragment's fields and
 * sends clicks on the source view to handleOnClick. unbind nulls those fields and removes the
 * listener, and it throws if called a second time.
 */
package axis.android.sdk.app.downloads.ui;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DownloadPanelFragment_ViewBinding implements Unbinder {
  private DownloadPanelFragment target;

  private View viewSource;

  @UiThread
  public DownloadPanelFragment_ViewBinding(final DownloadPanelFragment target, View source) {
    this.target = target;

    // Each lookup throws if its id is missing or the view has another type, so the panel layout
    // must contain all four.
    target.txtHeading = Utils.findRequiredViewAsType(source, R.id.txt_download_panel_heading, "field 'txtHeading'", TextView.class);
    target.txtSubHeading = Utils.findRequiredViewAsType(source, R.id.txt_download_panel_sub_heading, "field 'txtSubHeading'", TextView.class);
    target.pbItemProgress = Utils.findRequiredViewAsType(source, R.id.pb_download_panel_item_progress, "field 'pbItemProgress'", ProgressBar.class);
    target.imgCurrentState = Utils.findRequiredViewAsType(source, R.id.img_download_panel_current_state, "field 'imgCurrentState'", ImageView.class);
    viewSource = source;
    // The debouncing listener ignores taps that arrive in quick succession before it re-enables
    // itself, so a burst of taps reaches handleOnClick once.
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.handleOnClick();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadPanelFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first is what makes any later unbind fail on the check above.
    this.target = null;

    target.txtHeading = null;
    target.txtSubHeading = null;
    target.pbItemProgress = null;
    target.imgCurrentState = null;

    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
