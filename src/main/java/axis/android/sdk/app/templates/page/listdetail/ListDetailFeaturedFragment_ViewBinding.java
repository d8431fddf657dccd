/*
 * Binds the seven view fields of a ListDetailFeaturedFragment from a source view and clears them
 * again on unbind. The constructor looks each id up with findRequiredView or
 * findRequiredViewAsType, which fail when a view is missing or has the wrong class, naming the
 * field in the message. unbind works once: it drops the target reference first, so a second call
 * throws IllegalStateException.
 */
package axis.android.sdk.app.templates.page.listdetail;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import axis.android.sdk.app.R;
import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class ListDetailFeaturedFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards, which acts as the guard against a second
   * unbind.
   */
  private ListDetailFeaturedFragment target;

  @UiThread
  public ListDetailFeaturedFragment_ViewBinding(ListDetailFeaturedFragment target, View source) {
    this.target = target;

    // The type-checked lookup casts the found view to the field's class.
    target.fragmentToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'fragmentToolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_page_load, "field 'progressBar'", ProgressBar.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.imgContainer = Utils.findRequiredViewAsType(source, R.id.iv_hero_detail, "field 'imgContainer'", ImageContainer.class);
    // These two fields are plain View, so no class check is needed.
    target.lhImageGradientView = Utils.findRequiredView(source, R.id.gradient_iv_hero_detail, "field 'lhImageGradientView'");
    target.offlineView = Utils.findRequiredView(source, R.id.offline_main_layout, "field 'offlineView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ListDetailFeaturedFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a repeated call fails at the check above.
    this.target = null;

    target.fragmentToolbar = null;
    target.appBarLayout = null;
    target.progressBar = null;
    target.collapsingToolbarLayout = null;
    target.imgContainer = null;
    target.lhImageGradientView = null;
    target.offlineView = null;
  }
}
