/*
 * Builds the view holder for a branded row. The entry's template string is parsed to a
 * PageEntryTemplate, and one ListEntryViewModel is then built through the injected
 * ListEntryVmFactory with RowType.BRANDED. The template picks one of four private builders. Each
 * builder wraps that view model in a layout-specific view model where needed and pairs it with a
 * layout resource. The PB, TB and SB template families share each builder by their number.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewholder;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.templates.pageentry.RowType;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.branded.viewholder.BrandedBackgroundVh;
import axis.android.sdk.app.templates.pageentry.branded.viewholder.BrandedCoverVh;
import axis.android.sdk.app.templates.pageentry.branded.viewholder.BrandedImageVh;
import axis.android.sdk.app.templates.pageentry.branded.viewholder.BrandedTitleVh;
import axis.android.sdk.app.templates.pageentry.branded.viewmodel.BrandedBackgroundViewModel;
import axis.android.sdk.app.templates.pageentry.branded.viewmodel.BrandedCoverViewModel;
import axis.android.sdk.app.templates.pageentry.branded.viewmodel.BrandedImageViewModel;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.ListEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.standard.viewmodel.ListEntryViewModel;
import axis.android.sdk.client.analytics.AnalyticsService;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import java.text.MessageFormat;

public class BrandedVhFactory {
    private ListEntryVmFactory vmFactory;

    public BrandedVhFactory(@NonNull ListEntryVmFactory vmFactory) {
        this.vmFactory = vmFactory;
    }

    @NonNull
    public BasePageEntryViewHolder createBrandedVh(@NonNull View containerView, Page page, @NonNull PageEntry pageEntry, @NonNull AnalyticsService analyticsService) {
        PageEntryTemplate pageEntyTemplate = PageEntryTemplate.fromString(pageEntry.getTemplate());

        // The list view model is built from the container view's context before the template is
        // checked. An unknown template therefore still costs one vm factory call before the
        // exception.
        ListEntryViewModel listEntryViewModel = getListEntryViewModel(containerView.getContext(), page, pageEntry, RowType.BRANDED, analyticsService);

        // Cases are grouped by the trailing number: for example, TB_3 lands with PB_3 and SB_3 on
        // the background holder.
        switch (pageEntyTemplate) {
            case PB_1:
            case TB_1:
            case SB_1:
                return getBrandedCoverVh(containerView, listEntryViewModel);
            case PB_2:
            case TB_2:
            case SB_2:
                return getBrandedTitleVh(containerView, listEntryViewModel);
            case PB_3:
            case TB_3:
            case SB_3:
                return getBrandedBackgroundVh(containerView, listEntryViewModel);
            case PB_4:
            case TB_4:
            case SB_4:
                return getBrandedImageVh(containerView, listEntryViewModel);
            // Templates outside the twelve branded cases end in an IllegalStateException naming
            // the template.
            default:
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a branded entry template", pageEntyTemplate));
        }
    }

    /**
     * The title holder takes the list view model as it is, with no wrapping view model.
     */
    @NonNull
    private BasePageEntryViewHolder getBrandedTitleVh(@NonNull View containerView, ListEntryViewModel listEntryViewModel) {
        return new BrandedTitleVh(containerView, listEntryViewModel, R.layout.branded_title_view_holder);
    }

    /**
     * The cover holder wraps the list view model in a BrandedCoverViewModel but uses the plain
     * list_entry_view_holder layout rather than a branded one.
     */
    @NonNull
    private BasePageEntryViewHolder getBrandedCoverVh(@NonNull View containerView, ListEntryViewModel listEntryViewModel) {
        BrandedCoverViewModel brandedCoverViewModel = new BrandedCoverViewModel(listEntryViewModel);
        return new BrandedCoverVh(containerView, brandedCoverViewModel, R.layout.list_entry_view_holder);
    }

    @NonNull
    private BasePageEntryViewHolder getBrandedBackgroundVh(@NonNull View containerView, ListEntryViewModel listEntryViewModel) {
        BrandedBackgroundViewModel brandedBackgroundViewModel = new BrandedBackgroundViewModel(listEntryViewModel);

        return new BrandedBackgroundVh(containerView, brandedBackgroundViewModel, R.layout.branded_background_view_holder);
    }

    @NonNull
    private BasePageEntryViewHolder getBrandedImageVh(@NonNull View containerView, ListEntryViewModel listEntryViewModel) {
        BrandedImageViewModel brandedImageViewModel = new BrandedImageViewModel(listEntryViewModel);
        return new BrandedImageVh(containerView, brandedImageViewModel, R.layout.branded_image_view_holder);
    }

    /**
     * Passes its arguments unchanged to ListEntryVmFactory.getListEntryVm; the row type is the
     * only argument the caller fixes.
     */
    @NonNull
    private ListEntryViewModel getListEntryViewModel(Context context, Page page, PageEntry pageEntry, RowType rowType, AnalyticsService analyticsService) {
        return vmFactory.getListEntryVm(context, page, pageEntry, rowType, analyticsService);
    }
}
