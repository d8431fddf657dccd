/*
 * Wires a DownloadCtaWidget to its layout. The constructor finds two progress bars and a list of
 * download buttons under the source view, stores them in the widget's fields and sends clicks on
 * the source view to the widget's onClick. unbind undoes this by nulling those fields and removing
 * the click listener, and it can run only once per binding.
 */
package axis.android.sdk.app.downloads.ui;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class DownloadCtaWidget_ViewBinding implements Unbinder {
  private DownloadCtaWidget target;

  private View viewSource;

  @UiThread
  public DownloadCtaWidget_ViewBinding(DownloadCtaWidget target) {
    // The widget itself is the view root, so the lookups below search its own children.
    this(target, target);
  }

  @UiThread
  public DownloadCtaWidget_ViewBinding(final DownloadCtaWidget target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent or the view is not a ProgressBar, so both
    // bars must exist in the widget's layout.
    target.pbDownloadInProgress = Utils.findRequiredViewAsType(source, R.id.pb_download_in_progress_bar, "field 'pbDownloadInProgress'", ProgressBar.class);
    target.pbDownloadPause = Utils.findRequiredViewAsType(source, R.id.btn_download_pause_bar, "field 'pbDownloadPause'", ProgressBar.class);
    viewSource = source;
    source.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick();
      }
    });
    // Unlike the bars, these ids are optional: listFilteringNull drops every lookup that returned
    // null, so the list holds only the buttons present in the layout actually inflated.
    target.downloadButtons = Utils.listFilteringNull(source.findViewById(R.id.btn_item_detail_download), 
        source.findViewById(R.id.btn_download_ready_small), 
        source.findViewById(R.id.btn_download_pause), 
        source.findViewById(R.id.btn_download_error), 
        source.findViewById(R.id.btn_download_expired), 
        source.findViewById(R.id.btn_download_completed), 
        source.findViewById(R.id.btn_download_completed_small), 
        source.findViewById(R.id.btn_download_completed_more_options), 
        source.findViewById(R.id.btn_download_initialize), 
        source.findViewById(R.id.btn_download_pending), 
        source.findViewById(R.id.pb_download_in_progress));
  }

  @Override
  @CallSuper
  public void unbind() {
    DownloadCtaWidget target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.pbDownloadInProgress = null;
    target.pbDownloadPause = null;
    target.downloadButtons = null;

    // Removing the listener stops the source view from calling back into a widget whose bindings
    // are cleared.
    viewSource.setOnClickListener(null);
    viewSource = null;
  }
}
