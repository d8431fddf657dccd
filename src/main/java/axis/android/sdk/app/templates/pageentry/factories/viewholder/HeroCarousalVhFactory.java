/*
 * Builds the view holder for a hero carousel row. One ListEntryViewModel is built through the
 * injected ListEntryVmFactory with RowType.HERO_CAROUSAL. The parsed template then chooses between
 * a carousel holder and a peeking holder. Neither holder is given a layout resource id; each is
 * constructed from the view and a view model alone.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.templates.pageentry.RowType;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.ListEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.hero.viewholder.HeroCarouselViewHolder;
import axis.android.sdk.app.templates.pageentry.hero.viewholder.HeroPeekingViewHolder;
import axis.android.sdk.app.templates.pageentry.hero.viewmodel.HeroPeekingViewModel;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import java.text.MessageFormat;

public class HeroCarousalVhFactory {
    private final ListEntryVmFactory vmFactory;

    public HeroCarousalVhFactory(@NonNull ListEntryVmFactory vmFactory) {
        this.vmFactory = vmFactory;
    }

    @NonNull
    public BasePageEntryViewHolder createHeroListVh(@NonNull View containerView, Page page, @NonNull PageEntry pageEntry, @NonNull AnalyticsService analyticsService) {
        PageEntryTemplate pageEntyTemplate = PageEntryTemplate.fromString(pageEntry.getTemplate());

        ListEntryViewModel listEntryViewModel = getListEntryViewModel(containerView.getContext(), page, pageEntry, RowType.HERO_CAROUSAL, analyticsService);

        // H_1 and H_5 both produce a HeroCarouselViewHolder over the same list view model, while
        // H_2 and H_6 share a peeking holder.
        switch (pageEntyTemplate) {
            case H_5:
                return new HeroCarouselViewHolder(containerView, listEntryViewModel);
            case H_2:
            case H_6:
                // The peeking holder needs a HeroPeekingViewModel, which is built here around the
                // list view model.
                return new HeroPeekingViewHolder(containerView, new HeroPeekingViewModel(listEntryViewModel));
            case H_1:
                return new HeroCarouselViewHolder(containerView, listEntryViewModel);
            // Any other template throws IllegalStateException after the list view model has
            // already been built.
            default:
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a hero entry template", pageEntyTemplate));
        }
    }

    @NonNull
    private ListEntryViewModel getListEntryViewModel(Context context, Page page, PageEntry pageEntry, RowType rowType, AnalyticsService analyticsService) {
        return vmFactory.getListEntryVm(context, page, pageEntry, rowType, analyticsService);
    }
}
