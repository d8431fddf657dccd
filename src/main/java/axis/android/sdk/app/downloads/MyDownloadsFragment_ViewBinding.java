/*
 * Looks up MyDownloadsFragment's views in an inflated root, stores them in the fragment's fields,
 * and wires two debounced click listeners that forward to the fragment's handlers. unbind reverses
 * this by nulling every field and removing both listeners.
 */
package axis.android.sdk.app.downloads;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MyDownloadsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null on unbind, which marks the binding as cleared.
   */
  private MyDownloadsFragment target;

  /**
   * Kept so unbind can remove the browse button's listener after the fragment's field is nulled.
   */
  private View browseBtnView;

  /**
   * The options view has no fragment field; this reference exists only to detach its listener
   * later.
   */
  private View optionsView;

  @UiThread
  public MyDownloadsFragment_ViewBinding(MyDownloadsFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails if the id is missing from the layout or the view has the wrong type,
    // rather than leaving a null field.
    target.fragmentToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'fragmentToolbar'", Toolbar.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.page_title, "field 'pageTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_browse, "field 'browseBtn' and method 'onBrowseClick'");
    target.browseBtn = Utils.castView(view, R.id.btn_browse, "field 'browseBtn'", Button.class);
    browseBtnView = view;
    // The debouncing listener drops rapid repeat clicks before calling onBrowseClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBrowseClick();
      }
    });
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
    target.contentLayout = Utils.findRequiredView(source, R.id.content_layout, "field 'contentLayout'");
    target.noContentLayout = Utils.findRequiredView(source, R.id.no_content_layout, "field 'noContentLayout'");
    target.offlineView = Utils.findRequiredView(source, R.id.offline_main_layout, "field 'offlineView'");
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_page_load, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.spot_options, "method 'onOptionsClick'");
    optionsView = view;
    // Forwards the clicked view so the popup menu can anchor to it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onOptionsClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MyDownloadsFragment target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.fragmentToolbar = null;
    target.pageTitle = null;
    target.browseBtn = null;
    target.recyclerView = null;
    target.contentLayout = null;
    target.noContentLayout = null;
    target.offlineView = null;
    target.progressBar = null;

    // Detaching listeners stops clicks on a retained view from reaching a fragment whose fields
    // are now null.
    browseBtnView.setOnClickListener(null);
    browseBtnView = null;
    optionsView.setOnClickListener(null);
    optionsView = null;
  }
}
