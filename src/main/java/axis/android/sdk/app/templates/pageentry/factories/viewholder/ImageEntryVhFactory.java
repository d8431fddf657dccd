/*
 * Builds the view holder for an image entry. The template string is parsed once, and a single
 * ImageEntryViewModel is fetched from the injected ImageEntryVmFactory. The switch hands that view
 * model to one of three private builders. Each builder wraps it in a template-specific view model
 * (H9, Ed1 or Ed4) and pairs it with that template's layout resource.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.ImageEntryViewModel;
import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.editorial.viewholder.Ed1ViewHolder;
import axis.android.sdk.app.templates.pageentry.editorial.viewholder.Ed4ViewHolder;
import axis.android.sdk.app.templates.pageentry.editorial.viewmodel.Ed1ViewModel;
import axis.android.sdk.app.templates.pageentry.editorial.viewmodel.Ed4ViewModel;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.ImageEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.hero.viewholder.H9ViewHolder;
import axis.android.sdk.app.templates.pageentry.hero.viewmodel.H9ViewModel;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import java.text.MessageFormat;

public class ImageEntryVhFactory {
    private ImageEntryVmFactory vmFactory;

    public ImageEntryVhFactory(@NonNull ImageEntryVmFactory vmFactory) {
        this.vmFactory = vmFactory;
    }

    @NonNull
    public BasePageEntryViewHolder createImageEntryVh(@NonNull View containerView, Page page, @NonNull PageEntry pageEntry) {
        PageEntryTemplate templateName = PageEntryTemplate.fromString(pageEntry.getTemplate());

        // The image view model is built before the switch. It is therefore requested even when the
        // template turns out not to be H_9, ED_1 or ED_4 and the default case throws.
        ImageEntryViewModel imageEntryViewModel = vmFactory.getImageEntryVm(page, pageEntry);

        switch (templateName) {
            case H_9:
                return getH9Vh(containerView, imageEntryViewModel);
            case ED_1:
                return getEd1Vh(containerView, imageEntryViewModel);
            case ED_4:
                return getEd4Vh(containerView, imageEntryViewModel);
            default:
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a image entry template", templateName));
        }
    }

    /**
     * The H9 holder uses h9_viewholder_layout, and the H9ViewModel wrapper is created new on each
     * call.
     */
    @NonNull
    private H9ViewHolder getH9Vh(@NonNull View containerView, ImageEntryViewModel imageEntryViewModel) {
        H9ViewModel h9ViewModel = new H9ViewModel(imageEntryViewModel);
        return new H9ViewHolder(containerView, h9ViewModel, R.layout.h9_viewholder_layout);
    }

    /**
     * Follows the same pattern as the H9 builder, with Ed1ViewModel and the ed1 layout.
     */
    @NonNull
    private Ed1ViewHolder getEd1Vh(@NonNull View containerView, ImageEntryViewModel imageEntryViewModel) {
        Ed1ViewModel ed1ViewModel = new Ed1ViewModel(imageEntryViewModel);
        return new Ed1ViewHolder(containerView, ed1ViewModel, R.layout.ed1_view_holder);
    }

    /**
     * Follows the same pattern again for Ed4, with its own view model type and layout.
     */
    @NonNull
    private Ed4ViewHolder getEd4Vh(@NonNull View containerView, ImageEntryViewModel imageEntryViewModel) {
        Ed4ViewModel ed4ViewModel = new Ed4ViewModel(imageEntryViewModel);
        return new Ed4ViewHolder(containerView, ed4ViewModel, R.layout.ed4_view_holder);
    }
}
