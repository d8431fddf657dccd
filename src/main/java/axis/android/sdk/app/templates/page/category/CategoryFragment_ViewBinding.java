/*
 * Connects the annotated view fields of a CategoryFragment to the views in an inflated layout and
 * later clears them. The constructor looks up each view by id and stores it in the fragment.
 * unbind nulls those fields and forgets the fragment, so it can only succeed once per binding.
 */
package axis.android.sdk.app.templates.page.category;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import axis.android.sdk.app.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

public class CategoryFragment_ViewBinding implements Unbinder {
    private CategoryFragment target;

    @UiThread
    public CategoryFragment_ViewBinding(CategoryFragment target, View source) {
        this.target = target;

        // Each lookup throws IllegalStateException if the id is missing from source, or, for the
        // typed lookups, if the view is not of the given class; the quoted field name appears in
        // that error message.
        target.listView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'listView'", RecyclerView.class);
        target.fragmentToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'fragmentToolbar'", Toolbar.class);
        target.appBarLayout = Utils.findRequiredViewAsType(source, R.id.appbar_layout, "field 'appBarLayout'", AppBarLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_page_load, "field 'progressBar'", ProgressBar.class);
        target.imgLogo = Utils.findRequiredViewAsType(source, R.id.iv_now_e_logo, "field 'imgLogo'", ImageView.class);
        target.collapsingToolbarLayout = Utils.findRequiredViewAsType(source, R.id.collapsing_toolbar, "field 'collapsingToolbarLayout'", CollapsingToolbarLayout.class);
        // These two fields are declared as plain View, so no type cast is checked.
        target.gradientView = Utils.findRequiredView(source, R.id.gradient_view, "field 'gradientView'");
        target.offlineView = Utils.findRequiredView(source, R.id.offline_main_layout, "field 'offlineView'");
    }

    @CallSuper
    @Override
    public void unbind() {
        CategoryFragment target = this.target;
        // A second unbind finds target already null and throws; BaseStaticPageFragment catches
        // this same exception when it unbinds.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so even an unbind that stops part-way cannot
        // run again.
        this.target = null;

        // Nulling the view fields lets the destroyed view hierarchy be released while the fragment
        // instance itself lives on.
        target.listView = null;
        target.fragmentToolbar = null;
        target.appBarLayout = null;
        target.progressBar = null;
        target.imgLogo = null;
        target.collapsingToolbarLayout = null;
        target.gradientView = null;
        target.offlineView = null;
    }
}
