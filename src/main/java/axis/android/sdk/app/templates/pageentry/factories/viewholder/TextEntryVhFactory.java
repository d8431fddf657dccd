/*
 * Builds the view holder for a text page entry. It parses the entry's template, asks the injected
 * TextEntryVmFactory for the matching text view model, wraps that in a template-specific view
 * model with the shared ContentActions, and creates the holder with a fixed layout.
 * createTextEntryVh is the public entry point, and it hands each case to one of two private
 * builders. Templates other than the four handled ones raise IllegalStateException instead of
 * returning null, so callers must pass only entries already known to be text entries.
 */
package axis.android.sdk.app.templates.pageentry.factories.viewholder;

import android.view.View;

import androidx.annotation.NonNull;

import axis.android.sdk.app.R;
import axis.android.sdk.app.templates.pageentry.PageEntryTemplate;
import axis.android.sdk.app.templates.pageentry.TextEntryViewModel;
import axis.android.sdk.app.templates.pageentry.base.viewholder.BasePageEntryViewHolder;
import axis.android.sdk.app.templates.pageentry.editorial.viewholder.Ed2ViewHolder;
import axis.android.sdk.app.templates.pageentry.editorial.viewmodel.Ed2ViewModel;
import axis.android.sdk.app.templates.pageentry.factories.viewmodel.TextEntryVmFactory;
import axis.android.sdk.app.templates.pageentry.hero.viewholder.H10ViewHolder;
import axis.android.sdk.app.templates.pageentry.hero.viewmodel.H10ViewModel;
import axis.android.sdk.client.content.ContentActions;
import axis.android.sdk.service.model.Page;
import axis.android.sdk.service.model.PageEntry;

import java.text.MessageFormat;

public class TextEntryVhFactory {

    /**
     * Supplies the text view models; H_10 and H_11 call different methods on it, and the editorial
     * path reuses the H_10 method.
     */
    private final TextEntryVmFactory vmFactory;

    /**
     * Given unchanged to every template view model this factory builds.
     */
    private final ContentActions contentActions;

    public TextEntryVhFactory(@NonNull TextEntryVmFactory vmFactory, ContentActions contentActions) {
        this.vmFactory = vmFactory;
        this.contentActions = contentActions;
    }

    /**
     * H_10 and H_11 go to the header hero builder, and ED_2 and ED_3 go to the editorial builder.
     * Any other parsed template throws, with the template value included in the message.
     */
    public BasePageEntryViewHolder createTextEntryVh(@NonNull View parent, Page page, @NonNull PageEntry pageEntry) {
        PageEntryTemplate template = PageEntryTemplate.fromString(pageEntry.getTemplate());
        switch (template) {
            // Header hero
            case H_10:
            case H_11:
                return getPageHeaderHeroVh(parent, page, pageEntry);
            // Editorial
            case ED_2:
            case ED_3:
                return getEd2Vh(parent, page, pageEntry);
            default:
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a text entry template", template));
        }
    }

    /**
     * The template is parsed again here because only the template decides which view model method
     * runs. The default branch can only be reached if this method is called with a template that
     * createTextEntryVh has not already filtered.
     */
    private BasePageEntryViewHolder getPageHeaderHeroVh(@NonNull View parent, Page page, @NonNull PageEntry entry) {
        PageEntryTemplate template = PageEntryTemplate.fromString(entry.getTemplate());
        final TextEntryViewModel textEntryVm;
        switch (template) {
            case H_10:
                textEntryVm = vmFactory.getTextEntryVm(page, entry);
                break;
            case H_11:
                textEntryVm = vmFactory.getH11TextEntryVm(page, entry);
                break;
            default:
                throw new IllegalStateException(MessageFormat.format("{0} Not identified as a text entry template", template));
        }
        // Both hero templates end up in H10ViewHolder with the same layout; only the
        // TextEntryViewModel inside them differs.
        return new H10ViewHolder(parent, new H10ViewModel(textEntryVm, contentActions), R.layout.h10_viewholder_layout);
    }

    /**
     * ED_3 is treated exactly like ED_2: it uses the same view model method, the same
     * Ed2ViewHolder and the same layout.
     */
    private BasePageEntryViewHolder getEd2Vh(@NonNull View parent, Page page, @NonNull PageEntry entry) {
        return new Ed2ViewHolder(parent, new Ed2ViewModel(vmFactory.getTextEntryVm(page, entry),
                contentActions), R.layout.ed2_view_holder);
    }

}
