/*
 * Connects a SearchFragment's view fields and click handlers to the views of an inflated layout,
 * and undoes that connection later. The constructor looks up ten required views by id and stores
 * them on the fragment. It also attaches debounced click listeners that call onClickTryAgain and
 * onGoToDownload. unbind nulls those fields and detaches the listeners, and it may run only once
 * per binding.
 */
package axis.android.sdk.app.templates.page.search;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SearchFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; unbind uses a null value to detect that it has
   * already run.
   */
  private SearchFragment target;

  /**
   * Keeps the try-again button so unbind can remove its listener. view7f090153 does the same for
   * the go-to-downloads view.
   */
  private View view7f0900b6;

  private View view7f090153;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    // Butter Knife's findRequiredViewAsType throws if the id is missing from source or the view is
    // not of the given class. The quoted text names the field in that error message.
    target.searchView = Utils.findRequiredViewAsType(source, R.id.sv_main, "field 'searchView'", SearchView.class);
    target.searchResultsList = Utils.findRequiredViewAsType(source, R.id.rv_search_results, "field 'searchResultsList'", RecyclerView.class);
    target.noResultsLayout = Utils.findRequiredViewAsType(source, R.id.search_no_results_layout, "field 'noResultsLayout'", RelativeLayout.class);
    target.fragmentToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'fragmentToolbar'", Toolbar.class);
    target.recentSearchMainLayout = Utils.findRequiredViewAsType(source, R.id.suggestions_layout, "field 'recentSearchMainLayout'", RelativeLayout.class);
    target.recentSearchList = Utils.findRequiredViewAsType(source, R.id.rv_suggestions, "field 'recentSearchList'", RecyclerView.class);
    target.imgVoiceSearch = Utils.findRequiredViewAsType(source, R.id.ib_voice_search, "field 'imgVoiceSearch'", ImageButton.class);
    target.clearSearchHistory = Utils.findRequiredViewAsType(source, R.id.tv_clear_history, "field 'clearSearchHistory'", TextView.class);
    target.suggestionHeader = Utils.findRequiredViewAsType(source, R.id.tv_suggestion_header, "field 'suggestionHeader'", TextView.class);
    // offlineView is looked up without a type check, so any View subclass is accepted here.
    target.offlineView = Utils.findRequiredView(source, R.id.offline_main_layout, "field 'offlineView'");
    view = Utils.findRequiredView(source, R.id.btn_try_again, "method 'onClickTryAgain'");
    view7f0900b6 = view;
    // DebouncingOnClickListener ignores rapid repeated clicks, so a quick double tap calls
    // onClickTryAgain only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTryAgain();
      }
    });
    view = Utils.findRequiredView(source, R.id.go_to_downloads, "method 'onGoToDownload'");
    view7f090153 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onGoToDownload();
      }
    });
  }

  /**
   * The CallSuper annotation requires any subclass that overrides unbind to call this method.
   */
  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind call fails here instead of setting already-cleared fields to null again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the fields, so the binding itself no longer keeps the
    // fragment.
    this.target = null;

    target.searchView = null;
    target.searchResultsList = null;
    target.noResultsLayout = null;
    target.fragmentToolbar = null;
    target.recentSearchMainLayout = null;
    target.recentSearchList = null;
    target.imgVoiceSearch = null;
    target.clearSearchHistory = null;
    target.suggestionHeader = null;
    target.offlineView = null;

    // Detaching the listeners stops the buttons' anonymous listeners from calling back into the
    // fragment after unbind.
    view7f0900b6.setOnClickListener(null);
    view7f0900b6 = null;
    view7f090153.setOnClickListener(null);
    view7f090153 = null;
  }
}
