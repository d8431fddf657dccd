/*
 * Butter Knife binding for ItemDetailFragment. The constructor looks up each annotated view by id
 * in the given source view and stores it in the fragment's field; unbind clears those fields
 * again. ButterKnife.bind in the fragment's setupLayout creates this binding, so every bound field
 * is null until then.
 */
package axis.android.sdk.app.templates.page.itemdetail;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;
import axis.android.sdk.client.ui.widget.ImageContainer;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class ItemDetailFragment_ViewBinding implements Unbinder {
  private ItemDetailFragment target;

  @UiThread
  public ItemDetailFragment_ViewBinding(ItemDetailFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an IllegalStateException naming the field when the id is
    // missing from the layout or the view has another class.
    target.fragmentToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'fragmentToolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_page_load, "field 'progressBar'", ProgressBar.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.detailList = Utils.findRequiredViewAsType(source, R.id.rv_detail_list, "field 'detailList'", RecyclerView.class);
    // These two stay plain View, so only their presence is checked, not their type.
    target.gradientImage = Utils.findRequiredView(source, R.id.gradient_iv_hero_detail, "field 'gradientImage'");
    target.offlineView = Utils.findRequiredView(source, R.id.offline_main_layout, "field 'offlineView'");
    target.nestedScrollView = Utils.findRequiredViewAsType(source, R.id.scroll_view_item_detail, "field 'nestedScrollView'", NestedScrollView.class);
    target.imgContainer = Utils.findRequiredViewAsType(source, R.id.iv_hero_detail, "field 'imgContainer'", ImageContainer.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemDetailFragment target = this.target;
    // A second unbind throws, because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the reference first means the binding no longer holds the fragment once unbind
    // returns.
    this.target = null;

    target.fragmentToolbar = null;
    target.appBarLayout = null;
    target.progressBar = null;
    target.collapsingToolbarLayout = null;
    target.detailList = null;
    target.gradientImage = null;
    target.offlineView = null;
    target.nestedScrollView = null;
    target.imgContainer = null;
  }
}
