/*
 * Extends the view-pager page entry holder with a season item adapter field for subclasses to
 * assign and use. It adds no behavior of its own.
 */
package axis.android.sdk.app.templates.pageentry.base.viewholder;

import android.view.View;

import axis.android.sdk.app.templates.pageentry.base.adapter.BaseSeasonItemAdapter;

public abstract class BaseSeasonViewPagerVh extends BaseViewPagerVh {
    protected BaseSeasonItemAdapter baseSeasonItemAdapter;

    public BaseSeasonViewPagerVh(View itemView) {
        super(itemView);
    }
}
