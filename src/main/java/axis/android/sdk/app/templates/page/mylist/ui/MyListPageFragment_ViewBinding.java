/*
 * Connects the views of a MyListPageFragment layout to the fragment's fields and routes three
 * button clicks to its action methods, and unbind undoes all of it. The constructor finds each
 * view in source by resource id through ButterKnife's Utils, which throws when a required view is
 * missing or has the wrong type. It keeps the three clickable views in its own fields so that
 * unbind can detach their listeners later. unbind may run only once, because it clears target and
 * a second call throws.
 */
package axis.android.sdk.app.templates.page.mylist.ui;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class MyListPageFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; unbind sets it to null, and that null marks the binding as
   * cleared.
   */
  private MyListPageFragment target;

  /**
   * Edit button, kept here so unbind can remove its click listener after the fragment's own field
   * has been nulled.
   */
  private View view7f090097;

  /**
   * Undo button, kept for listener removal in unbind.
   */
  private View view7f0900eb;

  /**
   * Finished button, kept for listener removal in unbind.
   */
  private View view7f0900b6;

  /**
   * Must run on the UI thread with source already inflated, because every lookup is required and a
   * missing id makes the whole bind fail.
   */
  @UiThread
  public MyListPageFragment_ViewBinding(final MyListPageFragment target, View source) {
    this.target = target;

    View view;
    target.listView = Utils.findRequiredViewAsType(source, R.id.rv_my_list, "field 'listView'", RecyclerView.class);
    target.fragmentToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'fragmentToolbar'", Toolbar.class);
    target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_page_load, "field 'progressBar'", ProgressBar.class);
    target.imgLogo = Utils.findRequiredViewAsType(source, R.id.iv_now_e_logo, "field 'imgLogo'", ImageView.class);
    target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
    target.pageTitle = Utils.findRequiredViewAsType(source, R.id.txt_page_title, "field 'pageTitle'", TextView.class);
    target.editDeleteLayout = Utils.findRequiredView(source, R.id.edit_delete_layout, "field 'editDeleteLayout'");
    target.undoFinishedLayout = Utils.findRequiredView(source, R.id.undo_finished_layout, "field 'undoFinishedLayout'");
    target.txtNoListMessage = Utils.findRequiredViewAsType(source, R.id.txt_my_list_nothing_message, "field 'txtNoListMessage'", TextView.class);
    target.noListLayout = Utils.findRequiredView(source, R.id.no_list_layout, "field 'noListLayout'");
    target.actionLayout = Utils.findRequiredView(source, R.id.my_list_action_layout, "field 'actionLayout'");
    target.btnDeleteAll = Utils.findRequiredViewAsType(source, R.id.btn_my_list_deleted_all, "field 'btnDeleteAll'", Button.class);
    // The edit button is first fetched as a plain View so that one reference can be both cast into
    // btnEdit and kept in view7f090097 for unbind.
    view = Utils.findRequiredView(source, R.id.btn_my_list_edit, "field 'btnEdit' and method 'editAction'");
    target.btnEdit = Utils.castView(view, R.id.btn_my_list_edit, "field 'btnEdit'", Button.class);
    view7f090097 = view;
    // ButterKnife's debouncing listener drops clicks that arrive before the previous click's
    // posted reset runs, so a quick double tap calls editAction only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.editAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_my_list_undo, "field 'btnUndo' and method 'undoAction'");
    target.btnUndo = Utils.castView(view, R.id.btn_my_list_undo, "field 'btnUndo'", Button.class);
    view7f0900eb = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.undoAction();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_my_list_finished, "field 'btnFinished' and method 'finishedAction'");
    target.btnFinished = Utils.castView(view, R.id.btn_my_list_finished, "field 'btnFinished'", Button.class);
    view7f0900b6 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.finishedAction();
      }
    });
    target.offlineView = Utils.findRequiredView(source, R.id.offline_main_layout, "field 'offlineView'");
  }

  /**
   * Nulls every view field the constructor set, so the fragment stops holding views after its
   * layout is gone.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyListPageFragment target = this.target;
    // target is cleared before the fields are nulled, so a repeated call fails here instead of
    // working on a released fragment.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listView = null;
    target.fragmentToolbar = null;
    target.appBarLayout = null;
    target.progressBar = null;
    target.imgLogo = null;
    target.collapsingToolbarLayout = null;
    target.pageTitle = null;
    target.editDeleteLayout = null;
    target.undoFinishedLayout = null;
    target.txtNoListMessage = null;
    target.noListLayout = null;
    target.actionLayout = null;
    target.btnDeleteAll = null;
    target.btnEdit = null;
    target.btnUndo = null;
    target.btnFinished = null;
    target.offlineView = null;

    // Listeners are removed through the stored views rather than the fragment fields, which are
    // already null; otherwise the views would keep the fragment reachable through the anonymous
    // listeners.
    view7f090097.setOnClickListener(null);
    view7f090097 = null;
    view7f0900eb.setOnClickListener(null);
    view7f0900eb = null;
    view7f0900b6.setOnClickListener(null);
    view7f0900b6 = null;
  }
}
