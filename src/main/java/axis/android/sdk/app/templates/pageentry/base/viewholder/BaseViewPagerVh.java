/*
 * Base page entry holder whose content is a CustomViewPager built in code rather than inflated.
 * addView creates the pager, lets the subclass configure it through defineLayout, gives it an id
 * and appends it to itemView. The current-item accessors act on that pager, so addView must run
 * first.
 */
package axis.android.sdk.app.templates.pageentry.base.viewholder;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.IdRes;
import androidx.annotation.LayoutRes;

import axis.android.sdk.app.templates.pageentry.base.adapter.BaseHeroCarouselAdapter;
import axis.android.sdk.client.ui.widget.CustomViewPager;

public abstract class BaseViewPagerVh extends BasePageEntryViewHolder {
    /**
     * Only stored here, through the protected setter, and exposed through the public getter.
     */
    private BaseHeroCarouselAdapter baseHeroCarouselAdapter;

    protected abstract void defineLayout(Context context);

    protected CustomViewPager viewPager;

    public BaseViewPagerVh(View itemView) {
        super(itemView);
    }

    /**
     * The layout argument is not used. Each call creates and appends a new pager and replaces the
     * viewPager reference. defineLayout runs after the pager exists but before its id is set and
     * it is attached, so subclasses can configure viewPager there.
     */
    public void addView(@LayoutRes int layout) {
        viewPager = new CustomViewPager(itemView.getContext());
        defineLayout(itemView.getContext());
        viewPager.setId(getViewPagerId());
        ViewGroup parentView = (ViewGroup) itemView;
        parentView.addView(viewPager);
    }

    public BaseHeroCarouselAdapter getBaseHeroCarouselAdapter() {
        return baseHeroCarouselAdapter;
    }

    protected void setBaseHeroCarouselAdapter(BaseHeroCarouselAdapter baseHeroCarouselAdapter) {
        this.baseHeroCarouselAdapter = baseHeroCarouselAdapter;
    }

    /**
     * By default this returns a new unique id on every call. Subclasses override it when the pager
     * needs a fixed, known id.
     */
    @IdRes
    protected int getViewPagerId() {
        return View.generateViewId();
    }

    /**
     * Get's the ViewPagers current position
     */
    public int getCurrentItem() {
        // viewPager is null until addView has run, so calling this earlier throws a
        // NullPointerException.
        return viewPager.getCurrentItem();
    }

    /**
     * Sets the current item of the ViewPager adapter.
     *
     * @param index the position within the ViewPager's adapter
     */
    public void setCurrentItem(int index) {
        viewPager.setCurrentItem(index);
    }

}
