/*
 * Uses Butter Knife to look up MainActivity's pager, tabs, toolbar, app bar and offline layout and
 * store them in its fields. It also attaches click handlers that call onTryAgain and
 * onGoToDownload. unbind clears those fields, removes the two listeners, and can only succeed
 * once.
 */
package axis.android.sdk.app.home;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import axis.android.sdk.app.R;
import axis.android.sdk.client.ui.widget.CustomViewPager;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  /**
   * Holds the try-again button so unbind can later detach its listener.
   */
  private View view7f0900b6;

  private View view7f090153;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches from the window's decor view, so the activity's content view must already be set
    // before this constructor runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Each lookup is required: a missing id or a view of the wrong type makes Butter Knife throw
    // during binding, instead of leaving the field null.
    target.homePager = Utils.findRequiredViewAsType(source, R.id.home_pager, "field 'homePager'", CustomViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.home_nav_tabs, "field 'tabLayout'", TabLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.offlineView = Utils.findRequiredView(source, R.id.offline_main_layout, "field 'offlineView'");
    view = Utils.findRequiredView(source, R.id.btn_try_again, "method 'onTryAgain'");
    view7f0900b6 = view;
    // The debouncing listener drops extra clicks that arrive before the first one has been
    // handled, so a quick double tap runs onTryAgain once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onTryAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.go_to_downloads, "method 'onGoToDownload'");
    view7f090153 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onGoToDownload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Clearing target before anything else makes any later unbind call throw, even one made while
    // this call is still releasing fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homePager = null;
    target.tabLayout = null;
    target.toolbar = null;
    target.appBarLayout = null;
    target.offlineView = null;

    // Removing the listeners drops the anonymous classes that capture the activity, so the views
    // no longer hold a reference to it.
    view7f0900b6.setOnClickListener(null);
    view7f0900b6 = null;
    view7f090153.setOnClickListener(null);
    view7f090153 = null;
  }
}
