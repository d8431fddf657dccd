/*
 * ButterKnife binding that finds the season fragment's list, gradient and description views in the
 * source view and assigns them to its fields. It fails if any required view is missing or of the
 * wrong type. unbind clears those fields and may run only once.
 */
package axis.android.sdk.app.templates.pageentry.itemdetail.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BaseSeasonListFragment_ViewBinding implements Unbinder {
  private BaseSeasonListFragment target;

  @UiThread
  public BaseSeasonListFragment_ViewBinding(BaseSeasonListFragment target, View source) {
    this.target = target;

    // The string names the field in the error that is raised when R.id.rv_list_item is absent or
    // is not a RecyclerView.
    target.episodeListView = Utils.findRequiredViewAsType(source, R.id.rv_list_item, "field 'episodeListView'", RecyclerView.class);
    target.gradientView = Utils.findRequiredView(source, R.id.gradient_view, "field 'gradientView'");
    target.txtSeasonDescription = Utils.findRequiredViewAsType(source, R.id.txt_season_description, "field 'txtSeasonDescription'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BaseSeasonListFragment target = this.target;
    // A second unbind throws IllegalStateException, because target was set to null by the first
    // call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.episodeListView = null;
    target.gradientView = null;
    target.txtSeasonDescription = null;
  }
}
